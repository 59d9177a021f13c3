/*
 * Turns a row into a horizontal slide panel: a content group fills the width, a left group sits
 * just off the left edge, and a right group sits past the content's right edge. onFinishInflate
 * and onLayout find the three groups by fixed ids. Every touch event goes to a GestureDetector
 * whose drag callback scrolls the whole view sideways. Smooth moves run through a Scroller that
 * computeScroll advances once per frame. The XML attributes set the rebound flag, drag ratio,
 * width ratio and animation time, and the matching setters can change them later.
 */
package com.android.tolin.frame.view.pull.recyclerview;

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

public class TolinItemLRSlideView extends RelativeLayout implements ITolinLRSlideGroup {
    /**
     * Holds the current animation; smoothScrollBy starts it and computeScroll reads the position
     * from it on each frame.
     */
    private Scroller mScroller;
    private boolean isReBound = true;//松手之后是否回弹
    /**
     * Receives every event that onTouchEvent gets, so a whole gesture is seen from the first down
     * event to the last up event.
     */
    private GestureDetector gestureDetector;


    private View leftPar;//左布局
    private View contentPar;//中间布局
    private View rightPar;//右布局

    //手势滑动比例
    private float scrollRatio = 0.6f;
    //滑动的宽度比例
    private int widthRatio = 3;

    //平滑滚动时间
    private int smoothScrollTimes = 300;

    public TolinItemLRSlideView(Context context) {
        this(context, null);
    }

    public TolinItemLRSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TolinItemLRSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initView, so the fields already hold their XML values when
        // the scroller and detector are built.
        initAttributes(context, attrs, defStyleAttr);
        initView(context);
    }

    public TolinItemLRSlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Any attribute missing from XML falls back to the field defaults: rebound true, drag
        // ratio 0.6, width ratio 3 and 300 ms; recycle() then hands the TypedArray back to the
        // framework.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TolinLRSlideGroup, defStyleAttr, 0);
        this.isReBound = a.getBoolean(R.styleable.TolinLRSlideGroup_rebound, true);
        this.scrollRatio = a.getFloat(R.styleable.TolinLRSlideGroup_drag_ratio_f, 0.6f);
        this.widthRatio = a.getInteger(R.styleable.TolinLRSlideGroup_scroll_x_ratio_i, 3);
        this.smoothScrollTimes = a.getInteger(R.styleable.TolinLRSlideGroup_smooth_scroll_times_i, 300);
        a.recycle();
    }

    private void initView(Context context) {

        // The decelerating interpolator makes each smooth scroll start fast and slow down near its
        // target.
        this.mScroller = new Scroller(context, new DecelerateInterpolator());

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            float firstX = 0;
            // Reset on every down event, so it only covers the gesture in progress.
            boolean isFirstMove = true;

            @Override
            public boolean onDown(MotionEvent e) {
                // Cleared at the start of each gesture, so a tap that follows a drag still counts
                // as a tap; only onScroll and onLongPress set it again.
                isMove = false;
                isFirstMove = true;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // The tap counts as handled if performClick consumed it or if the gesture has
                // already moved.
                return performClick() || isMove;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isMove = true;
                // With rebound off, a drag is recorded as movement but does not move the view.
                if(!isReBound){
                    return false;
                }
                // distanceX is the previous x minus the current x, so it is positive when the
                // finger moves left; 10 px at ratio 0.6 gives scrollBy(6), which reveals the right
                // group. The int cast truncates toward zero, so a 1 px step gives 0.
                int scrollX = (int) (distanceX * scrollRatio);
                scrollBy(scrollX, 0);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                isMove = true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is consumed without starting any scroller motion.
                return true;
            }
        }, new Handler());
    }

    private boolean isChildVisibility(View v) {
        return v.getVisibility() == View.VISIBLE;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onLayout places children by these same ids, so a child with any other id is measured but
        // never laid out.
        contentPar = (View) findViewById(R.id.tolin_lr_slide_group_content_group);
        leftPar = (View) findViewById(R.id.tolin_lr_slide_group_left_group);
        rightPar = (View) findViewById(R.id.tolin_lr_slide_group_right_group);
    }

    int maxHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first, and then each child is measured again against this view's own
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            // maxHeight is never reset, so it only keeps the tallest height seen over all measure
            // passes.
            maxHeight = Math.max(v.getMeasuredHeight(), maxHeight);
        }
    }

    int leftParWidth = 0;
    boolean isRest = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int id = v.getId();
            if(id==R.id.tolin_lr_slide_group_left_group){
                //左布局
                v.layout(-v.getMeasuredWidth(), 0, 0, v.getMeasuredHeight());
                // For a left group 120 px wide, it spans x = -120 to 0 and comes into view at
                // scrollX = -120.
                leftParWidth = v.getMeasuredWidth();
            }else if(id==R.id.tolin_lr_slide_group_content_group) {
                //中间布局
                v.layout(0, 0, right - left, v.getMeasuredHeight());
                // This overwrites the value with the content's width, so the right group starts at
                // the content's right edge when the content child comes before it.
                leftParWidth = v.getMeasuredWidth();
            }else if(id==R.id.tolin_lr_slide_group_right_group) {
                //右布局
                v.layout(leftParWidth, 0, leftParWidth + v.getMeasuredWidth(), v.getMeasuredHeight());
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    int lastToLeftScrollX = 0;
    int lastToRightScrollX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LoggerUtils.d(getClass().getSimpleName(),"手势-->onTouchEvent-->");
        // Returning true for every event, the down event included, keeps the rest of the gesture
        // coming to this view, even though onDown reports false to the detector.
        gestureDetector.onTouchEvent(event);
        return true;
    }



    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset stays true while the animation runs; each frame jumps to the
        // scroller's position and posts another redraw, which calls computeScroll again until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void smoothScrollTo(int destX, int destY) {
        // Turns an absolute target into a delta from the current offset; moving from scrollX 200
        // to 0 gives dx = -200.
        smoothScrollBy(destX - getScrollX(), destY - getScrollY());
    }

    public void smoothScrollBy(int dx, int dy) {
        // startScroll only records the animation; invalidate starts the draw that calls
        // computeScroll.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, smoothScrollTimes);
        invalidate();
    }

    @Override
    public void smoothResetState() {
        smoothScrollTo(0, 0);
    }

    @Override
    public void resetState() {
        // Jumps straight back with no animation, unlike smoothResetState.
        scrollTo(0, 0);
    }

    private void scrollRightToLeft() {
        // A positive target equal to the right group's width shows that whole group.
        smoothScrollTo(rightPar.getMeasuredWidth(), 0);
    }

    private void scrollLeftToRight() {
        // A negative target equal to the left group's width shows that whole group.
        smoothScrollTo(0-leftPar.getMeasuredWidth(), 0);
    }

    @Override
    public void setRebound(boolean isRebound){
        this.isReBound = isRebound;
    }

    @Override
    public void setSmoothScrollTimes(int msTimes) {
        this.smoothScrollTimes = msTimes;
    }

    @Override
    public void setScrollXRatio(int widthRatio) {
        // A ratio of zero is ignored and the previous value is kept.
        if(widthRatio==0){
            return;
        }
        this.widthRatio = widthRatio;
    }

    @Override
    public void setDragRatio(float dragRatio) {
        // Zero and values above 1 are rejected, and the old ratio stays; a negative value such as
        // -0.5 gets through and is stored as 0.5.
        if(dragRatio==0f || dragRatio>1f){
            return;
        }
        this.scrollRatio = Math.abs(dragRatio);
    }

    @Override
    public boolean isResetState() {
        // Only the horizontal offset is checked.
        return this.getScrollX()==0;
    }

    /**
     * Shared by the detector callbacks within one gesture and read by onSingleTapUp.
     */
    boolean isMove = false;



}
