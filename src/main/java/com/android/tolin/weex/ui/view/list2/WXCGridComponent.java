/*
 * Grid list component whose span count comes from the Weex columnCount attribute.
 */
package com.android.tolin.weex.ui.view.list2;

import android.support.v7.widget.GridLayoutManager;

import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class WXCGridComponent extends AbsGridComponent {


    public WXCGridComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount();
    }

    private float mPaddingLeft;
    private float mPaddingRight ;

    @WXComponentProp(name = "columnCount")
    public void setSpan(int count) {
        mColumnCount = count;
        ((GridLayoutManager) getHostView().getRecyclerView().getLayoutManager()).setSpanCount(count);
    }

    @Override
    public int getListType() {
        return 2;
    }

}
