/*
 * Offers a null-safe check that an object array has no elements.
 */
package com.android.tolin.frame.utils;

public class ArrayUtils {

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
