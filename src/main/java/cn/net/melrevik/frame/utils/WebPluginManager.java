/*
 * Answers web-plugin download, unzip, install and version queries with fixed values: each boolean
 * check returns false and checkPluginVersion returns null, whatever the argument.
 */
package cn.net.melrevik.frame.utils;

/**
 * @Class WebPluginManager
 * @Description 用户更新 Web 插件文件的管理工具 (非特殊情况，勿动.)
 */

public class WebPluginManager {

    public boolean isDownload(String apply){
        boolean result = false;
        return result;
    }

    public boolean isUnZip(String applyRi){
        return false;
    }


    public boolean isSetupPlugin(String applyRi){
        return false;
    }


    public String checkPluginVersion() {
        return null;
    }
}
