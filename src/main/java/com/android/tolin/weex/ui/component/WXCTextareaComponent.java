/*
 * Textarea variant whose only change is reporting a vertical gravity value of 1 instead of the
 * inherited one.
 */
package com.android.tolin.weex.ui.component;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.Textarea;
import com.taobao.weex.ui.component.WXVContainer;

public class WXCTextareaComponent extends Textarea {
    public WXCTextareaComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected int getVerticalGravity() {
        return 1;
    }
}
