/*
 * Horizontal list component built on AbsBaseListComponent with the swipe gestures switched off.
 * initComponent disables pull-to-refresh and load-more on the SwipeToLoadLayout. Orientation is
 * fixed to the horizontal value, and the list type comes from the base class.
 */
package com.android.tolin.weex.ui.component;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.AbsBaseListComponent;
import com.taobao.weex.ui.component.list.BaseSwipeView;

@Component
public class WXCHListComponent extends AbsBaseListComponent {

    public WXCHListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected void initComponent(BaseSwipeView baseSwipeView) {
        SwipeToLoadLayout swipeToLoadLayout = baseSwipeView.getSwipeToLoadLayout();
        // Both gestures are turned off as soon as the swipe view is set up.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public int getOrientation() {
        return 0; // horizontal
    }

    @Override
    public int getListType() {
        return super.getListType();
    }

    /**
     * Does nothing, so this setter leaves the refresh state from initComponent unchanged.
     */
    @Override
    public void setPullRefresh(boolean canPullRefresh) {
        return ;
    }

    /**
     * Does nothing, so load-more stays disabled here.
     */
    @Override
    public void setPushLoadMore(boolean canPushLoadMore) {
        return ;
    }

}
