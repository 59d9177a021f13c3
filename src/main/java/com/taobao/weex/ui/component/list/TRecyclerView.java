/*
 * A WXRecyclerView that adds only the three layout-type codes (linear 1, grid 2, staggered grid
 * 3), which BaseSwipeView matches to choose a layout manager.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.weex.ui.view.listview.WXRecyclerView;

public class TRecyclerView extends WXRecyclerView {
    public static final int TYPE_LINEAR_LAYOUT =1;
    public static final int TYPE_GRID_LAYOUT =2;

    public static final int TYPE_STAGGERED_GRID_LAYOUT = 3;
    public TRecyclerView(Context context) {
        super(context);

    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
