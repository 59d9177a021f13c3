/*
 * Models the plugin config as a list of entries, each pairing a plugin name with its implementing
 * class name.
 */
package com.android.tolin.frame.web.bean;

import java.util.List;

/**
 * assets/config/LoadPluginConfig.js: {"plugins":[{"pluginName":"..","pluginPack":"<class>"}]}.
 */
public class PluginConfigModel {
    /**
     * No setter exists, so it stays null unless parsing fills it.
     */
    private List<Plugin> plugins;

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public static class Plugin {
        private String pluginName;
        private String pluginPack;

        public String getPluginName() {
            return pluginName;
        }

        public String getPluginPack() {
            return pluginPack;
        }
    }
}
