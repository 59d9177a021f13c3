/*
 * Empty abstract layer under which notification-style messages, such as the group notice, sit.
 */
package cn.net.melrevik.frame.rong.bean;

public abstract class AbsCSNotifyMessageContent extends AbsCSMessageContent {

}
