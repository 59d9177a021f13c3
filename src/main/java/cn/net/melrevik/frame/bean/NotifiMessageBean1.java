/*
 * An AbsBasePushMessage subtype with no added members, distinguishable only by its class.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.bean.i.AbsBasePushMessage;

public class NotifiMessageBean1 extends AbsBasePushMessage {
}
