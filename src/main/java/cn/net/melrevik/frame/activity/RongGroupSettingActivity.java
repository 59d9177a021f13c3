/*
 * Drives the settings screen for one group chat: it shows the member grid and group name, and lets
 * the user clear chat history, rename the group, leave it (members) or delete it (admins).
 * onCreate reads the group id and admin flag from the launching Intent and the local database,
 * then builds the views. A single shared Observer, registered with RxJavaManager, receives both
 * member lists (loaded on an IO thread) and Integer status codes from the rename dialog, and
 * updates the adapter and name label on the main thread. Leaving or deleting calls the server
 * first, then purges local rows and Rong messages, and signals the chat screen's observer before
 * finishing this activity.
 */
package cn.net.melrevik.frame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseRongGroupInfoDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.dialog.AlertGroupNameDialogFragment;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.adapter.RongGroupSettingAdapter;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.service.task.RongTask;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.manager.RxJavaManager;
import com.android.tolin.frame.utils.LoggerUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用于多人聊天对话框的设置与操作
 */

public class RongGroupSettingActivity extends BaseActivity implements GroupNotifyActionListener {

    /**
     * Column count for the member grid's GridLayoutManager.
     */
    private static final int SPAN = 4;
    private DaoSession daoSession;
    /**
     * Starts empty and is overwritten in initIntent; every query, Conversation and HTTP call below
     * is keyed on it.
     */
    private String groupId = "";
    private RecyclerView rvList;
    private RongGroupSettingAdapter rongGroupSettingAdapter;
    private RelativeLayout rlClearHisMsg;
    /**
     * Shared sink for this screen: member lists from initGroupUserData and status codes from the
     * rename dialog both arrive here, so one onNext handles both types.
     */
    private Observer<Object> observer;
    /**
     * Default label, replaced once initGroupData or a notification supplies the stored name.
     */
    private String groupName = "群组";
    private TextView tvGroupName;
    private Button btExitGroup, btDeleteGroup;
    /**
     * Stays false if the DAO lookup in initIntent throws, so the screen then falls back to the
     * non-admin layout with only the exit button.
     */
    private boolean isAdmin;
    private RongGroupInfo rongGroupInfo;
    /**
     * Observer owned by the chat screen, looked up by the hash code it passed in the Intent;
     * finishSettingAndIMActivity pushes a value to it so that screen can react when the group is
     * left or deleted.
     */
    private Observer imChatActivityObserver;
    private FrameFontTextView navTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_group_setting);
        // Order matters: the observer must exist before anything can subscribe to it, and
        // initIntent must set groupId and isAdmin before updateGroupInfo, initView and
        // initGroupData use them.
        initObserver();
        initIntent();
        updateGroupInfo();//更新群组信息
        initNav();
        initView();
        // Runs after initView so refreshGroupName finds tvGroupName and can show the stored name.
        initGroupData();
        addGroupNotifyListener();
    }

    /**
     * Registers this activity for group notifications so onGroupNotifyAction can react to renames
     * and membership changes.
     */
    private void addGroupNotifyListener() {
        RongInit.newInstance(getApplicationContext())
                .addGroupActionListener(this);
    }

    /**
     * 更新群信息
     */
    private void updateGroupInfo() {
        // Asks RongTask to refresh this group and its users, passing a placeholder RongGroupInfo
        // that carries only the groupId.
        RongTask rongTask = new RongTask(getApplicationContext());
        List<RongGroupInfo> rongGroupInfos = new ArrayList<>();
        RongGroupInfo tempGroupInfo = new RongGroupInfo();
        tempGroupInfo.setGroupId(groupId);
        rongGroupInfos.add(tempGroupInfo);
        rongTask.updateGroupInfos(rongGroupInfos);
        rongTask.updateRongUserInfo(tempGroupInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only on creation, so the member grid reloads whenever the
        // screen comes back to the foreground; the adapter already exists because onCreate built
        // it first.
        initGroupUserData();//初始化群组成员
    }

    /**
     * 初始化群组数据
     */
    private void initGroupData() {
        try {
            // If no row is found or the lookup throws, rongGroupInfo may stay null, the catch
            // swallows the error and the label keeps its default text.
            rongGroupInfo = daoSession.getRongGroupInfoDao().queryGroupById(groupId);
            groupName = rongGroupInfo.getGroupName();
            refreshGroupName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guard because group-name updates can come from several paths, and the label is only
     * available after initView.
     */
    private void refreshGroupName() {
        if (tvGroupName == null) {
            return;
        }
        tvGroupName.setText(groupName);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the shared observer by the same hashCode that putObserver stored it under in
        // initObserver.
        getRxJavaManager().removeObserver(observer.hashCode());
        super.onDestroy();
    }

    /**
     * 初始化订阅观察者
     */
    private void initObserver() {
        RxJavaManager rxJavaManager = getRxJavaManager();
        // Dispatches on the runtime type of each item: a List replaces the adapter data and
        // refreshes the name, and the Integer 1 only refreshes the name; other values are ignored.
        observer = new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object object) {
                if (object == null) {
                    return;
                }
                if (object instanceof List) {
                    List datas = (List) object;
                    // Raw List because the emitter is typed Object; the adapter receives whatever
                    // the member DAO query returned.
                    rongGroupSettingAdapter.setDatas(datas);
                    rongGroupSettingAdapter.notifyDataSetChanged();
                    try {
                        refreshItem();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object instanceof Integer) {
                    int statusCode = (Integer) object;
                    // Only status 1 triggers a refresh; the rename dialog gets this observer and
                    // the same rongGroupInfo instance, so re-reading that object's name picks up
                    // its current value.
                    if (statusCode == 1) {
                        try {
                            refreshItem();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Errors are ignored, so a failed emission leaves the grid and name unchanged.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        rxJavaManager.putObserver(observer);
    }

    /**
     * 刷新群组信息与成员
     */
    private void refreshItem() throws Exception {
        // Reads the name from the shared rongGroupInfo; if that field is still null the call
        // throws, and both callers in onNext catch it.
        groupName = "" + rongGroupInfo.getGroupName();
        refreshGroupName();
    }

    /**
     * 查询群组的成员
     */
    private void initGroupUserData() {
        final LoginUser loginUser = UserUtils.getLoginUserInfo(getContext().getApplicationContext());
        // The DAO query runs on Schedulers.io() and the result is delivered to the shared observer
        // on the main thread, where it is safe to touch the adapter.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                try {
                    List groupUsers = null;
                    // Both groupId and the logged-in user's id are passed to the query; if
                    // anything throws, nothing is emitted and onComplete is never called, so the
                    // grid keeps its previous data.
                    groupUsers = daoSession.getRongGroupUserDao().queryGroupUsers(groupId, loginUser.getUserId());
                    emitter.onNext(groupUsers);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 初始化跳转页面携带的Extra数据
     */
    private void initIntent() {
        // The DAO session is fetched here because initIntent runs before every other step that
        // reads the database.
        daoSession = GreenDaoInit.getDaoSession();
        BaseRongGroupInfoDao baseRongGroupInfoDao = daoSession.getRongGroupInfoDao();
        Intent intent = getIntent();
        groupId = intent.getStringExtra(getString(R.string.intent_extra_key_group_id));
        // Defaults to 0 when the extra is absent, and getObserver is then asked for hash 0.
        int hashCode = intent.getIntExtra(getString(R.string.intent_extra_observer_hashcode), 0);
        imChatActivityObserver = getRxJavaManager().getObserver(hashCode);
        try {
            // The admin check uses the logged-in user and the group id just read from the Intent.
            isAdmin = baseRongGroupInfoDao.isAdmin(UserUtils.getLoginUserInfo(getContext()), groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNav() {
        FrameFontTextView navLeft = (FrameFontTextView) findViewById(R.id.nav_left);
        navTitle = (FrameFontTextView) findViewById(R.id.nav_title);
        // Resets the title view's custom typeface before setting the screen title; the right nav
        // button is hidden because this screen has no action there.
        navTitle.resetSystemDefaultTypeface();
        navTitle.setText(getString(R.string.activity_activity_group_chat_setting));
        FrameFontTextView navRight = (FrameFontTextView) findViewById(R.id.nav_right);
        navRight.setVisibility(View.GONE);
        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        rvList = findViewById(R.id.rvList);
        // Four columns per row because SPAN is 4; a grid of 10 members fills three rows of 4, 4
        // and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN);
        rvList.setLayoutManager(layoutManager);
        // The adapter receives isAdmin and groupId, so initIntent must have run before this line.
        rongGroupSettingAdapter = new RongGroupSettingAdapter(rvList, isAdmin, groupId);
        // Adds spacing of 30 around grid items through the adapter's own decoration class.
        RongGroupSettingAdapter.SpaceItemDecoration spaceItemDecoration = new RongGroupSettingAdapter.SpaceItemDecoration(30);
        rvList.addItemDecoration(spaceItemDecoration);
        rvList.setAdapter(rongGroupSettingAdapter);
        rlClearHisMsg = findViewById(R.id.rlClearHisMsg);
        RelativeLayout rlAlertGroupName = findViewById(R.id.rlAlertGroupName);
        tvGroupName = findViewById(R.id.tvGroupCurrName);
        btExitGroup = findViewById(R.id.btExitGroup);
        btDeleteGroup = findViewById(R.id.btDeleteGroup);
        // Clears the label until initGroupData or the observer writes the real name.
        tvGroupName.setText("");
        // Admins see only the delete button, everyone else sees only the exit button.
        if (isAdmin) {
            toggleExitOrDeleteBt(true);
        } else {
            toggleExitOrDeleteBt(false);
        }
        rlClearHisMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a GROUP conversation whose target is this group, which
                // RongUtils.clearMessage uses to identify the history to clear.
                Conversation mCurrentConversation = new Conversation();
                mCurrentConversation.setTargetId(groupId);
                mCurrentConversation.setConversationType(Conversation.ConversationType.GROUP);
                try {
                    RongUtils.clearMessage(mCurrentConversation, new RongIMClient.ResultCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                // The toast is posted to the UI thread because the Rong callback
                                // may not run on it, and it appears only when the result is true.
                                getTActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), "清理成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rlAlertGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the database lookup failed, a minimal RongGroupInfo holding only the groupId
                // is created so the rename dialog still has an object to edit.
                if (rongGroupInfo == null) {
                    rongGroupInfo = new RongGroupInfo();
                    rongGroupInfo.setGroupId(groupId);
                }
                // The dialog gets the shared observer and this same rongGroupInfo, which is how
                // its result reaches onNext and refreshItem.
                AlertGroupNameDialogFragment alertGroupNameDialogFragment = new AlertGroupNameDialogFragment(observer, rongGroupInfo);
                alertGroupNameDialogFragment.show(getTActivity().getSupportFragmentManager(),AlertGroupNameDialogFragment.class.getSimpleName());
            }
        });

        btExitGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving requires confirmation; the negative button does nothing beyond the
                // dialog's default dismissal.
                AlertDialog alertDialog = new AlertDialog.Builder(getTActivity())
                        .setMessage(R.string.string_dialog_msg_content_exit_group_text)
                        .setPositiveButton(R.string.string_dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                exitGroup();
                            }
                        }).setNegativeButton(R.string.string_dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });

        btDeleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation flow as exit, but the positive button calls deleteGroup.
                AlertDialog alertDialog = new AlertDialog.Builder(getTActivity())
                        .setMessage(R.string.string_dialog_msg_content_delete_group_text)
                        .setPositiveButton(R.string.string_dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteGroup();
                            }
                        }).setNegativeButton(R.string.string_dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });
    }

    private void deleteGroup() {
        // Shows the loading dialog before the request; each exit path below hides it again,
        // whether the response succeeds, the network fails or the request cannot be started.
        getTActivity().showLoadingDialog(true).setTvLoadingText("");
        try {
            HttpInterface.requestDeleteRongGroup(getTActivity(), getContext(), groupId, new BaseCallback(getContext()) {
                @Override
                protected void response(Call call, Response response) throws Exception {
                    // The loader is hidden before the base class handles the response, so it
                    // disappears even if the local cleanup below throws.
                    showLodingDialog(false);
                    super.response(call, response);
                    try {
                        LoginUser loginUser = UserUtils.getLoginUserInfo(getContext());
                        final DaoSession daoSession = GreenDaoInit.getDaoSession();
                        // Deletes the group's member rows and its info row in one transaction, so
                        // the group and its members are removed from the local database together.
                        daoSession.runInTx(new Runnable() {
                            @Override
                            public void run() {
                                daoSession.getRongGroupUserDao().deleteAll(groupId);
                                daoSession.getRongGroupInfoDao().delete(groupId);
                                // Both clears the group's Rong messages and deletes its
                                // conversation record; the callbacks only log the result.
                                RongUtils.clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }

                                    @Override
                                    public void onSuccess(Boolean bool) {

                                    }
                                });
                                RongUtils.deleteMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        LoggerUtils.d(getTAG(), "清空群聊会话历史完成：onSuccess");
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        LoggerUtils.d(getTAG(), "清空群聊会话历史失败：onError");
                                    }
                                });
                                // Called inside the transaction body, so the chat screen is
                                // signalled and this activity finishes once the local rows are
                                // gone.
                                finishSettingAndIMActivity();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    showLodingDialog(false);
                    super.failure(call, e);
                }
            });
        } catch (Exception e) {
            // Reached only when the request itself cannot be started; the user sees a generic
            // error toast and the loader is hidden.
            e.printStackTrace();
            showLodingDialog(false);
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
        }
    }

    private void exitGroup() {
        getTActivity().showLoadingDialog(true).setTvLoadingText("");
        try {
            // The exit request is built from the logged-in user's IM id, sent as a one-item
            // RongUser list.
            final LoginUser loginUser = UserUtils.getLoginUserInfo(getContext());
            RongUser rongUser = new RongUser();
            rongUser.setImId(loginUser.getLoginUser().getImId());
            List<RongUser> rongUserList = new ArrayList<>();
            rongUserList.add(rongUser);
            HttpInterface.requestExitRongGroup(getTActivity(), getContext(), groupId, rongUserList, new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    showLodingDialog(false);
                    super.failure(call, e);
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    showLodingDialog(false);
                    super.response(call, response);
                    try {
                        DaoSession daoSession = GreenDaoInit.getDaoSession();
                        // Only the current user's membership row is removed locally, unlike
                        // deleteGroup, which removes the whole group and all its members.
                        daoSession.getRongGroupUserDao().delete(loginUser, groupId);
                        RongUtils.clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }

                            @Override
                            public void onSuccess(Boolean bool) {

                            }
                        });
                        RongUtils.deleteMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        // Runs after the Rong calls have been started, without waiting for their
                        // callbacks.
                        finishSettingAndIMActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLodingDialog(false);
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 订阅并执行退出功能，离开当前聊天室
     */
    private void finishSettingAndIMActivity() {
        // Emits 100 to the chat screen's observer and then completes; both run on the main thread,
        // so that observer can update its UI directly.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(100);
                emitter.onComplete();
                // Finishes this settings screen only after the chat screen has received the value
                // and the completion.
                finish();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(imChatActivityObserver);
    }

    private void showLodingDialog(final boolean flag) {
        // Posts to the UI thread so the network callbacks can hide the loader whatever thread they
        // run on.
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTActivity().showLoadingDialog(flag);
            }
        });
    }


    /**
     * 根据当前角色是否为管理员切换退出与删除的按钮
     */
    private void toggleExitOrDeleteBt(boolean isAdmin) {
        // Exactly one of the two buttons is visible at any time, chosen by the flag passed in.
        if (isAdmin) {
            btExitGroup.setVisibility(View.GONE);
            btDeleteGroup.setVisibility(View.VISIBLE);
        } else {
            btExitGroup.setVisibility(View.VISIBLE);
            btDeleteGroup.setVisibility(View.GONE);
        }
    }


    //消息通知
    @Override
    public void onGroupNotifyAction(CSGroupNotifiContent content, CSGroupNotifiContent.GroupAction groupAction) {
        // Only renames of this group update the label; adding or removing users reloads the member
        // grid, and any other action is ignored.
        if (CSGroupNotifiContent.GroupAction.MODIFI_GROUP_INFO == groupAction) {
            if (content == null) {
                return;
            }
            final RongGroupInfo tempGroupInfo = content.getGroup();
            // Ignores notifications with no group or for a different group id, so renames of other
            // groups never change this screen.
            if (tempGroupInfo == null || !TextUtils.equals(tempGroupInfo.getGroupId(), groupId)) {
                return;
            }
            // The label is changed through the main-thread handler because notifications may
            // arrive on a background thread.
            getHandlerManager().runMainTask(new Runnable() {
                @Override
                public void run() {
                    groupName = tempGroupInfo.getGroupName();
                    refreshGroupName();
                }
            });
        } else if (CSGroupNotifiContent.GroupAction.ADD_USER == groupAction
                || CSGroupNotifiContent.GroupAction.DELETE_USER == groupAction) {
            // Re-runs the IO query, and the refreshed list reaches the adapter through the shared
            // observer.
            initGroupUserData();
        }
    }
}
