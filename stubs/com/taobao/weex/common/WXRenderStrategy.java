/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): how a page is rendered.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
