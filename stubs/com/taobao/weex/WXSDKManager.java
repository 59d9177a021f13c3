/*
 * Stand-in for the Weex SDK's WXSDKManager (the SDK is served by no registry): keeps the live
 * instances by id, the DOM manager and the init config.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.dom.WXDomManager;

import java.util.HashMap;
import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Map<String, WXSDKInstance> instances = new HashMap<>();
    private final WXDomManager domManager = new WXDomManager();
    private InitConfig initConfig;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    public WXDomManager getWXDomManager() {
        return domManager;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return initConfig == null ? null : initConfig.getImgAdapter();
    }

    void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    void addInstance(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(WXSDKInstance instance) {
        instances.remove(instance.getInstanceId());
        domManager.removeDomContext(instance.getInstanceId());
    }
}
