package cn.net.melrevik.frame.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.activity.PushMessageListActivity;
import cn.net.melrevik.frame.bean.NotifiMessageBean2;
import cn.net.melrevik.frame.bean.RongChatHistoryMessage;
import cn.net.melrevik.frame.bean.SystemChatMessage;
import cn.net.melrevik.frame.bean.i.IChatMessage;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.rong.adapter.ChatHisItemDiffUtilCallback;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.RongUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat history list: the system message row, then the IM conversations (RongUtils.RongMsgType),
 * the latest first. A tap opens the push message list or the chat. Its TAG names the observer
 * that live type-2 pushes go to first (FrameIntentService); each one counts as an unread system
 * message.
 */
public class ChatHistoryListFragment extends BaseFragment {
    public static final String TAG = "ChatHistoryListFragment";

    private final SystemChatMessage systemChatMessage = new SystemChatMessage();
    private final List<IChatMessage> datas = new ArrayList<>();
    private List<String> randomColorList;
    private ChatHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_label_message_child_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvChatHistory = (RecyclerView) view.findViewById(R.id.rvChatHistory);
        rvChatHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatHistoryAdapter();
        rvChatHistory.setAdapter(adapter);
        datas.add(systemChatMessage);
        getTActivity().getTApplication().getRxJavaManager().putObserver(TAG, new Observer<NotifiMessageBean2>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(NotifiMessageBean2 message) {
                loadConversations(systemChatMessage.getUnRead() + 1);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations(systemChatMessage.getUnRead());
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        loadConversations(systemChatMessage.getUnRead());
    }

    @Override
    public void onDestroyView() {
        getTActivity().getTApplication().getRxJavaManager().removeObserver(TAG);
        super.onDestroyView();
    }

    /**
     * Builds the new list and hands the changes to the adapter through ChatHisItemDiffUtilCallback.
     */
    private void loadConversations(final int systemUnRead) {
        RongIM rongIM = RongIM.getInstance();
        if (rongIM == null || adapter == null) {
            return;
        }
        rongIM.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                showConversations(systemUnRead, conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showConversations(systemUnRead, new ArrayList<Conversation>());
            }
        }, RongUtils.RongMsgType);
    }

    private void showConversations(int systemUnRead, List<Conversation> conversations) {
        if (getContext() == null) {
            return;
        }
        List<IChatMessage> newDatas = new ArrayList<>();
        SystemChatMessage newSystem = new SystemChatMessage();
        newSystem.setUnRead(systemUnRead);
        newDatas.add(newSystem);
        for (int i = 0; i < conversations.size(); i++) {
            RongChatHistoryMessage item = new RongChatHistoryMessage();
            item.setConversation(conversations.get(i));
            if (conversations.get(i).getConversationType() == Conversation.ConversationType.GROUP) {
                try {
                    item.setRongGroupInfo(AppUtils.getSqlDaoSession().getRongGroupInfoDao()
                            .queryGroupById(conversations.get(i).getTargetId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (randomColorList == null || randomColorList.isEmpty()) {
                randomColorList = RongUtils.createRandomColor(getContext());
            }
            int colorIndex = (conversations.get(i).getTargetId().hashCode() & 0x7fffffff) % randomColorList.size();
            item.setBackColor(randomColorList.get(colorIndex));
            newDatas.add(item);
        }
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatHisItemDiffUtilCallback(datas, newDatas));
        systemChatMessage.setUnRead(systemUnRead);
        datas.clear();
        datas.add(systemChatMessage);
        datas.addAll(newDatas.subList(1, newDatas.size()));
        diffResult.dispatchUpdatesTo(adapter);
    }

    private class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryViewHolder> {

        @Override
        public ChatHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatHistoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_viewholder_chat_history, parent, false));
        }

        @Override
        public void onBindViewHolder(ChatHistoryViewHolder holder, int position) {
            IChatMessage item = datas.get(position);
            if (item instanceof SystemChatMessage) {
                String title = getString(R.string.navgiation_activity_push_message_list);
                holder.bind(title, "", ((SystemChatMessage) item).getUnRead(), "#FF3F51B5");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadConversations(0);
                        startActivity(new Intent(getContext(), PushMessageListActivity.class));
                    }
                });
                return;
            }
            final RongChatHistoryMessage history = (RongChatHistoryMessage) item;
            final Conversation conversation = history.getConversation();
            final String title = title(history);
            holder.bind(title, preview(conversation.getLatestMessage()), conversation.getUnreadMessageCount(),
                    history.getBackColor());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        RongUtils.startGroupChat(getContext(), conversation.getTargetId(), title);
                    } else {
                        RongUtils.startPrivateChat(getContext(), conversation.getTargetId(), title);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * The group name from the local groups, or the user name from the local users, else the target id.
     */
    private String title(RongChatHistoryMessage history) {
        RongGroupInfo group = history.getRongGroupInfo();
        if (group != null) {
            return group.getGroupName();
        }
        String targetId = history.getConversation().getTargetId();
        if (history.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
            return getString(R.string.msg_group_title_default);
        }
        RongUser user = AppUtils.getSqlDaoSession().getRongUserDao().queryImId(targetId, AppUtils.getAppGroupId(getContext()));
        return user != null && user.getName() != null ? user.getName() : targetId;
    }

    private String preview(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof VoiceMessage) {
            return getString(R.string.fragment_label_message_child_list_im_msginfo_voice_text);
        } else if (content instanceof ImageMessage) {
            return getString(R.string.fragment_label_message_child_list_im_msginfo_img_text);
        } else if (content instanceof LocationMessage) {
            return getString(R.string.fragment_label_message_child_list_im_msginfo_location_text);
        }
        return "";
    }

    private class ChatHistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvIcon;
        private final TextView tvTitle;
        private final TextView tvMsg;
        private final TextView tvUnread;

        ChatHistoryViewHolder(View view) {
            super(view);
            tvIcon = (TextView) view.findViewById(R.id.tvIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            tvUnread = (TextView) view.findViewById(R.id.tvUnread);
        }

        void bind(String title, String msg, int unread, String backColor) {
            tvIcon.setText(RongUtils.formantUserName(getContext(), title));
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            try {
                background.setColor(Color.parseColor(backColor));
            } catch (Exception e) {
                background.setColor(Color.GRAY);
            }
            tvIcon.setBackground(background);
            tvTitle.setText(title);
            tvMsg.setText(msg);
            tvMsg.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
            tvUnread.setText(String.valueOf(unread));
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
