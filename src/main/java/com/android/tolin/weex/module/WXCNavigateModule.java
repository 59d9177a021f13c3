/*
 * Weex navigator module that opens and closes pages for scripts. push first resolves a url without
 * a scheme against the configured server url, then offers the request to the installed
 * navigation-bar setter. If the setter declines, http and https urls start the single-home or
 * multi-page activity class from WeexConfig, and other schemes go to the IAction registered for
 * that scheme. pop closes the calling page, or the page of another instance when a uiId is given,
 * through the application's activity stack manager. uiId hands out the caller's instance id for
 * later use with pop.
 */
package com.android.tolin.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.utils.MapUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.BaseTolinWeexActivity;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.android.tolin.weex.WeexConfig;
import com.android.tolin.weex.action.IAction;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WXCNavigateModule extends WXNavigatorModule {

    private static final String INSTANCE_ID = "instanceId";
    private static final String UI_ID = "uiId";

    @Override
    @JSMethod(uiThread = true)
    public void push(String config, final JSCallback callback) {
        // This parse sits outside the try below, so an exception from it reaches the caller
        // instead of producing WX_FAILED.
        JSONObject jsonObject = JSON.parseObject(config);
        BaseTolinWeexApplication application = WeexCommonUtils.getApplication(mWXSDKInstance.getUIContext().getApplicationContext());
        WeexConfig weexConfig = application.getWeexConfig();
        // Without a configuration the call returns without invoking the callback.
        if (weexConfig == null) return;
        String applicationUrl = weexConfig.getServerUrl();
        if (!StringUtils.isEmpty(applicationUrl)) {
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri parse = Uri.parse(url);
                String scheme = parse.getScheme();
                // Only a url without a scheme is resolved, by joining it to the server url with
                // convertHttpUrl; config is rebuilt so the later steps see the full url.
                if (StringUtils.isEmpty(scheme)) {
                    String fullUrl = WeexCommonUtils.convertHttpUrl(applicationUrl, url);
                    jsonObject.put("url", fullUrl);
                    config = jsonObject.toJSONString();
                }
            }
        }
        if (!TextUtils.isEmpty(config)) {
            // The setter installed by WeexInit returns false for push, so with that setter the
            // request falls through to the launch code below.
            if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().push(config)) {
                if (callback != null)
                    callback.invoke("WX_SUCCESS");
                return;
            }
            try {
                JSONObject param = JSON.parseObject(config);
                String url = param.getString("url");
                // A missing or zero launch value defaults to 2, the multi-page activity, while 1
                // selects the single-home activity.
                int launchType = param.getIntValue("launch");
                if (launchType == 0)
                    launchType = 2;
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    Context activity = mWXSDKInstance.getContext();
                    // Navigation happens only for pages hosted in a BaseTolinWeexActivity;
                    // otherwise the call returns without a callback.
                    if (!(activity instanceof BaseTolinWeexActivity))
                        return;
                    // Switching on a null scheme throws a NullPointerException, which the catch
                    // turns into WX_FAILED.
                    switch (scheme) {
                        case "http":
                        case "https": {
                            Class<?> cls = null;
                            // A launch value other than 1 or 2 leaves cls null.
                            switch (launchType) {
                                case 1:
                                    cls = weexConfig.getSingleHomeActivity();
                                    break;
                                case 2:
                                    cls = weexConfig.getMultiActivity();
                                    break;
                            }
                            Intent intent = new Intent(activity, cls);
                            intent.setData(Uri.parse(url));
                            // The opener's instance id travels with the intent under the key
                            // instanceId.
                            intent.putExtra("instanceId", mWXSDKInstance.getInstanceId());
                            mWXSDKInstance.getContext().startActivity(intent);
                            if (callback != null)
                                callback.invoke("WX_SUCCESS");
                            break;
                        }
                        default: {
                            // Other schemes go to the IAction mapped to that scheme; this path
                            // invokes no callback, whether or not an action exists.
                            Map<String, IAction> map = weexConfig.getUriModuleAction();
                            if (MapUtils.isEmpty(map))
                                return;
                            IAction action = map.get(scheme);
                            if (action != null)
                                action.jump(mWXSDKInstance, url);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in parsing or launching is reported to the script as WX_FAILED.
                if (callback != null)
                    callback.invoke("WX_FAILED");
            }
        } else if (callback != null)
            callback.invoke("WX_FAILED");
    }

    @Override
    @JSMethod(uiThread = true)
    public void pop(String config, JSCallback callback) {
        // The calling instance is needed for both its context and its application.
        if (mWXSDKInstance == null) return;
        if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().pop(config)) {
            if (callback != null)
                callback.invoke("WX_SUCCESS");
            return;
        }
        String uiId = "";
        // uiId may be any JSON value and is converted to text, so the number 12 becomes "12".
        JSONObject obj = JSONObject.parseObject(config);
        if (obj != null) {
            Object uiIdValue = obj.get(UI_ID);
            if (uiIdValue != null)
                uiId = uiIdValue + "";
        }
        BaseTolinWeexApplication application = WeexCommonUtils.getApplication(mWXSDKInstance);
        // Without a uiId, the caller's own page is closed.
        if (StringUtils.isEmpty(uiId)) {
            finishActivity(mWXSDKInstance.getContext(), callback, application);
            return;
        }
        WXSDKInstance findWXSDKInstance = WeexCommonUtils.findWXSDKInstance(uiId);
        // An unknown uiId ends the call without invoking the callback.
        if (findWXSDKInstance == null) return;
        finishActivity(findWXSDKInstance.getContext(), callback, application);

    }

    /**
     * Only an Activity context is finished, and success is reported before the stack manager
     * finishes it; any other context gets no callback.
     */
    private void finishActivity(Context context, JSCallback callback, BaseTolinApplication application) {
        if (context != null && context instanceof Activity) {
            if (callback != null)
                callback.invoke("WX_SUCCESS");
            application.getAppStackManager().finishActivity((Activity) context);
        }
    }

    /**
     * Runs off the UI thread and returns the id synchronously, so scripts can later pass it to pop
     * as uiId to close this page from elsewhere.
     */
    @JSMethod(uiThread = false)
    public String uiId() {
        return mWXSDKInstance.getInstanceId();
    }
}
