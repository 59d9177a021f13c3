/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): image quality of an image element.
 */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH
}
