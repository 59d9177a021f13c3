/*
 * A DOM node whose overrides of calculateLayout, setStyleHeight, child add/remove,
 * updateLastLayout and setPadding each forward their arguments straight to the superclass
 * unchanged.
 */
package com.taobao.weex.dom;

import com.taobao.weex.dom.flex.CSSLayout;
import com.taobao.weex.dom.flex.CSSLayoutContext;
import com.taobao.weex.dom.flex.CSSNode;

public class WXCNavBarDomObject extends  WXDomObject{
    private static final String TAG = "WXCNavBarDomObject";

    @Override
    public void calculateLayout(CSSLayoutContext layoutContext) {
        super.calculateLayout(layoutContext);
    }


    /**
     * Left empty with no super call, so no post-layout step runs for this node.
     */
    @Override
    public void layoutAfter() {
    }

    /**
     * Also empty and without a super call, so this node gets no pre-layout adjustment.
     */
    @Override
    public void layoutBefore() {
    }

    @Override
    public void setStyleHeight(float height) {
        super.setStyleHeight(height);
    }

    @Override
    public void add(WXDomObject child, int index) {
        super.add(child, index);
    }

    @Override
    public void remove(WXDomObject child) {
        super.remove(child);
    }

    @Override
    public void addChildAt(CSSNode child, int i) {
        super.addChildAt(child, i);
    }

    @Override
    public boolean updateLastLayout(CSSLayout layout) {
        return super.updateLastLayout(layout);
    }

    @Override
    public void setPadding(int spacingType, float value) {

            super.setPadding(spacingType, value);

    }
}
