/*
 * Helpers for Weex pages that reach the application object and SDK instances and resolve a
 * relative page path against a page URL. They also convert style values to floats, ints, strings
 * and colors, mostly by delegating to WXUtils, WXViewUtils and WXResourceUtils.
 */
package com.android.tolin.weex.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WeexCommonUtils {
    private static final boolean mUseWebPx = false;

    public static BaseTolinWeexApplication getApplication(WXSDKInstance instance) {
        // The cast assumes the application context is a BaseTolinWeexApplication; otherwise a
        // ClassCastException is thrown.
        return (BaseTolinWeexApplication) instance.getContext().getApplicationContext();
    }

    public static BaseTolinWeexApplication getApplication(Context context) {
        return (BaseTolinWeexApplication) context.getApplicationContext();
    }

    /**
     * 获取当前的Weex工程
     */
    @Nullable
    public static WXSDKInstance findWXSDKInstance(String instanceId) {
        // Empty ids return null without asking WXSDKManager.
        if (StringUtils.isEmpty(instanceId)) return null;
        WXSDKInstance sdkInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        return sdkInstance;
    }

    public static String convertHttpUrl(String url, String relativePath) {
        String[] arrays = null;
        String relativePath_ = null;
        if ((arrays = relativePath.split("\\.\\./")).length > 1) {
            relativePath_ = arrays[arrays.length - 1];
        } else if ((arrays = arrays[0].split("\\./")).length > 1) {
            relativePath_ = arrays[arrays.length - 1];
            arrays = new String[]{relativePath_};
        } else {
            relativePath_ = arrays[0];
        }

        int index = relativePath_.lastIndexOf(".");
        if (index != -1) {
            String pre = relativePath_.substring(0, index);
            String suffix = relativePath_.substring(index);
            boolean bool = ".we".equalsIgnoreCase(suffix) || ".vue".equalsIgnoreCase(suffix);
            if (bool) {
                relativePath_ = pre + ".js";
            }
        }

        Uri sourceUrl = Uri.parse(url);
        StringBuilder builder = new StringBuilder();
        builder.append(sourceUrl.getScheme()).append("://").append(sourceUrl.getAuthority()).append("/");
        String path = sourceUrl.getPath();
        String[] sourcArrays = path.split("/");
        if (sourcArrays.length >= arrays.length) {
            List<String> arrayList = ListUtils.array2List(sourcArrays);
            ArrayList<String> nArrayList = new ArrayList<>(arrayList);
            for (String array : arrays) {
                nArrayList.remove(nArrayList.size() - 1);
            }
            for (String s : nArrayList) {
                // Empty segments, such as the one before the leading slash, are skipped so no
                // double slashes are produced.
                if (StringUtils.isEmpty(s)) continue;
                builder.append(s).append("/");
            }
        }
        builder.append(relativePath_);
        return builder.toString();
    }

    public static float getFloatByViewport(Object value, int viewportW) {
        float result = getFloat(value);
        // Scales the value by the viewport width through WXViewUtils.getRealPxByWidth.
        return WXViewUtils.getRealPxByWidth(result, viewportW);
    }

    public static float getFloat(Object value) {
        return WXUtils.getFloat(value);
    }

    public static float getFloat(Object value, float defaultValue) {
        return WXUtils.getFloat(value, defaultValue);
    }

    public static float getFloatFromViewport(Object value, int viewportW) {
        float result = WXUtils.getFloat(value);
        if (Float.isNaN(result)) {
            return result;
        }
        // Converts from screen pixels back to viewport units: value 2, viewport 750 and screen
        // 1080 give about 1.39, which rounds to 1.
        result = result * viewportW / WXViewUtils.getScreenWidth();
        // Positive results between 0.005 and 1 become 1; all other results are rounded to the
        // nearest whole number with Math.rint, and NaN was already returned unchanged above.
        return (result > 0.005 && result < 1) ? 1 : (float) Math.rint(result);
    }

    /**
     * 获取颜色
     */
    public static int getColor(Object value, int defaultValue) {
        // The integer default doubles as the string fallback for getString before WXResourceUtils
        // parses the color.
        String usingValue = getString(value, defaultValue + "");
        return WXResourceUtils.getColor(usingValue, defaultValue);
    }

    public static int getInt(Object value, int defaultValue) {
        return WXUtils.getNumberInt(value, defaultValue);
    }

    public static String getString(Object value, String defaultValue) {
        return WXUtils.getString(value, defaultValue);
    }
}
