package cn.net.melrevik.pjy.product.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.net.melrevik.frame.utils.UriManager;

import com.android.tolin.frame.utils.LoggerUtils;

/**
 * 通知栏跳转接收器
 */

public class NotificationGotoReceiver extends BroadcastReceiver {
    /**
     * Passes the data uri of a notification-tap broadcast through UriManager: query parameters are
     * appended first, then the result is parsed with the receiver's context.
     */
    private static final String TAG = NotificationGotoReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerUtils.d(TAG, "通知--->发送一次意图");
        // Intents without a data uri are ignored.
        if (intent == null || intent.getData() == null)
            return;
        Uri uri = intent.getData();
        uri = UriManager.uriAppendQueryParameter(null, uri);
        UriManager.parseUri(context, null, uri);
    }
}
