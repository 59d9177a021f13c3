/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): runtime error of the renderer.
 */
package com.taobao.weex.common;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String msg) {
        super(msg);
    }
}
