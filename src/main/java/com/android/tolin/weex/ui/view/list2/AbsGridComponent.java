/*
 * Base for grid lists: items are hosted in a GridLoadLayout and list type 2 is reported, so
 * initComponentHostView installs a GridLayoutManager unless a subclass returns another type.
 */
package com.android.tolin.weex.ui.view.list2;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

public abstract class AbsGridComponent extends AbsBaseListComponent<GridLoadLayout> {
    public AbsGridComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public GridLoadLayout generateRecyclerView() {
        return new GridLoadLayout(getContext());
    }
    @Override
    public int getListType(){
        return 2;
    }
}
