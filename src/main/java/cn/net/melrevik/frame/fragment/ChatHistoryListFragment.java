package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.rong.adapter.ChatHisItemDiffUtilCallback;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.RongUtils;

import com.android.tolin.frame.manager.RxJavaManager;
import com.android.tolin.frame.utils.IntentUtils;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话历史: the chat list of the Message tab. The first row stands for the system (push) messages,
 * with the count of those that arrived while it was registered; the other rows are the user's IM
 * conversations, the latest first. FrameIntentService hands live type-2 pushes to the observer
 * registered under TAG.
 */
@SuppressLint("ParcelCreator")
public class ChatHistoryListFragment extends BaseFragment {
    public static final String TAG = "ChatHistoryListFragment";

    private final List<IChatMessage> datas = new ArrayList<>();
    private final ChatHistoryAdapter adapter = new ChatHistoryAdapter();
    private int systemUnRead = 0;
    private RxJavaManager rxJavaManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_label_message_child_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvChatHistory = (RecyclerView) view.findViewById(R.id.rvChatHistory);
        rvChatHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChatHistory.setAdapter(adapter);
        rxJavaManager = getTActivity().getTApplication().getRxJavaManager();
        rxJavaManager.putObserver(TAG, new Observer<NotifiMessageBean2>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull NotifiMessageBean2 message) {
                systemUnRead++;
                loadData();
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        loadData();
    }

    @Override
    public void onDestroy() {
        if (rxJavaManager != null) {
            rxJavaManager.removeObserver(TAG);
        }
        super.onDestroy();
    }

    /**
     * The system row, then the conversations the IM client returns; without a connection only the
     * system row is shown.
     */
    private void loadData() {
        final SystemChatMessage systemChatMessage = new SystemChatMessage();
        systemChatMessage.setUnRead(systemUnRead);
        final List<IChatMessage> newDatas = new ArrayList<>();
        newDatas.add(systemChatMessage);
        if (RongIM.getInstance() == null) {
            showData(newDatas);
            return;
        }
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<String> colors = RongUtils.createRandomColor(getContext());
                for (int i = 0; conversations != null && i < conversations.size(); i++) {
                    RongChatHistoryMessage historyMessage = new RongChatHistoryMessage();
                    historyMessage.setConversation(conversations.get(i));
                    historyMessage.setBackColor(colors.get(i % colors.size()));
                    if (conversations.get(i).getConversationType() == Conversation.ConversationType.GROUP) {
                        try {
                            historyMessage.setRongGroupInfo(GreenDaoInit.getDaoSession().getRongGroupInfoDao()
                                    .queryGroupById(conversations.get(i).getTargetId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    newDatas.add(historyMessage);
                }
                showData(newDatas);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showData(newDatas);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    private void showData(final List<IChatMessage> newDatas) {
        getHandlerManager().runMainTask(new Runnable() {
            @Override
            public void run() {
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatHisItemDiffUtilCallback(datas, newDatas));
                datas.clear();
                datas.addAll(newDatas);
                diffResult.dispatchUpdatesTo(adapter);
            }
        });
    }

    /** The conversation's title: the group's name or the user's, as stored locally. */
    private String titleOf(RongChatHistoryMessage message) {
        Conversation conversation = message.getConversation();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            RongGroupInfo groupInfo = message.getRongGroupInfo();
            return groupInfo != null ? groupInfo.getGroupName()
                    : getString(R.string.msg_group_title_default) + conversation.getTargetId();
        }
        RongUser user = GreenDaoInit.getDaoSession().getRongUserDao()
                .queryImId(conversation.getTargetId(), AppUtils.getAppGroupId(getContext()));
        return user != null ? user.getName() : getString(R.string.msg_uset_name_default);
    }

    private String textOf(MessageContent latestMessage) {
        if (latestMessage instanceof TextMessage) {
            return ((TextMessage) latestMessage).getContent();
        } else if (latestMessage instanceof VoiceMessage) {
            return getString(R.string.fragment_label_message_child_list_im_msginfo_voice_text);
        } else if (latestMessage instanceof ImageMessage) {
            return getString(R.string.fragment_label_message_child_list_im_msginfo_img_text);
        } else if (latestMessage instanceof LocationMessage) {
            return getString(R.string.fragment_label_message_child_list_im_msginfo_location_text);
        }
        return "";
    }

    private class ChatHistoryAdapter extends RecyclerView.Adapter<ChatViewHolder> {

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_viewholder_unread_msg, parent, false));
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            IChatMessage item = datas.get(position);
            if (item instanceof SystemChatMessage) {
                int unRead = ((SystemChatMessage) item).getUnRead();
                holder.tvTitle.setText(R.string.navgiation_activity_push_message_list);
                holder.tvInfo.setText("");
                holder.tvTimes.setText("");
                holder.ivIcon.setBackgroundResource(R.drawable.layer_list_icon_default_pl);
                holder.showUnRead(unRead);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemUnRead = 0;
                        IntentUtils.startActivity(getTActivity(), PushMessageListActivity.class);
                    }
                });
                return;
            }
            final RongChatHistoryMessage message = (RongChatHistoryMessage) item;
            final Conversation conversation = message.getConversation();
            final String title = titleOf(message);
            holder.tvTitle.setText(title);
            holder.tvInfo.setText(textOf(conversation.getLatestMessage()));
            holder.tvTimes.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(conversation.getSentTime())));
            try {
                holder.ivIcon.setBackgroundColor(Color.parseColor(message.getBackColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.showUnRead(conversation.getUnreadMessageCount());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        RongUtils.startGroupChat(getTActivity(), conversation.getTargetId(), title);
                    } else {
                        RongUtils.startPrivateChat(getTActivity(), conversation.getTargetId(), title);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    private static class ChatViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final View includeRed;
        private final TextView tvRedText;
        private final TextView tvTimes;
        private final TextView tvTitle;
        private final TextView tvInfo;

        ChatViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            includeRed = view.findViewById(R.id.includeRed);
            tvRedText = (TextView) view.findViewById(R.id.tvRedText);
            tvTimes = (TextView) view.findViewById(R.id.tvTimes);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        }

        void showUnRead(int unRead) {
            includeRed.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
            tvRedText.setText(String.valueOf(unRead));
        }
    }
}
