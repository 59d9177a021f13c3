/*
 * Carries app update details: the current version, a download path and update text, all plain
 * strings that stay null until set. currVersion is a String, so the caller must parse it if
 * numeric order matters.
 */
package cn.net.melrevik.frame.bean;

import java.io.Serializable;

/**
 * app 升级信息
 */

public class RepAppUpdate implements BaseRepModel.Datas, Serializable {

    private String currVersion;
    // 下载地址
    private String downPath;
    // 升级信息
    private String updateInfo;

    public String getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
