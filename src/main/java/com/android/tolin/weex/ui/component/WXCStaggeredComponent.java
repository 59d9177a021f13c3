/*
 * Weex component for a staggered grid built on AbsBaseGridComponent. It turns on pull-to-refresh
 * and load-more on the swipe layout the base class supplies, and reports list type 3 and
 * orientation 1 to that base class.
 */
package com.android.tolin.weex.ui.component;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.AbsBaseGridComponent;
import com.taobao.weex.ui.component.list.BaseSwipeView;

/**
 * Function: 瀑布流布局
 */
@Component
public class WXCStaggeredComponent extends AbsBaseGridComponent {

    public WXCStaggeredComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected void initComponent(BaseSwipeView swipeView) {
        // Both gestures are enabled on every instance, and this component never turns them off
        // again.
        SwipeToLoadLayout swipeToLoadLayout = swipeView.getSwipeToLoadLayout();
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    public int getListType() {
        return 3;
    }

    @Override
    public int getOrientation() {
        return 1;
    }
}
