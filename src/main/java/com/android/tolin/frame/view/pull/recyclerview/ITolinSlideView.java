/*
 * The contract for a pull-to-refresh / load-more container. Callers plug in a header and a footer
 * built on the two abstract view classes, turn each end on or off and choose whether it rebounds.
 * They call completeRefresh or completeLoad when their work ends, can trigger either action by
 * hand, and can reach the inner TolinRecyclerView and both plugged-in views.
 */
package com.android.tolin.frame.view.pull.recyclerview;

/**
 * TolinPushRecyclerView的接口.
 */

public interface ITolinSlideView {
    /**
     * 添加刷新头部View
     */
    void addRefreshHeader(AbsTolinSlideRefreshHeader refreshHeader);

    /**
     * 添加加载更多底部View
     */
    void addLoadMoreFooter(AbsTolinSlideLoadFooter loadMoreFooter);

    /**
     * 设置是否允许刷新
     */
    void setEnableHeader(boolean enableHeader);

    /**
     * 设置是否允许上啦加载
     */
    void setEnableFooter(boolean enableLoad);

    /**
     * 设置Header是否回弹
     */
    void setReboundHeader(boolean containerSize);

    /**
     * 设置Footer是否回弹
     */
    void setReboundFooter(boolean containerSize);

    /**
     * 恢复加载状态
     */
    void completeLoad();

    /**
     * 恢复刷新状态
     */
    void completeRefresh();

    /**
     * 获取RecyclerView
     */
    TolinRecyclerView getRecyclerView();

    /**
     * 获取RefresHeaderView
     */
    AbsTolinSlideRefreshHeader getRefreshHeader();

    /**
     * 获取UpLoadMoreFooter
     */
    AbsTolinSlideLoadFooter getLoadFooter();

    /**
     * 手动设置正在刷新
     */
    void manualRefresh();

    /**
     * 手动设置正在加载更多
     */
    void manualLoadMore();

    /**
     * 是否已完成
     */
    boolean isCompleted();

    /**
     * Marks that no more data remains, matching the loadOver state that AbsTolinSlideLoadFooter
     * requires of every footer.
     */
    void loadMoreOver();
}
