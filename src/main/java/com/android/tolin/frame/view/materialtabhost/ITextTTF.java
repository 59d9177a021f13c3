/*
 * Single-method contract through which callers apply a Typeface to an implementing view.
 */
package com.android.tolin.frame.view.materialtabhost;

import android.graphics.Typeface;

/**
 * 变更字体样式的统一接口
 */

public interface ITextTTF {

    public void setTypeface(Typeface tfTab);

}
