/*
 * Hosts a one-to-one or group chat screen that is opened from a URI. initView reads the title and
 * targetId query parameters, plus the last path segment, which decides whether the chat is a group
 * chat. The navigation bar's right button opens the other user's page in one-to-one chats. For
 * group chats, onStart turns that button into a settings button and fills the title from the
 * stored group name. An observer registered with the RxJava manager closes the screen when it
 * receives a signal value, and a group listener keeps the title in step with group-info change
 * notices for the same targetId.
 */
package cn.net.melrevik.frame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.rong.imlib.model.Conversation;

public class IMActivity extends BaseActivity implements GroupNotifyActionListener {


    /**
     * Title view; initView fills it with the chat title, and for group chats handlerGroupData and
     * onGroupNotifyAction replace that text with the group name.
     */
    private TextView tvNavHint;
    private String title;
    private String targetId;
    private FrameFontTextView actvEleRight;
    /**
     * Last path segment of the launch URI; it stays empty when the intent carries no data, which
     * makes isGroupChat return false.
     */
    private String path = "";
    /**
     * Kept so onDestroy can remove it from the RxJava manager by its hash code, and so the same
     * hash code can be passed to the group settings screen.
     */
    private Observer<Integer> observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im);
        initObserver();
        // initView runs here so that tvNavHint and actvEleRight are set before onStart's
        // handlerGroupData uses them.
        initView();
        addGroupNotifyListener();
    }

    /**
     * 添加群聊天信息修改通知
     */
    private void addGroupNotifyListener() {
        RongInit.newInstance(getApplicationContext()).addGroupActionListener(this);
    }

    private void initObserver() {
        observer = new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer integer) {
                // Only the value 100 closes this chat screen; any other value is ignored.
                if (integer == 100) {
                    finish();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        getRxJavaManager().putObserver(observer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handlerGroupData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same hash code that handlerGroupData puts into the settings intent.
        getRxJavaManager().removeObserver(observer.hashCode());
        super.onDestroy();
    }

    /**
     * 处理群组数据信息
     */
    private void handlerGroupData() {
        // One-to-one chats keep the person button that initView set up.
        if (!isGroupChat()) {
            return;
        }
        // Repurposes the right button that initView gave the person icon; because this runs on
        // every onStart, the click listener is replaced each time.
        this.actvEleRight.setVisibility(View.VISIBLE);
        this.actvEleRight.setText(R.string.fonts_string_setting);
        this.actvEleRight.setTextColor(ContextCompat.getColor(getTActivity(), R.color.color_im_activity_nav_right_setting_default));
        this.actvEleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RongGroupSettingActivity.class);
                intent.putExtra(getString(R.string.intent_extra_key_group_id), targetId);
                // Passes the observer's hash code, the same key this screen uses to remove its
                // observer in onDestroy.
                intent.putExtra(getString(R.string.intent_extra_observer_hashcode), observer.hashCode());
                startActivity(intent);
            }
        });

        /**
         * 根据groupId从本地数据库读取群组信息
         */
        try {
            RongGroupInfo tempGroupInfo = AppUtils.getSqlDaoSession().getRongGroupInfoDao().queryGroupById(this.targetId);
            // Prefixing an empty string shows the text null for a null group name rather than
            // throwing; a missing group row throws, is only logged, and leaves the URI title in
            // place.
            this.tvNavHint.setText("" + tempGroupInfo.getGroupName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为群聊天
     *
     * @return
     */
    private boolean isGroupChat() {
        // Trims the path and compares it with the SDK's name for the group conversation type, so a
        // chat counts as a group chat only when the URI ends in that name.
        return Conversation.ConversationType.GROUP.getName().equals(this.path.trim());
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        // Default title, used when the intent has no data, no title parameter and no stored user
        // name.
        this.title = getString(R.string.string_jsimapi_private_chat_nav_title);
        Intent intent = getIntent();
        if (null != intent && null != intent.getData()) {
            Uri uri = intent.getData();
            String tempTitle = uri.getQueryParameter("title");
            /**
             * 取标题栏的文字信息
             */
            if (!StringUtils.isEmpty(tempTitle)) {
                this.title = tempTitle;
            }
            this.path = uri.getLastPathSegment();
            /**
             * 取会话目标id
             */
            this.targetId = uri.getQueryParameter("targetId");
            /**
             * 设置标题后面的用户真实姓名信息
             */
            try {
                BaseRongUserDao baseRongUserDao = AppUtils.getSqlDaoSession().getRongUserDao();
                String imGroupId = AppUtils.getGlobalConfig(getContext()).getAppGlobalConfig().getAppGroupId();
                // A stored user that matches targetId within the app's group id takes precedence
                // over the title parameter; lookup failures are logged and leave the earlier
                // title.
                RongUser tempRongUser = baseRongUserDao.queryImId(this.targetId, imGroupId);
                if (null != tempRongUser && !StringUtils.isEmpty(tempRongUser.getName())) {
                    this.title = tempRongUser.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        final View v = findViewById(R.id.incIMNav);
        final FrameFontTextView actvLeftArrow = v.findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard attached to this window before the screen finishes.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        actvLeftArrow.setVisibility(View.VISIBLE);
        this.tvNavHint = v.findViewById(R.id.tvNavHint);
        this.tvNavHint.setText(this.title);

        this.actvEleRight = v.findViewById(R.id.inRight);
        this.actvEleRight.setVisibility(View.VISIBLE);
        this.actvEleRight.setText(R.string.fonts_string_iconfont_person);
        this.actvEleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 根据用户的Uri信息跳转到对应页面
                 */
                BaseRongUserDao baseRongUserDao = AppUtils.getSqlDaoSession().getRongUserDao();
                // Looks the user up on each click; if there is no stored user, the URI is empty,
                // or UriUtils returns no intent, the click does nothing.
                RongUser rongUser = baseRongUserDao.queryImId(targetId, AppUtils.getAppGroupId(getApplicationContext()));
                if (null == rongUser) {
                    return;
                }
                String userUri = rongUser.getUri();
                if (!StringUtils.isEmpty(userUri)) {
                    Intent i = UriUtils.uriToIntent(getApplicationContext(), userUri);
                    if (i != null) {
                        startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public void onGroupNotifyAction(final CSGroupNotifiContent csGroupNotifiContent,
                                    CSGroupNotifiContent.GroupAction groupAction) {
        // Handles only group-info changes, and only while this screen shows a group chat whose id
        // equals the notice's group id.
        if (CSGroupNotifiContent.GroupAction.MODIFI_GROUP_INFO == groupAction
                && null != csGroupNotifiContent && isGroupChat()) {
            final RongGroupInfo tempGroupInfo = csGroupNotifiContent.getGroup();
            if (null == tempGroupInfo || !TextUtils.equals(tempGroupInfo.getGroupId(), targetId)) {
                return;
            }
            // Sets the title through the handler manager's main-thread task rather than directly
            // inside the callback.
            getHandlerManager().runMainTask(new Runnable() {
                @Override
                public void run() {
                    tvNavHint.setText("" + tempGroupInfo.getGroupName());
                }
            });
        }
    }
}
