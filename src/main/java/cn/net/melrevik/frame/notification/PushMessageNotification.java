/*
 * Posts system notifications for two kinds of push message. One opens the activity its URI maps
 * to, carrying the plugin id, or the splash screen when no intent results; the other always opens
 * the push message list. Each notification takes its id from the current time in milliseconds cast
 * to int, so posts made in different milliseconds appear side by side rather than replacing each
 * other.
 */
package cn.net.melrevik.frame.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.PushMessageListActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.bean.NotifiMessageBean1;
import cn.net.melrevik.frame.bean.NotifiMessageBean2;
import cn.net.melrevik.frame.utils.UriUtils;

import com.android.tolin.frame.utils.NotificationUtils;
import com.android.tolin.frame.utils.StringUtils;

public class PushMessageNotification {

    private final NotificationManager notificationManager;
    private final Context context;

    public PushMessageNotification(Context context) {
        this.context = context;
        this.notificationManager = NotificationUtils.getNotifyManager(context);
    }

    public void sendNotification(NotifiMessageBean1 bean) {
        // Concatenating with an empty string turns a null title or text into the text "null"
        // instead of passing null on.
        String title = "" + bean.getTitle();
        String text = "" + bean.getText();
        String uri = bean.getUri();
        String pluginId = bean.getPluginId();

        PendingIntent contentIntent = null;
        // With no uri, or a uri that maps to no intent, tapping opens the splash screen instead.
            Intent intent = StringUtils.isEmpty(uri) ? null : UriUtils.uriToIntent(context, uri);
            if(intent!=null){
                intent.putExtra(context.getString(R.string.intent_extra_key_plugin_id), pluginId);
            }else {
                intent = new Intent();
                intent.setClass(context, SplashActivity.class);
            }
            // A time-based request code gives each notification its own pending intent; with a
            // shared code, FLAG_UPDATE_CURRENT would overwrite the plugin id extra of earlier
            // notifications still on screen.
            contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notify = NotificationUtils.createNotification(context, contentIntent, R.mipmap.ic_launcher, title, text).build();
        long notifyId = System.currentTimeMillis();
        notificationManager.notify((int) notifyId, notify);
    }

    public void sendNotification(NotifiMessageBean2 bean) {
        String title = "" + bean.getTitle();
        String text = "" + bean.getText();
        Intent intent = new Intent();
        intent.setClass(context, PushMessageListActivity.class);
        // Every notification of this kind shares request code 0 and so one pending intent; because
        // the intent carries no extras, updating it changes nothing.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notify = NotificationUtils.createNotification(context, contentIntent, R.mipmap.ic_launcher, title, text).build();
        long notifyId = System.currentTimeMillis();
        notificationManager.notify((int) notifyId, notify);
    }

}
