/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): an HTTP request of the renderer (type only).
 */
package com.taobao.weex.common;

public class WXRequest {
}
