/*
 * Handles group-notify message contents and fans them out to registered listeners.
 * GroupNotifyActionListener objects are stored together under one class-name key in a multi-valued
 * map. dispatchNotifyAction accepts only CSGroupNotifyMessageContent for the current app group. It
 * applies the delete, add or modify change through RongYunGroupTask or the group DAO, and only
 * then calls each registered listener with the content and its resolved GroupAction. A branch that
 * returns early, or a modify that throws, skips the listener call.
 */
package cn.net.melrevik.frame.rong;

import android.content.Context;

import cn.net.melrevik.frame.db.dao.BaseRongGroupInfoDao;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.rong.bean.AbsCSMessageContent;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifyMessageContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.rong.i.IRongNotifyAction;
import cn.net.melrevik.frame.rong.task.RongYunGroupTask;
import cn.net.melrevik.frame.utils.AppUtils;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.MultiHashMap;

public class RongMessageNotifyManager {

	private final Context context;

	/**
	 * Apache Commons MultiHashMap keeps a collection of values per key, so several listeners
	 * coexist under the single class-name key used by add, remove and dispatch.
	 */
	private final MultiHashMap notifyHashMap;

	public RongMessageNotifyManager(Context context) {
		// The application context is kept so the manager holds no Activity; it is later passed to
		// AppUtils.getAppGroupId and each RongYunGroupTask.
		this.context = context.getApplicationContext();
		this.notifyHashMap = new MultiHashMap();
	}

	public void addRongNotifyAction(IRongNotifyAction action) {
		if (action == null) {
			return;
		}
		if (action instanceof GroupNotifyActionListener) {
			notifyHashMap.put(GroupNotifyActionListener.class.getSimpleName(), action);
		}
	}

	public void removeRongNotifyAction(IRongNotifyAction action) {
		if (action == null) {
			return;
		}
		if (action instanceof GroupNotifyActionListener) {
			notifyHashMap.remove(GroupNotifyActionListener.class.getSimpleName(), action);
		}
	}

	public void dispatchNotifyAction(AbsCSMessageContent messageContent) {
		if (messageContent == null) {
			return;
		}
		if (messageContent instanceof CSGroupNotifyMessageContent) {
			CSGroupNotifyMessageContent groupNotifyMessageContent = (CSGroupNotifyMessageContent) messageContent;
			dispatchGroupNotifyActionMsg(groupNotifyMessageContent);
		}
	}

	private void dispatchGroupNotifyActionMsg(CSGroupNotifyMessageContent groupNotifyMessageContent) {
		CSGroupNotifiContent csGroupNotifiContent = groupNotifyMessageContent.getContent();
		if (csGroupNotifiContent == null) {
			return;
		}
		String appGroupId = csGroupNotifiContent.getAppGroupId();
		// Notifications with no app group id, or one for another app group, are dropped before any
		// database change or listener call.
		if (StringUtils.isEmpty(appGroupId) || !appGroupId.equals(AppUtils.getAppGroupId(context))) {
			return;
		}
		int action = csGroupNotifiContent.getAction();
		// The raw int action is compared against each enum value; an action matching none of the
		// four branches changes nothing but still reaches the listeners.
		if (action == CSGroupNotifiContent.GroupAction.DELETE_GROUP.getValue()) { // 删除群组
			RongGroupInfo groupInfo = csGroupNotifiContent.getGroup();
			if (groupInfo != null) {
				// 进入退群流程逻辑
				RongYunGroupTask rongYunGroupTask = new RongYunGroupTask(context);
				rongYunGroupTask.removeGroupInfoForDeleteGroup(groupInfo.getGroupId());
			}
		} else if (action == CSGroupNotifiContent.GroupAction.DELETE_USER.getValue()) { // 删除用户
			List<RongUser> deleteUsers = csGroupNotifiContent.getUsers();
			RongGroupInfo groupInfo = csGroupNotifiContent.getGroup();
			// Both a non-empty user list and a group are required; if either is missing the method
			// returns and listeners are not notified.
			if (ListUtils.isEmpty(deleteUsers) || groupInfo == null) {
				return;
			}
			// 进入退群流排操作
			RongYunGroupTask rongYunGroupTask = new RongYunGroupTask(context);
			rongYunGroupTask.removeGroupInfoForExitGroup(deleteUsers, groupInfo.getGroupId());
		} else if (action == CSGroupNotifiContent.GroupAction.ADD_USER.getValue()) { // 添加用户
			List<RongUser> persons = csGroupNotifiContent.getUsers();
			RongGroupInfo group = csGroupNotifiContent.getGroup();
			if (ListUtils.isEmpty(persons) || group == null) {
				return;
			}
			List<RongGroupUser> rongGroupUsers = new ArrayList<>();
			// 保存群成员
			for (RongUser rongUser : persons) {
				// Null users are left out of the RongGroupUser rows, but the unfiltered persons
				// list is still passed to addGroupUserToGroup.
				if (rongUser == null) {
					continue;
				}
				RongGroupUser groupUser = new RongGroupUser();
				groupUser.setGroupId(group.getGroupId());
				groupUser.setUserId(rongUser.getUserId());
				groupUser.setImId(rongUser.getImId());
				rongGroupUsers.add(groupUser);
			}
			RongYunGroupTask rongYunGroupTask = new RongYunGroupTask(context);
			rongYunGroupTask.addGroupUserToGroup(persons, rongGroupUsers);
		} else if (action == CSGroupNotifiContent.GroupAction.MODIFI_GROUP_INFO.getValue()) { // 修改群组列表
			RongGroupInfo group = csGroupNotifiContent.getGroup();
			if (group == null) {
				return;
			}
			BaseRongGroupInfoDao rongGroupInfoDao = AppUtils.getSqlDaoSession().getRongGroupInfoDao();
			try {
				String currAppGroupId = AppUtils.getAppGroupId(context);
				// The stored group is looked up within the current app group. Only non-empty name
				// and image fields overwrite it, so a notification with a blank name keeps the
				// stored name. With no stored row, the incoming group is saved as received.
				RongGroupInfo oldRongGroupInfo = rongGroupInfoDao.queryGroupById(group.getGroupId(),
						currAppGroupId);
				if (oldRongGroupInfo != null) { // 更新
					if (!StringUtils.isEmpty(group.getGroupName())) {
						oldRongGroupInfo.setGroupName(group.getGroupName());
					}
					if (!StringUtils.isEmpty(group.getGroupImg())) {
						oldRongGroupInfo.setGroupImg(group.getGroupImg());
					}
					group = oldRongGroupInfo;
				}
				// The current app group id is stamped on whichever object is saved, stored or
				// incoming.
				group.setAppGroupId(currAppGroupId);
				// 直接更新
				RongYunGroupTask rongYunGroupTask = new RongYunGroupTask(context);
				rongYunGroupTask.alertGroupInfo(group);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is rethrown unchecked, which ends dispatch before listeners run;
				// RongReceiveMessageListener catches and prints it.
				throw new RuntimeException(e);
			}
		}
		dispatchGroupNotifyActionMsgListener(csGroupNotifiContent, CSGroupNotifiContent.GroupAction.getGroupAction(action));
	}

	private void dispatchGroupNotifyActionMsgListener(CSGroupNotifiContent csGroupNotifiContent,
			CSGroupNotifiContent.GroupAction groupAction) {
		String key = GroupNotifyActionListener.class.getSimpleName();
		// get returns the listener collection, or null when none has been added under this key.
		Collection collection = (Collection) notifyHashMap.get(key);
		// no listener registered yet
		if (collection == null) {
			return;
		}
		Iterator iterator = collection.iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj == null || !(obj instanceof GroupNotifyActionListener)) {
					continue;
				}
				GroupNotifyActionListener listener = (GroupNotifyActionListener) obj;
				listener.onGroupNotifyAction(csGroupNotifiContent, groupAction);
			}
		}
	}

}
