/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): an instance's DOM: its DOM objects and
 * components by ref.
 */
package com.taobao.weex.dom;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * In the Weex SDK DOMActionContext is an interface; here it is a plain class with two maps and no
 * layout work.
 */
public class DOMActionContext {
    private final WXSDKInstance instance;
    private final Map<String, WXDomObject> doms = new HashMap<>();
    private final Map<String, WXComponent> components = new HashMap<>();

    public DOMActionContext(WXSDKInstance instance) {
        this.instance = instance;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public Context getUIContext() {
        return instance == null ? null : instance.getUIContext();
    }

    public WXDomObject getDomByRef(String ref) {
        return doms.get(ref);
    }

    public WXComponent getComponent(String ref) {
        return components.get(ref);
    }

    public void registerDOMObject(String ref, WXDomObject dom) {
        doms.put(ref, dom);
    }

    public void registerComponent(String ref, WXComponent component) {
        components.put(ref, component);
    }
}
