/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the navigator module; it hands push and pop to
 * the registered IActivityNavBarSetter.
 */
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        boolean done = setter != null && setter.push(param);
        if (callback != null) callback.invoke(done ? "WX_SUCCESS" : "WX_FAILED");
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        boolean done = setter != null && setter.pop(param);
        if (callback != null) callback.invoke(done ? "WX_SUCCESS" : "WX_FAILED");
    }
}
