/*
 * Vibrates the device once for the given number of milliseconds, doing nothing when the vibrator
 * service is unavailable.
 */
package com.android.tolin.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
