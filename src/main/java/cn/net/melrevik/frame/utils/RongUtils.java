/*
 * Wraps the Rong IM client: connecting the stored login user, ending the session, opening chat
 * screens, and clearing or removing conversations. Connection happens only for admin-type users
 * and only in the app's main process. getCurProcessName identifies that process by matching this
 * process id against the running processes. showLoginOutDialog ties in LoginUtils: after an
 * offline notice it replaces the stored user with a guest and sends the user back to login. A
 * static colour list is shared by all callers and rebuilt by createRandomColor.
 */
package cn.net.melrevik.frame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.dialog.GeneralDialog;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.RandomUtils;
import com.android.tolin.frame.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RongUtils {

    /**
     * 融云的会话类型
     */
    public static final ConversationType[] RongMsgType = {
            ConversationType.CHATROOM,
            ConversationType.DISCUSSION,
            ConversationType.GROUP,
            ConversationType.PRIVATE
    };


    private static final String TAG = RongUtils.class.getSimpleName();

    /**
     * 标题随机渐变颜色集合
     */

    private static List<String> randomColorList = new ArrayList<>();

    /**
     * 时间间隔为5分钟
     **/
    public final static long spaceTimes = 5 * 60 * 1000;
    /**
     * Held by instances only; no static method in this class reads it.
     */
    private final Context context;

    public RongUtils(Context context) {
        this.context = context;

    }

    public static void initRontIM(Context context, LoginUser loginUser, RongIMClient.ConnectCallback callback) {
        // A null or guest user never connects, and the callback is never called.
        if (loginUser != null && "admin".equals(loginUser.getUserType()))
            RongUtils.rongConnect(context, loginUser.getImToken(), callback);
    }


    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the running process whose pid matches this one, or null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses())
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        return null;
    }


    public static void logout() {
        try {
            RongIM.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disconnect() {
        try {
            RongIM instance = RongIM.getInstance();
            if (instance == null) {
                return;
            }
            instance.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接融云服务器
     */
    public static void rongConnect(Context context, String imToken, RongIMClient.ConnectCallback callback) {
        // Runs only when the current process name equals the package name, i.e. the main process.
        // In any other process nothing happens and the callback is not called.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext()))) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
            // When the status is already CONNECTED the callback is used directly, so it must not
            // be null.
            if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == status){
                callback.onSuccess(null); // already connected (a role toggle): the caller goes on
                return;
            }
            RongIM.connect(imToken, callback);
        }
    }

    public static boolean isInitRong(Context context){
        try {
            // True only for a non-empty token; any exception, such as a missing user, gives false.
            String imToken = UserUtils.getLoginUserInfo(context).getImToken();
            if (!StringUtils.isEmpty(imToken)){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * 对昵称进行截取，以便生成头像
     *
     * @param original 原始昵称
     * @return 截取后的昵称
     */
    public static String formantUserName(Context context, String original) {
        String newName=original;
        // A null or empty name becomes the default title from resources. Longer names keep their
        // first two UTF-16 chars, so "Zhangsan" gives "Zh", while "Li" is returned unchanged.
        if (original == null || original.isEmpty()) {
            newName=context.getString(R.string.msg_group_title_default);
        }else {
            if (original.length() > 2) {
                newName = original.substring(0, 2);
            }
        }
        return newName;
    }

    /**
     * 随机渐变颜色集合
     *
     * @param context
     * @return
     */
    public static synchronized List<String> createRandomColor(Context context) {
        // Each call reads the resource array and builds a fresh list. The shuffled result is
        // stored in the shared static field and that same list is returned. The method is
        // synchronized so concurrent calls do not interleave writes to the field.
        String[] colorArray = context.getApplicationContext().getResources().getStringArray(R.array.link_random_color_array);
        randomColorList = new ArrayList<>();
        Collections.addAll(randomColorList, colorArray);
        //random  开始随机
        randomColorList = RandomUtils.randomShuffle(randomColorList);
        return randomColorList;
    }


    /**
     * 启动聊天组界面
     *
     * @param context
     * @param mGroupID
     * @param mGroupName
     */
    public static void startGroupChat(Context context, String mGroupID, String mGroupName) {
        RongIM.getInstance().startGroupChat(context, mGroupID, mGroupName);
    }
    /**
     * 启动私聊界面
     *
     * @param context
     * @param targetId
     * @param title
     */
    public static void startPrivateChat(Context context, String targetId, String title) {
        RongIM.getInstance().startPrivateChat(context, targetId, title);
    }



    public static void removeConversation(Conversation conversation, RongIMClient.ResultCallback<Boolean> callback) {
        final ConversationType conversationType = conversation.getConversationType();
        final RongIM instance = RongIM.getInstance();
        // clearMessage receives a null callback and so uses its own no-op one. The caller's
        // callback hears only about the removal.
        RongUtils.clearMessage(conversation,null);
        instance.removeConversation(conversationType, conversation.getTargetId(), callback);
    }


    public static void removeConversation(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // A null callback is replaced by one that only logs the result.
        if (callback == null) {
            callback = new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    LoggerUtils.d(getClass().getSimpleName(), "删除会话列表成功：" + aBoolean);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LoggerUtils.d(getClass().getSimpleName(), "删除会话列表errorCode：" + errorCode);
                }
            };
        }
        RongIM.getInstance().removeConversation(type, targetId, callback);
    }

    public static void clearMessage(Conversation conversation, RongIMClient.ResultCallback<Boolean> callback) {
        if (callback == null) {
            callback = new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            };
        }
        final ConversationType conversationType = conversation.getConversationType();
        final RongIM instance = RongIM.getInstance();
        // Without a client instance this returns without calling back.
        if (instance == null) {
            return;
        }
        instance.clearMessages(conversationType, conversation.getTargetId(), callback);
    }

    public static void clearMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIM.getInstance().clearMessages(type, targetId, callback);
    }

    public static void deleteMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIM.getInstance().deleteMessages(type, targetId, callback);
    }

    public static void resetInputExtensionProvider() {
    }

    public static void showLoginOutDialog(final BaseActivity activity) {
        if (activity == null) {
            return;
        }

        // runOnUiThread posts the dialog work to the UI thread, so this method can be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The dialog is attached to the top activity in the app stack, which may differ
                // from the activity passed in. It cannot be cancelled, so its single button is the
                // only way to close it.
                new GeneralDialog(activity.getAppStackManager().getTopActivity())
                        .setTitle(activity.getString(R.string.dialog_title_main_activity_rong_connection_status_offline))
                        .setMessage(activity.getString(R.string.dialog_msg_main_activity_rong_connection_status_offline))
                        .setPositiveButton(activity.getString(R.string.dialog_positivebutton_main_activity_rong_connection_status_offline), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Order: Rong logout, clear the stored login, write a guest
                                    // user, open the login screen, refresh the current GUI. An
                                    // exception stops the remaining steps and is only printed.
                                    logout();
                                    LoginUtils.clearRepLoginUserModel(activity);
                                    LoginUtils.initGuestUser(activity.getApplicationContext());
                                    LoginUtils.reLogin(activity);
                                    activity.refreshGUI();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });
    }

}
