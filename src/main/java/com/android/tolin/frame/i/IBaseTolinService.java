/*
 * Contract giving framework services a tag and the framework application.
 */
package com.android.tolin.frame.i;

import com.android.tolin.frame.BaseTolinApplication;

/**
 * Implemented by framework services.
 */
public interface IBaseTolinService {
    String getTAG();

    BaseTolinApplication getTApplication();
}
