/*
 * Relays network connectivity changes to Weex pages as JSON callbacks. One shared bridge keeps a
 * map from instance id to callback id. Adding an entry subscribes the bridge to the application's
 * connection manager if it is not already subscribed, and removing the last entry unsubscribes it.
 * On each change it walks the map, drops entries whose instance can no longer be found, and sends
 * each live instance an object with netName, netType and connect through a callback that stays
 * alive for later events.
 */
package com.android.tolin.weex.event;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.network.NetConnectManager;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.WXSDKInstance;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetStateBridge implements NetConnectManager.OnNetConnectStateListener, IEventBridge {

    private static NetStateBridge netStateBridge;

    /**
     * Lazily creates the shared bridge on the first call; later calls ignore their context
     * argument.
     */
    public static NetStateBridge newInstance(Context context) {
        if (netStateBridge == null) netStateBridge = new NetStateBridge(context);
        return netStateBridge;
    }

    private final BaseTolinApplication application;
    private final ArrayMap<String, String> arrayMap;
    private final NetConnectManager netConnectManager;

    private NetStateBridge(Context context) {
        this.application = (BaseTolinApplication) context.getApplicationContext();
        arrayMap = new ArrayMap<>();
        netConnectManager = application.getNetConnectManager();
    }

    @Override
    public void addEventListener(String instanceId, String callbackId) {
        // Subscribes only when not already registered, so repeated calls add no duplicate
        // listener; a second call with the same instance id replaces its callback id.
        if (!netConnectManager.hasListener(this)) netConnectManager.addNetStateListener(this);
        arrayMap.put(instanceId, callbackId);
    }

    @Override
    public void removeEventListener(String instanceId) {
        arrayMap.remove(instanceId);
        // Once no instances remain, the bridge stops receiving connection events.
        if (arrayMap.size() <= 0) {
            netConnectManager.cancelNetStateListener(this);
        }
    }

    @Override
    public void onConnectStateListener(boolean state, int netType) {
        // An explicit iterator lets stale entries be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> iterator = arrayMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            WXSDKInstance wxsdkInstance = WeexCommonUtils.findWXSDKInstance(entry.getKey());
            if (wxsdkInstance == null) {
                iterator.remove();
                continue;
            }
            String callback = entry.getValue();
            SimpleJSCallback jsCallback = new SimpleJSCallback(wxsdkInstance.getInstanceId(), callback);
            JSONObject object = new JSONObject();
            NETWORK name = NETWORK.NONE;
            try {
                // Maps the manager's type codes to NETWORK: 1 gives WIFI (index 1), 0 gives MOBILE
                // (index 2) and 7 gives BLUE (index 3); any other code stays NONE (index -1).
                switch (netType) {
                    case 1:
                        name = NETWORK.WIFI;
                        break;
                    case 0:
                        name = NETWORK.MOBILE;
                        break;
                    case 7:
                        name = NETWORK.BLUE;
                        break;
                }
                object.put("netName", name.getName());
                object.put("netType", name.getIndex());
                object.put("connect", state);
                // invokeAndKeepAlive leaves the callback usable, so the same callback id receives
                // every later change.
                jsCallback.invokeAndKeepAlive(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network kinds are reported to scripts as a name string and a numeric index; the index values
     * differ from the manager's type codes.
     */
    enum NETWORK {
        NONE("none", -1),
        WIFI("wifi", 1),
        MOBILE("mobile", 2),
        BLUE("blue", 3);

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        private String name;
        private int index;

        NETWORK(String value, int index) {
            this.name = value;
            this.index = index;
        }

        /**
         * Reverse lookup by index that falls back to NONE for unknown values; it overloads the
         * instance getName().
         */
        public static NETWORK getName(int index) {
            NETWORK[] nets = NETWORK.values();
            for (NETWORK net : nets) {
                if (net.getIndex() == index) return net;
            }
            return NONE;
        }
    }
}
