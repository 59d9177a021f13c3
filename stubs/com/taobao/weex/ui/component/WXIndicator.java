/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the indicator of a slider: a row of dots.
 */
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXCircleIndicator;
import com.taobao.weex.utils.WXResourceUtils;

public class WXIndicator extends WXComponent<WXCircleIndicator> {

    public WXIndicator(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public WXIndicator(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected WXCircleIndicator initComponentHostView(Context context) {
        return new WXCircleIndicator(context);
    }

    public void setShowIndicators(boolean show) {
        if (getHostView() != null) getHostView().setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @WXComponentProp(name = "itemColor")
    public void setItemColor(String color) {
        if (getHostView() != null) getHostView().setPageColor(WXResourceUtils.getColor(color, 0xFFFFFFFF));
    }

    @WXComponentProp(name = "itemSelectedColor")
    public void setItemSelectedColor(String color) {
        if (getHostView() != null) getHostView().setFillColor(WXResourceUtils.getColor(color, 0xFF00FF00));
    }
}
