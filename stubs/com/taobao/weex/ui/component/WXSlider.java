/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the slider element (used here only as a type).
 */
package com.taobao.weex.ui.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXSlider extends WXVContainer<FrameLayout> {
    public WXSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
