/*
 * Staggered grid list: list type 3 makes the inherited host setup install a
 * StaggeredGridLayoutManager with getColumnCount spans, 1 by default, in vertical orientation.
 */
package com.android.tolin.weex.ui.view.list2;

import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class WXCStaggeredGrid extends AbsGridComponent {


    public WXCStaggeredGrid(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }

    @Override
    public int getListType() {
        return 3;
    }
}
