/*
 * Registry linking each web host to its JS plugins, used by PluginActivity to pass on lifecycle
 * and result events. It is a two-level map: the outer key is the IWeb's hashCode and the inner map
 * holds plugins keyed by their own hashCode. Hosts add and remove plugins, getPlugin looks them up
 * by host or by JS API name, and clearPlugin drops a host's entry.
 */
package com.android.tolin.frame.web;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.utils.MapUtils;
import com.android.tolin.frame.web.i.IWeb;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件管理类
 *
 */
public class WebPluginManager {

    //存放所有webView 和webplugin 的关系
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, BaseJsPlugin>> pluginMap;
    private final BaseTolinApplication context;

    public WebPluginManager(BaseTolinApplication context) {
        this.context = context;
        this.pluginMap = new ConcurrentHashMap<>();
    }

    /**
     * 添加插件
     *
     * @param iWeb
     * @param plugin
     */
    public void addPlugin(IWeb iWeb, BaseJsPlugin plugin) {
        // An absent or empty inner map is replaced with a fresh one before the plugin is stored.
        ConcurrentHashMap<Integer, BaseJsPlugin> maps = pluginMap.get(iWeb.hashCode());
        if (MapUtils.isEmpty(maps)) {
            maps = new ConcurrentHashMap<>();
            pluginMap.put(iWeb.hashCode(), maps);
        }
        maps.put(plugin.hashCode(), plugin);
    }

    public void removePlugin(IWeb iWeb, BaseJsPlugin plugin) {
        removePlugin(pluginMap.get(iWeb.hashCode()), plugin);
    }

    /**
     * Removes the plugin from every host's map, not just one.
     */
    public void removePlugin(BaseJsPlugin plugin) {
        Collection<ConcurrentHashMap<Integer, BaseJsPlugin>> all = pluginMap.values();
        for (Iterator<ConcurrentHashMap<Integer, BaseJsPlugin>> iterator = all.iterator(); iterator.hasNext(); ) {
            ConcurrentHashMap<Integer, BaseJsPlugin> next = iterator.next();
            removePlugin(next, plugin);
        }
    }

    private void removePlugin(ConcurrentHashMap<Integer, BaseJsPlugin> maps, BaseJsPlugin plugin) {
        if (MapUtils.isEmpty(maps)) {
            return;
        }
        maps.remove(plugin.hashCode());
    }

    /**
     * Empties the host's inner map and then removes its outer entry; when the inner map is absent
     * or already empty it returns without touching the outer map.
     */
    public void clearPlugin(IWeb iWeb) {
        ConcurrentHashMap<Integer, BaseJsPlugin> maps = getPlugin(iWeb);
        if (MapUtils.isEmpty(maps)) {
            return;
        }
        maps.clear();
        pluginMap.remove(iWeb.hashCode());
    }


    public ConcurrentHashMap<Integer, BaseJsPlugin> getPlugin(IWeb iWeb) {
        return pluginMap.get(iWeb.hashCode());
    }

    /**
     * Linear scan returning the first plugin whose getJsApiName equals jsApiName after trimming,
     * e.g. " share " matches a plugin named "share"; null when none match. jsApiName must be
     * non-null because trim is called on it.
     */
    public BaseJsPlugin getPlugin(IWeb iWeb, String jsApiName) {
        ConcurrentHashMap<Integer, BaseJsPlugin> plugins = pluginMap.get(iWeb.hashCode());
        if (!MapUtils.isEmpty(plugins)) {
            Set<Map.Entry<Integer, BaseJsPlugin>> entrys = plugins.entrySet();
            for (Iterator<Map.Entry<Integer, BaseJsPlugin>> iterator = entrys.iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, BaseJsPlugin> next = iterator.next();
                BaseJsPlugin plugin = next.getValue();
                if (plugin != null && plugin.getJsApiName().equals(jsApiName.trim())) {
                    return plugin;
                }
            }
        }
        return null;
    }


}
