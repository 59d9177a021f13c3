/*
 * Shows one paged list of plugin messages, filtered by a read or unread type, with pull-to-refresh
 * and load-more. A refresh sets page back to 1 and requests it. Load-more, started by pulling up
 * or by the list coming to rest at its bottom, requests the next page until page passes totalPage.
 * Each response is applied on the main thread: the new page is diffed against the adapter's data,
 * then page moves on and the swipe indicators close. The type is saved as its int value so a
 * recreated fragment can rebuild it.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.adapter.MessageListAdapter;
import cn.net.melrevik.frame.bean.PluginMessageBean;
import cn.net.melrevik.frame.bean.RepPluginMessages;
import cn.net.melrevik.frame.utils.HttpInterface;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ParcelCreator")
public class PushMessageFragmentList extends BaseFragment {
    /**
     * Pairs each list type with the int value sent in the request and kept in saved state: READ is
     * 1 and UNREAD is 2.
     */
    public enum MessageListType {
        READ("read", 1),
        UNREAD("unread", 2);

        private String typeName;
        private int index;

        MessageListType(String typeName, int index) {
            this.typeName = typeName;
            this.index = index;
        }

        /**
         * Gives the number, not the constant name, so UNREAD prints as "2".
         */
        @Override
        public String toString() {
            return String.valueOf(this.index);
        }

        public String getName() {
            return typeName;
        }

        public int getValue() {
            return index;
        }

        /**
         * Linear lookup by value: getType(2) gives UNREAD, and a value that matches no constant,
         * such as 5, falls back to READ.
         */
        public static MessageListType getType(int index) {
            MessageListType[] values = MessageListType.values();
            for (MessageListType messageType : values) {
                if (messageType.index == index) {
                    return messageType;
                }
            }

            return READ;
        }
    }

    /**
     * 1-based number of the next page to request; each successful response moves it on by one.
     */
    private int page = 1;
    /**
     * Page size passed with every request.
     */
    private int pageNum = 20;
    /**
     * Page count from the last response; -1 means no response has arrived yet.
     */
    private long totalPage = -1;

    private View tvHint;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter; it shows or hides the empty hint from the adapter's current data.
     */
    private Consumer<MessageListAdapter> consumer;
    private MessageListAdapter messageListAdapter;
    private DiffUtil.DiffResult diffResult;

    private MessageListType type;

    public PushMessageFragmentList() {
    }

    /**
     * The type given here lives only in the field; after the system recreates the fragment through
     * the no-argument constructor, onViewCreated reads it back from the saved bundle.
     */
    @SuppressLint("ValidFragment")
    public PushMessageFragmentList(MessageListType type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only when no type came through the constructor, so a type set directly wins
        // over the saved one.
        if (type == null && savedInstanceState != null && savedInstanceState.containsKey("type")) {
            type = MessageListType.getType(savedInstanceState.getInt("type"));
        }
        // initObserver must run first, because initView hands consumer to the adapter and the
        // field is null until initObserver sets it.
        initObserver();
        initView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (type != null) {
            // Stored as getValue(), which getType turns back into the constant.
            outState.putInt("type", type.getValue());
        }
    }

    private void initObserver() {
        consumer = new Consumer<MessageListAdapter>() {
            @Override
            public void accept(@NonNull MessageListAdapter messageListAdapter) throws Exception {
                // An empty adapter list shows tvHint; any data hides it.
                if (ListUtils.isEmpty(messageListAdapter.getDatas())) {
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    tvHint.setVisibility(View.GONE);
                }
            }
        };
    }

    private void closeRefreshOrLoadMore() {
        // Posted to the UI thread so both the network callbacks and the listeners can call it;
        // each flag is checked first, so only the running indicator is turned off.
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swipeToLoadLayout.isRefreshing()) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Requests page number page, of size pageNum, for the current type. Refresh and load-more
     * share this method, and the response tells them apart by swipeToLoadLayout.isLoadingMore().
     */
    private void initData() {
        try {
            HttpInterface.requestPluginMsgList(
                    PushMessageFragmentList.this,
                    getContext(),

                    new BaseCallback(getContext()) {
                        @Override
                        protected void failure(Call call, IOException e) throws Exception {
                            super.failure(call, e);
                            // Closes the indicator so a failed request leaves no spinner running;
                            // page is unchanged, so a retry asks for the same page.
                            closeRefreshOrLoadMore();
                            ToastDebugUtils.makeText(PushMessageFragmentList.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        protected void response(Call call, Response response) throws Exception {
                            super.response(call, response);
                            RepPluginMessages repPluginMessages = (RepPluginMessages) getParserData().getDatas();
                            // With no parsed body the indicators close, and the list, page and
                            // totalPage stay as they were.
                            if (repPluginMessages == null) {
                                closeRefreshOrLoadMore();
                                return;
                            }

                            // List, adapter and page are changed only inside this main-thread
                            // task.
                            PushMessageFragmentList.this.getHandlerManager().runMainTask(new Runnable() {
                                @Override
                                public void run() {
                                    totalPage = repPluginMessages.getTotalPage();

                                    List<PluginMessageBean> messages = repPluginMessages.getMessages();
                                    // A refresh replaces the list; a further page is added
                                    // below the shown ones.
                                    if (swipeToLoadLayout.isLoadingMore()) messages.addAll(0, messageListAdapter.getDatas());
                                    // Compares the adapter's current list with the new one, with
                                    // move detection on, and sends the resulting insert, remove,
                                    // change and move events to the adapter.
                                    diffResult = DiffUtil.calculateDiff(new MessageListAdapter.ItemDiffUtilCallback(messageListAdapter.getDatas(), messages), true);
                                    diffResult.dispatchUpdatesTo(messageListAdapter);

                                    messageListAdapter.setDatas(messages);
                                    // page moves on here on the UI thread, so the next request
                                    // asks for the following page. Refresh puts it back to 1.
                                    page++;
                                    closeRefreshOrLoadMore();
                                }
                            });
                        }
                    }, type.getValue(), page, pageNum
            );
        } catch (Exception e) {
            // An exception while starting the request is handled like a network failure: log it,
            // close the indicators, show the message.
            e.printStackTrace();
            closeRefreshOrLoadMore();
            ToastDebugUtils.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    private void initView(View view) {
        tvHint = view.findViewById(R.id.tvHint);

        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        // The list is the layout's child with the library's swipe_target id.
        recyclerView = swipeToLoadLayout.findViewById(com.android.tolin.lib.R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The indicators stay 400 ms after completion before hiding.
        swipeToLoadLayout.setLoadMoreCompleteDelayDuration(400);
        swipeToLoadLayout.setRefreshCompleteDelayDuration(400);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the first page again.
                page = 1;
                initData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // totalPage stays -1 until a response arrives, so load-more is never blocked
                // before the first page comes back. page already names the next page to ask for.
                if (totalPage != -1 && page > totalPage) {
                    // Example: with totalPage 3, three responses have moved page from 1 to 4, and
                    // 4 > 3 ends here by closing the load-more spinner.
                    closeRefreshOrLoadMore();
                    Toast.makeText(getContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    return;
                }

                initData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState是当前RecyclerView滑动的状态。
                //滑动已停止且列表已到底部（不能再向下滚动）时，触发加载更多。
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Puts the layout into load-more state, which leads to the load-more listener
                    // above and its page check.
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

        });

        // The adapter is set before the first request, so the response task always finds it.
        messageListAdapter = new MessageListAdapter(recyclerView, consumer, type);
        recyclerView.setAdapter(messageListAdapter);
        // Opening the view in refreshing state starts the first load through the refresh listener.
        swipeToLoadLayout.setRefreshing(true);
    }
}
