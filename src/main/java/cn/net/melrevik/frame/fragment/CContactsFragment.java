/*
 * Shows a contacts list for one group id: a search row at the top, sometimes a fixed group-list
 * entry under it, and then the user and group contacts fetched from the server. onAttach reads the
 * group id from the host activity's intent. onViewCreated builds the views and header rows, then
 * starts the request. The response handler saves the users to the local database in the background
 * and hands the list to setAdapterData on the UI thread. A pull-to-refresh or refreshFragment sets
 * isRefresh, so the next response rebuilds the header rows before it appends the contacts.
 * MsgGroupAdapter picks each row's layout from the runtime type of the object at that position.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.activity.ContactsListActivity;
import cn.net.melrevik.frame.activity.IMGroupListActivity;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.activity.RongContactSearchActivity;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.bean.GroupMainBean;
import cn.net.melrevik.frame.bean.ImSearchViewHolderBean;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Android lint's ParcelCreator check is turned off for this class.
 */
@SuppressLint("ParcelCreator")
public class CContactsFragment extends BaseFragment {
    /**
     * View type of the search header row; the value -100 differs from the two item types 1 and 2,
     * so the adapter's switch can tell all three apart.
     */
    public static final int SearchHeaderViewHolderType = -100;
    public static final int ITEM_GROUP_TYPE = 1;
    public static final int ITEM_USER_TYPE = 2;
    private RecyclerView rvGroup;
    private RelativeLayout rlSearchPar;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ProgressBar pbLoading;
    /**
     * Set by refreashMsgGroup and cleared only inside setAdapterData. If a response brings no
     * contacts, it stays true until a later response does.
     */
    private boolean isRefresh = false;//是否刷新
    /**
     * Pool of background colours for text icons. setAdapterData takes them from the front and
     * removes each one, so contacts get consecutive colours until the pool runs out and is
     * rebuilt.
     */
    private ArrayList<String> randomColorList;
    private MsgGroupAdapter msgGroupAdapter;
    /**
     * Group id sent with the contacts request. "0" is used only when the host activity has no
     * intent.
     */
    private String defaultGid = "0";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity's intent decides which group this fragment lists. If the extra is
        // absent, getStringExtra returns null, and null is sent as the id.
        Intent intent = getTActivity().getIntent();
        if (intent == null) {
            defaultGid = "0";
            return;
        }
        defaultGid = intent.getStringExtra(getString(R.string.intent_extra_key_gid));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        {
            LoggerUtils.d(getTAG(), "生成了");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_label_message_child_contacts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it creates msgGroupAdapter, which initHeader and the
        // response handler write into.
        initView(view);
        initHeader();
        loadData();
    }

    /**
     * Builds the fixed entry that opens the group list. It carries only a user with a name and
     * description, and no imId. The user-row click handler recognises it by its class.
     */
    private GroupMainBean createGroupMain() {
        GroupMainBean groupMainBean = new GroupMainBean();
        RongUser user = new RongUser();
        user.setName(getString(R.string.string_child_contacts_parent_message_fragment_group_main_name));
        user.setDescribe(getString(R.string.string_child_contacts_parent_message_fragment_group_des));
        groupMainBean.setType(ITEM_USER_TYPE);
        groupMainBean.setBackColor("#ff249acb");
        groupMainBean.setFontColor("#ffffffff");
        groupMainBean.setUser(user);

        return groupMainBean;
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // The list is emptied and the header rows are rebuilt at once, so the screen shows only
        // the header until the response arrives. Nothing happens when no one is logged in.
        if (!LoginUtils.isLogin(getTActivity())) return;
        MsgGroupAdapter adapter = (MsgGroupAdapter) rvGroup.getAdapter();
        adapter.getDatas().clear();
        adapter.notifyDataSetChanged();
        initHeader();
        refreashMsgGroup();
    }

    private void refreashMsgGroup() {
        // Marks the next response as a refresh, so setAdapterData replaces the rows instead of
        // appending to them.
        isRefresh = true;
        loadData();
    }

    private void loadData() {
        try {
            // Any exception thrown while starting the request is printed and swallowed. In that
            // case the loading indicator stays as it was.
            postLoadData(defaultGid);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void postLoadData(String gid) {
        try {
            // The callback can run off the UI thread, so each view change below goes through
            // pbLoading or runOnUiThread.
            HttpInterface.requestContacts(
                    getTActivity(),
                    getContext(),
                    gid,
                    new BaseCallback(getContext()) {
                        @Override
                        protected void failure(Call call, IOException e) throws Exception {
                            super.failure(call, e);
                            // A network failure still swaps the progress bar back to the list, so
                            // the screen does not stay on the spinner.
                            pbLoading(false);
                        }

                        @Override
                        protected void response(Call call, Response response) throws Exception {
                            // The loading state ends before parsing, so the list view comes back
                            // even if super.response or the lines after it throw.
                            pbLoading(false);
                            super.response(call, response);
                            // getParserData is read after super.response has run. A body without
                            // datas leaves the list unchanged.
                            BaseRepModel.Datas datas = getParserData().getDatas();
                            if (datas == null) return;

                            List<RepRongContacts.Contacts> contacts = ((RepRongContacts) datas).getContacts();
                            final List<RepRongContacts.Contacts> contactList = contacts;
                            // The users are saved on an io thread while the list is filled
                            // straight away below; the display does not wait for the save. The
                            // source emits no items, only completion, so the item Consumer never
                            // runs; an error is only logged.
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                                    BaseRongUserDao rongUserDao = AppUtils.getSqlDaoSession().getRongUserDao();
                                    for (RepRongContacts.Contacts c : contactList) {
                                        if (c == null) continue;
                                        RongUser user = c.getUser();
                                        if (user == null) continue;
                                        // Each saved user is tagged with the app's current group
                                        // id. These are the same user objects that are then shown
                                        // in the list.
                                        user.setAppGroupId(AppUtils.getAppGroupId(CContactsFragment.this.getContext()));
                                        rongUserDao.save(user);
                                    }
                                    e.onComplete();
                                }
                            }).subscribeOn(Schedulers.io())//指定被订阅者的线程
                                    .observeOn(AndroidSchedulers.mainThread())//指定订阅者的线程
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(@NonNull Integer integer) throws Exception {

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });

                            // Adapter changes must happen on the UI thread. setAdapterData
                            // therefore runs there, while the database save may still be in
                            // progress.
                            getTActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setAdapterData(contactList);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            pbLoading(false);
        }
    }

    private void refreshComplete() {
        // Stops the pull-to-refresh animation only if one is running. pbLoading calls this on
        // every state change.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private OnFragmentInteractionListener mListener;

    /**
     * A list with a single placeholder bean. In the adapter its type alone turns it into the
     * search header row; the bean's contents are not read.
     */
    private ArrayList<ImSearchViewHolderBean> createSearchViewHolderData() {
        ArrayList<ImSearchViewHolderBean> searchViewHolderBeans;
        searchViewHolderBeans = new ArrayList<>();
        searchViewHolderBeans.add(new ImSearchViewHolderBean());
        return searchViewHolderBeans;
    }

    /**
     * 刷新随机颜色
     */
    public void initRandomColors() {
        // Replaces the colour pool with a fresh list from RongUtils. It is called lazily from
        // setAdapterData when the pool is null or empty.
        randomColorList = (ArrayList<String>) RongUtils.createRandomColor(getContext());
    }

    private void initView(View view) {
        pbLoading = (ProgressBar) view.findViewById(com.android.tolin.weex.R.id.pbLoading);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);

        // SwipeToLoadLayout looks for its scrolling child by the id swipe_target, so the
        // RecyclerView must keep that id.
        rvGroup = (RecyclerView) view.findViewById(com.android.tolin.lib.R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getTActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGroup.setLayoutManager(linearLayoutManager);
        msgGroupAdapter = new MsgGroupAdapter(getTActivity());
        rvGroup.setAdapter(msgGroupAdapter);

        // Both the refresh and the load-more indicators stay visible for 400 ms after they are
        // told to finish.
        swipeToLoadLayout.setLoadMoreCompleteDelayDuration(400);
        swipeToLoadLayout.setRefreshCompleteDelayDuration(400);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreashMsgGroup();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ended as soon as it starts, and nothing is fetched; the whole list
                // comes from one request.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
        rvGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully shown. Reaching the
                // bottom and stopping triggers the load-more indicator.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
        // The spinner shows and the list is hidden until the first response or failure calls
        // pbLoading(false).
        pbLoading(true);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        ArrayList<ImSearchViewHolderBean> searchViewHolderBeans = createSearchViewHolderData();
        // Appends the rows, so on the first call the list is empty and the search row lands at
        // position 0.
        msgGroupAdapter.addData(searchViewHolderBeans);
        // The group-list entry is added only when the host is MainActivity and the IM login is
        // active. It then becomes position 1, right after the search row.
        if (getTActivity() instanceof MainActivity && LoginUtils.isLoginRong(getContext())) {
            msgGroupAdapter.getDatas().add(createGroupMain());
        }
        msgGroupAdapter.notifyDataSetChanged();
    }

    private void pbLoading(final boolean isLoading) {
        // Posted to the UI thread because the network callbacks may call it from elsewhere. Any
        // pull-to-refresh animation is stopped first, whichever state is set.
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
                if (isLoading) {
                    if (swipeToLoadLayout.getVisibility() != View.GONE) {
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                    if (pbLoading.getVisibility() != View.VISIBLE) {
                        pbLoading.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (swipeToLoadLayout.getVisibility() != View.VISIBLE) {
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }
                    if (pbLoading.getVisibility() != View.GONE) {
                        pbLoading.setVisibility(View.GONE);
                    }

                }

            }
        });

    }

    /**
     * Forwards the uri only if a listener has been assigned. Otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so later onButtonPressed calls do nothing.
        mListener = null;
    }

    /**
     * 适配器数据
     */
    public void setAdapterData(List<RepRongContacts.Contacts> contacts) {
        // A null or empty list returns before the isRefresh block, so the rows already shown and
        // the isRefresh flag are both kept.
        if (contacts == null || contacts.isEmpty()) return;
        for (RepRongContacts.Contacts datas : contacts) {
            if (datas == null) continue;

            // The pool is checked before each contact. For example, with a five-colour pool, the
            // sixth contact triggers a new pool and gets its first colour.
            if (this.randomColorList == null || this.randomColorList.size() <= 0) {
                initRandomColors();
            }
            datas.setBackColor(this.randomColorList.get(0));
            this.randomColorList.remove(0);
            datas.setFontColor("#ffffffff");
        }
        final MsgGroupAdapter mAdapter = (MsgGroupAdapter) rvGroup.getAdapter();
        // On refresh the old rows are dropped and the header is rebuilt in the same order as
        // initHeader: search row at 0, group-list entry at 1 when it applies. The new contacts are
        // then appended after them.
        if (isRefresh) {
            mAdapter.getDatas().clear();
            mAdapter.getDatas().addAll(0, createSearchViewHolderData());
            if (getTActivity() instanceof MainActivity && LoginUtils.isLoginRong(getContext())) {
                mAdapter.getDatas().add(1, createGroupMain());
            }
            isRefresh = false;
        }

        // Contacts are appended after whatever is in the list. Without a refresh, a second
        // response would add its rows after the first one's.
        mAdapter.addData((ArrayList) contacts);
        // The notification is posted to the UI thread; it runs at once when already there.
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds a mixed list of plain Objects: search placeholders, contacts and the group-list entry.
     * getItemViewType maps each one to a layout, and onBindViewHolder casts it back by the holder
     * type.
     */
    private static class MsgGroupAdapter extends RecyclerView.Adapter {

        private ArrayList<Object> datas = new ArrayList<>();
        private final BaseActivity activity;

        public MsgGroupAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Recreates the list if it is null. The raw ArrayList parameter lets callers append items
         * of any type.
         */
        public void addData(ArrayList datas) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }
            this.datas.addAll(datas);
        }

        /**
         * Returns the live list, not a copy. Callers edit it directly and must call
         * notifyDataSetChanged themselves.
         */
        public ArrayList getDatas() {
            return datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Handles the three view types that getItemViewType returns for search rows, group
            // contacts and user contacts.
            switch (viewType) {
                case ITEM_GROUP_TYPE:
                    View inflate1 = View.inflate(parent.getContext(), R.layout.item_viewholder_contacts_group, null);
                    viewHolder = new GroupViewHolder(inflate1);
                    break;
                case ITEM_USER_TYPE:
                    View inflate = View.inflate(parent.getContext(), R.layout.item_viewholder_contacts_user, null);
                    viewHolder = new UserViewHolder(inflate);
                    break;
                case SearchHeaderViewHolderType:
                    View inflate2 = View.inflate(parent.getContext(), R.layout.item_viewholder_contacts_group_search_in, null);
                    viewHolder = new ContactsSearchViewHolder(inflate2);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // The search row binds no data from the list; it only opens the contact search
                // screen when tapped.
                if (holder instanceof ContactsSearchViewHolder) {
                    ContactsSearchViewHolder viewHolder = (ContactsSearchViewHolder) holder;
                    viewHolder.rlSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent searchActivityIntent = new Intent(activity,
                                    RongContactSearchActivity.class
                            );
                            // FLAG_ACTIVITY_NEW_TASK starts the search activity as a new task.
                            searchActivityIntent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                            );
                            activity.startActivity(searchActivityIntent);
                        }
                    });
                } else if (holder instanceof MsgGroupAdapter.GroupViewHolder) {
                    Object o = datas.get(position);
                    RepRongContacts.Contacts contacts = (RepRongContacts.Contacts) o;
                    handlerGroupItem((GroupViewHolder) holder, contacts);
                } else if (holder instanceof MsgGroupAdapter.UserViewHolder) {
                    RepRongContacts.Contacts contacts = (RepRongContacts.Contacts) datas.get(position);
                    handlerUserItem((UserViewHolder) holder, contacts);
                }
            } catch (Exception e) {
                // A failing row, for example one with a missing group or an unparsable colour,
                // only prints its error, so binding goes on for the other rows.
                e.printStackTrace();
            }
        }

        /**
         * 处理用户item
         */
        private void handlerUserItem(UserViewHolder holder, final RepRongContacts.Contacts content) {
            // The selection checkbox is always hidden here, since this list only browses contacts.
            final RongUser rongUser = content.getUser();
            holder.cbContactsSelect.setVisibility(View.GONE);
            String name = "" + rongUser.getName();
            holder.tvUserName.setText(name);

            String photoImg = rongUser.getPhotoImg();
            // Without a photo URL, a text icon is shown on the colour that setAdapterData gave the
            // contact. Color.parseColor needs a string such as "#ffffffff".
            if (StringUtils.isEmpty(photoImg)) {
                holder.ivIcon.setVisibility(View.GONE);
                holder.fontUserIcon.setVisibility(View.VISIBLE);
                holder.fontUserIcon.setBackColor(Color.parseColor(content.getBackColor()));
                String iconIx = RongUtils.formantUserName(this.activity, name);
                holder.fontUserIcon.setFontTTFIcon(iconIx);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.fontUserIcon.setVisibility(View.GONE);
                Glide.with(activity).load(photoImg).into(holder.ivIcon);
            }
            // The info line shows the role name, or the description when the role name is empty.
            // It is hidden only when both are empty.
            String roleName = "" + rongUser.getRoleName();
            String describe = "" + rongUser.getDescribe();
            if (StringUtils.isEmpty(roleName) && StringUtils.isEmpty(describe)) {
                holder.tvUserInfo.setVisibility(View.GONE);
            } else {
                holder.tvUserInfo.setVisibility(View.VISIBLE);
                holder.tvUserInfo.setText(StringUtils.isEmpty(roleName) ? describe : roleName);
            }


            // The click handler uses this captured imId rather than reading the view's tag back.
            final String imId = rongUser.getImId();
            holder.rlMsgUserItem.setTag(imId);
            holder.rlMsgUserItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The group-list entry is bound as a user row, so the same click handler
                    // checks its class and opens the group list instead of a chat.
                    if (content instanceof GroupMainBean) {
                        Intent intent = new Intent(activity, IMGroupListActivity.class);
                        activity.startActivity(intent);
                        return;
                    }
                    // A contact without an IM id gets only a debug toast and no navigation.
                    if (StringUtils.isEmpty(imId)) {
                        ToastDebugUtils.makeText(activity, "imId is null", Toast.LENGTH_SHORT);
                    } else {

                        // A logged-in user with no IM token is sent to the contact's info page
                        // through its uri. With no login user, or with a token, the private chat
                        // opens.
                        LoginUser currLoginUser = LoginUtils.getCurrLoginUser(activity.getApplicationContext());
                        if (currLoginUser != null) {
                            if (StringUtils.isEmpty(currLoginUser.getImToken())) {
                                String uri = rongUser.getUri();
                                LoginUtils.intentToUserInfo(activity.getContext(), uri);
                                return;
                            }
                        }

                        RongUtils.startPrivateChat(activity, imId, "消息");
                        ToastDebugUtils.makeText(activity, "打开聊天界面-->" + imId, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        /**
         * 处理群组item
         */
        private void handlerGroupItem(MsgGroupAdapter.GroupViewHolder holder, RepRongContacts.Contacts content) {
            // Every row bound here is expected to have a group, because getItemViewType picks the
            // group layout only when getGroup is non-null.
            RepRongContacts.ContactsGroup group = content.getGroup();
            {
                String title = group.getName();
                // A group without a name gets the default title followed by its gid. The text icon
                // is then built from this same title.
                if (StringUtils.isEmpty(title)) {
                    title = activity.getString(R.string.msg_group_title_default) + group.getGid();
                }
                String describe = group.getDescribe();
                if (StringUtils.isEmpty(describe)) {
                    holder.tvGroupInfo.setVisibility(View.GONE);
                } else {
                    holder.tvGroupInfo.setVisibility(View.VISIBLE);
                    holder.tvGroupInfo.setText(describe);
                }

                //群头像
                String img = group.getImg();
                holder.tvGroupTitle.setText(title);
                if (StringUtils.isEmpty(img)) {
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.fontGroupIcon.setVisibility(View.VISIBLE);

                    String iconIx = RongUtils.formantUserName(this.activity, title);
                    holder.fontGroupIcon.setBackColor(Color.parseColor(content.getBackColor()));
                    holder.fontGroupIcon.setFontTTFIcon(iconIx);
                } else {
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.fontGroupIcon.setVisibility(View.GONE);
                    Glide.with(activity).load(img).into(holder.ivIcon);
                }


                // The member-count badge appears only for a positive count. A count of 0 hides it.
                int count = group.getCount();
                if (count > 0) {
                    holder.tvGroupNum.setText("" + count);
                    holder.tvGroupNum.setVisibility(View.VISIBLE);
                } else {
                    holder.tvGroupNum.setVisibility(View.GONE);
                }

                String gid = "" + group.getGid();
                holder.rlMsgGroupItem.setTag(gid);
                // The gid is read back from the view's tag when clicked. It is passed under the
                // same extra key that onAttach reads, and selection mode is turned off.
                holder.rlMsgGroupItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String gid = (String) v.getTag();
                        Intent intent = new Intent(activity, ContactsListActivity.class);
                        intent.putExtra("ISSELECTCONTACTS", false);
                        intent.putExtra(activity.getString(R.string.intent_extra_key_gid), gid);
                        activity.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Falls back to the base adapter's type when the object matches neither rule. A
            // contact with both a user and a group becomes a user row, because user is checked
            // first.
            Object o = datas.get(position);
            int viewType = super.getItemViewType(position);
            if (o instanceof ImSearchViewHolderBean) {
                viewType = SearchHeaderViewHolderType;
            } else if (o instanceof RepRongContacts.Contacts) {
                RepRongContacts.Contacts contacts = (RepRongContacts.Contacts) o;
                if (contacts.getUser() != null) {
                    viewType = ITEM_USER_TYPE;
                } else if (contacts.getGroup() != null) {
                    viewType = ITEM_GROUP_TYPE;
                }
            }
            return viewType;
        }

        /**
         * Holds the views of a user row. The checkbox is hidden on every bind rather than here.
         */
        private class UserViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox cbContactsSelect;
            private final RelativeLayout rlMsgUserItem;
            private final CenterItemFontView fontUserIcon;
            private final TextView tvUserName;
            private final TextView tvUserInfo;
            private final ImageView ivIcon;

            public UserViewHolder(View view) {
                super(view);
                cbContactsSelect = (CheckBox) view.findViewById(R.id.cbContactsSelect);
                rlMsgUserItem = (RelativeLayout) view.findViewById(R.id.rlMsgUserItem);
                fontUserIcon = (CenterItemFontView) view.findViewById(R.id.fontUserIcon);
                tvUserName = (TextView) view.findViewById(R.id.tvName);
                tvUserInfo = (TextView) view.findViewById(R.id.tvPluginInfo);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            }
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox cbContactsSelect;
            private final CenterItemFontView fontGroupIcon;
            private final RelativeLayout rlMsgGroupItem;
            private final ImageView ivIcon;
            private final TextView tvGroupTitle;
            private final TextView tvGroupInfo;
            private final RelativeLayout rlNum;
            private final TextView tvGroupNum;

            public GroupViewHolder(View view) {
                super(view);
                cbContactsSelect = (CheckBox) view.findViewById(R.id.cbContactsSelect);
                fontGroupIcon = (CenterItemFontView) view.findViewById(R.id.fontGroupIcon);
                rlMsgGroupItem = (RelativeLayout) view.findViewById(R.id.rlMsgGroupItem);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                tvGroupTitle = (TextView) view.findViewById(R.id.tvGroupTitle);
                tvGroupInfo = (TextView) view.findViewById(R.id.tvGroupInfo);
                rlNum = (RelativeLayout) view.findViewById(R.id.rlNum);
                tvGroupNum = (TextView) view.findViewById(R.id.tvGroupNum);

                // Group rows never show the selection checkbox, so it is hidden once when the
                // holder is created.
                cbContactsSelect.setVisibility(View.GONE);
            }
        }

        /**
         * Holds only the search bar container, the one view its row needs for the click handler.
         */
        private class ContactsSearchViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rlSearch;

            public ContactsSearchViewHolder(View itemView) {
                super(itemView);
                rlSearch = (RelativeLayout) itemView.findViewById(R.id.includeSearchOne);
            }
        }
    }
}
