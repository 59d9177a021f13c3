/*
 * Base for pull-down refresh header views, extending RelativeLayout. It provides empty callbacks
 * and size getters that return 0, so a subclass overrides only the states it draws. It declares no
 * extra abstract methods, although the class itself is still abstract.
 */
package com.android.tolin.frame.view.pull.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 下拉刷新Header.
 */

public abstract class AbsTolinSlideRefreshHeader extends RelativeLayout implements IAbsTolinSlideHeaderOrFooter {

    /**
     * 下拉刷新头部.
     */
    public AbsTolinSlideRefreshHeader(Context context) {
        // The constructors just forward to RelativeLayout, leaving view setup to subclasses.
        super(context);
    }

    public AbsTolinSlideRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsTolinSlideRefreshHeader(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsTolinSlideRefreshHeader(Context context, AttributeSet attrs,
                                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Both size getters report 0 until overridden.
     */
    @Override
    public int getHeaderHeight() {
        return 0;
    }

    @Override
    public int getHeaderWidth() {
        return 0;
    }

    /**
     * The no-op callbacks mean subclass overrides may call super without side effects.
     */
    @Override
    public void onSlideRanage(int disX, int disY) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }
}
