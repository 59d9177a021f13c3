/*
 * Extends RecyclerView with debug logging in its touch and nested-scroll paths, and gives
 * CoordinatorLayout a default behaviour. Each override logs a message and then returns or defers
 * to the RecyclerView result.
 */
package com.android.tolin.frame.view.pull.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.view.TolinPullSlideView;

/**
 * CoordinatorLayout uses this behaviour for the view when no behaviour is set on its layout
 * params.
 */
@CoordinatorLayout.DefaultBehavior(TolinPullSlideView.TolinSlideBehavior.class)
public class TolinRecyclerView extends RecyclerView {
    private TolinItemLRSlideView currItem;
    private GestureDetector gestureDetector;

    public TolinRecyclerView(Context context) {
        this(context, null);
    }

    public TolinRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TolinRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LoggerUtils.d(getClass().getSimpleName(),"手势-->onNestedScroll-->");
        // Logs the call, then nested-scroll handling continues exactly as in RecyclerView.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LoggerUtils.d(getClass().getSimpleName(),"手势-->dispatchTouchEvent-->");
        // Dispatch is unchanged; only a log line is added.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LoggerUtils.d(getClass().getSimpleName(),"手势-->onTouchEvent-->getChildCount:"+getChildCount());
        // The log includes the number of attached child views at the moment the event arrives.
        return super.onTouchEvent(event);
    }


}
