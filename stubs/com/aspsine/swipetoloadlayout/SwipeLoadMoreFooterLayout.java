/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served by no registry): base of a load-more footer; SwipeToLoadLayout
 * calls these hooks as the footer is pulled, released, loading, complete and reset.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPrepare() {
    }

    /**
     * @param y the pull offset, negative while pulling up
     */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    public void onLoadMore() {
    }

    public void onComplete() {
    }

    public void onReset() {
    }

    public void onRelease() {
    }
}
