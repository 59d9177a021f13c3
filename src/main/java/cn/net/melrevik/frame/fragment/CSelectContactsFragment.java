/*
 * Shows one level of a contacts tree, made of groups and users, where the user picks contacts for
 * the hosting MultiContactsActivity. On view creation it fetches the contacts of a group id from
 * the server. It saves each returned user to the local database on an IO thread, gives every
 * contact a background colour, and diffs the result into the RecyclerView. Tapping a group stores
 * its id in the activity and pushes a new fragment, which reads that id in onAttach and loads the
 * next level. Selection state lives in the activity. This fragment re-syncs its checkboxes from it
 * whenever it is shown again or the activity reports a removal.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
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

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.activity.MultiContactsActivity;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.bean.RongSelectContactsBean;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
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
 * Must be attached to a MultiContactsActivity, because every activity access goes through the cast
 * in getSelectContactsActivity. It registers itself as that activity's remove listener in initView
 * and unregisters in onDestroy.
 */
@SuppressLint("ParcelCreator")
public class CSelectContactsFragment extends BaseFragment implements MultiContactsActivity.OnRemoveListener {

    /**
     * Bundle key under which the group id being shown survives recreation.
     */
    private static final String SavedInstanceStatePutKeyGid = "SavedInstanceStatePutKeyGid";
    private ProgressBar pbLoading;
    private RecyclerView rvSelectContactsList;
    private MultContactsAdapter multContactsAdapter;
    /**
     * Holds the last computed diff. It is only written in refreshData and read right away there.
     */
    private DiffUtil.DiffResult diffResult;
    /**
     * Pool of colour strings that addRandomColor takes from the front of. It is refilled from
     * RongUtils when empty and kept across loads, so the next load continues where the previous
     * one stopped.
     */
    private ArrayList<String> randomColorList;
    /**
     * 默认的Gid
     */
    private String defaultGid = "0";

    /**
     * While hidden, the user may have changed the selection in another fragment. On becoming
     * visible it re-diffs the current list against itself so each row's checked flag matches the
     * activity again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && multContactsAdapter != null) {
            // Passing the adapter's own list as both old and new means only areContentsTheSame can
            // report changes, and it does so only for rows whose selection differs.
            refreshData(multContactsAdapter.getDatas());
        }
    }

    private MultiContactsActivity getSelectContactsActivity() {
        return (MultiContactsActivity) getTActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity's last group id decides which level this new fragment shows. A group click
        // sets it just before a new fragment is created.
        MultiContactsActivity selectContactsActivity = getSelectContactsActivity();
        if (selectContactsActivity != null) {
            defaultGid = selectContactsActivity.getLastGroupId();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the addOnRemoveListener done in initView, so the activity stops calling back into
        // a destroyed fragment.
        getSelectContactsActivity().removeOnRemoveListener(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_select_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved id takes priority over the one read from the activity in onAttach. If the key is
        // absent it falls back to "0", the same as the field's default.
        if (savedInstanceState != null) {
            defaultGid = savedInstanceState.getString(SavedInstanceStatePutKeyGid, "0");
        }
        initView(view);
        postLoadData(defaultGid);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SavedInstanceStatePutKeyGid, defaultGid);
    }


    private void initView(final View view) {
        // The progress bar's id comes from a library's R class, not the app's, so the layout must
        // use that id.
        pbLoading = (ProgressBar) view.findViewById(com.android.tolin.weex.R.id.pbLoading);
        // The spinner is visible from the start, before postLoadData's pbLoading(true) posts to
        // the UI thread.
        pbLoading.setVisibility(View.VISIBLE);
        rvSelectContactsList = (RecyclerView) view.findViewById(R.id.rvSelectContactsList);
        rvSelectContactsList.setLayoutManager(new LinearLayoutManager(getTActivity()));
        multContactsAdapter = new MultContactsAdapter();
        rvSelectContactsList.setAdapter(multContactsAdapter);
        // Registered only after the adapter exists, because onRemoveListener reads the adapter's
        // data.
        getSelectContactsActivity().addOnRemoveListener(this);
    }


    /**
     * The flow is: show the spinner, request contacts for gid, hide the spinner on success or
     * failure, then start the database save and the UI refresh in parallel. The refresh does not
     * wait for the save.
     */
    private void postLoadData(String gid) {
        try {
            // The spinner hides the list (see pbLoading). Both callbacks switch it back so the
            // list is never left hidden.
            pbLoading(true);
            HttpInterface.requestContacts(getTActivity(), getContext(), gid, new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    pbLoading(false);
                    super.failure(call, e);
                }

                @Override
                protected void response(Call call, final Response response) throws Exception {
                    pbLoading(false);
                    super.response(call, response);
                    try {
                        final RepRongContacts datas = (RepRongContacts) getParserData().getDatas();
                        // A response whose parser produced no data leaves the current list
                        // untouched.
                        if (datas == null) return;

                        //增加Db的更新
                        final List<RepRongContacts.Contacts> contactsList = datas.getContacts();
                        // Emits no items, only completion, so the item consumer never runs. The
                        // Observable serves only to run the saves on Schedulers.io() and route
                        // failures to the error consumer.
                        Observable
                                .create(new ObservableOnSubscribe<Integer>() {
                                    @Override
                                    public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                                        BaseRongUserDao rongUserDao = AppUtils.getSqlDaoSession().getRongUserDao();
                                        for (RepRongContacts.Contacts item : contactsList) {
                                            // Null entries and group entries, which have no user,
                                            // are skipped. Only users are stored.
                                            if (item == null) continue;
                                            RongUser user = item.getUser();
                                            if (user == null) continue;
                                            // Each stored user is stamped with the current app
                                            // group id before saving. The id is looked up again
                                            // for every user rather than once before the loop.
                                            String appGroupId = AppUtils.getAppGroupId(CSelectContactsFragment.this.getContext());
                                            user.setAppGroupId(appGroupId);
                                            rongUserDao.save(user);
                                        }
                                        e.onComplete();
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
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
                        //前端Adapter进行刷新
                        List<RongSelectContactsBean> viewList = addRandomColor(contactsList);
                        refreshData(viewList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pbLoading(false);
        }
    }


    private void initRandomColors() {
        // The cast requires RongUtils.createRandomColor to return an ArrayList. A non-ArrayList
        // list would throw ClassCastException here.
        randomColorList = (ArrayList<String>) RongUtils.createRandomColor(getContext().getApplicationContext());
    }

    /**
     * Wraps each non-null contact in an unchecked RongSelectContactsBean and assigns it the next
     * colour from the pool. For example, with 3 colours left and 5 contacts, contacts 1 to 3 take
     * those 3, the pool empties and is refilled, and contacts 4 and 5 take the first two of the
     * new pool.
     */
    private List<RongSelectContactsBean> addRandomColor(List<RepRongContacts.Contacts> contactsList) {
        List<RongSelectContactsBean> newList = new ArrayList<>();
        for (RepRongContacts.Contacts contacts : contactsList) {
            if (contacts == null) continue;
            // Checked for every contact, not just once, so the pool can run out in the middle of
            // the loop and be refilled.
            if (ListUtils.isEmpty(randomColorList)) {
                initRandomColors();
            }
            String color = randomColorList.get(0);
            // Rows parse this colour with Color.parseColor when no image is set, so every contact
            // shown must have passed through here.
            contacts.setBackColor(color);
            randomColorList.remove(0);
            contacts.setFontColor("#ffffffff");
            RongSelectContactsBean rongSelectContactsBean = new RongSelectContactsBean();
            rongSelectContactsBean.setChecked(false);
            rongSelectContactsBean.setContacts(contacts);
            newList.add(rongSelectContactsBean);
        }
        return newList;
    }

    /**
     * Posted to the UI thread because callers include the OkHttp callback. The diff uses
     * detectMoves = true.
     */
    private void refreshData(final List<RongSelectContactsBean> contactList) {
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                diffResult = DiffUtil.calculateDiff(new SelectDiffUtilCallback(multContactsAdapter.getDatas(), contactList), true);
                // The adapter's list is swapped only after dispatch. The notifications only
                // schedule a rebind, and that rebind happens in a later layout pass, when setDatas
                // has already run and the new list is in place.
                diffResult.dispatchUpdatesTo(multContactsAdapter);
                multContactsAdapter.setDatas(contactList);
            }
        });
    }

    /**
     * Shows either the spinner or the list, never both. It is safe to call from any thread because
     * it posts to the UI thread.
     */
    private void pbLoading(final boolean loading) {
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rvSelectContactsList.setVisibility(View.GONE);
                } else {
                    pbLoading.setVisibility(View.GONE);
                    rvSelectContactsList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called by the activity when a selected contact is removed there. Re-diffing the current list
     * unchecks the matching row through areContentsTheSame.
     */
    @Override
    public void onRemoveListener() {
        refreshData(multContactsAdapter.getDatas());
    }


    /**
     * Holds two row kinds decided by getItemViewType: 1 is a group and 2 is a user.
     */
    private class MultContactsAdapter extends RecyclerView.Adapter {

        private List<RongSelectContactsBean> datas = new ArrayList<>();

        public List<RongSelectContactsBean> getDatas() {
            return datas;
        }

        /**
         * Replaces the reference without notifying. Callers must dispatch a diff first, as
         * refreshData does.
         */
        public void setDatas(List<RongSelectContactsBean> datas) {
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 1:
                    // 分组
                    View item_viewholder_contacts_group = View.inflate(parent.getContext(), R.layout.item_viewholder_contacts_group, null);
                    viewHolder = new GroupViewHolder(item_viewholder_contacts_group);
                    break;
                case 2:
                    // 成员
                    View item_viewholder_contacts_user = View.inflate(parent.getContext(), R.layout.item_viewholder_contacts_user, null);
                    viewHolder = new UserViewHolder(item_viewholder_contacts_user);
                    break;
            }
            return viewHolder;
        }

        /**
         * A user is tested first, so a contact carrying both a user and a group is shown as a
         * user. A contact with neither keeps the default type from super.
         */
        @Override
        public int getItemViewType(int position) {
            RongSelectContactsBean rongSelectContactsBean = datas.get(position);
            int itemViewType = super.getItemViewType(position);
            RepRongContacts.Contacts contacts = rongSelectContactsBean.getContacts();
            if (contacts.getUser() != null) {
                itemViewType = 2;
            } else if (contacts.getGroup() != null) {
                itemViewType = 1;
            }
            return itemViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RongSelectContactsBean contactsBean = datas.get(position);
            if (holder instanceof GroupViewHolder) {
                //如果是分组的数据
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                handlerGroupItem(groupViewHolder, contactsBean);
            } else if (holder instanceof UserViewHolder) {
                //如果是其它成员
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                handlerUserItem(userViewHolder, contactsBean);
            }
        }

        /**
         * With no payload (a fresh bind, or a change from the diff), the bean's checked flag is
         * reloaded from the activity first. super then calls the two-argument onBindViewHolder,
         * which draws the row using that flag.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            if (ListUtils.isEmpty(payloads)) {
                final RongSelectContactsBean contactsBean = datas.get(position);
                //重新初始化Select的选中状态
                contactsBean.setChecked(getSelectContactsActivity().isSelectContacts(contactsBean));
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // A non-empty payload is read as a Bundle whose "selected" flag updates only a
                // user row's checkbox, with no full rebind.
                Bundle bundle = (Bundle) payloads.get(0);
                boolean selected = bundle.getBoolean("selected");
                if (holder instanceof UserViewHolder) {
                    UserViewHolder userViewHolder = (UserViewHolder) holder;
                    userViewHolder.cbContactsSelect.setChecked(selected);
                }
            }
        }

        /**
         * 处理用户数据
         */
        private void handlerUserItem(final UserViewHolder userViewHolder, final RongSelectContactsBean contactsBean) {
            // Assumes contacts.getUser() is non-null, which getItemViewType guarantees for rows
            // bound to a UserViewHolder.
            final RepRongContacts.Contacts contacts = contactsBean.getContacts();
            //设置数据
            RongUser user = contacts.getUser();
            //初次操作需要显示
            userViewHolder.cbContactsSelect.setVisibility(View.VISIBLE);
            //色否显示选中的状态
            userViewHolder.cbContactsSelect.setChecked(contactsBean.isChecked());
            // String concatenation turns a null name into the text "null". The same applies to
            // role and describe below, so there only an empty string counts as empty.
            String userName = "" + user.getName();
            userViewHolder.tvUserName.setText(userName);
            String photoImg = user.getPhotoImg();
            // Without a photo URL, the row shows a coloured text icon built from the name on the
            // contact's assigned background colour. Otherwise Glide loads the photo into ivIcon.
            if (StringUtils.isEmpty(photoImg)) {
                userViewHolder.ivIcon.setVisibility(View.GONE);
                userViewHolder.fontUserIcon.setVisibility(View.VISIBLE);
                userViewHolder.fontUserIcon.setBackColor(Color.parseColor(contacts.getBackColor()));
                String formantUserName = RongUtils.formantUserName(getTActivity(), userName);
                userViewHolder.fontUserIcon.setFontTTFIcon(formantUserName);
            } else {
                userViewHolder.ivIcon.setVisibility(View.VISIBLE);
                userViewHolder.fontUserIcon.setVisibility(View.GONE);
                Glide.with(getTActivity()).load(photoImg).into(userViewHolder.ivIcon);
            }
            String roleName = "" + user.getRoleName();
            String describe = "" + user.getDescribe();
            boolean isRoleName = StringUtils.isEmpty(roleName);
            boolean isDescribe = StringUtils.isEmpty(describe);
            if (isRoleName && isDescribe) {
                userViewHolder.tvUserInfo.setVisibility(View.GONE);
            } else {
                userViewHolder.tvUserInfo.setVisibility(View.VISIBLE);
                // The role name is preferred. The description is shown only when the role name is
                // empty.
                userViewHolder.tvUserInfo.setText(isRoleName ? describe : roleName);
            }
            final String imId = user.getImId();
            userViewHolder.rlMsgUserItem.setTag(imId);
            userViewHolder.rlMsgUserItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does not change the checkbox. It sends the toggled state to the
                    // activity's observer, and the activity decides the selection.
                    final Observer<RongSelectContactsBean> observer = getSelectContactsActivity().getObserver();
                    Observable<RongSelectContactsBean> obs = Observable
                            .create(new ObservableOnSubscribe<RongSelectContactsBean>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<RongSelectContactsBean> e) throws Exception {
                                    // No subscribeOn is used, so this runs on the main thread
                                    // during subscribe and can read the checkbox safely. Its
                                    // current state, inverted, is the requested new state.
                                    boolean checked = !userViewHolder.cbContactsSelect.isChecked();
                                    RongSelectContactsBean rongSelectContactsBean = new RongSelectContactsBean();
                                    rongSelectContactsBean.setChecked(checked);
                                    // A new bean is emitted instead of the row's own, so the
                                    // adapter's bean keeps its flag until the next resync from the
                                    // activity.
                                    rongSelectContactsBean.setContacts(contactsBean.getContacts());
                                    e.onNext(rongSelectContactsBean);
                                    e.onComplete();
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());
                    obs.subscribe(observer);
                }
            });
            // Disabled so the checkbox only shows state. Selection is driven by the row's click
            // handler.
            userViewHolder.cbContactsSelect.setEnabled(false);
        }

        /**
         * 处理分组类目箱
         */
        private void handlerGroupItem(final GroupViewHolder groupViewHolder, final RongSelectContactsBean contactsBean) {
            // Assumes getGroup() is non-null, which holds for rows typed 1 by getItemViewType.
            RepRongContacts.Contacts contacts = contactsBean.getContacts();
            RepRongContacts.ContactsGroup group = contacts.getGroup();
            String groupTitle = group.getName();
            if (StringUtils.isEmpty(groupTitle)) {
                // Falls back to the localized default title followed by the gid. For example, gid
                // 12 gives that string with "12" appended.
                groupTitle = getString(R.string.msg_group_title_default) + group.getGid();
            }
            String describe = group.getDescribe();
            if (StringUtils.isEmpty(describe)) {
                groupViewHolder.tvGroupInfo.setVisibility(View.GONE);
            } else {
                groupViewHolder.tvGroupInfo.setVisibility(View.VISIBLE);
                groupViewHolder.tvGroupInfo.setText(describe);
            }
            String img = group.getImg();
            if (StringUtils.isEmpty(img)) {
                groupViewHolder.ivIcon.setVisibility(View.GONE);
                groupViewHolder.fontGroupIcon.setVisibility(View.VISIBLE);
                groupViewHolder.tvGroupTitle.setText(groupTitle);
                String formantUserName = RongUtils.formantUserName(getTActivity(), groupTitle);
                // As with users, the colour from addRandomColor is needed here, or parseColor
                // fails.
                groupViewHolder.fontGroupIcon.setBackColor(Color.parseColor(contacts.getBackColor()));
                groupViewHolder.fontGroupIcon.setFontTTFIcon(formantUserName);
            } else {
                groupViewHolder.ivIcon.setVisibility(View.VISIBLE);
                groupViewHolder.fontGroupIcon.setVisibility(View.GONE);
                groupViewHolder.tvGroupTitle.setText(groupTitle);
                Glide.with(getTActivity()).load(img).into(groupViewHolder.ivIcon);
            }
            int count = group.getCount();
            // A count of zero or less hides the badge instead of showing "0".
            if (count > 0) {
                groupViewHolder.tvGroupNum.setText("" + count);
                groupViewHolder.tvGroupNum.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.tvGroupNum.setVisibility(View.GONE);
            }
            // Concatenation turns a null gid into "null", which is then passed on as the next
            // level's id.
            final String gid = "" + group.getGid();
            groupViewHolder.rlMsgGroupItem.setTag(gid);
            groupViewHolder.rlMsgGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiContactsActivity selectContactsActivity = getSelectContactsActivity();
                    // The id must be stored before the new fragment is created, because that
                    // fragment's onAttach reads it to choose which group to load.
                    selectContactsActivity.setLastGroupId(gid);
                    selectContactsActivity.createNewFratemtToStack();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        public class GroupViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout rlMsgGroupItem;
            private final ImageView ivIcon;
            private final CenterItemFontView fontGroupIcon;
            private final TextView tvGroupTitle;
            private final TextView tvGroupInfo;
            private final RelativeLayout rlNum;
            private final TextView tvGroupNum;
            private final CheckBox cbContactsSelect;


            public GroupViewHolder(View itemView) {
                super(itemView);
                cbContactsSelect = (CheckBox) itemView.findViewById(R.id.cbContactsSelect);
                fontGroupIcon = (CenterItemFontView) itemView.findViewById(R.id.fontGroupIcon);
                rlMsgGroupItem = (RelativeLayout) itemView.findViewById(R.id.rlMsgGroupItem);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                tvGroupTitle = (TextView) itemView.findViewById(R.id.tvGroupTitle);
                tvGroupInfo = (TextView) itemView.findViewById(R.id.tvGroupInfo);
                rlNum = (RelativeLayout) itemView.findViewById(R.id.rlNum);
                tvGroupNum = (TextView) itemView.findViewById(R.id.tvGroupNum);
                // INVISIBLE rather than GONE keeps the checkbox's space, so group rows stay
                // aligned with user rows.
                cbContactsSelect.setVisibility(View.INVISIBLE);
            }
        }

        private class UserViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout rlMsgUserItem;
            private final ImageView ivIcon;
            private final CenterItemFontView fontUserIcon;
            private final TextView tvUserName;
            private final TextView tvUserInfo;
            private final CheckBox cbContactsSelect;

            public UserViewHolder(View itemView) {
                super(itemView);
                cbContactsSelect = (CheckBox) itemView.findViewById(R.id.cbContactsSelect);
                rlMsgUserItem = (RelativeLayout) itemView.findViewById(R.id.rlMsgUserItem);
                fontUserIcon = (CenterItemFontView) itemView.findViewById(R.id.fontUserIcon);
                tvUserName = (TextView) itemView.findViewById(R.id.tvName);
                tvUserInfo = (TextView) itemView.findViewById(R.id.tvPluginInfo);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * Compares the adapter's current list with a candidate list. Null or empty lists count as size
     * 0.
     */
    private class SelectDiffUtilCallback extends DiffUtil.Callback {

        private final List<RongSelectContactsBean> oldList;
        private final List<RongSelectContactsBean> newList;

        public SelectDiffUtilCallback(List<RongSelectContactsBean> oldList, List<RongSelectContactsBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return ListUtils.isEmpty(oldList) ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return ListUtils.isEmpty(newList) ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            RongSelectContactsBean oldRongSelectContactsBean = oldList.get(oldItemPosition);
            RongSelectContactsBean newRongSelectContactsBean = newList.get(newItemPosition);
            // Identity is decided by Contacts.equals. If Contacts does not override it, only the
            // same object matches, which is the case when a list is diffed against itself.
            return oldRongSelectContactsBean.getContacts().equals(newRongSelectContactsBean.getContacts());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            RongSelectContactsBean oldRongSelectContactsBean = oldList.get(oldItemPosition);
            RongSelectContactsBean newRongSelectContactsBean = newList.get(newItemPosition);
            //更新选中状态
            boolean selectContacts = getSelectContactsActivity().isSelectContacts(newRongSelectContactsBean);
            if (selectContacts && !newRongSelectContactsBean.isChecked()) {
                newRongSelectContactsBean.setChecked(true);
                return false;
            } else if (!selectContacts && newRongSelectContactsBean.isChecked()) {
                newRongSelectContactsBean.setChecked(false);
                return false;
            }
            return true;
        }
    }
}
