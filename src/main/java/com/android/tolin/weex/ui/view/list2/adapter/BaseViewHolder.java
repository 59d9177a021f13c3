/*
 * Wraps an item view for RecyclerView and tracks whether it currently holds data. When the holder
 * is built from a component, it forwards recycle, bind and in-use calls to that component. Holders
 * built from a plain view have no component, so those calls do nothing and canRecycled reports
 * true.
 */
package com.android.tolin.weex.ui.view.list2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private String name;

    /**
     * 是否已回收
     */
    private boolean isRecycled = true;

    private int type;

    /**
     * 内部组件
     */
    private WXComponent component;

    public BaseViewHolder(View itemView) {
        super(itemView);


    }

    public BaseViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
    }

    public BaseViewHolder(WXComponent component, int type) {
        // The component's host view becomes the item view, so the component must already have
        // created its view.
        super(component.getHostView());
        this.type = type;
        this.component = component;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public WXComponent getComponent() {
        return component;
    }

    public boolean isRecycled() {
        return isRecycled;
    }

    /**
     * Sets isRecycled back to true only when a component is present; bindData clears it under the
     * same condition.
     */
    public void recycled() {
        if (component != null) {
            component.recycled();
            isRecycled = true;
        }
    }

    public boolean canRecycled() {
        return component != null ? component.canRecycled() : true;
    }

    public void bindData(WXComponent component) {
        if (this.component != null) {
            this.component.bindData(component);
            isRecycled = false;
        }
    }

    public void setComponentUsing(boolean using) {
        if (this.component != null) this.component.setUsing(using);
    }


}
