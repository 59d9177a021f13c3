package cn.net.melrevik.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.PluginMessageBean;
import cn.net.melrevik.frame.fragment.PushMessageFragmentList;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UriUtils;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import okhttp3.Call;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for the push message list. Every setDatas call, and every removal after a click in the
 * UNREAD list, hands this adapter to the consumer on the main thread.
 */
public class MessageListAdapter extends RecyclerView.Adapter {

    private final RecyclerView recyclerView;
    private List<PluginMessageBean> datas = new ArrayList<>();

    private final Context context;

    private final Consumer<MessageListAdapter> consumer;

    private final PushMessageFragmentList.MessageListType type;

    private final Handler mHandler;

    public List<PluginMessageBean> getDatas() {
        return datas;
    }

    /**
     * Keeps the given list reference as is and calls the consumer. It does not notify the
     * RecyclerView itself.
     */
    public void setDatas(List<PluginMessageBean> datas) {
        this.datas = datas;
        nextObser();
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be built on a
     * thread that has one. The click runnables run on that thread.
     */
    public MessageListAdapter(RecyclerView recyclerView, Consumer<MessageListAdapter> consumer, PushMessageFragmentList.MessageListType type) {
        this.type = type;
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.consumer = consumer;
        mHandler = new Handler();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item's root are not applied.
        View view = ViewGroup.inflate(parent.getContext(), R.layout.item_viewholder_unread_msg, null);
        return new ReadMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed. The holder may then keep part of
        // its previous content.
        try {
            ReadMsgViewHolder itemViewHolder = (ReadMsgViewHolder) holder;
            final PluginMessageBean messageBean = datas.get(position);
            final String msgId = messageBean.getMsgId();
            String icon = messageBean.getIcon();
            // Recycled holders need both branches so a hidden icon is shown again for the next
            // item that has one.
            if (StringUtils.isEmpty(icon)) {
                itemViewHolder.ivIcon.setVisibility(View.GONE);
            } else {
                itemViewHolder.ivIcon.setVisibility(View.VISIBLE);
                Glide.with(recyclerView.getContext()).load(icon).placeholder(R.drawable.layer_list_icon_default_pl).into(itemViewHolder.ivIcon);
            }
            // Concatenation keeps setText from receiving null. A null title shows as the text
            // "null".
            itemViewHolder.tvTitle.setText(messageBean.getTitle() + "");
            itemViewHolder.tvInfo.setText(messageBean.getText() + "");
            long createTimes = messageBean.getCreateTimes();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTimes);
            // Only the MONTH field is compared. A match gives the short MM-dd form; otherwise the
            // year is included.
            int monthFormat = calendar.get(Calendar.MONTH);
            int monthNow = Calendar.getInstance().get(Calendar.MONTH);
            DateFormat dateFormat = null;
            if (monthFormat == monthNow) {
                dateFormat = new SimpleDateFormat("MM-dd");
            } else {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            String format = dateFormat.format(createTimes);
            itemViewHolder.tvTimes.setText(format);
            // Only a read value of exactly 1 hides the red dot. Any other value shows it.
            if (messageBean.getRead() == 1) {
                itemViewHolder.includeRed.setVisibility(View.GONE);
            } else {
                itemViewHolder.includeRed.setVisibility(View.VISIBLE);
            }
            itemViewHolder.inItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = messageBean.getUri();
                    // With no uri, or no intent for it, the click does nothing: no launch, no
                    // removal and no read-state request.
                    if (StringUtils.isEmpty(uri)) {
                        return;
                    }
                    Intent intent = UriUtils.uriToIntent(context, uri);
                    if (intent == null) {
                        return;
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            intent.putExtra(context.getString(R.string.intent_extra_key_plugin_id), messageBean.getPluginId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    // Launch and removal go through the same handler. The launch is posted first,
                    // so it runs before the removal 400 ms later.
                    if (type == PushMessageFragmentList.MessageListType.UNREAD) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // notifyItemRangeChanged rebinds the rows below, so their
                                // listeners capture their new positions. Example: 5 items, remove
                                // index 1, size becomes 4, rebind 1 to 3 (count 3).
                                datas.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, datas.size() - position);
                                // Called after removal so the consumer sees the shortened list.
                                nextObser();
                            }
                        }, 400);
                    }
                    // Sent for both list types without waiting for the launch. Exceptions raised
                    // while issuing it are only printed.
                    try {
                        HttpInterface.requestSysMsgReadState(null, context, new BaseCallback(context) {
                                    @Override
                                    protected void failure(Call call, IOException e) throws Exception {
                                        super.failure(call, e);
                                    }

                                },
                                msgId
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits this adapter once, then completes. observeOn routes delivery through the main-thread
     * scheduler whatever thread calls this.
     */
    private void nextObser() {
        Observable.create(new ObservableOnSubscribe<MessageListAdapter>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<MessageListAdapter> emitter) throws Exception {
                emitter.onNext(MessageListAdapter.this);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * tvTitle and tvTimes ids come from the library's R; the other ids come from the app's R.
     */
    private class ReadMsgViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvTimes;
        private final TextView tvInfo;
        private final View includeRed;
        private final TextView tvRedText;
        private final View inItem;

        public ReadMsgViewHolder(View itemView) {
            super(itemView);
            inItem = itemView.findViewById(R.id.inItem);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(com.android.tolin.lib.R.id.tvTitle);
            tvTimes = itemView.findViewById(com.android.tolin.lib.R.id.tvTimes);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            includeRed = itemView.findViewById(R.id.includeRed);
            tvRedText = itemView.findViewById(R.id.tvRedText);
            // Cleared once per holder, so the red indicator never shows text.
            tvRedText.setText("");
        }
    }

    /**
     * DiffUtil callback that matches items by msgId.
     */
    public static class ItemDiffUtilCallback extends DiffUtil.Callback {

        private final List<PluginMessageBean> oldList;
        private final List<PluginMessageBean> newList;


        public ItemDiffUtilCallback(List<PluginMessageBean> oldList, List<PluginMessageBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }


        @Override
        public int getOldListSize() {
            // A list that ListUtils.isEmpty reports as empty counts as size 0.
            return ListUtils.isEmpty(oldList) ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return ListUtils.isEmpty(newList) ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Old items need a non-null msgId, because equals is called on it.
            PluginMessageBean oldPluginMessageBean = oldList.get(oldItemPosition);
            PluginMessageBean newPluginMessageBean = newList.get(newItemPosition);
            // 新老bean 是否相同
            boolean id = oldPluginMessageBean.getMsgId().equals(newPluginMessageBean.getMsgId());
            return id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always false, so every matched item is reported as changed and rebound. Moves,
            // inserts and removals still come from areItemsTheSame.
            return false;
        }
    }
}
