package com.android.tolin.frame.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A fresh id for a view that has none.
     */
    public static int generateViewId(View view) {
        return View.generateViewId();
    }

    /**
     * True when the screen point (x, y) lies on the view.
     */
    public static boolean isContains(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) x, (int) y);
    }
}
