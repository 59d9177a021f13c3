/*
 * Receives push messages from the Getui SDK and routes them to notifications or open chat screens.
 * onReceiveMessageData hands each message to handlerPushData, which decodes the payload to text
 * and does the rest inside a runnable scheduled on the HandlerManager. That runnable parses the
 * JSON, drops messages for another app group or another user, and then either shows a notification
 * (type "1") or delivers the content to a registered chat observer (type "2"). If any exception is
 * thrown while handling, the raw payload goes to the Weex event bridge instead. onDestroy releases
 * the handler.
 */
package cn.net.melrevik.frame.getui.service;

import android.content.Context;

import cn.net.melrevik.frame.activity.PushMessageListActivity;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.BasePushMessageModel;
import cn.net.melrevik.frame.bean.NotifiMessageBean1;
import cn.net.melrevik.frame.bean.NotifiMessageBean2;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.fragment.ChatHistoryListFragment;
import cn.net.melrevik.frame.init.ConfigInit;
import cn.net.melrevik.frame.notification.PushMessageNotification;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame2.event.WeexEventBridge;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.manager.RxJavaManager;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

import java.lang.reflect.Type;

public class FrameIntentService extends GTIntentService {
    /**
     * Owned by this service and released in onDestroy; both the parsing runnable and the Weex
     * fallback runnable are scheduled through it.
     */
    private final HandlerManager handler = new HandlerManager();

    @Override
    public void onDestroy() {
        // The handler is released before the base service is torn down.
        handler.onDestroy();
        super.onDestroy();

    }

    /**
     * Left empty; the service ignores this callback.
     */
    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String s) {


        // The client id is only logged here; this class does not store it.
        LoggerUtils.d("GTIntentService", "onReceiveClientId -> clientid = " + s);

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage messageBean1) {
        LoggerUtils.d("GTIntentService", "onReceiveMessageData -> " + messageBean1.getMessageId());
        // The payload bytes are decoded with the platform default charset, the same decoding
        // handlerPushData uses.
        LoggerUtils.d("GTIntentService", "onReceiveMessageData -> " + new String(messageBean1.getPayload()).toString());
        // Any exception from handling is printed and swallowed here, so a bad payload ends in this
        // callback.
        try {
            this.handlerPushData(context, messageBean1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty; online state changes are not acted on.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    /**
     * Left empty; command results are ignored.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    private void handlerPushData(final Context context, GTTransmitMessage messageBean1) throws Exception {
        // An empty payload returns before anything is scheduled.
        final String data = "" + new String(messageBean1.getPayload());

        if (StringUtils.isEmpty(data)) {
            return;
        }
        // Created before scheduling so that both message types can use it inside the runnable.
        final PushMessageNotification pushMessageNotification = new PushMessageNotification(context);

        handler.runMainTask(new Runnable() {
            @Override
            public void run() {
                try {

                    Gson gson = new Gson();
                    // This first parse reads only the envelope fields: app group, user id and
                    // type. The content is parsed again below with the concrete type.
                    BasePushMessageModel basePushMessageModel = gson.fromJson(data, BasePushMessageModel.class);

                    LoginUser loginUser = UserUtils.getLoginUserInfo(context);
                    AppGlobalConfigBean.App app = ConfigInit.getGconfig(context);
                    if (app == null) {
                        return;
                    }
                    String lAppGroupId = "" + app.getAppGroupId();
                    String lUserId = "" + loginUser.getUserId();
                    String rAppGroupId = "" + basePushMessageModel.getAppGroupId();
                    // A missing user id becomes "", which turns off the user filter further down.
                    String rUserId = basePushMessageModel.getUserId() == null ? "" : "" + basePushMessageModel.getUserId();

                    // The app group must match, ignoring case. Only the remote value is trimmed,
                    // so a local "12" accepts a remote " 12 ".
                    if (!lAppGroupId.equalsIgnoreCase(rAppGroupId.trim())) {
                        return;
                    }
                    // An empty user id targets everyone in the group. "guest" (exact lowercase)
                    // also passes for any user. Any other id must equal the logged-in user's id,
                    // ignoring case and surrounding spaces.
                    if (!StringUtils.isEmpty(rUserId)) {
                        if ("guest".equals(rUserId)) {
                            // guest messages are not filtered by user
                        } else {
                            if (!lUserId.trim().equalsIgnoreCase(rUserId.trim())) {
                                return;
                            }
                        }
                    }
                    // Types other than "1" and "2" match no case and are dropped without any
                    // action.
                    switch (basePushMessageModel.getType()) {
                        case "1":
                            // The TypeToken keeps the generic argument, so the content is built as
                            // a NotifiMessageBean1. A plain class parse would not give the
                            // concrete content type.
                            Type mType1 = new TypeToken<BasePushMessageModel<NotifiMessageBean1>>() {
                            }.getType();

                            final BasePushMessageModel<NotifiMessageBean1> baseMessage = gson.fromJson(data, mType1);
                            final NotifiMessageBean1 notifiMessageBean1 = baseMessage.getContent();
                            // A message with no content ends here, with no notification and no
                            // fallback.
                            if (notifiMessageBean1 == null) {
                                return;
                            }
                            pushMessageNotification.sendNotification(notifiMessageBean1);

                            break;
                        case "2":
                            Type mType = new TypeToken<BasePushMessageModel<NotifiMessageBean2>>() {
                            }.getType();

                            final BasePushMessageModel<NotifiMessageBean2> baseMessage2 = gson.fromJson(data, mType);
                            final NotifiMessageBean2 notifiMessageBean2 = baseMessage2.getContent();
                            if (notifiMessageBean2 == null) {
                                return;
                            }
                            // The observer registry lives in the application, so the application
                            // must be a BaseTolinApplication or this cast throws into the catch
                            // below.
                            RxJavaManager rxJavaManager = ((BaseTolinApplication) context.getApplicationContext()).getRxJavaManager();
                            // The chat history list observer is tried first. The push message list
                            // observer is tried next, and a notification is shown only when
                            // neither is registered.
                            Observer<NotifiMessageBean2> action = rxJavaManager.getObserver(ChatHistoryListFragment.TAG);
                            if (action != null) {
                                // Emits the one content item, then completes, delivering both on
                                // the Android main thread.
                                Observable.create(new ObservableOnSubscribe<NotifiMessageBean2>() {
                                    @Override
                                    public void subscribe(@NonNull ObservableEmitter<NotifiMessageBean2> e) throws Exception {
                                        e.onNext(notifiMessageBean2);
                                        e.onComplete();
                                    }
                                }).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
                            } else {
                                action = rxJavaManager.getObserver(PushMessageListActivity.TAG);
                                if (action != null) {
                                    Observable.create(new ObservableOnSubscribe<NotifiMessageBean2>() {
                                        @Override
                                        public void subscribe(@NonNull ObservableEmitter<NotifiMessageBean2> e) throws Exception {
                                            e.onNext(notifiMessageBean2);
                                            e.onComplete();
                                        }
                                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
                                } else {
                                    pushMessageNotification.sendNotification(notifiMessageBean2);
                                }
                            }
                            break;
                    }

                } catch (Exception e) {
                    // Only exceptions reach this point; the early returns for a group or user
                    // mismatch do not. For example, a payload that is not JSON makes fromJson
                    // throw, so the whole raw string is dispatched as a Weex event.
                    e.printStackTrace();
                    handler.runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            // The application must be a BaseTolinWeexApplication for this cast to
                            // succeed.
                            WeexEventBridge.getInstance((BaseTolinWeexApplication) context.getApplicationContext()).dispatchEvent(data);
                        }
                    });

                }

            }
        });
    }
}
