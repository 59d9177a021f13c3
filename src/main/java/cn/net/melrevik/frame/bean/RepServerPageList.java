/*
 * Holds the server content entries of a reply. It has no constructor, so the list stays null until
 * it is set.
 */
package cn.net.melrevik.frame.bean;

import java.util.List;

public class RepServerPageList implements BaseRepModel.Datas {

    private List<AppGlobalConfigBean.ServerContent> serverContent;

    public List<AppGlobalConfigBean.ServerContent> getServerContent() {
        return serverContent;
    }

    public void setServerContent(List<AppGlobalConfigBean.ServerContent> serverContent) {
        this.serverContent = serverContent;
    }
}
