/*
 * Queues plugin zip downloads on the download manager obtained in the constructor with the
 * caller's context and handler, and passes onDestroy on to that manager. The application's OkHttp
 * manager and global config are also read at construction.
 */
package cn.net.melrevik.frame.service.task;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;
import cn.net.melrevik.frame.manager.PluginDownloadManager;
import cn.net.melrevik.frame.service.task.i.ITask;

import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.utils.StringUtils;

public class PluginZipCacheTask implements ITask {

    private final Context context;
    private final FrameApplication application;
    private final OkHttpManager okHttpManager;
    private final AppGlobalConfig appGlobalConfig;
    private final PluginDownloadManager pluginDownloadManager;

    public PluginZipCacheTask(Context context, Handler handler) {
        this.context = context;
        application = (FrameApplication) context.getApplicationContext();
        okHttpManager = application.getOkHttpManager();
        // The config is read once here and kept for the task's lifetime.
        appGlobalConfig = application.getGlobalConfig().getAppGlobalConfigStr();
        pluginDownloadManager = PluginDownloadManager.getInstance(context, handler);
    }

    public void onDestroy() {
        if (pluginDownloadManager != null) {
            pluginDownloadManager.onDestroy();
        }
    }

    public void updatePluginZip(@NonNull String zipUr) {
        // Null or empty URLs are ignored. Anything else goes straight to the download manager,
        // with no duplicate check here.
        if (StringUtils.isEmpty(zipUr)) return;
        pluginDownloadManager.addPluginDownloadTask(zipUr);
    }

}
