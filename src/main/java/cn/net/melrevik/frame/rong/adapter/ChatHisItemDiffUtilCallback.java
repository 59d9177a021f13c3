/*
 * Drives DiffUtil over two chat-history lists. Any two system entries count as the same item, two
 * Rong conversation entries match when their target ids are equal, and mixed types never match.
 * areContentsTheSame is always false, so each matched pair is treated as changed and
 * getChangePayload is asked for a Bundle. Only the system unread count is ever put in that Bundle.
 */
package cn.net.melrevik.frame.rong.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import cn.net.melrevik.frame.bean.RongChatHistoryMessage;
import cn.net.melrevik.frame.bean.SystemChatMessage;
import cn.net.melrevik.frame.bean.i.IChatMessage;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class ChatHisItemDiffUtilCallback extends DiffUtil.Callback {

	private final List<IChatMessage> oldList;

	private final List<IChatMessage> newList;

	public ChatHisItemDiffUtilCallback(List<IChatMessage> oldList, List<IChatMessage> newList) {
		this.oldList = oldList;
		this.newList = newList;
	}

	@Override
	public int getOldListSize() {
		// A null list counts as empty, here and in getNewListSize.
		return oldList == null ? 0 : oldList.size();
	}

	@Override
	public int getNewListSize() {
		return newList == null ? 0 : newList.size();
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		IChatMessage oldItem = oldList.get(oldItemPosition);
		IChatMessage newItem = newList.get(newItemPosition);
		if (oldItem instanceof SystemChatMessage && newItem instanceof SystemChatMessage) {
			return true;
		} else if (oldItem instanceof RongChatHistoryMessage && newItem instanceof RongChatHistoryMessage) { // 消息
			RongChatHistoryMessage oldHistoryMessage = (RongChatHistoryMessage) oldItem;
			RongChatHistoryMessage newHistoryMessage = (RongChatHistoryMessage) newItem;
			Conversation oldConversation = oldHistoryMessage.getConversation();
			Conversation newConversation = newHistoryMessage.getConversation();
			// Both conversations and the old target id must be non-null, since equals is called
			// without checks.
			return oldConversation.getTargetId().equals(newConversation.getTargetId());
		}
		return false;
	}

	@Nullable
	@Override
	public Object getChangePayload(int oldItemPosition, int newItemPosition) {
		Bundle bundle = new Bundle();
		IChatMessage oldItem = oldList.get(oldItemPosition);
		IChatMessage newItem = newList.get(newItemPosition);
		if (oldItem instanceof SystemChatMessage && newItem instanceof SystemChatMessage) {
			SystemChatMessage oldSystemChatMessage = (SystemChatMessage) oldItem;
			SystemChatMessage newSystemChatMessage = (SystemChatMessage) newItem;
			// For example, unread 3 then 5 yields a bundle with SYS_MSG_UNREAD set to 5; equal
			// counts yield an empty bundle.
			if(oldSystemChatMessage.getUnRead()!=newSystemChatMessage.getUnRead()){
				bundle.putInt("SYS_MSG_UNREAD",newSystemChatMessage.getUnRead());
			}
		} else if (oldItem instanceof RongChatHistoryMessage && newItem instanceof RongChatHistoryMessage) { // 消息
			RongChatHistoryMessage oldHistoryMessage = (RongChatHistoryMessage) oldList.get(oldItemPosition);
			RongChatHistoryMessage newHistoryMessage = (RongChatHistoryMessage) newList.get(newItemPosition);
			Conversation oldConversation = oldHistoryMessage.getConversation();
			Conversation newConversation = newHistoryMessage.getConversation();
			// When the unread count differs, the old item's background colour is copied onto the
			// new item instead of adding to the bundle, so this case returns an empty bundle.
			if (oldConversation.getUnreadMessageCount() != newConversation.getUnreadMessageCount()) {
				newHistoryMessage.setBackColor(oldHistoryMessage.getBackColor());
				newHistoryMessage.setConversation(newConversation);
			}
		}
		return bundle;
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		// Always false, so every matched pair is dispatched as a change and getChangePayload runs
		// for it.
		return false;
	}
}
