/*
 * Carries one decoded page call to native code: which plugin and method to run, which js function
 * to answer, and the ordered arguments.
 */
package com.android.tolin.frame.web.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One call from the page: plugin name, method name, js function id and the arguments in order.
 */
public class MethodCapsule {
    private String jsApiName;
    private String jsFunctionId;
    private String nativePluginMethodName;
    /**
     * Created empty and final, never null; callers fill it through the getter, which returns this
     * same list rather than a copy.
     */
    private final List<Object> nativePluginMethodParam = new ArrayList<>();

    public String getJsApiName() {
        return jsApiName;
    }

    public void setJsApiName(String jsApiName) {
        this.jsApiName = jsApiName;
    }

    public String getJsFunctionId() {
        return jsFunctionId;
    }

    public void setJsFunctionId(String jsFunctionId) {
        this.jsFunctionId = jsFunctionId;
    }

    public String getNativePluginMethodName() {
        return nativePluginMethodName;
    }

    public void setNativePluginMethodName(String nativePluginMethodName) {
        this.nativePluginMethodName = nativePluginMethodName;
    }

    public List<Object> getNativePluginMethodParam() {
        return nativePluginMethodParam;
    }
}
