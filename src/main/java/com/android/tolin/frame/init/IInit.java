package com.android.tolin.frame.init;

/**
 * One start-up step run by InitManager.init().
 */
public interface IInit {
    void init();
}
