/*
 * Inflates a layout holding a SwipeToLoadLayout whose swipe_target child is the TRecyclerView,
 * stores both, and exposes the swipe container to callers.
 */
package com.android.tolin.weex.ui.view.list2;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;

import com.android.tolin.weex.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.ui.component.list.TRecyclerView;

/**
 * 网格列表的内容布局
 */
public class GridLoadLayout extends AbsBaseContentLayout {
    public GridLoadLayout(@NonNull Context context) {
        super(context);
    }

    public GridLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Assigned from initView while the superclass constructor runs; an initializer here would run
     * afterwards and overwrite that value.
     */
    private SwipeToLoadLayout swipeToLoadLayout;

    @Override
    public View initView(Context context) {
        // Inflated without a parent; AbsBaseContentLayout adds it to this frame, filling both
        // directions.
        View view=View.inflate(context, R.layout.lib_weex_layout_tcrccyclerlist_view, null);
        swipeToLoadLayout=(SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // The recycler is looked up inside the swipe container, so the layout must nest
        // swipe_target under swipeToLoadLayout; a view of another type there makes the cast throw
        // during construction.
        recyclerView=(TRecyclerView) swipeToLoadLayout.findViewById(R.id.swipe_target);
        setRecyclerView(recyclerView);
        return view;
    }

    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }
}
