/*
 * A swipe row with two RelativeLayout children found by id: a left view laid out across the
 * group's full width, and a right view placed just past it. A ViewDragHelper captures drags on
 * either child but keeps both in place, scrolling the whole group by the drag distance instead. On
 * release, a Scroller animates the scroll either to fully show the right view or back to the left
 * view, and computeScroll drives that animation. A touch that moves less than 5 pixels in each
 * direction counts as a tap and calls performClick.
 */
package com.android.tolin.frame.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.lib.R;

public class TolinItemSlideGroup extends ViewGroup {

    private ViewDragHelper mDragHelper;
    private Scroller mScroller;
    private RelativeLayout leftView, rightView;

    private int rightViewMeasuredWidth;
    private int leftViewMeasuredWidth;
    /**
     * Becomes true on the first release; from then on, computeScroll applies the Scroller's x
     * position with scrollTo.
     */
    private boolean isOver = false;
    private Context context;
    /**
     * True from ACTION_DOWN, and set false by an ACTION_UP close to the down point, which marks
     * the touch as a tap.
     */
    private boolean isTrans = false;

    public TolinItemSlideGroup(Context context) {
        this(context, null);
    }

    public TolinItemSlideGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TolinItemSlideGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TolinItemSlideGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_CANCEL){
            // Cancelling on a new down or a cancel drops any drag left over from an earlier
            // gesture, before the helper decides whether to intercept.
            mDragHelper.cancel();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }


    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childViewId = child.getId();
            // The left view must come before the right view among the children, because the right
            // branch reads leftView to place itself.
            if (childViewId == R.id.tolin_item_slide_group_left_view) {
                child.layout(0, 0, r - l, b - t);
                leftView = ((RelativeLayout) child);

                leftViewMeasuredWidth = leftView.getMeasuredWidth();
            } else if (childViewId == R.id.tolin_item_slide_group_right_view) {
                rightView = ((RelativeLayout) child);

                rightViewMeasuredWidth = rightView.getMeasuredWidth();
                // Starts at the left view's right edge, so it stays off screen until the group
                // scrolls right, by up to rightViewMeasuredWidth.
                child.layout(leftView.getMeasuredWidth(), 0, leftView.getMeasuredWidth() + child.getMeasuredWidth(), b - t);
            }
        }


    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!mScroller.computeScrollOffset()) {
            return;

        }
        if (isOver) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        } else {
            scrollBy(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }

    }

    public RelativeLayout getLeftViewGroup() {
        return leftView;
    }

    public RelativeLayout getRightViewGroup() {
        return rightView;
    }


    float x = 0;
    float y = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTrans = true;
                x = event.getRawX();
                y = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(x - event.getRawX()) < 5 && Math.abs(y - event.getRawY()) < 5) {

                    isTrans = false;
                }
                break;
        }

        mDragHelper.processTouchEvent(event);

        if (!isTrans) {
            if (mScroller.computeScrollOffset() || mScroller.isFinished()) {
                LoggerUtils.i("onTouchEvent", "onClick");
                this.performClick();
            }
            return true;
        }

        return true;
    }


    private void init(Context context) {
        this.context = context;
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
        mScroller = new Scroller(context, new DecelerateInterpolator());

    }


    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int i) {
            int viewid = view.getId();
            if (R.id.tolin_item_slide_group_left_view == viewid || R.id.tolin_item_slide_group_right_view == viewid) {
                return true;
            }
            return false;
        }


        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Always returns 0, so the child never moves, and the group scrolls by minus dx
            // instead. When the row is closed (scroll at or below 0), a rightward drag returns
            // early, so the row cannot be pulled past its start.
            int scroll = getScrollX();

            if (scroll <= 0) {
                if (left > 0) {
                    return 0;
                }
                scrollBy(0 - dx, 0);

            } else {
                scrollBy(0 - dx, 0);
            }


            return 0;
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            int computeHorizontalScrollOffset = computeHorizontalScrollOffset();
            int computeHorizontalScrollExtent = computeHorizontalScrollExtent();

            // View's default offset and extent are the scroll x and the width, so this sum is the
            // right edge of the visible area in content coordinates.
            int horizontalOffset = computeHorizontalScrollOffset + computeHorizontalScrollExtent;

            // Example with a left view as wide as the group, 1000, and a right view of 300: maxX
            // is 1300 and minx is 1150. Released at scroll 200, the edge is at 1200, above minx,
            // so the group scrolls 100 more and opens fully at 300. Released at scroll 100, the
            // edge is at 1100, so the group scrolls by -100 back to 0.
            int maxX = leftViewMeasuredWidth + rightViewMeasuredWidth;
            int minx = leftViewMeasuredWidth + rightViewMeasuredWidth / 2;
            isOver = true;
            int willScrollX = 0;
            if (horizontalOffset > minx && horizontalOffset < maxX) {
                willScrollX = maxX - horizontalOffset;
            } else if (horizontalOffset >= maxX) {
                willScrollX = maxX - horizontalOffset;
            } else {
                willScrollX = leftViewMeasuredWidth - horizontalOffset;
            }
            // The four-argument startScroll takes dx and dy and uses the Scroller's default
            // duration. The y value has no effect here, because computeScroll keeps y at 0 once
            // isOver is set.
            mScroller.startScroll(getScrollX(), 0, willScrollX, 1000);
            invalidate();
        }
    }

    /**
     * Jumps closed without animation and does not stop a running Scroller.
     */
    public void reset() {
        scrollTo(0, 0);
    }


}
