package com.android.tolin.frame.i;

/**
 * Implemented by screens that RefreshManager can refresh.
 */
public interface IGUIRefresh {
    void refreshGUI();
}
