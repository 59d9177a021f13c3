/*
 * Navigation bar container that makes room for the status bar. Right after construction, on KitKat
 * and newer, it adds top padding equal to the status bar height, converted into viewport units. It
 * raises its declared height by the same amount through a style-update DOM action that runs at
 * once. The host is a plain WXFrameLayout, and the remaining overrides only delegate to the base
 * class.
 */
package com.android.tolin.weex.ui.component;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class WXCNavBarComponent<T extends WXFrameLayout> extends GeneralContainer<T> {
    private static final String TAG = "WXCNavBarComponent";

    public WXCNavBarComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
        // Runs after super(), so getRef, getDomObject and getInstance are already available.
        init(node, parent);
    }

    private void init(WXDomObject node, WXVContainer parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height is in pixels; it is converted below using the instance
            // viewport width.
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            Map<String, Object> statusBarStyles = new HashMap<>();
            statusBarStyles.put("paddingTop", statusBarHeight + "px");
            try {
                JSONObject styles = new JSONObject();
                styles.put("ref", getRef());
                styles.put("type", getDomObject().getType());
                float paddingTop = WeexCommonUtils.getFloatFromViewport(statusBarHeight, getInstance().getInstanceViewPortWidth());
                // Reads the height declared in the element's style, so that the padding can be
                // added on top of it.
                float height  = WeexCommonUtils.getFloat(getDomObject().getStyles().get("height"));
                styles.put("paddingTop", paddingTop);
                // Keeps the content area at its declared size below the status bar. Example:
                // padding 40 and declared height 88 give a total height of 128.
                styles.put("height", paddingTop + height);
                // Executed directly on this instance's DOM context rather than queued, so the new
                // padding and height are in place before layout uses them.
                Actions.getUpdateStyle(getRef(), styles, false).executeDom(WXSDKManager.getInstance().getWXDomManager().getDomContext(getInstanceId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected T initComponentHostView(@NonNull Context context) {
        // Unchecked cast: the host is always a plain WXFrameLayout, whatever T is.
        return (T) new WXFrameLayout(context);
    }

    @Override
    protected void onHostViewInitialized(T host) {
        super.onHostViewInitialized(host);
    }

    @Override
    public void updateStyle(WXComponent component) {
        super.updateStyle(component);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        return super.setProperty(key, param);
    }


    @Override
    public void addChild(WXComponent child) {
        super.addChild(child);
    }
}
