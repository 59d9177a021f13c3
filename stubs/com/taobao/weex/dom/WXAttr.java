/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): an element's attributes.
 */
package com.taobao.weex.dom;

import com.taobao.weex.common.WXImageSharpen;

import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {

    public String getScope() {
        Object scope = get("scope");
        return scope == null ? null : scope.toString();
    }

    public WXImageSharpen getImageSharpen() {
        Object sharpen = get("sharpen");
        return sharpen != null && "sharpen".equals(sharpen.toString()) ? WXImageSharpen.SHARPEN : WXImageSharpen.UNSHARPEN;
    }

    public WXImageQuality getImageQuality() {
        Object quality = get("quality");
        try {
            return quality == null ? WXImageQuality.NORMAL : WXImageQuality.valueOf(quality.toString().toUpperCase());
        } catch (IllegalArgumentException e) {
            return WXImageQuality.NORMAL;
        }
    }
}
