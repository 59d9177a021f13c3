/*
 * Returns a shuffled copy and leaves the caller's list in its original order; a null list throws
 * NullPointerException.
 */
package com.android.tolin.frame.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomUtils {

    /**
     * A shuffled copy of the list.
     */
    public static <T> List<T> randomShuffle(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy;
    }
}
