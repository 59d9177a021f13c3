package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.Plugin;

import java.io.File;

/**
 * A plugin as the plugin info calls send and return it, plus where its zip is downloaded to.
 */
public class PluginBean extends Plugin {

    /**
     * Set by PluginManager.downloadPlugin; not sent or received.
     */
    private transient File savePath;

    public File getSavePath() {
        return savePath;
    }

    public void setSavePath(File savePath) {
        this.savePath = savePath;
    }
}
