/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): base of the modules; the module bridge sets
 * the instance and forwards the activity's destruction.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityDestroy() {
    }
}
