/*
 * Weex indicator component whose host is a TolinIndicatorView. It is allowed only under a WXSlider
 * or a WXCBannerComponent. After its host view is set up under a banner, it registers itself
 * through addIndicator. The banner can then pass its pager in through setViewPager, so the dot
 * count follows the banner's adapter.
 */
package com.android.tolin.weex.ui.component.indicator;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.tolin.frame.view.banner.BannerUltraViewPager;
import com.android.tolin.weex.ui.component.WXCBannerComponent;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.common.WXRuntimeException;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXIndicator;
import com.taobao.weex.ui.component.WXSlider;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXCircleIndicator;

/**
 * Function: 指示器
 */
@Component
public class WXCIndicatorComponent extends WXIndicator {

    /**
     * Assigned in initComponentHostView and stays null until that runs.
     */
    private TolinIndicatorView tolinIndicatorView;

    public WXCIndicatorComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean lazy) {
        super(instance, node, parent, instanceId, lazy);
    }

    public WXCIndicatorComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent, lazy);
    }

    @Override
    protected WXCircleIndicator initComponentHostView(@NonNull Context context) {
        // The view is created before the parent check, so the field is set even when null is
        // returned as the host.
        tolinIndicatorView = new TolinIndicatorView(context);
        // The indicator only belongs inside a WXSlider or WXCBannerComponent. Elsewhere it either
        // throws or gets no host view, depending on WXEnvironment.isApkDebugable().
        if(!(getParent() instanceof WXSlider) && ! (getParent() instanceof WXCBannerComponent)){
            if(WXEnvironment.isApkDebugable()) {
                throw new WXRuntimeException("WXIndicator initView error.");
            }
            return null;
        }
        return tolinIndicatorView;
    }

    @Override
    protected void onHostViewInitialized(WXCircleIndicator host) {
        super.onHostViewInitialized(host);
        // Only a banner parent is told about this indicator here.
        if(getParent() instanceof  WXCBannerComponent){
            ((WXCBannerComponent)getParent()).addIndicator(this);
        }
    }


    /**
     * Function: 设置ViewPager
     */
    public void setViewPager(BannerUltraViewPager pager){
        // A null pager is ignored and any earlier pager stays attached.
        if(pager == null) {
            return;
        }
        // This needs initComponentHostView to have run first, because before that
        // tolinIndicatorView is null.
        tolinIndicatorView.setViewPager(pager);
    }
}
