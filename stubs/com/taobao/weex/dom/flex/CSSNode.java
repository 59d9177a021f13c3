/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a layout node. Plain layout: a node's size is
 * its style size (NaN when the style gives none); there is no flexbox.
 */
package com.taobao.weex.dom.flex;

import java.util.ArrayList;
import java.util.List;

public class CSSNode {
    public final CSSLayout csslayout = new CSSLayout();
    private final List<CSSNode> children = new ArrayList<>();
    private final Spacing padding = new Spacing();
    private float styleWidth = Float.NaN;
    private float styleHeight = Float.NaN;

    public void addChildAt(CSSNode child, int i) {
        children.add(i < 0 || i > children.size() ? children.size() : i, child);
    }

    public void removeChild(CSSNode child) {
        children.remove(child);
    }

    public void calculateLayout(CSSLayoutContext layoutContext) {
        csslayout.dimensions[CSSLayout.DIMENSION_WIDTH] = styleWidth;
        csslayout.dimensions[CSSLayout.DIMENSION_HEIGHT] = styleHeight;
        for (CSSNode child : children) child.calculateLayout(layoutContext);
    }

    public void setPadding(int spacingType, float value) {
        padding.set(spacingType, value);
    }

    public Spacing getPadding() {
        return padding;
    }

    public float getStyleWidth() {
        return styleWidth;
    }

    public void setStyleWidth(float width) {
        styleWidth = width;
    }

    public float getStyleHeight() {
        return styleHeight;
    }

    public void setStyleHeight(float height) {
        styleHeight = height;
    }
}
