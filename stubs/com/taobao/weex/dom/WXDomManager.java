/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): one DOM context per instance.
 */
package com.taobao.weex.dom;

import com.taobao.weex.WXSDKManager;

import java.util.HashMap;
import java.util.Map;

public class WXDomManager {
    private final Map<String, DOMActionContext> contexts = new HashMap<>();

    public DOMActionContext getDomContext(String instanceId) {
        DOMActionContext context = contexts.get(instanceId);
        if (context == null) {
            context = new DOMActionContext(WXSDKManager.getInstance().getSDKInstance(instanceId));
            contexts.put(instanceId, context);
        }
        return context;
    }

    public void removeDomContext(String instanceId) {
        contexts.remove(instanceId);
    }
}
