/*
 * Receives Rong push notifications. On arrival it logs the notice and tells the push SDK whether
 * the app handles it itself, which is the case only when no user is logged in. A tap on a
 * notification opens MainActivity on tab 3. A map of per-key counts can be totalled by
 * getAllMsgCount.
 */
package cn.net.melrevik.frame.rong.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.utils.LoginUtils;

import com.android.tolin.frame.utils.LoggerUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongMsgPushReceiver extends PushMessageReceiver {

    private ConcurrentHashMap<String, Integer> numHashMap = new ConcurrentHashMap<>();
    private int perNum = 0;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        LoggerUtils.i(getClass().getSimpleName(), "onNotificationMessageArrived--->收到消息  " + pushNotificationMessage.describeContents() +
                " title:" + pushNotificationMessage.getPushTitle() +
                " targetId:" + pushNotificationMessage.getTargetId() +
                "  sendId:" + pushNotificationMessage.getSenderId() +
                " pushContent:" + pushNotificationMessage.getPushContent());
        String sendId = pushNotificationMessage.getSenderId();
        String messageType = pushNotificationMessage.getObjectName();
        // Returns false while a user is logged in, leaving the SDK to show its default
        // notification; with no login it returns true.
        return LoginUtils.isLogin(context) ? false : true;
    }

    @Override//点击通知消息打开主界面
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        LoggerUtils.i(getClass().getSimpleName(), "onNotificationMessageClicked--->点击通知消息");
        Intent intent = new Intent(context, MainActivity.class);
        // Needed because a receiver's context is not an Activity, and starting an activity from
        // such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri
                .parse("tab://local/label/" + 3));
        // A running MainActivity reads the tab only from this extra in onNewIntent.
        intent.putExtra(context.getString(R.string.intent_extra_new_intent), "tab://local/label/" + 3);
        context.startActivity(intent);
        // True reports the click as handled here.
        return true;
    }

    //得到消息总数方法
    private int getAllMsgCount() {
        // Sums every value in the map; an empty map gives 0, and counts 2 and 3 give 5.
        int allNum = 0;
        Iterator<Map.Entry<String, Integer>> iterator = numHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            allNum += entry.getValue();
        }
        return allNum;
    }
}
