/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the view a list component shows.
 */
package com.taobao.weex.ui.component.list;

import com.taobao.weex.ui.view.listview.WXRecyclerView;
import com.taobao.weex.ui.view.listview.adapter.RecyclerViewBaseAdapter;

public interface ListComponentView {
    WXRecyclerView getInnerView();

    void setRecyclerViewBaseAdapter(RecyclerViewBaseAdapter adapter);

    RecyclerViewBaseAdapter getRecyclerViewBaseAdapter();

    void updateStickyView(int dy);

    void notifyStickyShow(WXCell stickyCell);

    void notifyStickyRemove(WXCell stickyCell);
}
