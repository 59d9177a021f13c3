/*
 * Script-facing module that registers the page's callback with the shared network-state bridge and
 * unregisters it when the hosting activity is destroyed.
 */
package com.android.tolin.weex.module;

import com.android.tolin.weex.event.NetStateBridge;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXCNetworkModule extends WXModule {

    @JSMethod
    public void registerStateListener(String callback) {
        NetStateBridge.newInstance(mWXSDKInstance.getContext()).addEventListener(mWXSDKInstance.getInstanceId(), callback);
    }

    @Override
    public void onActivityDestroy() {
        // Unregistering lets the bridge drop its connection listener once no pages remain.
        NetStateBridge.newInstance(mWXSDKInstance.getContext()).removeEventListener(mWXSDKInstance.getInstanceId());
        super.onActivityDestroy();
    }
}
