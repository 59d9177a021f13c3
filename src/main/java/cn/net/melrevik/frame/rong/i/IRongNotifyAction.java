package cn.net.melrevik.frame.rong.i;

/**
 * rong 消息 通知回调
 */
public interface IRongNotifyAction {

}
