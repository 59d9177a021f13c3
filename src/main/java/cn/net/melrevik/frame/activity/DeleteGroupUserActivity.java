/*
 * Lists the members of a group from the local database and lets the user tick members in a
 * vertical list. Each tap goes to selectObserver, which toggles that member in a horizontal
 * checked grid and then calls refreshGUI to recompute every row's checked flag with DiffUtil and
 * update the count on the delete button. Typing in the search box runs a like-query, and clearing
 * it reloads the full list; both queries run on one background thread and hand their result to
 * allUserObserver on the main thread. Deleting sends the chosen user ids to the server, and state
 * 1 removes the matching local group-user rows and closes the screen. onCreate's order matters:
 * the list adapter is built with selectObserver, and btDelete must exist before its count is
 * updated.
 */
package cn.net.melrevik.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.bean.RepRongGroupAlert;
import cn.net.melrevik.frame.bean.RongSelectContactsBean;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseRongGroupUserDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.rong.adapter.GroupDeleteMultiUsersAdapter;
import cn.net.melrevik.frame.rong.adapter.GroupDeleteUsersAdapter;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：删除群用户
 */

public class DeleteGroupUserActivity extends BaseActivity {
    /**
     * Nav right element used as the delete button; its text is the delete label followed by the
     * selected count in brackets.
     */
    private FrameFontTextView btDelete;
    private Button btSearch;
    private EditText etSearch;
    private RecyclerView rvCheckedGrid;
    /**
     * Holds the members picked for removal; refreshGUI, both queries and exitGroup all read this
     * adapter's data as the current selection.
     */
    private GroupDeleteUsersAdapter checkedGridAdapter;
    private RecyclerView rvGroupUserList;
    /**
     * Full or filtered member list; each row's checked flag is derived from whether
     * checkedGridAdapter holds that member.
     */
    private GroupDeleteMultiUsersAdapter multUserListAdapter;
    private String groupId;
    private Observer<RongSelectContactsBean> selectObserver;
    /**
     * Pool of background colours, used one per listed member from the front and refilled by
     * initRandomColors when it runs empty.
     */
    private ArrayList<String> randomColorList;
    private LoginUser loginUser;
    private Observer<List<RongSelectContactsBean>> allUserObserver;
    private DiffUtil.DiffResult diffResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_user_manager_list);
        initObserver();
        handlerIntent();
        initNav();
        initView();
        initData();
    }

    private void initObserver() {
        // Read before any query because initData and the search both pass values from this login
        // user to the DAO.
        loginUser = UserUtils.getLoginUserInfo(this);
        allUserObserver = new Observer<List<RongSelectContactsBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<RongSelectContactsBean> rongSelectContactsBeen) {
                // The true flag turns on move detection; changes are dispatched against the
                // adapter's current list, then the new list replaces it. This runs on the main
                // thread because both queries observe on AndroidSchedulers.mainThread().
                diffResult = DiffUtil.calculateDiff(new GroupDeleteMultiUsersAdapter.ItemDiffUtil(multUserListAdapter.getDatas(), rongSelectContactsBeen), true);
                diffResult.dispatchUpdatesTo(multUserListAdapter);
                multUserListAdapter.setDatas(rongSelectContactsBeen);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        this.selectObserver = new Observer<RongSelectContactsBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull RongSelectContactsBean rongSelectContactsBean) {
                // A tap toggles the member: one already in the checked grid is removed, any other
                // is appended to the end.
                boolean isSelect = checkedGridAdapter.isSelect(rongSelectContactsBean);
                final List<RongSelectContactsBean> beanList = checkedGridAdapter.getDatas();
                if (isSelect) {
                    checkedGridAdapter.getDatas().remove(rongSelectContactsBean);
                } else {
                    beanList.add(rongSelectContactsBean);
                }
                // The grid refresh and the scroll to its last item, where a newly added member
                // sits, are posted to the main thread; refreshGUI is posted as a separate task
                // after them.
                getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        checkedGridAdapter.notifyDataSetChanged();
                        rvCheckedGrid.scrollToPosition(beanList.size() - 1);
                    }
                });
                getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        refreshGUI();
                    }
                });
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void handlerIntent() {
        // Null when the extra is missing, and that null is then passed on to the group queries.
        this.groupId = getIntent().getStringExtra("groupId");
    }

    public void initRandomColors() {
        // The cast requires RongUtils.createRandomColor to return an ArrayList.
        randomColorList = (ArrayList<String>) RongUtils.createRandomColor(getTActivity());
    }

    @Override
    public void refreshGUI() {
        // The count shown on the button is the size of the selection, for example two ticked
        // members give the label with (2).
        int cnt = checkedGridAdapter.getDatas().size();
        updateBtDeleteNum(cnt);
        List<RongSelectContactsBean> list = new ArrayList<>();
        for (RongSelectContactsBean rongUser : multUserListAdapter.getDatas()) {
            // Each row is rebuilt as a new bean rather than changed in place, so the old list
            // keeps its previous flags for the diff to compare against. For example, with members
            // A, B and C and only B selected, the copies carry false, true and false.
            RongSelectContactsBean copy = new RongSelectContactsBean();
            copy.setContacts(rongUser.getContacts());
            copy.setChecked(checkedGridAdapter.isSelect(rongUser));
            list.add(copy);
        }
        this.diffResult = DiffUtil.calculateDiff(new GroupDeleteMultiUsersAdapter.ItemDiffUtil(multUserListAdapter.getDatas(), list), true);
        diffResult.dispatchUpdatesTo(multUserListAdapter);
        multUserListAdapter.setDatas(list);
    }

    private void reloadData() {
        // Used when the search text becomes empty, to show the full member list again.
        initData();
    }

    private void initData() {
        final DaoSession daoSession = AppUtils.getSqlDaoSession();
        // Schedulers.single() runs queries one after another on a single shared thread. An
        // exception skips onNext, which leaves the shown list unchanged, and the finally block
        // always completes the stream.
        Observable.create((ObservableOnSubscribe<List<RongSelectContactsBean>>) e -> {
            try {
                // Queried by group id together with the login user's id.
                List<RongUser> list = daoSession.getRongGroupUserDao().queryGroupUsers(groupId, loginUser.getUserId());
                List<RongSelectContactsBean> rongSelectContactsBeans = new ArrayList<>();
                for (RongUser user : list) {
                    if (user == null)
                        continue;
                    RongSelectContactsBean bean = new RongSelectContactsBean();
                    RepRongContacts.Contacts contacts = new RepRongContacts.Contacts();
                    contacts.setUser(user);
                    bean.setChecked(false);
                    bean.setContacts(contacts);
                    // Colours are taken from index 0 and removed, so each member gets the next
                    // one; once the pool is used up, a fresh set is generated before the next
                    // member.
                    if (ListUtils.isEmpty(randomColorList))
                        initRandomColors();
                    contacts.setBackColor(randomColorList.get(0));
                    randomColorList.remove(0);
                    contacts.setFontColor("#ffffffff");
                    contacts.setType(2);
                    // Members already in the checked grid come back ticked, so reloading the list
                    // keeps the current selection visible.
                    bean.setChecked(checkedGridAdapter.isSelect(bean));
                    rongSelectContactsBeans.add(bean);
                }
                e.onNext(rongSelectContactsBeans);
            } catch (Exception ex) {
            } finally {
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.allUserObserver);
    }

    private void initNav() {
        FrameFontTextView bftvLeftArrow = (FrameFontTextView) this.findViewById(R.id.actvLeftArrow);
        bftvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bftvLeftArrow.setVisibility(View.VISIBLE);
        bftvLeftArrow.setText(this.getString(R.string.activity_name_group_chat_setting_user_list_delete_nav_left_activity));
        TextView tvHint = (TextView) this.findViewById(R.id.tvNavHint);
        tvHint.setText(this.getString(R.string.activity_name_group_chat_setting_user_list_delete_activity));
        this.btDelete = (FrameFontTextView) this.findViewById(R.id.inRight);
        this.btDelete.setVisibility(View.VISIBLE);
        // Starts at (0) because nothing is selected when the screen opens.
        updateBtDeleteNum(0);
        this.btDelete.setTextColor(ContextCompat.getColor(getTActivity(), R.color.color_im_activity_nav_right_setting_default));
        this.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitGroup(view);
            }
        });
    }

    private void updateBtDeleteNum(int num) {
        this.btDelete.setText(this.getString(R.string.activity_name_group_chat_setting_user_list_delete_nav_right_activity) + "(" + num + ")");
    }

    private void exitGroup(final View view) {
        // With an empty selection, only a toast is shown and no request is sent.
        if (ListUtils.isEmpty(checkedGridAdapter.getDatas())) {
            Toast.makeText(getTActivity(), R.string.string_toast_select_user_delete_form_group_none, Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog(true).setTvLoadingText("");
        List<RongUser> userList = new ArrayList<>();
        for (RongSelectContactsBean rongSelectContactsBean : checkedGridAdapter.getDatas()) {
            if (rongSelectContactsBean == null)
                continue;
            RongUser user = rongSelectContactsBean.getContacts().getUser();
            // The request users carry only the user id copied from each selected member.
            RongUser requestUser = new RongUser();
            requestUser.setUserId(user.getUserId());
            userList.add(requestUser);
        }

        try {
            HttpInterface.requestExitRongGroup(getTActivity(), getContext(), groupId, userList, new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    // A network failure hides the loading dialog and then leaves error handling to
                    // BaseCallback.
                    showLoadingDialog(false);
                    super.failure(call, e);
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    try {
                        // super.response parses the body first; the parsed data is then cast to
                        // RepRongGroupAlert.
                        RepRongGroupAlert data = (RepRongGroupAlert) getParserData().getDatas();
                        int state = data.getState();
                        String msg = data.getTextMsg() + "";
                        // State 1 counts as success; any other state, or any exception while
                        // reading the response, shows the failure snackbar.
                        if (state == 1) {
                            final BaseRongGroupUserDao rongUserDao = GreenDaoInit.getDaoSession().getRongGroupUserDao();
                            // The rows passed to the DAO delete are built from only the user id
                            // and this screen's group id.
                            final List<RongGroupUser> daoGroupUser = new ArrayList<>();
                            for (RongUser rongUser : userList) {
                                if (rongUser == null)
                                    continue;
                                RongGroupUser rongGroupUser = new RongGroupUser();
                                rongGroupUser.setUserId(rongUser.getUserId());
                                rongGroupUser.setGroupId(groupId);
                                daoGroupUser.add(rongGroupUser);
                            }

                            // The local delete, hiding the dialog and closing the screen all run
                            // inside one database transaction runnable.
                            rongUserDao.getDaoSession().runInTx(new Runnable() {
                                @Override
                                public void run() {
                                    rongUserDao.delete(daoGroupUser);
                                    showLoadingDialog(false);
                                    finish();
                                }
                            });
                        } else {
                            alertErrorHint();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertErrorHint();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while starting the request only hides the loading dialog, and the user
            // stays on this screen.
            showLoadingDialog(false);
        }
    }

    private void alertErrorHint() {
        // Response callbacks may arrive off the main thread, so the dialog and snackbar work is
        // moved onto the UI thread; etSearch serves as the snackbar's anchor view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false);
                Snackbar.make(etSearch, "失败", Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
        this.etSearch = (EditText) findViewById(R.id.etSearch);
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        final FrameFontTextView bftvClearInputText = (FrameFontTextView) findViewById(R.id.bftvClearInputText);
        // The clear button starts hidden; clearing sets empty text, which also triggers
        // onTextChanged and therefore a full reload.
        bftvClearInputText.setVisibility(View.GONE);
        bftvClearInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                bftvClearInputText.setVisibility(View.GONE);
            }
        });
        this.btSearch = (Button) findViewById(R.id.btSearch);
        this.btSearch.setVisibility(View.GONE);
        this.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text shows the clear button and runs a search; null or empty text
                // reloads every member and hides the button.
                if (charSequence != null && !StringUtils.isEmpty(charSequence.toString())) {
                    bftvClearInputText.setVisibility(View.VISIBLE);
                    searchUser(charSequence.toString());
                } else {
                    reloadData();
                    bftvClearInputText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            private void searchUser(final String keyword) {
                final DaoSession daoSession = AppUtils.getSqlDaoSession();
                Observable.create((ObservableOnSubscribe<List<RongSelectContactsBean>>) e -> {
                    try {
                        // Unlike initData, this query passes the login user's name rather than an
                        // id.
                        List<RongUser> list = daoSession.getRongGroupUserDao().queryLike(groupId, keyword, loginUser.getLoginUser().getName());
                        List<RongSelectContactsBean> rongSelectContactsBeans = new ArrayList<>();
                        for (RongUser user : list) {
                            if (user == null)
                                continue;
                            RongSelectContactsBean bean = new RongSelectContactsBean();
                            RepRongContacts.Contacts contacts = new RepRongContacts.Contacts();
                            contacts.setUser(user);
                            contacts.setType(2);
                            bean.setContacts(contacts);
                            // Checked flags come from the same selection as in initData, and
                            // colours come from the same shared pool, so a search also uses up
                            // colours.
                            bean.setChecked(checkedGridAdapter.isSelect(bean));
                            if (ListUtils.isEmpty(randomColorList))
                                initRandomColors();
                            contacts.setBackColor(randomColorList.get(0));
                            randomColorList.remove(0);
                            contacts.setFontColor("#ffffffff");
                            contacts.setType(2);
                            rongSelectContactsBeans.add(bean);
                        }
                        e.onNext(rongSelectContactsBeans);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        e.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(allUserObserver);

            }
        });
        // The selected members are shown in a horizontal strip above the main list.
        this.rvCheckedGrid = (RecyclerView) findViewById(R.id.rvCheckedGrid);
        LinearLayoutManager llManager = new LinearLayoutManager(this.getTActivity());
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.rvCheckedGrid.setLayoutManager(llManager);
        this.checkedGridAdapter = new GroupDeleteUsersAdapter(this);
        this.rvCheckedGrid.setAdapter(this.checkedGridAdapter);

        this.rvGroupUserList = (RecyclerView) findViewById(R.id.rvGroupUserList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getTActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.rvGroupUserList.setLayoutManager(linearLayoutManager);
        // The adapter receives selectObserver, which is why initObserver has to run before
        // initView.
        this.multUserListAdapter = new GroupDeleteMultiUsersAdapter(this, this.selectObserver);
        this.rvGroupUserList.setAdapter(this.multUserListAdapter);
    }
}
