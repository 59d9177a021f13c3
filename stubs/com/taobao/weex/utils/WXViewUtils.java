/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): screen sizes and the Weex unit: the page is
 * 750 units wide, so a value in units becomes value * screenWidth / viewport pixels.
 */
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.view.border.BorderDrawable;

public class WXViewUtils {

    public static float getRealPxByWidth(float value, int viewport) {
        if (Float.isNaN(value)) return value;
        return value * getScreenWidth() / viewport;
    }

    public static int getScreenWidth() {
        return getScreenWidth(WXEnvironment.sApplication);
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 750 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 1334 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height of the instance's container view, or the screen's before it is laid out.
     */
    public static int getWeexHeight(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        View view = instance == null ? null : instance.getContainerView();
        return view != null && view.getHeight() > 0 ? view.getHeight() : getScreenHeight(WXEnvironment.sApplication);
    }

    public static int getWeexWidth(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        View view = instance == null ? null : instance.getContainerView();
        return view != null && view.getWidth() > 0 ? view.getWidth() : getScreenWidth(WXEnvironment.sApplication);
    }

    public static boolean onScreenArea(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static void setBackGround(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static BorderDrawable getBorderDrawable(View view) {
        Drawable background = view.getBackground();
        return background instanceof BorderDrawable ? (BorderDrawable) background : null;
    }
}
