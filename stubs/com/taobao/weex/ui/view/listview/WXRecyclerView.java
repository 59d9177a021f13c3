/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the RecyclerView of the list elements.
 */
package com.taobao.weex.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WXRecyclerView extends RecyclerView {
    public WXRecyclerView(Context context) {
        super(context);
    }

    public WXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
