package com.android.tolin.frame.view.pull.recyclerview;

/**
 * Header or Footer接口
 */

public interface IAbsTolinSlideHeaderOrFooter {

    /**
     * 获取Header高度
     */
    int getHeaderHeight();

    /**
     * 获取Header宽度
     */
    int getHeaderWidth();

    /**
     * 滑动距离,刷新距离准备状态变化
     * 滑动距离
     *
     * @param disX
     * @param disY
     */
    void onSlideRanage(int disX, int disY);

    /**
     * 获取刷新loading状态
     */
    void onStart();

    /**
     * 刷新完成，在这里应做好UI恢复的处理
     */
    void onComplete();
}
