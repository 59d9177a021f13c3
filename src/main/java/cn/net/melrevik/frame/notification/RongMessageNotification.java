/*
 * Turns an incoming IM message into a notification. The title is the sender's name, or the
 * conversation target id when the content has no user info. The text is the message text, or a
 * fixed label for voice, image and location content. Tapping opens the main activity with an extra
 * holding a tab link.
 */
package cn.net.melrevik.frame.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.MainActivity;

import com.android.tolin.frame.utils.NotificationUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongMessageNotification {
    private final NotificationManager notificationManager;
    private final Context context;

    public RongMessageNotification(Context context) {
        this.context = context;
        this.notificationManager = NotificationUtils.getNotifyManager(context);
    }

    public void sendMessageNotification(Message message) {
        MessageContent messageContent = message.getContent();
        UserInfo userInfo = messageContent.getUserInfo();
        String title;
        // Content types other than the four checked below keep this empty text.
        String text = "";
        if (userInfo == null) {
            title = message.getTargetId();
        } else {
            title = "" + userInfo.getName();
        }
        if (messageContent instanceof TextMessage) {//文本信息
            TextMessage textContent = (TextMessage) messageContent;
            text = textContent.getContent();
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            text = context.getString(R.string.fragment_label_message_child_list_im_msginfo_voice_text);
        } else if (messageContent instanceof ImageMessage) {//图片信息
            text = context.getString(R.string.fragment_label_message_child_list_im_msginfo_img_text);
        } else if (messageContent instanceof LocationMessage) {//位置信息
            text = context.getString(R.string.fragment_label_message_child_list_im_msginfo_location_text);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(context.getString(R.string.intent_extra_new_intent), "tab://local/label/3");
        // All these notifications share request code 0 and an identical intent, so they share one
        // pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notify = NotificationUtils.createNotification(context, contentIntent, R.mipmap.ic_launcher, title, text).build();

        // Using the target id's hash as the notification id makes a new message from the same
        // conversation replace the earlier notification, while different targets usually get
        // separate ones. Two target ids with the same hash would also replace each other.
        int notifyId = message.getTargetId().hashCode();
        notificationManager.notify(notifyId, notify);
    }
}
