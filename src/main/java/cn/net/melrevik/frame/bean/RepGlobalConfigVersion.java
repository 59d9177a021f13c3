/*
 * Holds a global config version string and a download URL. Both stay null until set, and the
 * version compares as text unless the caller parses it.
 */
package cn.net.melrevik.frame.bean;

import java.io.Serializable;

/**
 * 全局配置版本信息
 */

public class RepGlobalConfigVersion implements BaseRepModel.Datas, Serializable {

    private String gversion;
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGversion() {
        return gversion;
    }

    public void setGversion(String gversion) {
        this.gversion = gversion;
    }
}
