/*
 * Subclasses the swipe library's SwipeLayout without adding behavior; its three constructors only
 * forward to the matching superclass constructors.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.swipe.SwipeLayout;

public class TolinSwipeLayout extends SwipeLayout {

    public TolinSwipeLayout(Context context) {
        super(context);
    }

    public TolinSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TolinSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
