/*
 * Extends the support Toolbar with helpers that zero the relative content insets, toggle
 * fitsSystemWindows, or pad the top by the height that ScreenUtils.getStatusBarHeight returns.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.android.tolin.frame.utils.ScreenUtils;

public class TolinToolBar extends Toolbar {


    public TolinToolBar(Context context) {
        super(context);
    }

    public TolinToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TolinToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearLeftAndRightMargin() {
        setContentInsetsRelative(0, 0);
    }

    public void setFullScreen(boolean isFullScreen) {
        setFitsSystemWindows(isFullScreen);
    }

    /**
     * Replaces all four paddings, so left, right and bottom become 0 rather than keeping earlier
     * values.
     */
    public void setFullScreen() {
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
    }
}
