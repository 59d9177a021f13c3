/*
 * Holds the message type string used for Rong IM group notification messages.
 */
package cn.net.melrevik.frame.utils;

public interface RongConstants {
    /**
     * 融云群聊信息内容Type
     */
    public static final String CS_GROUP_NOTIFY = "CS:Group_Notify";

}
