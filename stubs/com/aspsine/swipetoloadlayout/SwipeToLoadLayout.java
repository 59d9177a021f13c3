/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served by no registry): a small
 * working replacement. It holds a target view (id swipe_target) and optional header and footer views
 * (ids swipe_refresh_header, swipe_load_more_footer). Pulling the target down past the header's
 * height (or 64dp) starts a refresh, pulling it up past the footer's height starts loading more;
 * setRefreshing/setLoadingMore do the same from code. Ending either resets after its delay.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * This stub has no swipe styles and reads no XML attributes, unlike the library, which offers
 * several header and footer styles chosen by attribute or setSwipeStyle.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private final int touchSlop;
    private View header;
    private View target;
    private View footer;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshCompleteDelay = 300;
    private int loadMoreCompleteDelay = 300;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private int offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(id("swipe_refresh_header"));
        target = findViewById(id("swipe_target"));
        footer = findViewById(id("swipe_load_more_footer"));
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    /**
     * Offsets are applied at once as translations, with no scroll animation, unlike the library,
     * which animates the header, target and footer into place.
     */
    private void applyOffset() {
        if (target != null) target.setTranslationY(offset);
        if (header != null) header.setTranslationY(offset - header.getHeight());
        if (footer != null) footer.setTranslationY(getHeight() - footer.getTop() + offset);
    }

    private int threshold(View view) {
        return view != null && view.getHeight() > 0 ? view.getHeight() : (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing || loadingMore || target == null) return false;
        float dy = ev.getY() - downY;
        return dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1)
                || dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loadingMore) return true;
                int pulled = (int) ((ev.getY() - downY) / 2);
                offset = pulled > 0 && refreshEnabled || pulled < 0 && loadMoreEnabled ? pulled : 0;
                // Only the footer hears the pull: this stub calls no hooks on the header, unlike
                // the library, which sends onMove and its other trigger calls to the header too.
                if (offset < 0 && footer instanceof SwipeLoadMoreFooterLayout) {
                    ((SwipeLoadMoreFooterLayout) footer).onMove(offset, false, false);
                }
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing || loadingMore) return true;
                if (offset >= threshold(header)) {
                    setRefreshing(true);
                } else if (-offset >= threshold(footer)) {
                    if (footer instanceof SwipeLoadMoreFooterLayout) ((SwipeLoadMoreFooterLayout) footer).onRelease();
                    setLoadingMore(true);
                } else {
                    offset = 0;
                    applyOffset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing || refresh && (!refreshEnabled || loadingMore)) return;
        refreshing = refresh;
        if (refresh) {
            offset = threshold(header);
            applyOffset();
            if (refreshListener != null) refreshListener.onRefresh();
        } else {
            // Only a delayed reset follows, whereas the library also tells the header that
            // refreshing is complete.
            postDelayed(this::reset, refreshCompleteDelay);
        }
    }

    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore || loadMore && (!loadMoreEnabled || refreshing)) return;
        loadingMore = loadMore;
        SwipeLoadMoreFooterLayout trigger = footer instanceof SwipeLoadMoreFooterLayout ? (SwipeLoadMoreFooterLayout) footer : null;
        if (loadMore) {
            if (trigger != null) trigger.onLoadMore();
            offset = -threshold(footer);
            applyOffset();
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        } else {
            if (trigger != null) trigger.onComplete();
            postDelayed(this::reset, loadMoreCompleteDelay);
        }
    }

    private void reset() {
        if (refreshing || loadingMore) return;
        offset = 0;
        applyOffset();
        if (footer instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) footer).onReset();
            ((SwipeLoadMoreFooterLayout) footer).onPrepare();
        }
    }

    public void setRefreshCompleteDelayDuration(int duration) {
        refreshCompleteDelay = duration;
    }

    public void setLoadMoreCompleteDelayDuration(int duration) {
        loadMoreCompleteDelay = duration;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
