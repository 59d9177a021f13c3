package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.bean.i.IChatMessage;

/**
 * The system message row of the chat history, with its unread count.
 */
public class SystemChatMessage implements IChatMessage {
    private int unRead;

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
