/*
 * Static lookups of this app's package name, version, label and manifest meta-data, of the device
 * brand and OS version, and of whether the app's process is in the foreground. When the package
 * cannot be found, the PackageManager lookups print the stack trace and return null, 0 or the
 * caller's default instead of throwing.
 */
package com.android.tolin.frame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * Facts about this app and the device.
 */
public class AppPackageUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * The application's manifest meta-data value under key, or defValue when it is absent.
     */
    public static String getApplicationMetaValue(Context context, String key, String defValue) {
        try {
            // GET_META_DATA is required; without it metaData stays null and every lookup falls
            // back to defValue.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return defValue;
            }
            Object value = metaData.get(key);
            // Numeric and boolean manifest values come back as Integer, Float or Boolean objects,
            // so String.valueOf turns, for example, 123 into "123".
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * True when this app's process is not in the foreground.
     */
    public static boolean isAppBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, with no processes reported, counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process whose name equals the package name, the app's default
            // process; a separate process whose name has a ":remote" suffix is not examined.
            if (process.processName.equals(context.getPackageName())) {
                // Every importance other than IMPORTANCE_FOREGROUND, visible included, counts as
                // background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
