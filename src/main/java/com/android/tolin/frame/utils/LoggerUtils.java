/*
 * Thin wrappers over android.util.Log that write nothing unless the shared static flag isDebug is
 * set; the one-argument d uses the fixed tag.
 */
package com.android.tolin.frame.utils;

import android.util.Log;

/**
 * Log output, written only while isDebug is on.
 */
public class LoggerUtils {
    private static final String TAG = "Tolin";
    public static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf passes a null message on as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
