/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the background drawable of an element.
 */
package com.taobao.weex.ui.view.border;

import android.graphics.drawable.ColorDrawable;

public class BorderDrawable extends ColorDrawable {
    public BorderDrawable(int color) {
        super(color);
    }
}
