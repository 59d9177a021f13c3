/*
 * Vertical linear list hosted in a SwipeLoadLayout, using the inherited list type 1 and an
 * explicit VERTICAL orientation.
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
public class WXCVListComponent extends AbsBaseListComponent<SwipeLoadLayout> {
    public WXCVListComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public SwipeLoadLayout generateRecyclerView() {
        final SwipeLoadLayout swipeLoadLayout=new SwipeLoadLayout(getContext());
        // If the layout has no params yet, WRAP_CONTENT is set in both directions before the
        // layout becomes the host view.
        ViewGroup.LayoutParams params = swipeLoadLayout.getLayoutParams();
        if (params == null) {
            params=new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        swipeLoadLayout.setLayoutParams(params);

        return swipeLoadLayout;
    }



    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height, int left, int top, int right, int bottom) {


        // Like the horizontal list, replaces the right value with 0 and passes the rest through
        // unchanged.
        return super.getChildLayoutParams(child, childView, width, height, left, top, 0, bottom);
    }

    @Override
    public int getOrientation() {

        return RecyclerView.VERTICAL;
    }
}
