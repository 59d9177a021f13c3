/*
 * Connects JavaScript to the push SDK's PushManager singleton. getClientId, stopService,
 * turnOnPush and turnOffPush pass the plugin's context to the matching PushManager call. The other
 * methods do not touch the SDK and return fixed values: false from the boolean methods and null
 * from getVersion.
 */
package com.android.tolin.plugin.manager.js;

import android.os.Handler;

import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.manager.js.i.IGetuiApi;
import com.igexin.sdk.PushManager;

public class JsGetuiPlugin extends BaseJsPlugin implements IGetuiApi {

    public JsGetuiPlugin(PluginActivity pluginActivity, Handler handler) {
        super(pluginActivity, handler);
    }


    @Override
    public boolean setSilentTime(int beginHour, int duration) {
        // Returns false without applying any silent period.
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getClientId() {
        return PushManager.getInstance().getClientid(getContext());
    }

    @Override
    public boolean bindAlias(String alias) {
        return false;
    }

    @Override
    public boolean unBindAlias(String alias, boolean isSelf) {
        return false;
    }




    @Override
    public boolean isPushTurnedOn() {
        return false;
    }

    @Override
    public void stopService() {
        PushManager.getInstance().stopService(getContext());
    }

    @Override
    public void turnOnPush() {
        PushManager.getInstance().turnOnPush(getContext());
    }

    @Override
    public void turnOffPush() {
        PushManager.getInstance().turnOffPush(getContext());
    }

}
