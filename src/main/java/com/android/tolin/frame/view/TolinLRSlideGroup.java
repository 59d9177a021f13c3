/*
 * A row whose content child fills the width, with an optional left child laid out just off its
 * left edge and an optional right child just off its right edge, all found by id. A
 * GestureDetector turns horizontal drags into scrollBy calls on the whole group. On the up or
 * cancel that ends a drag, dispatchTouchEvent snaps the scroll to show the right child, the left
 * child, or neither. Snapping runs through a Scroller that computeScroll advances. Once a gesture
 * has moved, children receive a cancel in place of the remaining events, so a drag never ends as a
 * child click.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.view.lr.slideview.ITolinLRSlideGroup;
import com.android.tolin.lib.R;

public class TolinLRSlideGroup extends RelativeLayout implements ITolinLRSlideGroup {
    private View contentPar;
    private View leftPar;
    private View rightPar;
    /**
     * When false, onScroll returns without scrolling, so the row cannot be dragged open.
     */
    private boolean isReBound = true;
    /**
     * These three settings belong to each instance. Each inflation and each setter changes them for
     * this row only.
     */
    private float scrollRatio = 0.6F;
    private int widthRatio = 3;
    private int smoothScrollTimes = 300;
    private Scroller mScroller;
    private GestureDetector gestureDetector;
    /**
     * Set by any scroll or long press and cleared only in onDown, so it stays true through the up
     * event that ends a drag.
     */
    boolean isMove = false;
    int maxHeight = 0;
    int leftParWidth = 0;
    boolean isRest = true;
    /**
     * These two hold the scroll x that the last snap opened to, and both are cleared whenever a
     * snap returns to 0. A later release must then be dragged back by the threshold before the row
     * closes.
     */
    int lastToLeftScrollX = 0;
    int lastToRightScrollX = 0;


    public TolinLRSlideGroup(Context context) {
        this(context, null);
    }

    public TolinLRSlideGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TolinLRSlideGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initView(context);

    }

    public TolinLRSlideGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
        initView(context);

    }


    /**
     * get param from xml init
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TolinLRSlideGroup, defStyleAttr, 0);
        isReBound = typedArray.getBoolean(R.styleable.TolinLRSlideGroup_rebound, true);
        scrollRatio = typedArray.getFloat(R.styleable.TolinLRSlideGroup_drag_ratio_f, 0.6F);
        widthRatio = typedArray.getInteger(R.styleable.TolinLRSlideGroup_scroll_x_ratio_i, 3);
        smoothScrollTimes = typedArray.getInteger(R.styleable.TolinLRSlideGroup_smooth_scroll_times_i, 300);
        typedArray.recycle();
    }

    private void initView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            float firstX = 0F;
            boolean isFirstMove = true;

            @Override
            public boolean onDown(MotionEvent e) {
                // The detector is fed before dispatchTouchEvent checks isMove, so a new down
                // clears the flag first and is dispatched to children normally.
                isMove = false;
                isFirstMove = true;
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick() || isMove;
            }

            @Override
            public boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
                isMove = true;
                if (!isReBound) {
                    return false;
                }
                // distanceX is the previous x minus the current x, so a leftward finger move gives
                // a positive scroll that reveals the right child. With a ratio of 0.6, a 10 pixel
                // move scrolls 6.
                int scrollValue = (int) (distanceX * scrollRatio);
                scrollBy(scrollValue, 0);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                isMove = true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }
        }, new Handler());

    }


    private boolean isChildVisibility(View child) {
        return child.getVisibility() == VISIBLE;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentPar = findViewById(R.id.tolin_lr_slide_group_content_group);
        leftPar = findViewById(R.id.tolin_lr_slide_group_left_group);
        rightPar = findViewById(R.id.tolin_lr_slide_group_right_group);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);

        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed on every layout pass.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childViewId = child.getId();
            if (childViewId == R.id.tolin_lr_slide_group_left_group) {
                // A negative left edge places this child outside the visible area; a negative
                // scroll x reveals it.
                child.layout(-child.getMeasuredWidth(), 0, 0, child.getMeasuredHeight());
                leftParWidth = child.getMeasuredWidth();
            } else if (childViewId == R.id.tolin_lr_slide_group_content_group) {

                child.layout(0, 0, r - l, child.getMeasuredHeight());
                // leftParWidth now holds the content width, so a right child that comes after the
                // content among the children starts at the content's right edge.
                leftParWidth = child.getMeasuredWidth();
            } else if (childViewId == R.id.tolin_lr_slide_group_right_group) {
                child.layout(leftParWidth, 0, leftParWidth + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LoggerUtils.d(getClass().getSimpleName(), "手势-->dispatchTouchEvent-->");

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (isMove) {

                int rightParWidth = 0;
                if (rightPar != null && isChildVisibility(rightPar)) {
                    rightParWidth = rightPar.getMeasuredWidth();
                }
                int leftParWidth = 0;
                if (leftPar != null && isChildVisibility(leftPar)) {
                    leftParWidth = leftPar.getMeasuredWidth();
                }
                // Each side's width stays 0 when that child is missing or not visible, which
                // prevents snapping to that side.
                int scrollX = getScrollX();

                // Example with a right child of 300 and widthRatio 3: the threshold is 100. From
                // closed, a release at scroll 120 gives lastToRightWillScrollX of -120, below 100,
                // so the row opens to 300. From open at 300, a release at 250 gives 50, so the row
                // stays open. A release at 150 gives 150, so the row falls through and resets to
                // 0.
                int leftMoreThan = rightParWidth / widthRatio;
                int rightMoreThan = leftParWidth / widthRatio;
                int lastToRightWillScrollX = lastToLeftScrollX - scrollX;
                int lastToLeftWillScrollX = lastToRightScrollX + scrollX;

                if (rightParWidth != 0 && scrollX > 0 && scrollX >= leftMoreThan &&lastToRightWillScrollX<leftMoreThan) {
                    scrollRightToLeft();
                    lastToLeftScrollX = rightParWidth;
                } else if (leftParWidth != 0 && scrollX < 0 && Math.abs(scrollX) >= rightMoreThan &&lastToLeftWillScrollX<rightMoreThan) {
                    scrollLeftToRight();
                    lastToRightScrollX = leftParWidth;

                } else {
                    smoothResetState();
                    lastToLeftScrollX=0;
                    lastToRightScrollX=0;
                }
            }
        }
        /**
         * 收到touch事件了，则不会继续分发
         */
        if (gestureDetector.onTouchEvent(ev)||isMove) {

            // Once the gesture has moved, the remaining events stay here and children get a cancel.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancelEvent);
            cancelEvent.recycle();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }




    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LoggerUtils.d(getClass().getSimpleName(), "手势-->onTouchEvent-->");

        return super.onTouchEvent(event);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // Moves to the Scroller's current position each frame and asks for another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 平滑扩展方法
     *
     * @param x
     * @param y
     */
    public void smoothScrollTo(int x, int y) {
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        smoothScrollBy(dx, dy);
    }

    /**
     * 平滑扩展方法
     *
     * @param dx
     * @param dy
     */
    public void smoothScrollBy(int dx, int dy) {
        // smoothScrollTimes is the animation length in milliseconds.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, smoothScrollTimes);
        invalidate();
    }

    @Override
    public void smoothResetState() {
        smoothScrollTo(0, 0);
    }

    @Override
    public void resetState() {
        scrollTo(0, 0);
    }

    private void scrollRightToLeft() {
        // Reached only when rightParWidth is nonzero, so rightPar exists here.
        smoothScrollTo(rightPar.getMeasuredWidth(), 0);

    }

    private void scrollLeftToRight() {
        smoothScrollTo(0 - leftPar.getMeasuredWidth(), 0);
    }

    @Override
    public void setRebound(boolean isReBound) {
        this.isReBound = isReBound;
    }

    @Override
    public void setSmoothScrollTimes(int smoothScrollTimes) {
        this.smoothScrollTimes = smoothScrollTimes;
    }

    @Override
    public void setScrollXRatio(int scrollXRatio) {
        // Rejects 0 because widthRatio divides the side widths when a drag ends.
        if (scrollXRatio == 0) {
            return;
        }
        this.widthRatio = scrollXRatio;
    }

    @Override
    public void setDragRatio(float dragRatio) {
        // Rejects 0 and values above 1. A negative value passes the check and is stored as its
        // magnitude, so -0.5 becomes 0.5.
        if (dragRatio == 0 || dragRatio > 1) {
            return;
        }
        this.scrollRatio = Math.abs(dragRatio);
    }

    @Override
    public boolean isResetState() {

        // Checks only the horizontal scroll.
        return getScrollX() == 0;
    }
}
