/*
 * Stand-in for the Weex SDK's module bridge (the SDK is served by no registry): what the page's
 * JavaScript would call. It creates a registered module once per instance, sets its instance and
 * calls the @JSMethod by name; a String argument for a JSCallback parameter is the callback id.
 */
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRuntimeException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXModuleManager {
    private static final Map<String, Map<String, WXModule>> instanceModules = new HashMap<>();

    public static Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        Class<? extends WXModule> clazz = WXSDKEngine.getModuleClass(moduleName);
        if (instance == null || clazz == null) {
            throw new WXRuntimeException("no instance " + instanceId + " or module " + moduleName);
        }
        try {
            Map<String, WXModule> modules = instanceModules.get(instanceId);
            if (modules == null) instanceModules.put(instanceId, modules = new HashMap<>());
            WXModule module = modules.get(moduleName);
            if (module == null) {
                module = clazz.newInstance();
                module.mWXSDKInstance = instance;
                modules.put(moduleName, module);
            }
            for (Method method : clazz.getMethods()) {
                JSMethod js = method.getAnnotation(JSMethod.class);
                if (js == null || !(methodName.equals(method.getName()) || methodName.equals(js.alias()))) continue;
                Class<?>[] types = method.getParameterTypes();
                Object[] params = new Object[types.length];
                for (int i = 0; i < types.length && args != null && i < args.size(); i++) {
                    Object arg = args.get(i);
                    params[i] = types[i] == JSCallback.class
                            ? new SimpleJSCallback(instanceId, String.valueOf(arg))
                            : types[i] == String.class && arg != null && !(arg instanceof String)
                            ? com.alibaba.fastjson.JSON.toJSONString(arg)
                            : TypeUtils.castToJavaBean(arg, types[i]);
                }
                // The method runs on the calling thread and JSMethod.uiThread is never read,
                // whereas the SDK posts methods marked uiThread to the main thread.
                return method.invoke(module, params);
            }
        } catch (Exception e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            throw new WXRuntimeException("call " + moduleName + "." + methodName + " failed: " + cause);
        }
        throw new WXRuntimeException("no method " + moduleName + "." + methodName);
    }

    public static void destroyInstanceModules(String instanceId) {
        Map<String, WXModule> modules = instanceModules.remove(instanceId);
        if (modules == null) return;
        for (WXModule module : modules.values()) module.onActivityDestroy();
    }
}
