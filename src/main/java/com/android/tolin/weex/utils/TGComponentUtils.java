/*
 * Applies a visibility keyword from Constants.Attrs to a view and reports whether it was applied,
 * invalidating the view only after a recognised keyword.
 */
package com.android.tolin.weex.utils;

import android.view.View;

/**
 * 显示隐藏工具类
 */
public class TGComponentUtils {

    public static boolean setVisible(View realView, String attrs) {
        if (realView == null) return false;
        // Unknown keywords return false without changing visibility; a null attrs throws
        // NullPointerException from the string switch, while a null view returns false before
        // that.
        switch (attrs) {
            case Constants.Attrs.SHOW: {
                realView.setVisibility(View.VISIBLE);
            }
            break;
            case Constants.Attrs.HIDDEN: {
                realView.setVisibility(View.GONE);
            }
            break;
            case Constants.Attrs.INHIDDEN: {
                realView.setVisibility(View.INVISIBLE);
            }
            break;
            default: {
                return false;
            }
        }
        realView.invalidate();
        return true;
    }
}
