package cn.net.melrevik.frame.getui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service, handed to Getui's PushManager.initialize (GeTuiInit); the push
 * payloads themselves reach FrameIntentService.
 */
public class FramePushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
