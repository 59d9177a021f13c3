/*
 * Holds one page of plugin messages with the total page count. The message list starts empty
 * rather than null, while totalPage stays 0 until it is set.
 */
package cn.net.melrevik.frame.bean;

import java.util.ArrayList;
import java.util.List;

public class RepPluginMessages implements BaseRepModel.Datas {
    private List<PluginMessageBean> messages;
    private long totalPage;

    public RepPluginMessages() {
        this.messages = new ArrayList<>();
    }

    public List<PluginMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<PluginMessageBean> messages) {
        this.messages = messages;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }
}
