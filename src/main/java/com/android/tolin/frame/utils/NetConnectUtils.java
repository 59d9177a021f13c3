/*
 * Reads the active network from ConnectivityManager. Every query goes through getActiveInfo, so a
 * missing service or no active network gives not connected or -1. The Wi-Fi and mobile checks
 * compare getNetType with a single connectivity type, so both are false when offline.
 */
package com.android.tolin.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. getNetType gives the ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...), or
 * -1 when there is no connection.
 */
public class NetConnectUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that exists but is still connecting counts as none and gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        return getNetType(context) == ConnectivityManager.TYPE_MOBILE;
    }
}
