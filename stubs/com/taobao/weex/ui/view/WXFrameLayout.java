/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the frame that hosts container elements.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WXFrameLayout extends FrameLayout {
    public WXFrameLayout(Context context) {
        super(context);
    }
}
