package com.android.tolin.frame.view.lr.slideview;

/**
 * 控制左右滑动需要在LR组件中实现的方法
 */

public interface ITolinLRSlideGroup {
    /**
     * 左右滑动的增量比例
     */
    void setDragRatio(float dragRatio);

    /**
     * 是否允许超出范围后的反弹效果
     */
    void setRebound(boolean rebound);

    /**
     * 设置滑动的横向比例
     */
    void setScrollXRatio(int smoothScrollXRatio);

    /**
     * 设置平滑滑动的次数
     */
    void setSmoothScrollTimes(int scrollTimes);

    /**
     * 重置状为原始状态，最左边
     */
    void resetState();

    /**
     * 平滑回归到最左边
     */
    void smoothResetState();

    /**
     * 返回是否正常的在最左边
     */
    boolean isResetState();
}
