/*
 * Holds one entry of the plugin message list: the shared push fields plus an id, an icon, a read
 * flag and a creation time, with plain getters and setters.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.bean.i.AbsBasePushMessage;

/**
 * One message of the plugin message list.
 */
public class PluginMessageBean extends AbsBasePushMessage {
    private String msgId;
    private String icon;
    // 1 once the message has been read
    private int read;
    private long createTimes;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored int as it is, so callers compare it with 1 rather than reading it as a
     * boolean.
     */
    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(long createTimes) {
        this.createTimes = createTimes;
    }
}
