/*
 * One list row: a container hosting its children in a WXFrameLayout, with a lazy flag and the
 * holder type that the list component assigns.
 */
package com.android.tolin.weex.ui.view.list2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

@Component(lazyload = false)
public class WXCItemComponent extends WXVContainer<WXFrameLayout> {

    /**
     * Reported by isLazy; true unless setmLazy changes it.
     */
    private boolean mLazy=true;
    /**
     * Set by generateViewType when the item is added to a list and used to group it in
     * componentTypes; 0 until then.
     */
    private int holderType;

    public WXCItemComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);

    }



    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        return new WXFrameLayout(context);
    }

    public void setmLazy(boolean mLazy) {
        this.mLazy = mLazy;
    }

    @Override
    public boolean isLazy() {
        return mLazy;
    }


    /**
     * @return ViewHolder 类型
     */
    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }
}
