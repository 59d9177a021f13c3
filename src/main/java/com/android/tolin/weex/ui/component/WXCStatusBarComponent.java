/*
 * Weex container that reserves room for the system status bar. Once constructed, it sends an
 * update-style action through the instance's DOM context. On KitKat and later that action adds the
 * status bar height to the padding and height. On earlier releases it sets both to zero. The host
 * is a WXFrameLayout, and a "backgroundColor" value arriving through updateStyle or setProperty is
 * painted on it as a ColorDrawable.
 */
package com.android.tolin.weex.ui.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.dom.DOMActionContext;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;

public class WXCStatusBarComponent<T extends ViewGroup> extends GeneralComponent<T> {


    public WXCStatusBarComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        init(dom, parent);
    }

    public WXCStatusBarComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
        init(dom, parent);
    }

    private void init(WXDomObject dom, WXVContainer parent) {
        // This is the DOM context of this instance, and both branches execute their style update
        // against it.
        DOMActionContext context = WXSDKManager.getInstance().getWXDomManager().getDomContext(getInstanceId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Measured in pixels, then converted to viewport units below so it matches the units
            // of the declared height.
            int statusHeight = ScreenUtils.getStatusBarHeight(getContext());
            HashMap<String, String> styleSub = new HashMap<>();
            styleSub.put("paddingTop", statusHeight + "px");
            try {
                JSONObject styles = new JSONObject();
                styles.put("ref", getRef());
                styles.put("type", getDomObject().getType());
                float fstatusHeight = WeexCommonUtils.getFloatFromViewport(statusHeight, getInstance().getInstanceViewPortWidth());
                float fheight = WeexCommonUtils.getFloat(getDomObject().getStyles().get("height"));
                styles.put("paddingTop", fstatusHeight);
                // Example: if the bar converts to 24 and the declared height is 44, paddingTop
                // becomes 24 and height 68, so the content keeps its 44 below the bar.
                styles.put("height", fstatusHeight + fheight);
                Actions.getUpdateStyle(getRef(), styles, false).executeDom(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Before KitKat the bar takes no space: both padding and height are forced to 0.
            JSONObject styles = new JSONObject();
            styles.put("ref", getRef());
            styles.put("type", getDomObject().getType());
            styles.put("paddingTop", 0);
            styles.put("height", 0);
            Actions.getUpdateStyle(getRef(), styles, false).executeDom(context);
        }
    }


    @Override
    protected T initComponentHostView(@NonNull Context context) {
        return (T) new WXFrameLayout(context);
    }

    @Override
    protected void onHostViewInitialized(T host) {
        super.onHostViewInitialized(host);
    }

    @Override
    public void updateStyle(WXComponent component) {
        super.updateStyle(component);
        // The color is read from the component passed in, not necessarily from this one. A null or
        // empty value leaves the background unchanged.
        String color = WXUtils.getString(component.getDomObject().getStyles().get("backgroundColor"), null);
        if (!StringUtils.isEmpty(color)) {
            int intColor = WXResourceUtils.getColor(color);
            ColorDrawable colorDrawable = new ColorDrawable(intColor);
            // Styles can arrive before the host view exists. In that case nothing is painted.
            if (getHostView() != null) {
                WXViewUtils.setBackGround(getHostView(), colorDrawable);
            }
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            // The color is applied here first, then the key still goes to super.setProperty so the
            // base handling also runs.
            case "backgroundColor":
                String color = WXUtils.getString(param, null);
                if (!StringUtils.isEmpty(color)) {
                    int intColor = WXResourceUtils.getColor(color);
                    ColorDrawable colorDrawable = new ColorDrawable(intColor);
                    if (getHostView() != null) {
                        WXViewUtils.setBackGround(getHostView(), colorDrawable);
                    }
                }
                break;
        }
        return super.setProperty(key, param);
    }
}
