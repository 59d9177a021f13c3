/*
 * Horizontal linear list: items go into a SwipeLoadLayout, and the inherited list type 1 combined
 * with HORIZONTAL orientation gives a horizontal LinearLayoutManager.
 */
package com.android.tolin.weex.ui.view.list2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class WXCHListComponent extends AbsBaseListComponent<SwipeLoadLayout> {

    public WXCHListComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public SwipeLoadLayout generateRecyclerView() {
        return new SwipeLoadLayout(getContext());
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height, int left, int top, int right, int bottom) {


        // Passes 0 in place of the right value given by the layout and keeps the other edges as
        // computed.
        return super.getChildLayoutParams(child, childView, width, height, left, top, 0, bottom);
    }

    @Override
    public int getOrientation() {
        return RecyclerView.HORIZONTAL;
    }
}
