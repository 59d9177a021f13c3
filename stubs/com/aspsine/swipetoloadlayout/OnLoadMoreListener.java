/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served by no registry): called when loading more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
