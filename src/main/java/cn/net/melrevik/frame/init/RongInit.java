/*
 * Sets up the RongIM messaging client once for the app and keeps it connected for the logged-in
 * user. newInstance returns a lazily created shared instance. init registers the group notify
 * message type, a message listener built around a RongMessageNotifyManager, and a status listener
 * that forwards every change to handlerStatus. handlerStatus reacts to each state: it sets the
 * current user info on connect, reconnects after a disconnect or server error, and shows a logout
 * dialog when the session is kicked or the token is rejected. Group listeners are added to and
 * removed from the same notify manager the message listener uses.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.rong.RongMessageNotifyManager;
import cn.net.melrevik.frame.rong.RongReceiveMessageListener;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifyMessageContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.UserInfo;

public class RongInit {
    private static final String TAG = RongInit.class.getSimpleName();
    /**
     * Created on the first newInstance call and reused afterwards, so the context passed to later
     * calls is ignored.
     */
    private static RongInit rongInit;
    private final Context context;
    private final RongMessageNotifyManager rongMessageNotifyManager;
    private RongReceiveMessageListener messageListener;

    private RongInit(Context context) {
        // The application context is kept because this instance is static and outlives the caller.
        this.context = context.getApplicationContext();
        this.rongMessageNotifyManager = new RongMessageNotifyManager(context);

    }

    public static RongInit newInstance(Context context) {
        if (rongInit == null) {
            rongInit = new RongInit(context);

        }
        return rongInit;
    }

    public void init() {
        // Runs initRong on the shared static instance, which is this object once newInstance has
        // created it.
        this.rongInit.initRong();
    }

    private void initRong() {
        RongIM.init(context);
        // Registers the custom group notify content so that messages of that type can be handled
        // by the client.
        RongIM.registerMessageType(CSGroupNotifyMessageContent.class);
        // The listener shares the notify manager that addGroupActionListener and
        // removeGroupActionListener modify.
        messageListener = new RongReceiveMessageListener(context, rongMessageNotifyManager);
        RongIM.setOnReceiveMessageListener(messageListener);
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                RongInit.this.handlerStatus(connectionStatus);
            }
        });
    }


    public static void setCurrUserInfo(@NonNull RongUser rongUser) {
        try {
            // Concatenating with "" keeps null out of Uri.parse: a null photo becomes the text
            // "null". Any exception in this method is only printed.
            Uri uri = Uri.parse("" + rongUser.getPhotoImg());
            UserInfo rongInfo = new UserInfo(rongUser.getImId(), rongUser.getName(), uri);
            RongIM.getInstance().setCurrentUserInfo(rongInfo);
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null user or the guest id is refused locally through onError with RC_CONN_NOT_AUTHRORIZED,
     * without contacting the server. The guest check ignores case, so "Guest" is refused too. All
     * other users connect with their IM token.
     */
    public void connect(LoginUser loginUser, RongIMClient.ConnectCallback connectCallback) {
        if (loginUser == null) {
            connectCallback.onError(ErrorCode.RC_CONN_NOT_AUTHRORIZED);
        } else if ("guest".equalsIgnoreCase(loginUser.getUserId())) {
            connectCallback.onError(ErrorCode.RC_CONN_NOT_AUTHRORIZED);
        } else {
            RongIM.connect(loginUser.getImToken(), connectCallback);
        }
    }

    private void handlerStatus(ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Fallback text for the debug toast when the listener reports a null status.
        String msg = "状态为null";
        if (connectionStatus != null) {
            msg = connectionStatus.getMessage();
        }
        ToastDebugUtils.makeText(context, msg, Toast.LENGTH_SHORT);
        if (ConnectionStatusListener.ConnectionStatus.CONNECTED == connectionStatus) {
            // On connect, publishes the logged-in user's RongUser as the current user info.
            setCurrUserInfo(UserUtils.getLoginUserInfo(context).getLoginUser());
        } else if (ConnectionStatusListener.ConnectionStatus.DISCONNECTED == connectionStatus) {
            LoginUser loginUser = UserUtils.getLoginUserInfo(context);
            // Reconnects with the stored login user. For a null or guest user, connect goes
            // straight to LoginConnectCallback.onError, which only logs, so no retry loop starts
            // here.
            connect(loginUser, new LoginConnectCallback(loginUser));
        } else if (ConnectionStatusListener.ConnectionStatus.CONNECTING == connectionStatus) {
            // nothing to do while connecting
        } else if (ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == connectionStatus || ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT == connectionStatus) {
            // The top activity must be a BaseActivity, or this cast throws.
            RongUtils.showLoginOutDialog((BaseActivity) AppUtils.getActivityStack(context).getTopActivity());
        } else if (ConnectionStatusListener.ConnectionStatus.SERVER_INVALID == connectionStatus) {
            LoginUser loginUser = UserUtils.getLoginUserInfo(context);
            // Same reconnect as for a disconnect, followed by a user-visible toast.
            connect(loginUser, new LoginConnectCallback(loginUser));
            Toast.makeText(context, "im server error", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Keeps the user it was created for, so onSuccess publishes that user's info rather than
     * reading the stored login again.
     */
    private class LoginConnectCallback extends RongIMClient.ConnectCallback {
        private final LoginUser loginUser;

        public LoginConnectCallback(LoginUser loginUser) {
            this.loginUser = loginUser;
        }

        @Override
        public void onTokenIncorrect() {
            ToastDebugUtils.makeText(context, "rong token error", Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess(String s) {
            RongInit.setCurrUserInfo(loginUser.getLoginUser());
            ToastDebugUtils.makeText(context, "rong connect success", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(ErrorCode errorCode) {
            // Errors, including the local refusal for null or guest users, are only logged.
            LoggerUtils.i(TAG, "connect-->" + errorCode.getValue() + "  msg:" + errorCode.getMessage());
        }
    }

    /**
     * Listeners go to the notify manager shared with the message listener;
     * removeGroupActionListener undoes this.
     */
    public void addGroupActionListener(GroupNotifyActionListener groupNotifyActionListener) {
        this.rongMessageNotifyManager.addRongNotifyAction(groupNotifyActionListener);
    }

    public void removeGroupActionListener(GroupNotifyActionListener groupNotifyActionListener) {
        this.rongMessageNotifyManager.removeRongNotifyAction(groupNotifyActionListener);
    }

}
