/*
 * Content layout for linear lists. It inflates the same swipe-to-load resource as the grid layout,
 * keeps the SwipeToLoadLayout and the TRecyclerView found under it, and exposes the swipe
 * container.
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

public class SwipeLoadLayout extends AbsBaseContentLayout {
    /**
     * Assigned from initView while the superclass constructor runs; an initializer here would run
     * afterwards and overwrite that value.
     */
    private SwipeToLoadLayout swipeToLoadLayout;


    public SwipeLoadLayout(@NonNull Context context) {
        super(context);
    }

    public SwipeLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View initView(Context context) {
        // Inflated without a parent; AbsBaseContentLayout adds it to this frame, filling both
        // directions.
        View view= View.inflate(context, R.layout.lib_weex_layout_tcrccyclerlist_view,null);
        swipeToLoadLayout= (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // swipe_target must be a TRecyclerView nested in the swipe container, or the cast throws
        // while the layout is being constructed.
        recyclerView= (TRecyclerView) swipeToLoadLayout.findViewById(R.id.swipe_target);
        setRecyclerView(recyclerView);
        return view;
    }

    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }
}
