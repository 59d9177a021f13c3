/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a component with children. A child's view is
 * built and added through addSubView unless the child is lazy (a list builds those itself).
 */
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    public void createView() {
        boolean created = getHostView() == null;
        super.createView();
        if (created && getHostView() != null) {
            for (int i = 0; i < mChildren.size(); i++) createChildViewAt(i);
        }
    }

    public void createChildViewAt(int index) {
        WXComponent child = mChildren.get(index);
        if (child.isLazy()) return;
        child.createView();
        if (child.getHostView() != null && child.getHostView().getParent() == null) {
            addSubView(child.getHostView(), index);
        }
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    public void addChild(WXComponent child, int index) {
        mChildren.add(index < 0 || index > mChildren.size() ? mChildren.size() : index, child);
    }

    public void remove(WXComponent child, boolean destroy) {
        mChildren.remove(child);
        child.detachViewAndClearPreInfo();
        if (destroy) child.destroy();
    }

    public void addSubView(View child, int index) {
        if (getRealView() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) getRealView();
            group.addView(child, index < 0 || index > group.getChildCount() ? group.getChildCount() : index);
        }
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public int childCount() {
        return mChildren.size();
    }

    public void removeVirtualComponent() {
    }

    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = childView.getLayoutParams();
        if (params == null) params = new ViewGroup.MarginLayoutParams(width, height);
        params.width = width;
        params.height = height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        }
        return params;
    }

    @Override
    public void applyLayoutAndEvent(WXComponent component) {
        super.applyLayoutAndEvent(component);
        for (WXComponent child : mChildren) if (child.getHostView() != null) child.applyLayoutAndEvent(child);
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        if (component != this) return;
        for (WXComponent child : mChildren) if (child.getHostView() != null) child.bindData(child);
    }

    @Override
    public void destroy() {
        for (WXComponent child : new ArrayList<>(mChildren)) child.destroy();
        super.destroy();
    }
}
