/*
 * Callback receiving a group-change notice payload together with its action decoded as a
 * GroupAction.
 */
package cn.net.melrevik.frame.rong.i;

import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;

public interface GroupNotifyActionListener extends IRongNotifyAction {

    void onGroupNotifyAction(CSGroupNotifiContent content, CSGroupNotifiContent.GroupAction action);
}
