package com.android.tolin.frame.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts meant for developers: shown only while LoggerUtils.isDebug is on.
 */
public class ToastDebugUtils {

    public static void makeText(Context context, String text, int duration) {
        if (LoggerUtils.isDebug && context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
