package cn.net.melrevik.frame2.modules;

import cn.net.melrevik.frame2.event.WeexEventBridge;

import com.android.tolin.weex.BaseTolinWeexApplication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Weex module that lets a page subscribe to push event types through a WeexEventBridge keyed by
 * its instance id, and drops that instance's listeners when its activity is destroyed.
 */
public class PushEventModule extends WXModule {

    private WeexEventBridge getuiBridge;

    private WeexEventBridge getGetuiBridge() {
        // Created lazily; the application context must be a BaseTolinWeexApplication or the cast
        // fails.
        if (getuiBridge == null) {
            getuiBridge = WeexEventBridge.getInstance(
                    (BaseTolinWeexApplication) mWXSDKInstance.getContext().getApplicationContext());
        }
        return getuiBridge;
    }

    @JSMethod
    public void addPushListener(String eventType) {
        getGetuiBridge().addEventListener(mWXSDKInstance.getInstanceId(), eventType);
    }


    @Override
    public void onActivityDestroy() {
        getGetuiBridge().removeEventListener(this.mWXSDKInstance.getInstanceId());
    }
}
