/*
 * Subclass of RongGroupInfo with no members of its own.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.RongGroupInfo;

public class RongGroupInfoBean extends RongGroupInfo {
}
