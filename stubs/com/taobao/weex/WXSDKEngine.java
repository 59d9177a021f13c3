/*
 * Stand-in for the Weex SDK's WXSDKEngine (the SDK, a renderer, is served by no registry). A plain
 * stand-in: it keeps the registered components, DOM objects and modules by name, which the
 * stand-in's DOM actions and module bridge create their objects from. It runs no JavaScript.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXComponent>> components = new HashMap<>();
    private static final Map<String, Class<? extends WXDomObject>> domObjects = new HashMap<>();
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static IActivityNavBarSetter activityNavBarSetter;

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
        components.put("div", WXDiv.class);
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        activityNavBarSetter = setter;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return activityNavBarSetter;
    }

    /**
     * Restarts the JS framework in the SDK; this stand-in has none, so there is nothing to reload.
     */
    public static void reload() {
    }

    public static void registerComponent(Class<? extends WXComponent> clazz, boolean appendTree, String... names) throws WXException {
        check(clazz, WXComponent.class, names);
        for (String name : names) components.put(name, clazz);
    }

    public static void registerDomObject(String type, Class<? extends WXDomObject> clazz) throws WXException {
        check(clazz, WXDomObject.class, type);
        domObjects.put(type, clazz);
    }

    public static void registerModule(String name, Class<? extends WXModule> clazz) throws WXException {
        check(clazz, WXModule.class, name);
        modules.put(name, clazz);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return components.get(type);
    }

    public static Class<? extends WXDomObject> getDomObjectClass(String type) {
        return domObjects.get(type);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }

    private static void check(Class<?> clazz, Class<?> base, String... names) throws WXException {
        if (clazz == null || !base.isAssignableFrom(clazz)) {
            throw new WXException(clazz + " is not a " + base.getSimpleName());
        }
        for (String name : names) {
            if (name == null || name.isEmpty()) throw new WXException("empty name for " + clazz.getName());
        }
    }
}
