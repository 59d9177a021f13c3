/*
 * Starts the Getui push SDK with FramePushService and registers FrameIntentService to receive its
 * messages. The application context is held so the instance does not keep an activity alive.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;

import cn.net.melrevik.frame.getui.service.FrameIntentService;
import cn.net.melrevik.frame.getui.service.FramePushService;

import com.igexin.sdk.PushManager;

public class GeTuiInit {
    private final Context context;

    public GeTuiInit(Context context) {
        this.context = context.getApplicationContext();
    }


    public void init() {
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(context.getApplicationContext(), FramePushService.class);

        // 注册自定义的IntentService，接收消息
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), FrameIntentService.class);
    }


}
