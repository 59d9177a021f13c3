package com.android.tolin.frame.i;

/**
 * Implemented by framework content providers.
 */
public interface IBaseTolinContentProvider {
    String getTAG();
}
