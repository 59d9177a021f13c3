/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, served by no registry): called when a refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
