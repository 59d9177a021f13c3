/*
 * Base activity that passes its lifecycle, activity results and network-state changes to the JS
 * plugins and web views linked to it. Plugins are kept in the application's WebPluginManager under
 * this activity's hashCode. Web views are kept locally in webViewMaps once putWebViewToMap is
 * called. onCreate, onStart, onPause, onResume and onDestroy notify plugins before calling super,
 * and onDestroy then drops this activity's plugin entries and wipes each web view's cache.
 * callBackToJs and onConnectStateListener push data into every registered web view through
 * runMainTask.
 */
package com.android.tolin.frame.web;

import android.content.Intent;
import android.os.Bundle;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.utils.MapUtils;
import com.android.tolin.frame.web.bean.RealTimeMessage;
import com.android.tolin.frame.web.i.IRTC;
import com.android.tolin.frame.web.i.IWeb;
import com.android.tolin.frame.web.view.TolinPluginWebView;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 具有插件功能的抽象界面类，在loadurl的时候，SDK会自动给h5提供接口方法
 *
 */
public abstract class PluginActivity extends BaseTolinActivity implements IWeb {

    /**
     * Registered web views keyed by their own hashCode; read by clearWebviewCache,
     * onConnectStateListener and callBackToJs.
     */
    private ConcurrentHashMap<Integer, TolinPluginWebView> webViewMaps = new ConcurrentHashMap<>();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Plugins get onCreate before the base activity runs its own onCreate.
        exeLifecycle("onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps a lifecycle name to the matching BaseJsPlugin callback for each plugin registered under
     * this activity; any other name does nothing.
     */
    private void exeLifecycle(String lifecycle) {
        // An exception from one plugin ends the whole pass, so plugins later in iteration order
        // miss that event, but it is swallowed here so the activity lifecycle continues.
        try {
            // Lookup is by this activity's hashCode, so only plugins added with this activity as
            // the IWeb are reached.
            ConcurrentHashMap<Integer, BaseJsPlugin> maps = getTApplication().getWebPluginManager().getPlugin(this);
            if (MapUtils.isEmpty(maps)) {
                return;
            }
            Set<Map.Entry<Integer, BaseJsPlugin>> entrys = maps.entrySet();
            Iterator<Map.Entry<Integer, BaseJsPlugin>> iterator = entrys.iterator();
            for (; iterator.hasNext(); ) {
                Map.Entry<Integer, BaseJsPlugin> entry = iterator.next();
                BaseJsPlugin baseJsPlugin = entry.getValue();
                if (baseJsPlugin != null) {
                    if ("onCreate".equals(lifecycle)) {
                        baseJsPlugin.onCreate();
                    } else if ("onStart".equals(lifecycle)) {
                        baseJsPlugin.onStart();
                    } else if ("onPause".equals(lifecycle)) {
                        baseJsPlugin.onPause();
                    } else if ("onResume".equals(lifecycle)) {
                        baseJsPlugin.onResume();
                    } else if ("onDestroy".equals(lifecycle)) {
                        baseJsPlugin.onDestroy();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        exeLifecycle("onStart");
        super.onStart();

    }

    @Override
    protected void onPause() {
        exeLifecycle("onPause");
        super.onPause();
    }


    @Override
    protected void onResume() {
        exeLifecycle("onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Order matters: plugins see onDestroy while still registered, then this activity's
        // registry entry is removed, then web view caches are wiped, all before super runs.
        exeLifecycle("onDestroy");
        getTApplication().getWebPluginManager().clearPlugin(this);
        clearWebviewCache();
        super.onDestroy();
    }

    /**
     * Calls clearCacheData on each registered web view, which loads about:blank and deletes its
     * databases and per-instance cache directory; the entries stay in webViewMaps.
     */
    private void clearWebviewCache() {
        //删除数据库
        if (!MapUtils.isEmpty(webViewMaps)) {
            Set<Map.Entry<Integer, TolinPluginWebView>> maps = webViewMaps.entrySet();
            for (Iterator<Map.Entry<Integer, TolinPluginWebView>> iterator = maps.iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, TolinPluginWebView> next = iterator.next();
                TolinPluginWebView value = next.getValue();
                if (value == null) {
                    continue;
                }
                value.clearCacheData();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ConcurrentHashMap<Integer, BaseJsPlugin> maps = getTApplication().getWebPluginManager().getPlugin(this);
        if (!MapUtils.isEmpty(maps)) {
            Set<Map.Entry<Integer, BaseJsPlugin>> entrys = maps.entrySet();
            for (Iterator<Map.Entry<Integer, BaseJsPlugin>> iterator = entrys.iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, BaseJsPlugin> next = iterator.next();
                final BaseJsPlugin baseJsPlugin = next.getValue();
                if (baseJsPlugin != null) {
                    // Each plugin's callback is wrapped and handed to runMainTask instead of being
                    // called inline; the parameters are final so the Runnable can capture them.
                    getHandlerManager().runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            baseJsPlugin.onActivityResult(requestCode, resultCode, data);
                        }
                    });
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only netType reaches JS: connectState is passed just to super, while each web view gets a
     * type-1 RealTimeMessage whose content is netType as text, e.g. netType 2 becomes content "2".
     */
    @Override
    public void onConnectStateListener(final boolean connectState, final int netType) {
        if (!MapUtils.isEmpty(webViewMaps)) {
            Set<Map.Entry<Integer, TolinPluginWebView>> entrys = webViewMaps.entrySet();
            for (Iterator<Map.Entry<Integer, TolinPluginWebView>> iterator = entrys.iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, TolinPluginWebView> next = iterator.next();
                final TolinPluginWebView webView = next.getValue();
                getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        RealTimeMessage message = RealTimeMessage.obtain(new IRTC() {
                            @Override
                            public int getType() {
                                return 1;//网络状态消息类型
                            }
                        }, String.valueOf(netType));
                        // rtcpToJs on the web view's JsChannel delivers the message to the page.
                        webView.getJsChannel().rtcpToJs(message);
                    }
                });
            }
        }
        super.onConnectStateListener(connectState, netType);
    }

    /**
     * Null is ignored; registering the same instance again replaces its entry because the key is
     * its hashCode.
     */
    public void putWebViewToMap(TolinPluginWebView webView) {
        if (webView == null) {
            return;
        }
        webViewMaps.put(webView.hashCode(), webView);
    }

    /**
     * Runs message as a javascript: URL in every registered web view, e.g. "onBack()" is loaded as
     * "javascript:onBack()"; the text is used verbatim.
     */
    public void callBackToJs(final String message) {
        try {
            Collection<TolinPluginWebView> webViews = webViewMaps.values();
            if (webViews == null) {
                return;
            }
            Iterator<TolinPluginWebView> iterator = webViews.iterator();
            if (iterator == null) {
                return;
            }
            for (; iterator.hasNext(); ) {
                final TolinPluginWebView webView = iterator.next();
                if (webView != null) {
                    getHandlerManager().runMainTask(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + message);

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
