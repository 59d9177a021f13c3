/*
 * Declares what a framework fragment exposes: its tag, owning BaseTolinActivity, current fragment,
 * result handling by request and result codes, and a refresh hook.
 */
package com.android.tolin.frame.i;

import android.content.Intent;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.BaseTolinFragment;

public interface IBaseTolinFragment {

    String getTAG();

    BaseTolinActivity getTActivity();

    BaseTolinFragment getCurrFragment();

    void onHandlerResult(int requestCode, int resultCode, Intent data);

    /**
     * 刷新 Fragment
     ***/
    void refreshFragment();
}
