/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a callback into the page's JavaScript.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
