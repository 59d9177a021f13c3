/*
 * Wraps an activity and one of its touch events as an interceptable event, for the parsers of
 * InterceptProcessor to inspect through the two getters.
 */
package com.android.tolin.frame.intercept;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * A touch event of an activity, asked about before the activity dispatches it.
 */
public class UIEventIntercept extends BaseEventIntercept {
    private final Activity activity;
    private final MotionEvent event;

    private UIEventIntercept(Activity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    /**
     * Builds a new wrapper on each call; the constructor is private, so this is the only way to
     * create one.
     */
    public static UIEventIntercept obtain(Activity activity, MotionEvent event) {
        return new UIEventIntercept(activity, event);
    }

    public Activity getActivity() {
        return activity;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
