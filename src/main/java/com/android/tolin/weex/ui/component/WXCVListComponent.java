/*
 * Weex vertical list built on AbsBaseListComponent. It enables pull-to-refresh and load-more on
 * the swipe layout and reports orientation 1. Its other overrides only delegate, so layout, child
 * insertion, list type and measuring behave as in the base class.
 */
package com.android.tolin.weex.ui.component;

import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.AbsBaseListComponent;
import com.taobao.weex.ui.component.list.BaseSwipeView;

/**
 * Function: 垂直列表布局
 */
@Component
public class WXCVListComponent extends AbsBaseListComponent {

    public WXCVListComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }


    @Override
    protected void setHostLayoutParams(BaseSwipeView container, int width, int height, int left, int right, int top, int bottom) {
        super.setHostLayoutParams(container, width, height, left, right, top, bottom);
    }

    @Override
    protected void initComponent(BaseSwipeView swipeView) {
        // Both gestures are enabled for every list, matching WXCStaggeredComponent.
        SwipeToLoadLayout swipeToLoadLayout = swipeView.getSwipeToLoadLayout();
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void addSubView(View child, int index) {
        super.addSubView(child, index);
    }

    /**
     * Unlike WXCStaggeredComponent, which returns a fixed 3, the list type is left to the base
     * class.
     */
    @Override
    public int getListType() {
        return super.getListType();
    }

    @Override
    protected WXComponent.MeasureOutput measure(int width, int height) {
        return super.measure(width, height);
    }

    @Override
    public int getOrientation() {
        return 1;
    }
}
