/*
 * Thin wrapper that reports whether a float is NaN through Float.isNaN.
 */
package com.android.tolin.weex.utils;

public class NumberUtils {

    public static boolean isNaN(float spec) {
        return Float.isNaN(spec);
    }

}
