/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): image sharpening of an image element.
 */
package com.taobao.weex.common;

public enum WXImageSharpen {
    UNSHARPEN, SHARPEN
}
