/*
 * Represents one page of the material tab host: it keeps the title and src attributes and supplies
 * a full-size WXCTabContentView that the parent's pager shows as the page. When its host view is
 * initialized, it registers itself through the parent's newTab, so the tab's label or icon comes
 * from the title and src held at that moment.
 */
package com.android.tolin.weex.ui.component.tabhost;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.android.tolin.weex.ui.component.GeneralContainer;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class WXCTabContentComponent extends GeneralContainer<WXCTabContentView> {
    public WXCTabContentComponent(final WXSDKInstance instance, WXDomObject node, final WXVContainer parent) {
        super(instance, node, parent);
        // Concatenation turns a missing attribute into the string "null", so title and src are
        // never null.
        title = node.getAttrs().get("title") + "";
        src = node.getAttrs().get("src") + "";
    }

    @Override
    protected WXCTabContentView initComponentHostView(@NonNull Context context) {
        WXCTabContentView view = new WXCTabContentView(context);
        // -1, -1 is MATCH_PARENT on both sides, so the page fills the pager.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return view;
    }

    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
    }

    @Override
    public void addChild(WXComponent child) {
        super.addChild(child);
    }

    @Override
    public void addSubView(View child, int index) {
        super.addSubView(child, index);
    }

    private String title;
    private String src;


    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }


    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // A null value keeps the previous src instead of clearing it.
        if (src == null) {
            return;
        }
        this.src = src;
    }

    @WXComponentProp(name = "title")
    public void setTitle(String title) {
        // A null value keeps the previous title.
        if (title == null) {
            return;
        }
        this.title = title;
    }

    @Override
    public void onRenderFinish(int pass) {
        super.onRenderFinish(pass);
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
    }

    @Override
    protected void onHostViewInitialized(WXCTabContentView host) {
        super.onHostViewInitialized(host);
        // Only a direct tab host parent gets a tab; under any other parent, no tab is created.
        if (!(getParent() instanceof WXCMaterialTabHostComponent)) {
            return;
        }
        WXCMaterialTabHostComponent parent = (WXCMaterialTabHostComponent) getParent();
        parent.newTab(this);
    }
}
