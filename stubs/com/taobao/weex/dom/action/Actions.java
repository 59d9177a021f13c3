/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the DOM actions the page's JavaScript would
 * send. Creating an element makes its DOM object (a registered DOM class, else WXDomObject) and its
 * component (the registered class) and builds the view; once the element's subtree is built, its styles and
 * attributes are applied.
 */
package com.taobao.weex.dom.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXRuntimeException;
import com.taobao.weex.dom.DOMAction;
import com.taobao.weex.dom.DOMActionContext;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentFactory;
import com.taobao.weex.ui.component.WXVContainer;

public class Actions {

    public static DOMAction getCreateBody(final JSONObject element) {
        return new DOMAction() {
            @Override
            public void executeDom(DOMActionContext context) {
                bind(addElement(context, element, null, -1));
            }
        };
    }

    public static DOMAction getAddElement(final JSONObject element, final String parentRef, final int index) {
        return new DOMAction() {
            @Override
            public void executeDom(DOMActionContext context) {
                WXComponent parent = context.getComponent(parentRef);
                if (!(parent instanceof WXVContainer)) throw new WXRuntimeException("no container " + parentRef);
                bind(addElement(context, element, (WXVContainer) parent, index));
            }
        };
    }

    /**
     * The byPseudo argument is ignored in this stub, unlike Weex, which uses it to tell
     * pseudo-class styles apart from plain ones.
     */
    public static DOMAction getUpdateStyle(final String ref, final JSONObject style, boolean byPseudo) {
        return new DOMAction() {
            @Override
            public void executeDom(DOMActionContext context) {
                WXDomObject dom = context.getDomByRef(ref);
                if (dom == null) return;
                dom.getStyles().putAll(style);
                dom.layout();
                WXComponent component = context.getComponent(ref);
                if (component != null && component.getHostView() != null) {
                    component.applyLayoutAndEvent(component);
                    component.updateProperties(style);
                }
            }
        };
    }

    /**
     * As the engine does once a subtree is built: sizes its views and applies its styles and attributes.
     */
    private static void bind(WXComponent component) {
        if (component.getHostView() != null) {
            component.applyLayoutAndEvent(component);
            component.bindData(component);
        }
    }

    private static WXComponent addElement(DOMActionContext context, JSONObject element, WXVContainer parent, int index) {
        WXDomObject dom;
        try {
            Class<? extends WXDomObject> domClass = WXSDKEngine.getDomObjectClass(element.getString("type"));
            dom = domClass == null ? new WXDomObject() : domClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new WXRuntimeException("dom object of " + element.getString("type") + ": " + e);
        }
        dom.parseFromJson(element, context);
        context.registerDOMObject(dom.getRef(), dom);
        if (parent != null) ((WXDomObject) parent.getDomObject()).add(dom, index);
        dom.layout();
        WXComponent component = WXComponentFactory.newInstance(context.getInstance(), dom, parent);
        context.registerComponent(dom.getRef(), component);
        if (parent == null) {
            component.createView();
            context.getInstance().setRootComponent(component);
        } else {
            parent.addChild(component, index);
            if (parent.getHostView() != null) parent.createChildViewAt(parent.getChildCount() - 1 < index || index < 0 ? parent.getChildCount() - 1 : index);
        }
        JSONArray children = element.getJSONArray("children");
        if (children != null && component instanceof WXVContainer) {
            for (int i = 0; i < children.size(); i++) addElement(context, children.getJSONObject(i), (WXVContainer) component, -1);
        }
        return component;
    }
}
