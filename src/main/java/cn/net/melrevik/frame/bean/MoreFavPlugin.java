/*
 * A Plugin subtype with no added members, distinguishable only by its class.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.Plugin;

public class MoreFavPlugin extends Plugin {
}
