/*
 * Null-tolerant collection helpers: a null collection counts as empty, and a null array becomes a
 * new, empty, mutable list rather than null.
 */
package com.android.tolin.frame.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<T> array2List(T[] array) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }
}
