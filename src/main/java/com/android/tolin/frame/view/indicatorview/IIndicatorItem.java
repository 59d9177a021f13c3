/*
 * Contract for one indicator icon that switches between lit and normal looks.
 */
package com.android.tolin.frame.view.indicatorview;

/**
 * 指示器的图标实现
 */

public interface IIndicatorItem {

    void changeState(boolean on);

}
