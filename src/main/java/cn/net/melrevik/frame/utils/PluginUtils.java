/*
 * Deletes the app's default file cache directory as a background task on the app's handler
 * manager, returning before the deletion finishes.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;

import cn.net.melrevik.frame.FrameApplication;

import com.android.tolin.frame.utils.FileUtils;

public class PluginUtils {
    public static void clearCacher(Context context) {
        final FrameApplication frameApplication = (FrameApplication) context.getApplicationContext();
        frameApplication.getHandlerManager().runAsyncTask(new Runnable() {
            @Override
            public void run() {
                // This is the same directory that PluginManager.downloadPlugin saves plugin
                // archives into.
                FileUtils.removeFile(frameApplication.getGlobalConfig().getAppGlobalConfigStr().getDefaultFileCacheStoragePath());
            }
        });
    }

}
