/*
 * Declares a single init() hook for managers to set up their own members.
 */
package com.android.tolin.frame.manager;

public interface IManager{
    /**
     * 初始化本类型成员
     */
    void init();
}
