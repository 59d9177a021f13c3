/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): an element's styles (sizes in Weex units).
 */
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;

public class WXStyle extends HashMap<String, Object> {

    public float getWidth(int viewport) {
        return getDefaultWidth();
    }

    public float getDefaultWidth() {
        return WXUtils.getFloat(get("width"));
    }

    public float getHeight(int viewport) {
        return getDefaultHeight();
    }

    public float getDefaultHeight() {
        return WXUtils.getFloat(get("height"));
    }

    public String getBackgroundColor() {
        return WXUtils.getString(get("backgroundColor"), "");
    }

    public String getBlur() {
        return WXUtils.getString(get("filter"), null);
    }
}
