/*
 * Helpers for UMeng sharing: one requests a fixed set of runtime permissions, and the other asks
 * UMShareAPI whether a platform's app is installed.
 */
package com.android.tolin.plugin.umeng.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/***
 * @描述: UMeng 工具类
 *
 */
public class UMengUtils {

    /***
     *
     *@描述 : 申请权限
     *
     */
    public static void requestUMengPermissons(Activity activity) {
        // Runtime permission requests exist from Android 6.0 (API 23); on lower versions nothing
        // is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 123 identifies this request in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS}, 123);
        }
    }

    /***
     *
     *@描述 : 判断该平台是否安装
     *
     */
    public static boolean isPlatformInstall(Activity activity, SHARE_MEDIA platform) {
        // Gets the instance with the application context but passes the activity to isInstall.
        return UMShareAPI.get(activity.getApplicationContext()).isInstall(activity, platform);
    }
}
