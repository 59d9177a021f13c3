/*
 * Contract for framework dialog fragments: a log tag, the hosting activity, the fragment itself
 * and a refresh hook.
 */
package com.android.tolin.frame.i;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.BaseTolinDialogFragment;

/**
 * Implemented by framework dialog fragments.
 */
public interface IBaseTolinDialogFragment {
    String getTAG();

    BaseTolinActivity getTActivity();

    BaseTolinDialogFragment getCurrFragment();

    void refreshFragment();
}
