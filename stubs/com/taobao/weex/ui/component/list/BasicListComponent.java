/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): base of the list elements. Its children are
 * shown as the rows of the inner RecyclerView through a RecyclerViewBaseAdapter.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.listview.adapter.RecyclerViewBaseAdapter;

public abstract class BasicListComponent<T extends ViewGroup & ListComponentView> extends WXVContainer<T> {
    protected int mColumnCount = 1;
    protected float mColumnGap;
    protected float mColumnWidth;
    protected int mLayoutType = 1;

    public BasicListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    protected abstract T generateListView(Context context, int orientation);

    @Override
    protected T initComponentHostView(Context context) {
        return generateListView(context, getOrientation());
    }

    @Override
    protected void onHostViewInitialized(T host) {
        super.onHostViewInitialized(host);
        host.setRecyclerViewBaseAdapter(new RecyclerViewBaseAdapter(this));
    }

    public int getOrientation() {
        return 1;
    }

    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
        markComponentUsable();
    }

    @Override
    public void remove(WXComponent child, boolean destroy) {
        super.remove(child, destroy);
        markComponentUsable();
    }

    /**
     * Tells the adapter that the rows changed.
     */
    public void markComponentUsable() {
        if (getHostView() != null && getHostView().getRecyclerViewBaseAdapter() != null) {
            getHostView().getRecyclerViewBaseAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void addSubView(View child, int index) {
    }
}
