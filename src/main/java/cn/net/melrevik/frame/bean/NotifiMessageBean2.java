/*
 * Like NotifiMessageBean1, an AbsBasePushMessage subtype with no members of its own.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.bean.i.AbsBasePushMessage;

public class NotifiMessageBean2 extends AbsBasePushMessage {
}
