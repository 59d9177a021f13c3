/*
 * Pairs a stored group record with an IM library Conversation and a background colour string as
 * one history entry. It implements the empty IChatMessage marker, so it can be passed wherever
 * that type is expected. All three fields are plain properties with no checks.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.bean.i.IChatMessage;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;

import io.rong.imlib.model.Conversation;

/** 会话历史
 */
public class RongChatHistoryMessage implements IChatMessage {
    private RongGroupInfo rongGroupInfo;
    private Conversation conversation;
    private String backColor;

    public RongGroupInfo getRongGroupInfo() {
        return rongGroupInfo;
    }

    public void setRongGroupInfo(RongGroupInfo rongGroupInfo) {
        this.rongGroupInfo = rongGroupInfo;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }
}
