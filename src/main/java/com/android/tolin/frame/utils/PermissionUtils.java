/*
 * Sends runtime permission requests from an activity or fragment, and sorts the result arrays into
 * granted and denied lists for the PermissionBean's listener. The caller hands over the arrays
 * from its onRequestPermissionsResult callback, and the request code is forwarded to the listener
 * unchanged, so the listener can tell requests apart.
 */
package com.android.tolin.frame.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests and their results, told to the PermissionBean's listener.
 */
public class PermissionUtils {

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * The granted permissions go to onSucceed when none is denied, otherwise the denied ones go to
     * onFailed.
     */
    public static void handlerRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionBean permissionBean) {
        // With no bean or no listener, the result is dropped silently.
        PermissionListener listener = permissionBean == null ? null : permissionBean.getPermissionListener();
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry, as when the arrays differ in length,
            // counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Exactly one callback fires; an empty permissions array gives onSucceed with an empty
        // list.
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
