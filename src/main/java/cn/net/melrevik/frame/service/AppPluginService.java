/*
 * Bound service that hands out a lazily built plugin zip download task. Clients bind, take the
 * service from AppPluginServiceBinder, then call getUpdatePluginZip. The task is given the Handler
 * made in onCreate, so it must not be requested before onCreate has run.
 */
package cn.net.melrevik.frame.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.net.melrevik.frame.BaseService;
import cn.net.melrevik.frame.service.task.PluginZipCacheTask;

public class AppPluginService extends BaseService {

    private Handler handler;
    /**
     * 检查插件包更新
     */
    private PluginZipCacheTask pluginZipCacheTask;

    public class AppPluginServiceBinder extends Binder {
        public AppPluginService getService() {
            return AppPluginService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind yields a new binder, but every one of them returns this same service instance.
        return new AppPluginServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    public PluginZipCacheTask getUpdatePluginZip() {
        if (pluginZipCacheTask == null) {
            pluginZipCacheTask = new PluginZipCacheTask(getContext(), handler);
        }
        return pluginZipCacheTask;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

}
