package cn.net.melrevik.frame.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the plugin info and plugin list calls.
 */
public class RepPluginInfo implements BaseRepModel.Datas {
    private List<PluginBean> plugins;

    public RepPluginInfo() {
        this.plugins = new ArrayList<>();
    }

    public List<PluginBean> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginBean> plugins) {
        this.plugins = plugins;
    }
}
