/*
 * Host view type for each tab page; it adds no behaviour to WXFrameLayout.
 */
package com.android.tolin.weex.ui.component.tabhost;

import android.content.Context;

import com.taobao.weex.ui.view.WXFrameLayout;

public class WXCTabContentView extends WXFrameLayout {
    public WXCTabContentView(Context context) {
        super(context);
    }
}
