/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): creates the component registered for a DOM
 * object's type (an unregistered type is a plain WXDiv). It uses the class's constructor
 * (instance, dom, parent), else (instance, dom, parent, boolean lazy), else (…, String, boolean).
 */
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRuntimeException;
import com.taobao.weex.dom.WXDomObject;

import java.lang.reflect.Constructor;

public class WXComponentFactory {

    public static WXComponent newInstance(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponentClass(dom.getType());
        if (clazz == null) clazz = WXDiv.class;
        Object[][] argSets = {{instance, dom, parent}, {instance, dom, parent, false},
                {instance, dom, parent, instance.getInstanceId(), false}};
        try {
            for (Object[] args : argSets) {
                for (Constructor<?> constructor : clazz.getConstructors()) {
                    Class<?>[] types = constructor.getParameterTypes();
                    if (types.length == args.length && (args.length == 3 || types[args.length - 1] == boolean.class)
                            && (args.length != 5 || types[3] == String.class)) {
                        return (WXComponent) constructor.newInstance(args);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new WXRuntimeException("create " + dom.getType() + ": " + (e.getCause() != null ? e.getCause() : e));
        }
        throw new WXRuntimeException("no constructor for " + clazz.getName());
    }
}
