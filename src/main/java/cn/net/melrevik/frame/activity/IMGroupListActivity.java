/*
 * Lists the logged-in user's chat groups from the local GreenDao database, with a search box that
 * narrows them through a LIKE-style query. loadDbData fills the list and the title count on every
 * onStart and refreshActivity, and clearing the search text reloads the list the same way.
 * setAdapterListData feeds each new list to the adapter through DiffUtil. Each row fetches its
 * group's latest message from RongIM asynchronously and shows either the group image through Glide
 * or a two-character font icon on a color drawn from a pool. Tapping a row opens the group chat,
 * and pull refresh starts off and is turned on only when the search text becomes empty.
 */
package cn.net.melrevik.frame.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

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

public class IMGroupListActivity extends BaseActivity {

    private RecyclerView rvGroup;
    private GroupListAdapter groupListAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set by loadDbData; the search watcher reuses it, which works because onStart loads the list
     * before the user can type.
     */
    private DaoSession daoSession;
    private TextView tvNavHint;
    /**
     * Result of the most recent setAdapterListData call.
     */
    private DiffUtil.DiffResult diffResult;
    /**
     * Pool of color strings that getRandomColor consumes from the front and refills when it runs
     * out.
     */
    private ArrayList<String> randomColorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_group_list);
        initNav();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 重新载入本地化数据库
         */
        reloadGroupList();
    }

    private void reloadGroupList() {
        loadDbData();
    }

    @Override
    protected void refreshActivity() {
        super.refreshActivity();
        reloadGroupList();
    }

    private void loadDbData() {
        this.daoSession = GreenDaoInit.getDaoSession();
        RongUser loginUserPhone = UserUtils.getLoginUserInfo(getContext()).getLoginUser();
        // Reads only groups tied to the logged-in user; the title count is the size of this full
        // list and is not changed by search results.
        List<RongGroupInfo> rongGroupInfoList = this.daoSession.getRongGroupInfoDao().query(loginUserPhone);
        setNavHintNum("" + rongGroupInfoList.size());
        setAdapterListData(rongGroupInfoList);
        // Ends a pull refresh started through refreshActivity, if one is running.
        refreshComplete();
    }

    /**
     * 设置标题栏的群组数量信息
     *
     * @param text
     */
    private void setNavHintNum(String text) {
        // With 5 groups, the title shows the title string followed by (5).
        this.tvNavHint.setText(getString(R.string.activity_im_group_list_nav_title_text) + "(" + text + ")");
    }

    @Override
    protected void initView() {
        super.initView();
        Button btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setVisibility(View.GONE);
        final EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint(R.string.string_activity_im_group_list_et_hint_text);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard at start-up, using the search box's window token.
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(),0);
        final FrameFontTextView bftvClearInputText = (FrameFontTextView) findViewById(R.id.bftvClearInputText);
        bftvClearInputText.setVisibility(View.GONE);
        bftvClearInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which reloads the full list from the
                // database and hides this button again.
                etSearch.setText("");
                bftvClearInputText.setVisibility(View.GONE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list and allows pull refresh again.
                if (null == s || StringUtils.isEmpty(s.toString())) {
                    loadDbData();
                    bftvClearInputText.setVisibility(View.GONE);
                    swipeToLoadLayout.setRefreshEnabled(true);
                    return;
                }
                // While a query is shown, this activity is taken off the refresh manager, any
                // running refresh is ended and pull refresh is turned off, until the text is
                // cleared.
                getTActivity().getRefreshManager().removeRefreshObj(getTActivity());
                refreshComplete();
                swipeToLoadLayout.setRefreshEnabled(false);
                bftvClearInputText.setVisibility(View.VISIBLE);
                RongUser loginUser = UserUtils.getLoginUserInfo(getContext()).getLoginUser();
                // Matches the query text against the group-user table for the logged-in user; an
                // empty result is replaced with a new empty list before the diff.
                List<RongGroupInfo> rongGroupInfoList = daoSession.getRongGroupUserDao().queryLike(loginUser, s.toString());
                if (ListUtils.isEmpty(rongGroupInfoList)) {
                    rongGroupInfoList = new ArrayList<>();
                }
                setAdapterListData(rongGroupInfoList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the text watcher is attached; the watcher reads it only once the user
        // types, and this line has run by then.
        this.swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Pull refresh starts off and is turned on only when the search text becomes empty.
        this.swipeToLoadLayout.setRefreshEnabled(false);
        this.rvGroup = (RecyclerView) findViewById(com.android.tolin.lib.R.id.swipe_target);
        LinearLayoutManager llm = new LinearLayoutManager(getTActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.rvGroup.setLayoutManager(llm);
        groupListAdapter = new GroupListAdapter();
        this.rvGroup.setAdapter(groupListAdapter);
        this.swipeToLoadLayout.setLoadMoreCompleteDelayDuration(400);
        this.swipeToLoadLayout.setRefreshCompleteDelayDuration(400);
        // All groups come from the local database at once, so load-more has nothing to add and
        // closes straight away.
        this.swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
        this.rvGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A direction of 1 checks downward scrolling; when the list is idle and cannot
                // move further down, load-more starts, and the listener above closes it at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    //已经滑到底部了，可以加载更多了
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * 设置适配器数据信息
     *
     * @param newList
     */
    private void setAdapterListData(List<RongGroupInfo> newList) {
        // Passing true reports reordered groups as moves; the diff reads the adapter's current
        // list as the old list, so setDatas must come after it.
        diffResult = DiffUtil.calculateDiff(new ItemDiffUtil(groupListAdapter.getDatas(), newList), true);
        diffResult.dispatchUpdatesTo(groupListAdapter);
        // The new list is set after dispatching; the notified rows are bound on the next layout
        // pass, by which time the adapter holds the new list.
        groupListAdapter.setDatas(newList);
    }

    private void initNav() {
        FrameFontTextView actvLeftArrow = (FrameFontTextView) findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setVisibility(View.VISIBLE);
        actvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameFontTextView inRight = (FrameFontTextView) findViewById(R.id.inRight);
        inRight.setVisibility(View.INVISIBLE);
        this.tvNavHint = (TextView) findViewById(R.id.tvNavHint);
        this.tvNavHint.setVisibility(View.VISIBLE);
        setNavHintNum("0");
    }

    /**
     * 组件操作完成
     */
    private void refreshComplete() {
        //退出加载状态
        if (this.swipeToLoadLayout.isRefreshing()) {
            this.swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Matches rows by group id, so each item in the old list must have a non-null group id.
     */
    public class ItemDiffUtil extends DiffUtil.Callback {
        private final List<RongGroupInfo> oldList;
        private final List<RongGroupInfo> newList;

        public ItemDiffUtil(List<RongGroupInfo> oldList, List<RongGroupInfo> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }


        @Override
        public int getOldListSize() {
            // A null or empty list counts as size zero.
            return ListUtils.isEmpty(this.oldList) ? 0 : this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return ListUtils.isEmpty(this.newList) ? 0 : this.newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            RongGroupInfo oldItem = this.oldList.get(oldItemPosition);
            RongGroupInfo newItem = this.newList.get(newItemPosition);
            return oldItem.getGroupId().equals(newItem.getGroupId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Always false, so every group present in both lists is reported as changed and
            // rebound; rebinding refetches its latest message and draws a fresh color.
            return false;
        }
    }

    /**
     * 从颜色表中取出一个随机颜色字符串
     * @return
     */
    private String getRandomColor(){
        // Refills from RongUtils when the pool is empty; the cast requires that method to return
        // an ArrayList with at least one entry, or get(0) fails.
        if(ListUtils.isEmpty(randomColorList) || randomColorList.size() <= 0){
            randomColorList = (ArrayList<String>) RongUtils.createRandomColor(getContext());
        }
        // Takes and removes the head, so with a pool of 10 colors the eleventh call builds a new
        // pool first.
        String hexString = randomColorList.get(0);
        randomColorList.remove(0);
        return hexString;
    }

    /**
     * 适配器
     */
    private class GroupListAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty and is replaced as a whole by setDatas; this class never changes it in
         * place.
         */
        private List<RongGroupInfo> datas = new ArrayList<>();

        public GroupListAdapter() {

        }

        public List<RongGroupInfo> getDatas() {
            return datas;
        }

        public void setDatas(List<RongGroupInfo> datas) {
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(View.inflate(parent.getContext(), R.layout.item_viewholder_im_group_list_activity, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RongGroupInfo rongGroupInfo = this.datas.get(position);
            final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.tvUserInfo.setVisibility(View.GONE);
            // The tag records which group this holder currently shows; both async callbacks
            // compare against it by identity and drop results once the holder has been rebound to
            // another group.
            groupViewHolder.tvUserInfo.setTag(rongGroupInfo);
            // Runs asynchronously, so the preview line stays hidden until onSuccess decides to
            // show it.
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, rongGroupInfo.getGroupId(), new RongIMClient.ResultCallback<Conversation>() {
                /**
                 * 获取消息条目数据信息
                 * @param conversation
                 */
                @Override
                public void onSuccess(Conversation conversation) {
                    if (null == conversation || groupViewHolder.tvUserInfo.getTag() != rongGroupInfo) {
                        return;
                    }
                    MessageContent latestMessage = conversation.getLatestMessage();
                    String showMsg = "";
                    // Text messages show their content; voice, image and location messages show
                    // fixed labels; any other type, or no message at all, leaves the line hidden.
                    if (latestMessage instanceof TextMessage) {
                        showMsg = ((TextMessage) latestMessage).getContent();
                    } else if (latestMessage instanceof VoiceMessage) {
                        showMsg = getString(R.string.fragment_label_message_child_list_im_msginfo_voice_text);
                    } else if (latestMessage instanceof ImageMessage) {
                        showMsg = getString(R.string.fragment_label_message_child_list_im_msginfo_img_text);
                    } else if (latestMessage instanceof LocationMessage) {
                        showMsg = getString(R.string.fragment_label_message_child_list_im_msginfo_location_text);
                    }
                    if (StringUtils.isEmpty(showMsg)) {
                        groupViewHolder.tvUserInfo.setVisibility(View.GONE);
                    } else {
                        groupViewHolder.tvUserInfo.setVisibility(View.VISIBLE);
                        groupViewHolder.tvUserInfo.setText(showMsg);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (groupViewHolder.tvUserInfo.getTag() != rongGroupInfo) {
                        return;
                    }
                    groupViewHolder.tvUserInfo.setVisibility(View.GONE);
                }
            });
            String groupName = rongGroupInfo.getGroupName();
            String groupId = rongGroupInfo.getGroupId();
            String groupImg = rongGroupInfo.getGroupImg();
            if (StringUtils.isEmpty(groupName)) {
                // Groups without a name show a fallback string, which also feeds the font icon
                // below.
                groupName = getString(R.string.string_item_viewholder_im_group_list_activity_group_photo_ttf_text);
            }
            groupViewHolder.tvUserName.setText(groupName);
            /**
             * 处理图标
             */
            if (!StringUtils.isEmpty(groupImg)) {
                groupViewHolder.ivGroupImg.setVisibility(View.VISIBLE);
                groupViewHolder.fontUserIcon.setVisibility(View.GONE);
                // If loading fails, the image view is hidden and the font icon view is shown
                // instead.
                Glide.with(getTActivity()).load(groupImg).into(new GlideDrawableImageViewTarget(groupViewHolder.ivGroupImg) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        groupViewHolder.ivGroupImg.setVisibility(View.GONE);
                        groupViewHolder.fontUserIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                    }
                });
            } else {
                groupViewHolder.ivGroupImg.setVisibility(View.GONE);
                groupViewHolder.fontUserIcon.setVisibility(View.VISIBLE);
                /**
                 * 取群组名称的前两个字符
                 */
                if (groupName.length() > 2) {
                    // A five-character name puts its first two characters on the icon; names of
                    // one or two characters are used whole.
                    groupName = groupName.substring(0, 2);
                }
                /**
                 * 使用个性化设置颜色配置表
                 */
                String color = getRandomColor();
                // The string must be in a format Color.parseColor accepts, such as #RRGGBB, or the
                // call throws.
                groupViewHolder.fontUserIcon.setBackColor(Color.parseColor(color));
                groupViewHolder.fontUserIcon.setFontTTFIcon(groupName);
            }

            // groupId is captured from this bind; the debug toast shows first, and then an empty
            // id stops the chat from opening.
            groupViewHolder.rlMsgUserItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastDebugUtils.makeText(getTActivity(), "打开群聊天---groupId:" + groupId, Toast.LENGTH_SHORT);
                    if (StringUtils.isEmpty(groupId)) {
                        ToastDebugUtils.makeText(getTActivity(), "groupId is null", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Opens the group chat by id, passing the group chat title string.
                    RongUtils.startGroupChat(getTActivity(), groupId, getString(R.string.string_jsimapi_group_chat_nav_title));
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.datas.size();
        }

        private class GroupViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout rlMsgUserItem;
            private final CenterItemFontView fontUserIcon;
            private final TextView tvUserName;
            /**
             * tvPluginInfo holds the latest-message preview and also carries the binding tag that
             * the async callbacks check.
             */
            private final TextView tvUserInfo;
            private final ImageView ivGroupImg;

            public GroupViewHolder(View view) {
                super(view);
                this.rlMsgUserItem = view.findViewById(R.id.rlMsgUserItem);
                this.fontUserIcon = view.findViewById(R.id.fontUserIcon);
                this.tvUserName = view.findViewById(R.id.tvName);
                this.tvUserInfo = view.findViewById(R.id.tvPluginInfo);
                this.ivGroupImg = view.findViewById(R.id.ivGroupImg);
            }
        }
    }
}
