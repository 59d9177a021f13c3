/*
 * Stand-in for the Weex SDK's WXEnvironment (the SDK is served by no registry). A plain stand-in:
 * it keeps the application and the debug settings the project sets; nothing connects to a debugger.
 */
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    public static Application sApplication;
    public static boolean sDebugServerConnectable;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";

    public static boolean isApkDebugable() {
        return sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
