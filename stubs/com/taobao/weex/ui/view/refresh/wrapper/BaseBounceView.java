/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the frame around a list's inner view.
 * Subclasses build the inner view in init.
 */
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseBounceView<T extends View> extends FrameLayout {
    private int mOrientation = 1;
    private T innerView;

    public BaseBounceView(Context context, int orientation) {
        super(context);
        mOrientation = orientation;
    }

    public BaseBounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context) {
        innerView = setInnerView(context);
    }

    public abstract T setInnerView(Context context);

    public T getInnerView() {
        return innerView;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void onRefreshingComplete() {
    }

    public void onLoadmoreComplete() {
    }
}
