/*
 * Null-tolerant emptiness check: a null map counts as empty.
 */
package com.android.tolin.frame.utils;

import java.util.Map;

public class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
