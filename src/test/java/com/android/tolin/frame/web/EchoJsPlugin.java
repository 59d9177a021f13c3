package com.android.tolin.frame.web;

import android.os.Handler;

/**
 * A page plugin: join answers directly, later answers through the async callback.
 */
public class EchoJsPlugin extends BaseJsPlugin {

    public EchoJsPlugin(PluginActivity activity, Handler handler) {
        super(activity, handler);
    }

    public String join(String a, String b) {
        return a + "+" + b;
    }

    public void later(String value) {
        callbackToJsFunctionEnd(getCurrMethodName(), "got " + value);
    }
}
