/*
 * Bound service that, once bound, refreshes plugin info again and again. loopExeTask posts a
 * runnable through the handler manager that calls PluginInfoUpdateTask and then reposts itself.
 * The task is built in onCreate, which runs before any bind.
 */
package cn.net.melrevik.frame.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.net.melrevik.frame.BaseService;
import cn.net.melrevik.frame.service.task.PluginInfoUpdateTask;

public class AppTimerService extends BaseService {

    /**
     * 自动更新插件信息
     */
    private PluginInfoUpdateTask pluginInfoUpdateTask;
    /**
     * Pause between runs: 1000 * 60 = 60000 ms.
     */
    private final Long delayMillis = 1000 * 60l;
    int runCount = 0;

    public class AppTimerServiceBinder extends Binder {
        public AppTimerService getService() {
            return AppTimerService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call starts a further chain of this loop.
        loopExeTask();
        return new AppTimerServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTask() {
        pluginInfoUpdateTask = new PluginInfoUpdateTask(AppTimerService.this);
    }

    private void loopExeTask() {
        getHandlerManager().runAsyncTask(new Runnable() {
            @Override
            public void run() {
                // runCount is 0 only for the first post, so that post gets a delay of 0 * 60000 =
                // 0. From then on it stays 1, and each repost waits 60000 ms.
                if (runCount == 0) {
                    runCount++;
                }
                // Errors from the update are printed and swallowed so the loop still reposts.
                try {
                    pluginInfoUpdateTask.updatePluginInfo();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                loopExeTask();
            }
        }, runCount * delayMillis);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
