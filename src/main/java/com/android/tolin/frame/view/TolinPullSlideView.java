/*
 * Stacks a refresh header container, a TolinRecyclerView and a load-more footer container
 * vertically, and rests scrolled down by the header container's height so only the list shows.
 * Drags reach it as nested pre-scroll calls from the list: when the list is at its top and the
 * gesture starts pulling down, or is at its bottom and starts pushing up, the container scrolls
 * itself at 0.6 times the finger distance and reports the offset to the header or footer. On
 * release it either animates back to rest or, if pulled past the header or footer height, parks
 * with that view showing, stops intercepting and posts the listener callback after a delay. The
 * caller must then call completeRefresh, completeLoad or loadMoreOver, which reset state and
 * scroll back. manualRefresh and manualLoadMore replay a synthetic drag to go down the same path.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.view.pull.recyclerview.AbsTolinSlideLoadFooter;
import com.android.tolin.frame.view.pull.recyclerview.AbsTolinSlideRefreshHeader;
import com.android.tolin.frame.view.pull.recyclerview.DefaultTolinFooter;
import com.android.tolin.frame.view.pull.recyclerview.DefaultTolinHeader;
import com.android.tolin.frame.view.pull.recyclerview.ITolinSlideView;
import com.android.tolin.frame.view.pull.recyclerview.TolinRecyclerView;
import com.android.tolin.lib.R;

public class TolinPullSlideView extends CoordinatorLayout implements ITolinSlideView {

    /**
     * Scale from finger distance to container scroll: a 100 px drag moves the container 60 px. The
     * synthetic drags divide by it to reach the trigger height.
     */
    private static final float slideRatio = 0.6f;
    private Scroller mScroller;
    private boolean isScrollY = false;

    /**
     * Which side the current gesture is revealing; set in onNestedPreScroll and read on release to
     * choose between header and footer.
     */
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    /**
     * False from the first intercepted pull until one of the complete calls.
     */
    private boolean isComplete = true;
    /**
     * Delay in ms between a triggering release and the listener callback.
     */
    private long DelayedHandlerTimes = 300;
    /**
     * Duration in ms of every settle animation started by smoothScrollBy.
     */
    private int CallScrollTimes = 500;

    /**
     * Rest scroll offset recorded in onSizeChanged, equal to the header container's height; every
     * pull distance and settle target is measured from it.
     */
    private int oldScrollY;
    private int oldScrollX;
    /**
     * First nonzero dx and dy of the current gesture; their sign fixes the gesture's direction
     * until resetGestures clears them on release.
     */
    private int downX;
    private int downY;
    private int refreshScrollY;
    private int loadMoreScrollY;

    private RelativeLayout headerPar;
    private TolinRecyclerView recyclerView;
    private RelativeLayout footerPar;

    private Handler mHandler;
    /**
     * Cleared once a refresh or load is triggered, so later drags pass to the superclass and
     * cannot move the parked view; resetState sets it back.
     */
    private boolean isIntercept = true;
    private boolean isEnabledHeader = true;
    private boolean isEnabledFooter = true;
    private boolean isReboundHeader = true;
    private boolean isReboundFooter = true;
    /**
     * Manual requests held until the window first gains focus; at most one is true, because each
     * manual call clears the other.
     */
    private boolean isAutoRefreshData = false;
    private boolean isAutoLoadMoreData = false;
    /**
     * True while a settle animation runs; a new drag clears it so computeScroll stops driving the
     * old animation.
     */
    private boolean isStopNestedScroll = false;

    public TolinPullSlideView(Context context) {
        super(context);
        initHandler();
        initAttributes(context, null, 0);
        initView(context);
    }

    public TolinPullSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
        initAttributes(context, attrs, 0);
        initView(context);
    }

    public TolinPullSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
        initAttributes(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initHandler() {
        mHandler = new Handler();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each flag defaults to true when the attribute is absent. They must be read before
        // initView, which adds the default header and footer only when enabled.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TolinPullSlideView, defStyleAttr, 0);
        isEnabledHeader = t.getBoolean(R.styleable.TolinPullSlideView_enable_header, true);
        isEnabledFooter = t.getBoolean(R.styleable.TolinPullSlideView_enable_footer, true);
        isReboundHeader = t.getBoolean(R.styleable.TolinPullSlideView_rebound_header, true);
        isReboundFooter = t.getBoolean(R.styleable.TolinPullSlideView_rebound_footer, true);
        t.recycle();
    }

    @Override
    public TolinRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void manualRefresh() {
        // Before the first focus gain the request is only stored for onWindowFocusChanged to run;
        // after it, the drag is replayed at once.
        isAutoRefreshData = true;
        isAutoLoadMoreData = !isAutoRefreshData;
        if (!isFirstOpen) {
            emuRefresh();
        }
    }

    @Override
    public void manualLoadMore() {
        isAutoLoadMoreData = true;
        isAutoRefreshData = !isAutoLoadMoreData;
        if (!isFirstOpen) {
            emuLoadMore();
        }
    }

    @Override
    public boolean isCompleted() {
        return isComplete;
    }

    /**
     * Stays true until the window first gains focus.
     */
    boolean isFirstOpen = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both branches check isFirstOpen, so a pending request runs only on the first focus
        // gain.
        if (hasFocus && isFirstOpen && isAutoRefreshData) {
            isAutoRefreshData = false;
            isFirstOpen = false;
            emuRefresh();
        } else if (hasFocus && isFirstOpen && isAutoLoadMoreData) {
            isAutoLoadMoreData = false;
            isFirstOpen = false;
            emuLoadMore();
        }
        // Any focus gain ends the first-open phase, so later manual calls replay immediately.
        if (hasFocus) {
            isFirstOpen = false;
        }
    }

    /**
     * Feeds a synthetic event through this view's normal dispatch, so the list's nested scrolling
     * reaches onNestedPreScroll as for a real touch, then returns the obtained event to the pool.
     */
    private void dispatchAndRecycle(MotionEvent event) {
        dispatchTouchEvent(event);
        event.recycle();
    }

    private void emuRefresh() {
        if (!isEnabledHeader) {
            return;
        }
        AbsTolinSlideRefreshHeader header = getHeader();
        if (header == null) {
            return;
        }
        // Target y for the synthetic drag, sized so that slideRatio times it just exceeds the
        // header height: a 120 px header gives h = 200 and emuHeigth = 202, and 202 × 0.6 = 121.2.
        final int h = (int) ((float) header.getMeasuredHeight() / slideRatio);
        final int emuHeigth = h + 2;
        // Down, move and up are sent in this order so the list starts, feeds and then ends one
        // nested scroll; the up ends it and runs onStopNestedScroll.
        dispatchAndRecycle(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                0,
                getTop(),
                0
        ));
        dispatchAndRecycle(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE,
                0,
                emuHeigth,
                0
        ));
        dispatchAndRecycle(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                0,
                emuHeigth,
                0
        ));
    }

    private void emuLoadMore() {
        if (!isEnabledFooter) {
            return;
        }
        AbsTolinSlideLoadFooter footer = getFooter();
        if (footer == null) {
            return;
        }
        final int h = (int) ((float) footer.getMeasuredHeight() / slideRatio);
        // A negative y makes the move an upward drag from 0, the direction that reveals the
        // footer.
        final int emuHeigth = 0 - (h + 2);
        dispatchAndRecycle(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                0,
                0,
                0
        ));
        dispatchAndRecycle(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE,
                0,
                emuHeigth,
                0
        ));
        dispatchAndRecycle(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                0,
                emuHeigth,
                0
        ));
    }

    private void initView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        headerPar = new RelativeLayout(context);
        RelativeLayout.LayoutParams parHdP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerPar.setLayoutParams(parHdP);

        footerPar = new RelativeLayout(context);
        RelativeLayout.LayoutParams parIott = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerPar.setLayoutParams(parIott);


        recyclerView = new TolinRecyclerView(context);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFAFAFA"));

        // Relies on the enable flags that initAttributes has already read.
        if (isEnabledHeader) {
            defaultHeader = new DefaultTolinHeader(context);
            addRefreshHeader(defaultHeader);
        }

        if (isEnabledFooter) {
            defaultFooter = new DefaultTolinFooter(context);
            addLoadMoreFooter(defaultFooter);
        }

        addView(headerPar);
        addView(recyclerView);
        addView(footerPar);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the three containers explicitly so their measured heights exist before the
        // superclass pass; onLayout and onSizeChanged read them.
        measureChild(headerPar, widthMeasureSpec, heightMeasureSpec);
        measureChild(footerPar, widthMeasureSpec, heightMeasureSpec);
        measureChild(recyclerView, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scrolls past the header container so the list fills the view at rest; the resulting
        // offset becomes oldScrollY, the baseline for every pull.
        scrollTo(getScrollX(), headerPar.getMeasuredHeight());
        oldScrollX = getScrollX();
        oldScrollY = getScrollY();
        refreshScrollY = oldScrollY;
        loadMoreScrollY = headerPar.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The list starts right below the header container's measured height and the footer right
        // below the list, so a rest scroll equal to the header height shows exactly the list.
        headerPar.layout(0, 0, r - l, b - t);
        recyclerView.layout(0, headerPar.getMeasuredHeight(), r - l, b - t + headerPar.getMeasuredHeight());
        footerPar.layout(0, headerPar.getMeasuredHeight() + recyclerView.getMeasuredHeight(),
                r - l, b - t + headerPar.getMeasuredHeight() + recyclerView.getMeasuredHeight()
        );
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Steps the animation only while isStopNestedScroll is set; a drag clears it, so an
        // unfinished settle no longer fights the finger.
        if (isStopNestedScroll && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Converts absolute targets into deltas from the current offset for smoothScrollBy.
     */
    public void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        smoothScrollBy(delta, destY - getScrollY());
    }


    /**
     * Starts a Scroller animation from the current offset; invalidate leads to computeScroll,
     * which steps the animation each frame.
     */
    public void smoothScrollBy(int x, int y) {
        isStopNestedScroll = true;
        mScroller.startScroll(getScrollX(), getScrollY(), x, y, CallScrollTimes);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LoggerUtils.d(getClass().getSimpleName(), "手势-->dispatchTouchEvent-->");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LoggerUtils.d(getClass().getSimpleName(), "手势-->onTouchEvent-->");
        return super.onTouchEvent(event);
    }


    /**
     * Called for each move of a nested scroll from the list before the list scrolls; whatever is
     * written to consumed is withheld from the list.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LoggerUtils.d(getClass().getSimpleName(), "手势-->onNestedPreScroll-->");
        isStopNestedScroll = false;
        // While a refresh or load is parked, drags go straight to the superclass.
        if (!isIntercept) {
            super.onNestedPreScroll(target, dx, dy, consumed);
            return;
        }
        // Latch the first nonzero deltas, so later deltas of the same gesture can change sign
        // without switching branch.
        if (dx != 0 && downX == 0) {
            downX = dx;
        }
        if (dy != 0 && downY == 0) {
            downY = dy;
        }
        // Header branch: the gesture began pulling down (dy < 0) and the list is at its top. The
        // rebound flag alone also enables it, so the view can stretch with no header.
        if ((isEnabledHeader || isReboundHeader) && downY < 0 && isSlideToTop(recyclerView)) {
            isComplete = false;
            isRefreshing = true;
            isLoading = false;
            // Pulling further: scroll by 0.6 of the delta and consume all of it so the list stays
            // still.
            if (dy < 0) {
                scrollBy(0, (int) ((float) dy * slideRatio));
                consumed[0] = dx;
                consumed[1] = dy;
                callHeaderScroll();
            } else {
                // Pushing back: diff is how far the header is revealed, and dy is clamped to it so
                // the container cannot scroll past rest. Revealed 30 and dy 50 give dy 30 and an
                // 18 px scroll.
                int diff = oldScrollY - getScrollY();
                int absDy = Math.abs(dy);
                dy = dy - (absDy > diff ? absDy - diff : 0);
                scrollBy(0, (int) ((float) dy * slideRatio));
                callHeaderScroll();
                consumed[0] = dx;
                consumed[1] = dy;
            }
        } else if ((isEnabledFooter || isReboundFooter) && downY > 0 && isSlideToBottom(recyclerView)) {
            isComplete = false;
            isLoading = true;
            isRefreshing = false;
            if (dy > 0) {
                consumed[0] = dx;
                consumed[1] = dy;
                scrollBy(0, (int) ((float) dy * slideRatio));
                callFooterScroll();
            } else {
                // Clamp the return toward rest: revealed 40 and dy -60 give dy -40.
                int diff = getScrollY() - oldScrollY;
                int absDy = Math.abs(dy);
                dy = dy + (absDy > diff ? absDy - diff : 0);
                consumed[0] = dx;
                consumed[1] = dy;
                scrollBy(0, (int) ((float) dy * slideRatio));
                callFooterScroll();
            }
        } else {
            // Neither edge applies, so the coordinator handles the scroll as usual.
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (!isIntercept) {
            return;
        }
        // Clears the latched direction so the next gesture picks its own branch.
        resetGestures();
        int scrollY = getScrollY();
        // diffY1 is the scroll back to rest; diffY2 is the signed pull, negative for the header
        // and positive for the footer.
        int diffY1 = oldScrollY - scrollY;
        int diffY2 = scrollY - oldScrollY;

        // Trigger height is the header or footer view itself, not its container; it stays 0 when
        // that view is absent, so nothing triggers.
        int sHeight = 0;
        if (isRefreshing) {
            if (headerPar.getChildCount() > 0) {
                sHeight = headerPar.getChildAt(0).getMeasuredHeight();
            }
        } else if (isLoading) {
            if (footerPar.getChildCount() > 0) {
                sHeight = footerPar.getChildAt(0).getMeasuredHeight();
            }
        }
        if (sHeight > 0) {
            // Pulled at least a full header or footer height, so trigger. With header 100, rest
            // 100 and scrollY -10, diffY1 is 110; minus 100 leaves 10, so the settle stops at 0
            // with the header fully shown.
            if (Math.abs(diffY2) >= sHeight) {
                isIntercept = false;
                if (isRefreshing) {
                    diffY1 = diffY1 - sHeight;
                } else if (isLoading) {
                    // With footer 80, rest 100 and scrollY 200, diffY1 is -100; plus 80 gives -20,
                    // settling at 180 with the footer shown.
                    diffY1 = diffY1 + sHeight;
                }
                // Without a listener the view still parks and stops intercepting; only a complete
                // call releases it.
                if (actionListener != null) {
                    if (isRefreshing) {
                        final AbsTolinSlideRefreshHeader header = getHeader();
                        if (header != null) {
                            header.onStart();
                        }
                        // The callback runs DelayedHandlerTimes ms later on the handler's thread,
                        // after onStart has been called.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                actionListener.onRefreshListener();
                                LoggerUtils.d(getClass().getSimpleName(), "onRefreshListener");
                            }
                        }, DelayedHandlerTimes);
                    } else if (isLoading) {
                        final AbsTolinSlideLoadFooter footer = getFooter();
                        if (footer != null) {
                            footer.onStart();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                actionListener.onLoadMoreListener();
                                LoggerUtils.d(getClass().getSimpleName(), "onLoadMoreListener");
                            }
                        }, DelayedHandlerTimes);
                    }
                }
            }
        }
        // Runs on every release, triggered or not, settling either to rest or to the parked
        // offset.
        smoothScrollBy(getScrollX(), diffY1);
        super.onStopNestedScroll(target);
    }

    /**
     * Reports the current displacement from rest, which is negative in y while the header is
     * revealed.
     */
    private void callHeaderScroll() {
        final AbsTolinSlideRefreshHeader header = getHeader();
        if (header == null) {
            return;
        }
        header.onSlideRanage(getScrollX() - oldScrollX, getScrollY() - oldScrollY);
    }

    private void callFooterScroll() {
        final AbsTolinSlideLoadFooter footer = getFooter();
        if (footer == null) {
            return;
        }
        footer.onSlideRanage(getScrollX() - oldScrollX, getScrollY() - oldScrollY);
    }

    /**
     * Only the container's first child counts, and only if it has the header type; otherwise
     * returns null.
     */
    private AbsTolinSlideRefreshHeader getHeader() {
        if (this.headerPar.getChildCount() > 0) {
            View childAt = this.headerPar.getChildAt(0);
            if (childAt instanceof AbsTolinSlideRefreshHeader) {
                return (AbsTolinSlideRefreshHeader) childAt;
            }
        }
        return null;
    }

    private AbsTolinSlideLoadFooter getFooter() {
        if (this.footerPar.getChildCount() > 0) {
            View childAt = this.footerPar.getChildAt(0);
            if (childAt instanceof AbsTolinSlideLoadFooter) {
                return (AbsTolinSlideLoadFooter) childAt;
            }
        }
        return null;
    }

    private boolean isFirstPositionVisible() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() == 0;
    }

    private void resetGestures() {
        this.downY = 0;
        this.downX = 0;
    }

    /**
     * Also re-enables interception and clears the side flags; only the complete paths call it.
     */
    private void resetState() {
        resetGestures();
        this.isIntercept = true;
        this.isLoading = false;
        this.isRefreshing = false;
    }


    /**
     * At the bottom when the visible extent plus the offset reaches the content range; an empty
     * list, with everything 0, also counts.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * At the top only when the scroll offset is exactly 0.
     */
    public static boolean isSlideToTop(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        LoggerUtils.d("recyclerivew", "computeVerticalScrollOffset:" + recyclerView.computeVerticalScrollOffset() + "" +
                "  computeVerticalScrollExtent:" + recyclerView.computeVerticalScrollExtent() + " computeVerticalScrollRange" + recyclerView.computeVerticalScrollRange());
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    /**
     * Accepts every nested scroll, ignores the resulting nested scroll deltas, depends on any
     * TolinRecyclerView sibling and reports a change on every dependency update.
     */
    public static class TolinSlideBehavior extends CoordinatorLayout.Behavior<View> {

        public TolinSlideBehavior() {
            super();
        }

        public TolinSlideBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof TolinRecyclerView;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
            return true;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }

        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }


        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

            return true;
        }
    }

    /**
     * Re-adds the last header given to addRefreshHeader. If the header was disabled in initView
     * and none was added since, defaultHeader is null and nothing is added.
     */
    @Override
    public void setEnableHeader(boolean isEnable) {
        this.isEnabledHeader = isEnable;
        headerPar.removeAllViews();
        if (isEnabledHeader) {
            addRefreshHeader(defaultHeader);
        }
    }

    @Override
    public void setEnableFooter(boolean isEnable) {
        this.isEnabledFooter = isEnable;
        footerPar.removeAllViews();
        if (isEnabledFooter) {
            addLoadMoreFooter(defaultFooter);
        }
    }

    @Override
    public void setReboundHeader(boolean isRebound) {
        this.isReboundHeader = isRebound;
    }

    @Override
    public void setReboundFooter(boolean isRebound) {
        this.isReboundFooter = isRebound;
    }

    /**
     * The header is told to complete at once, but the scroll back and the flag reset wait 300 ms;
     * isComplete turns true immediately.
     */
    @Override
    public void completeRefresh() {
        resetHeader();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetState();
                resetScroll();
            }
        }, 300);
        isComplete = true;
    }

    /**
     * Unlike completeRefresh, scrolls back and resets with no delay.
     */
    @Override
    public void completeLoad() {
        resetFooter();
        resetScroll();
        resetState();
        isComplete = true;
    }

    /**
     * Shows the footer's end state, then scrolls back and resets after 1 s. isComplete is left
     * unchanged, and nothing happens without a footer.
     */
    @Override
    public void loadMoreOver() {
        AbsTolinSlideLoadFooter footer = getFooter();
        if (footer == null) {
            return;
        }
        footer.loadOver();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetScroll();
                resetState();
            }
        }, 1000);
    }

    private void resetFooter() {
        if (footerPar.getChildCount() > 0) {
            View childAt = footerPar.getChildAt(0);
            if (childAt instanceof AbsTolinSlideLoadFooter) {
                ((AbsTolinSlideLoadFooter) childAt).onComplete();
            }
        }
    }

    private void resetHeader() {
        if (headerPar.getChildCount() > 0) {
            View childAt = headerPar.getChildAt(0);
            if (childAt instanceof AbsTolinSlideRefreshHeader) {
                ((AbsTolinSlideRefreshHeader) childAt).onComplete();
            }
        }
    }

    /**
     * Animates back to oldScrollY from wherever the container is.
     */
    private void resetScroll() {
        int scrollY = getScrollY();
        int diff = oldScrollY - scrollY;
        smoothScrollBy(getScrollX(), diff);
    }

    public interface OnActionListener {
        void onRefreshListener();

        void onLoadMoreListener();
    }

    /**
     * Receives the refresh and load callbacks; when it is null, triggers still park the view.
     */
    private OnActionListener actionListener;
    /**
     * Last header and footer passed in, kept so that toggling enable can re-add them.
     */
    private AbsTolinSlideRefreshHeader defaultHeader;
    private AbsTolinSlideLoadFooter defaultFooter;

    @Override
    public void addRefreshHeader(AbsTolinSlideRefreshHeader rHeader) {
        if (rHeader == null) {
            return;
        }
        // A ViewGroup header without layout params gets full width, wrapped height and alignment
        // to its container's bottom; other views keep whatever params they have.
        if (rHeader instanceof ViewGroup) {
            if (rHeader.getLayoutParams() == null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rHeader.setLayoutParams(param);
            }
        }
        // Stored even when disabled, so a later setEnableHeader(true) shows it; any previous
        // header is removed.
        defaultHeader = rHeader;
        headerPar.removeAllViews();
        if (isEnabledHeader) {
            headerPar.addView(rHeader);
        }
    }

    @Override
    public void addLoadMoreFooter(AbsTolinSlideLoadFooter lFooter) {
        if (lFooter == null) {
            return;
        }
        if (lFooter instanceof ViewGroup) {
            if (lFooter.getLayoutParams() == null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The footer is aligned to its container's top, the reverse of the header.
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lFooter.setLayoutParams(param);
            }
        }
        defaultFooter = lFooter;
        footerPar.removeAllViews();
        if (isEnabledFooter) {
            footerPar.addView(lFooter);
        }
    }

    @Override
    public AbsTolinSlideRefreshHeader getRefreshHeader() {
        return getHeader();
    }

    @Override
    public AbsTolinSlideLoadFooter getLoadFooter() {
        return getFooter();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

}
