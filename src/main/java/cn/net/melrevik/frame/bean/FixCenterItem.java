/*
 * A CenterItem subtype with no added members, distinguishable only by its class.
 */
package cn.net.melrevik.frame.bean;

public class FixCenterItem extends AppGlobalConfigBean.CenterItem {
}
