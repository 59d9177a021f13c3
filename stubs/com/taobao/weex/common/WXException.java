/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): thrown when a registration is refused.
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String msg) {
        super(msg);
    }
}
