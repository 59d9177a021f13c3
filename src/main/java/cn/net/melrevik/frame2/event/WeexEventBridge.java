/*
 * Forwards Android-side events to Weex pages: each Weex instance id registers one JS callback id,
 * and dispatchEvent sends a string to every registered callback. One shared instance, created on
 * the first getInstance call, holds the listener map, and dispatch drops entries whose Weex
 * instance can no longer be found.
 */
package cn.net.melrevik.frame2.event;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.android.tolin.weex.event.IEventBridge;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description: Android与Weex的事件桥
 */
public class WeexEventBridge implements IEventBridge {
    private static WeexEventBridge instance;
    private final BaseTolinApplication application;
    /**
     * Keyed by Weex instance id, with the JS callback id as value; addEventListener keeps at most
     * one value per key.
     */
    private final Multimap<String, String> listeners;//<weexid,listernerCallbackId>

    private WeexEventBridge(BaseTolinApplication application) {
        this.application = application;
        listeners = ArrayListMultimap.create();
    }

    /**
     * Only the first call creates the bridge; later calls return it and ignore their argument.
     */
    public static WeexEventBridge getInstance(BaseTolinWeexApplication application) {
        if (instance == null) {
            instance = new WeexEventBridge(application);
        }
        return instance;
    }

    @Override
    public void addEventListener(String weexId, String callbackId) {
        // Clearing the key first makes a second registration replace the first, e.g. registering
        // "cb1" then "cb2" for id "w" leaves only "cb2".
        if (listeners.containsKey(weexId)) {
            listeners.removeAll(weexId);
        }

        listeners.put(weexId, callbackId);
    }

    @Override
    public void removeEventListener(String weexId) {
        listeners.removeAll(weexId);
    }

    public void dispatchEvent(String data) {
        if (listeners.size() <= 0) {
            return;
        }
        // The entries view is live, so it.remove below deletes from the multimap itself.
        Collection<Map.Entry<String, String>> entrySet = listeners.entries();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            WXSDKInstance weexInstance = WeexCommonUtils.findWXSDKInstance(entry.getKey());
            if (weexInstance == null) {
                // A page that no longer exists is unregistered here, so later dispatches skip it.
                it.remove();
                continue;
            }
            String callbackId = entry.getValue();
            // invokeAndKeepAlive keeps the JS callback usable, so the same id can receive later
            // events.
            new SimpleJSCallback(weexInstance.getInstanceId(), callbackId).invokeAndKeepAlive(data);
        }
    }
}
