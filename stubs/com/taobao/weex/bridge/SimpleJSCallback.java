/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a callback by id into an instance's
 * JavaScript. This stand-in runs no JavaScript, so the data is only logged.
 */
package com.taobao.weex.bridge;

import android.util.Log;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
        Log.d("SimpleJSCallback", instanceId + "/" + callbackId + " <- " + data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        invoke(data);
    }
}
