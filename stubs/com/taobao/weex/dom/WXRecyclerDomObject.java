/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the DOM object of a list: its layout type
 * and its columns, from the attributes layout, columnCount, columnGap and columnWidth.
 */
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXRecyclerDomObject extends WXDomObject {
    private float columnWidth;

    public void preCalculateCellWidth() {
        int count = getColumnCount();
        float width = WXViewUtils.getRealPxByWidth(getStyles().getDefaultWidth(), getViewPortWidth());
        float given = WXUtils.getFloat(getAttrs().get("columnWidth"), 0f);
        columnWidth = !Float.isNaN(given) && given > 0 ? given
                : Float.isNaN(width) ? 0 : (width - getColumnGap() * (count - 1)) / count;
    }

    public int getLayoutType() {
        Object layout = getAttrs().get("layout");
        return "grid".equals(layout) ? 2 : "multi-column".equals(layout) ? 3 : 1;
    }

    public int getColumnCount() {
        return Math.max(1, WXUtils.getNumberInt(getAttrs().get("columnCount"), 1));
    }

    public float getColumnGap() {
        float gap = WXUtils.getFloat(getAttrs().get("columnGap"), 0f);
        return Float.isNaN(gap) ? 0 : gap;
    }

    public float getColumnWidth() {
        return columnWidth;
    }
}
