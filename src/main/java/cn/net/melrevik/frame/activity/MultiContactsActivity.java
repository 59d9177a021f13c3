/*
 * Lets the user pick several contacts, shows the picks in a horizontal strip, and then either
 * creates a new IM group or adds the picks to an existing group, depending on the mode passed in
 * the launching Intent. Selections reach the strip through the RxJava Observer handed out by
 * getObserver, from the search screen through onActivityResult, and, in add mode, from the local
 * group table. The strip adapter's list is the only record of the current selection. Every change
 * to it is announced to registered OnRemoveListener callbacks. After the server accepts a request,
 * the activity saves group and membership rows through the local DAOs and closes.
 */
package cn.net.melrevik.frame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.RepCreateGroup;
import cn.net.melrevik.frame.bean.RepLikeSearchUser;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.bean.RepRongGroupAlert;
import cn.net.melrevik.frame.bean.RongGroupInfoBean;
import cn.net.melrevik.frame.bean.RongSelectContactsBean;
import cn.net.melrevik.frame.db.dao.BaseRongGroupInfoDao;
import cn.net.melrevik.frame.db.dao.BaseRongGroupUserDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.fragment.CSelectContactsFragment;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Response;

//多人选择人员Activity
public class MultiContactsActivity extends BaseActivity {

    // 100：创建IM群组
    // 102：添加用户到IM群组
    public static final String intentKeyFun = "IntentKeyFun";
    /**
     * Values for the intentKeyFun extra. They are compared with equals and used as switch labels,
     * so any other value leaves the title blank and makes the confirm button do nothing.
     */
    public static final String intentValueCreateGroup = "100";
    public static final String intentKeyGroupId = "groupId";
    public static final String intentValueAddGroup = "102";


    /**
     * Set in initObserer and read by queryGroupUserList to scope the member query to the logged-in
     * user.
     */
    private LoginUser loginUser;
    private String groupId;
    /**
     * Mirrors the fragments this activity pushed, so popBackStackFragment can tell when only the
     * root is left and which fragment to show after a pop.
     */
    private Stack<BaseFragment> fragmentStack;
    private SeletedAdapter seletedAdapter;
    private RecyclerView rvCheckedList;

    /**
     * Starts at "0" and is only stored and returned through setLastGroupId and getLastGroupId.
     */
    private String lastGroupId = "0";
    /**
     * Defaults to an empty string, so when the activity has no Intent the switches in initView
     * fall through to default instead of failing.
     */
    private String intentActionValue = "";
    /**
     * Filled only by queryGroupUserList in add mode. Membership is tested with contains, so it
     * relies on the bean's equals to recognise a preloaded member when onNext or a strip tap tries
     * to remove one.
     */
    List<RongSelectContactsBean> tempList = new ArrayList(); //用户存放本身已有的人员列表，面对已有的人是不能删除的


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. initObserer must create the observer and the listener
        // list before initView can start queryGroupUserList, and handlerIntent must set
        // intentActionValue before initView picks the title and the confirm action.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        initObserer();
        handlerIntent();
        initView();
        initFragment();
    }

    /**
     * The single entry point for selection changes. A bean whose checked flag is set is added to
     * the strip, and a bean whose flag is cleared is removed from it.
     */
    private Observer<RongSelectContactsBean> observer;

    /**
     * 初始化
     */
    private void initObserer() {
        // The listener list is created here, so addOnRemoveListener and refreshChildFragmentData
        // work only after onCreate has run this method.
        loginUser = UserUtils.getLoginUserInfo(this);
        onRemoveListenerList = new ArrayList<>();

        // In onNext, datas and datas1 are the same live list owned by the adapter, so changing
        // them changes the strip directly.
        observer = new Observer<RongSelectContactsBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            // Beans emitted by queryGroupUserList arrive here on the main thread because of
            // observeOn. Each of them is checked, so each one takes the add branch.
            @Override
            public void onNext(@NonNull RongSelectContactsBean rongSelectContactsBean) {
                List<RongSelectContactsBean> datas = seletedAdapter.getDatas();
                final boolean contains = tempList.contains(rongSelectContactsBean);
                boolean checked = rongSelectContactsBean.isChecked();


                // In add mode a member loaded from the local group table cannot be unchecked. The
                // check runs before the list is touched, so that member stays in the bar.
                if (intentValueAddGroup.equals(intentActionValue) && !checked && contains) {
                    toastDeleteUserError();
                    return;
                }
                if (!checked) {
                    // false
                    datas.remove(rongSelectContactsBean);
                    seletedAdapter.notifyDataSetChanged();
                } else {
                    List<RongSelectContactsBean> datas1 = seletedAdapter.getDatas();
                    // 人数达到200就不再能向该集合中添加数据
                    if (datas1.size() >= 200) {
                        Toast.makeText(getContext(), getTActivity().getString(R.string.string_chat_group_person_num_up), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Returns early on a duplicate, so the strip never holds the same bean twice
                    // and the listeners are not notified again.
                    if (isSelectContacts(rongSelectContactsBean)) {
                        return;
                    }
                    datas1.add(rongSelectContactsBean);
                    seletedAdapter.notifyDataSetChanged();
                }
                // Posted to the main thread so the scroll runs after the adapter has processed the
                // change. With three entries, it scrolls to position 2 so the newest pick is
                // visible.
                getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        rvCheckedList.scrollToPosition(seletedAdapter.getDatas().size() - 1);
                        refreshChildFragmentData();
                    }
                });
            }

            // onError, onComplete and onSubscribe do nothing. queryGroupUserList catches its own
            // exceptions and always completes.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Handed out so other components can push checked or unchecked beans into the activity's
     * selection logic.
     */
    public Observer<RongSelectContactsBean> getObserver() {
        return observer;
    }


    /**
     * 处理接收到的意图
     */
    private void handlerIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Both extras are read as plain strings. groupId matters only in add mode, where
        // queryGroupUserList and addUserToIMGroup use it.
        intentActionValue = intent.getStringExtra(intentKeyFun);
        groupId = intent.getStringExtra(intentKeyGroupId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole activity rather than popping one fragment level. The event is
        // still passed to super afterwards.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops the references held in the mirror stack. The fragment manager's own back stack is
        // left unchanged.
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the search screen opened from includeSearchOne. The request code
        // comes from the same integer resource, so both sides stay in step.
        if (resultCode == RESULT_OK &&
                requestCode == getResources().getInteger(R.integer.intent_request_code_select_contacts_activity_to_im_search_activity)) {
            // The returned user is copied field by field into a new bean marked checked, so it
            // looks like a pick made in a fragment.
            RepLikeSearchUser.SearchRongUser searchRongUser = (RepLikeSearchUser.SearchRongUser) data.getParcelableExtra("searchUser");
            RongSelectContactsBean rongSelectAddGroupBean = new RongSelectContactsBean();
            RepRongContacts.Contacts contacts = new RepRongContacts.Contacts();
            rongSelectAddGroupBean.setContacts(contacts);
            RongUser user = new RongUser();
            contacts.setUser(user);
            user.setUserId(searchRongUser.getUserId());
            user.setImId(searchRongUser.getImId());
            user.setPhotoImg(searchRongUser.getPhotoImg());
            user.setRole(searchRongUser.getRole());
            user.setAge(searchRongUser.getAge());
            user.setAppGroupId(searchRongUser.getAppGroupId());
            user.setDescribe(searchRongUser.getDescribe());
            user.setRoleName(searchRongUser.getRoleName());
            user.setEmail(searchRongUser.getEmail());
            rongSelectAddGroupBean.setChecked(true);
            contacts.setBackColor(searchRongUser.getBackColor());
            contacts.setFontColor(searchRongUser.getFontColor());
            contacts.setFontIcon(searchRongUser.getFontIcon());

            // 检查IM用户是否被选择过
            if (seletedAdapter.isExist(rongSelectAddGroupBean)) {
                Toast.makeText(getApplicationContext(), R.string.string_multi_contacts_user_exists_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            // The size is read before the add, so it equals the new item's index. With four
            // entries, the new one is inserted and announced at index 4.
            int size = seletedAdapter.getDatas().size();
            seletedAdapter.getDatas().add(rongSelectAddGroupBean);
            seletedAdapter.notifyItemInserted(size);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initFragment() {
        createNewFratemtToStack();
    }

    @Override
    protected void initView() {
        super.initView();
        FrameFontTextView frameFontTextView = (FrameFontTextView) findViewById(R.id.actvLeftArrow);
        TextView tvNavHint = (TextView) findViewById(R.id.tvNavHint);
        String tvNavHintText = "";

        // This switch runs on intentActionValue, which handlerIntent has already set. The confirm
        // click switches on it again at click time.
        switch (intentActionValue) {
            case intentValueCreateGroup:
                tvNavHintText = getString(R.string.navgiation_tool_bar_create_im_group);
                break;
            case intentValueAddGroup:
                tvNavHintText = getString(R.string.navgiation_tool_bar_add_user_to_im_group);
                break;
            default:
        }
        tvNavHint.setText(tvNavHintText);
        TextView tvEnter = (TextView) findViewById(R.id.tvEnter);
        FrameFontTextView frameFontTextViewClose = (FrameFontTextView) findViewById(R.id.actvClose);
        frameFontTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStackFragment();
            }
        });
        frameFontTextViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (intentActionValue) {
                    case intentValueCreateGroup:
                        createIMGroupChat();
                        break;
                    case intentValueAddGroup:
                        addUserToIMGroup();
                        break;
                    default:
                }
            }
        });
        View view = findViewById(R.id.includeSearchOne);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getTActivity(), RongContactSearchActivity.class);
                // The boolean extra tells the search activity it was opened from this picker. Its
                // result comes back through onActivityResult.
                intent.putExtra(RongContactSearchActivity.SavedInstanceStateIntentKeySelectContactsActivity, true);
                startActivityForResult(intent,
                        getResources().getInteger(R.integer.intent_request_code_select_contacts_activity_to_im_search_activity));
            }
        });

        rvCheckedList = (RecyclerView) findViewById(R.id.rvCheckedList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getTActivity());
        // The chosen users scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCheckedList.setLayoutManager(linearLayoutManager);
        seletedAdapter = new SeletedAdapter();
        rvCheckedList.setAdapter(seletedAdapter);

        // Only add mode preloads existing members. Their beans reach the strip through the
        // observer, the same path used for manual picks.
        if (intentValueAddGroup.equals(intentActionValue)) {
            queryGroupUserList();
        }
    }

    /**
     * 创建随机颜色列表
     */
    private ArrayList<String> randomColorList;

    private void initRandomColors() {
        // Refills the palette of background colours that queryGroupUserList consumes one entry at
        // a time.
        randomColorList = (ArrayList<String>) RongUtils.createRandomColor(getContext());
    }


    /**
     * 查询IM群组用户列表
     */
    private void queryGroupUserList() {
        // The DAO query runs on the io scheduler, and the beans are delivered to the observer on
        // the main thread.
        Observable.create(new ObservableOnSubscribe<RongSelectContactsBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<RongSelectContactsBean> emitter) throws Exception {
                try {
                    // A null entry in the result is skipped and gets no colour.
                    List<RongUser> rongUsers = AppUtils.getSqlDaoSession().getRongGroupUserDao().queryGroupUsers(groupId, loginUser.getUserId());
                    List<RongSelectContactsBean> rongSelectContactsBeanList = new ArrayList<>();
                    for (RongUser rongUser : rongUsers) {
                        if (rongUser == null) {
                            continue;
                        }
                        RongSelectContactsBean rongSelectContactsBean = new RongSelectContactsBean();
                        RepRongContacts.Contacts contacts = new RepRongContacts.Contacts();
                        contacts.setUser(rongUser);
                        rongSelectContactsBean.setChecked(true);
                        rongSelectContactsBean.setContacts(contacts);
                        // Colours are taken from the front of the list and removed, and the list
                        // is refilled when empty. For example, with three colours and five
                        // members, the first three take them and the fourth triggers a refill.
                        if (ListUtils.isEmpty(randomColorList)) {
                            initRandomColors();
                        }
                        contacts.setBackColor(randomColorList.get(0));
                        randomColorList.remove(0);
                        // Preloaded avatars always use white text and are tagged with type 2.
                        contacts.setFontColor("#ffffffff");

                        contacts.setType(2);

                        rongSelectContactsBeanList.add(rongSelectContactsBean);
                        // Each bean is recorded as preloaded before it is emitted, so when it
                        // later reaches the strip it is already known as a member that cannot be
                        // removed.
                        tempList.add(rongSelectContactsBean);
                        emitter.onNext(rongSelectContactsBean);
                    }
                } catch (Exception e) {
                    // On an exception, the members emitted so far stay in the strip. onComplete
                    // still fires from the finally block.
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 在IM群组中添加用户
     */
    private void addUserToIMGroup() {
        // With no group id the method returns without any feedback.
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        try {
            // Sends the whole strip, including preloaded members, because the request uses the
            // full selection. A null result means the user was already warned or the data was
            // incomplete.
            final List<RongUser> tempList = getSelectRongUserList();
            if (tempList == null) {
                return;
            }
            // The loading dialog must be hidden on every exit: failure, each branch of response
            // through the finally block, and the outer catch.
            showLoadDialog(true);
            HttpInterface.requestAddRongGroup(getTActivity(), getContext(), groupId, tempList, new BaseCallback(getContext().getApplicationContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    showLoadDialog(false);
                    super.failure(call, e);
                    snackbarAddUserToGroupError();
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    try {
                        RepRongGroupAlert datas = (RepRongGroupAlert) getParserData().getDatas();
                        if (datas != null) {
                            final int state = datas.getState();
                            // The empty-string prefix turns a null message into text, so the
                            // Snackbar never gets null.
                            final String textMsg = "" + datas.getTextMsg();
                            switch (state) {
                                // State 0 shows the server's message and keeps the screen open.
                                // State 1 saves one membership row per selected user and closes
                                // the screen. Any other state only hides the dialog.
                                case 0:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Snackbar.make(rvCheckedList, textMsg, Snackbar.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                                case 1:
                                    List<RongGroupUser> rongGroupUserList = new ArrayList<>();
                                    for (RongUser rongUser : tempList) {
                                        if (rongUser == null) {
                                            continue;
                                        }
                                        RongGroupUser rongGroupUser = new RongGroupUser();
                                        rongGroupUser.setImId(rongUser.getImId());
                                        rongGroupUser.setGroupId(groupId);
                                        rongGroupUser.setUserId(rongUser.getUserId());
                                        rongGroupUserList.add(rongGroupUser);
                                    }
                                    AppUtils.getSqlDaoSession().getRongGroupUserDao().saveList(rongGroupUserList);
                                    finish();
                                    break;
                                default:
                            }
                        } else {
                            showLoadingDialog(false);
                            snackbarAddUserToGroupError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        showLoadDialog(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLoadDialog(false);
        }
    }

    /**
     * Wraps showLoadingDialog in runOnUiThread so it can be called from network callbacks as well
     * as click handlers.
     */
    private void showLoadDialog(final boolean isShow) {
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(isShow);
            }
        });
    }

    /**
     * 创建IM群聊
     */
    private void createIMGroupChat() {
        try {
            // Builds a new list from the strip each time, so a retry from the error Snackbar uses
            // the current selection.
            final List<RongUser> tempList = getSelectRongUserList();
            if (tempList == null) {
                return;
            }
            // 将登录用户添加进入群
            RongUser user = new RongUser();
            // The logged-in user is appended with only the IM id and user id, and so becomes part
            // of both the create request and the saved membership rows.
            LoginUser loginUserInfo = UserUtils.getLoginUserInfo(getContext().getApplicationContext());
            user.setImId(loginUserInfo.getLoginUser().getImId());
            user.setUserId(loginUserInfo.getLoginUser().getUserId());
            tempList.add(user);
            showLoadDialog(true);
            HttpInterface.requestCreateGroup(getTActivity(), getContext(), tempList, new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    showLoadDialog(false);
                    super.failure(call, e);
                    snackbarCreateGroupError();
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    // The dialog is hidden before parsing. Because of that, a null payload or a
                    // later failure leaves no spinner and only shows the retry Snackbar.
                    showLoadDialog(false);
                    super.response(call, response);
                    RepCreateGroup datas = (RepCreateGroup) getParserData().getDatas();
                    if (datas == null) {
                        snackbarCreateGroupError();
                        return;
                    }
                    BaseRongGroupInfoDao rongGroupInfoDao = AppUtils.getSqlDaoSession().getRongGroupInfoDao();
                    RongGroupInfoBean group = datas.getGroup();
                    // The group row is saved first, and its id and name are then used for the
                    // membership rows and for opening the chat.
                    rongGroupInfoDao.save(group);
                    String groupId = group.getGroupId();
                    String tvIMGroupName = group.getGroupName();
                    BaseRongGroupUserDao rongGroupUserDao = AppUtils.getSqlDaoSession().getRongGroupUserDao();

                    List<RongGroupUser> rongGroupUserList = new ArrayList<>();
                    for (RongUser rongUser : tempList) {
                        if (rongUser == null) {
                            continue;
                        }
                        RongGroupUser rongGroupUser = new RongGroupUser();
                        rongGroupUser.setGroupId(groupId);
                        rongGroupUser.setUserId(rongUser.getUserId());
                        rongGroupUser.setImId(rongUser.getImId());
                        rongGroupUserList.add(rongGroupUser);
                    }
                    rongGroupUserDao.saveList(rongGroupUserList);
                    // Opens the new group's chat and then closes the picker, so Back from the chat
                    // does not return here.
                    RongUtils.startGroupChat(getTActivity(), groupId, tvIMGroupName);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLoadDialog(false);
        }
    }

    /**
     * 获取选中的用户列表
     */
    @Nullable
    private List<RongUser> getSelectRongUserList() {
        // This is the adapter's live list. The loop reads it and copies only userId and imId into
        // new RongUser objects.
        List<RongSelectContactsBean> tempList = getSelectArrayList();
        if (ListUtils.isEmpty(tempList)) {
            Snackbar.make(rvCheckedList, R.string.string_snackbar_hint_select_contacts_activity_no_select_user, Snackbar.LENGTH_SHORT).show();
            // An empty selection shows a hint and returns null, which both callers treat as "do
            // nothing".
            return null;
        }
        List<RongUser> rongUserList = new ArrayList<>();
        for (RongSelectContactsBean rongSelectContactsBean : tempList) {
            if (rongSelectContactsBean == null) {
                continue;
            }
            RepRongContacts.Contacts contacts = rongSelectContactsBean.getContacts();
            RongUser contactsUser = contacts.getUser();
            // A selected entry without a user makes the whole result null, so nothing is sent. No
            // hint is shown in this case.
            if (contactsUser == null) {
                return null;
            }
            RongUser user = new RongUser();
            user.setUserId(contactsUser.getUserId());
            user.setImId(contactsUser.getImId());
            rongUserList.add(user);
        }
        return rongUserList;
    }

    /**
     * Both error Snackbars use the same text and action label. Only the retry target differs.
     */
    private void snackbarCreateGroupError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(rvCheckedList, R.string.string_snackbar_select_contacts_activity_create_err, Snackbar.LENGTH_LONG)
                        .setAction(R.string.string_snackbar_action_select_contacts_activity_re_create, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                createIMGroupChat();
                            }
                        }).show();
            }
        });
    }

    private void snackbarAddUserToGroupError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(rvCheckedList, R.string.string_snackbar_select_contacts_activity_create_err, Snackbar.LENGTH_LONG)
                        .setAction(R.string.string_snackbar_action_select_contacts_activity_re_create, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                addUserToIMGroup();
                            }
                        }).show();
            }
        });
    }

    /**
     * 点击左上角返回按钮后，根据Fragment后退栈中Fragment的数量，确定是否可以后退
     */
    private void popBackStackFragment() {
        // With no stack or only the root fragment, the back arrow finishes the activity. For
        // example, with three levels, the third is popped, removed from the mirror and the second
        // is shown again.
        if (fragmentStack == null || fragmentStack.size() <= 1) {
            finish();
            return;
        }
        getSupportFragmentManager().popBackStack();
        if (fragmentStack != null) {
            fragmentStack.remove((fragmentStack.size() - 1));
            // The tag is the fragment's hashCode string, the same tag createNewFratemtToStack uses
            // when it first adds that fragment.
            switchFragmentAddToBackStack(fragmentStack.lastElement(), "" + fragmentStack.lastElement().hashCode(), R.id.rlSelectPar, null);
        }
    }

    public void setLastGroupId(String lastGroupId) {
        this.lastGroupId = lastGroupId;
    }

    public String getLastGroupId() {
        return this.lastGroupId;
    }

    /**
     * 创建新的Fragment并添加到Fragment后退栈
     */
    public void createNewFratemtToStack() {
        // Adds a new picker fragment into rlSelectPar, tagged with its hashCode, and pushes it
        // onto the mirror stack. The stack is created on the first push.
        CSelectContactsFragment newFragment = new CSelectContactsFragment();
        switchFragmentAddToBackStack(newFragment, "" + newFragment.hashCode(), R.id.rlSelectPar, null);
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        fragmentStack.add(newFragment);
    }

    /**
     * Returns the live list, not a copy.
     */
    private List<RongSelectContactsBean> getSelectArrayList() {
        return seletedAdapter.getDatas();
    }

    /**
     * 判断当前项目是否被选择
     */
    public boolean isSelectContacts(RongSelectContactsBean rongSelectContactsBean) {
        return seletedAdapter.getDatas().contains(rongSelectContactsBean);
    }


    /**
     * Backs the horizontal strip. Its datas list is the selection that the activity reads, changes
     * and sends to the server.
     */
    private class SeletedAdapter extends RecyclerView.Adapter {
        private List<RongSelectContactsBean> datas = new ArrayList<>();

        public SeletedAdapter() {

        }

        public List<RongSelectContactsBean> getDatas() {
            return datas;
        }

        /**
         * Replaces the list reference. Callers that kept the earlier list from getDatas would no
         * longer see the strip's contents.
         */
        public void setDatas(List<RongSelectContactsBean> datas) {
            this.datas = datas;
        }

        /**
         * A null candidate returns false. Otherwise the first entry whose user id matches ignoring
         * case returns true. For example, "A12" matches "a12". The empty-string prefix keeps a
         * null id from failing the comparison call.
         */
        public boolean isExist(RongSelectContactsBean rongSelectContactsBean) {
            boolean isExists = false;
            if (rongSelectContactsBean == null) {
                return isExists;
            }
            String userId = "" + rongSelectContactsBean.getContacts().getUser().getUserId();// 用户id
            for (RongSelectContactsBean rongAddGroupBean : datas) {
                if (rongAddGroupBean == null) {
                    continue;
                }
                String userId2 = rongAddGroupBean.getContacts().getUser().getUserId();

                if (userId.equalsIgnoreCase(userId2)) {
                    return true;
                }
            }
            return isExists;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_viewholder_select_contacts_show, null);
            return new HorizontalSeletedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            HorizontalSeletedViewHolder viewHolder = (HorizontalSeletedViewHolder) holder;
            // Rows with a photo URL load it through Glide with a placeholder. Rows without one
            // draw a text avatar on the contact's background colour.
            RepRongContacts.Contacts contacts = datas.get(position).getContacts();
            RongUser contactsUser = contacts.getUser();
            String photoImg = contactsUser.getPhotoImg();
            if (StringUtils.isEmpty(photoImg)) {
                String msg = "" + contactsUser.getName();
                if (StringUtils.isEmpty(msg)) {
                    msg = getString(R.string.msg_uset_name_default);
                }
                // The text avatar keeps at most the first two characters. For example, "Alice"
                // becomes "Al".
                if (msg.length() > 2) {
                    msg = msg.substring(0, 2);
                }
                viewHolder.citvUserIcon.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setVisibility(View.GONE);
                viewHolder.citvUserIcon.setBackColor(Color.parseColor(contacts.getBackColor()));
                viewHolder.citvUserIcon.setFontTTFIcon(msg);
            } else {
                viewHolder.citvUserIcon.setVisibility(View.GONE);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                Glide.with(getTActivity()).load(photoImg).placeholder(R.drawable.default_photo).into(viewHolder.ivIcon);
            }
            // The listener keeps the position from this bind. The range notify below rebinds later
            // rows so their stored positions move down after a removal.
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongSelectContactsBean rongSelectContactsBean = datas.get(position);
                    boolean contains = tempList.contains(rongSelectContactsBean);
                    // In add mode, a tap on a preloaded member only shows a toast, matching the
                    // rule applied in the observer.
                    if (intentActionValue.equals(intentValueAddGroup)) {
                        if (contains) {
                            toastDeleteUserError();
                            return;
                        }
                    }
                    datas.remove(position);
                    notifyItemRemoved(position);
                    // For example, removing position 1 from five entries leaves four, and
                    // positions 1 to 3 are rebound.
                    notifyItemRangeChanged(position, datas.size() - position);
                    refreshChildFragmentData();
                }
            });

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        private class HorizontalSeletedViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rlItem;
            private final CenterItemFontView citvUserIcon;
            private final ImageView ivIcon;

            public HorizontalSeletedViewHolder(View view) {
                super(view);
                rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
                citvUserIcon = (CenterItemFontView) view.findViewById(R.id.citvUserIcon);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * Posts the toast to the UI thread so the method can also run from non-UI code.
     */
    private void toastDeleteUserError() {
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), R.string.string_toast_no_delete_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each listener gets its own main-thread task. This runs after additions and removals alike,
     * despite the callback's name.
     */
    private void refreshChildFragmentData() {
        for (OnRemoveListener onRemoveListener : onRemoveListenerList) {
            if (onRemoveListener == null) {
                continue;
            }
            getHandlerManager().runMainTask(new Runnable() {
                @Override
                public void run() {
                    onRemoveListener.onRemoveListener();
                }
            });
        }
    }

    /**
     * Created in initObserer. Registering a listener before that point would hit a null list.
     */
    private List<OnRemoveListener> onRemoveListenerList;

    public void addOnRemoveListener(OnRemoveListener onRemoveListener) {
        onRemoveListenerList.add(onRemoveListener);
    }

    public void removeOnRemoveListener(OnRemoveListener onRemoveListener) {
        onRemoveListenerList.remove(onRemoveListener);
    }

    /**
     * Implemented by code that must refresh its own view whenever the strip's selection changes.
     */
    public interface OnRemoveListener {
        void onRemoveListener();
    }

}
