package cn.net.melrevik.frame.bean.i;

/** 聊天消息标记接口
 */
public interface IChatMessage {

}
