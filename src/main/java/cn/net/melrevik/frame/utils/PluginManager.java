/*
 * Downloads plugin archives and unpacks them into the plugin directory named in the app global
 * config. downloadPlugin saves the archive in the default file cache under the plugin id and
 * records that path on the PluginBean. unZipPlugin later reads that saved path, so it must run
 * after a finished download. Unpacking first removes the plugin's old folder, then checks that
 * every archive entry resolves inside the plugin directory, then extracts the archive and deletes
 * it.
 */
package cn.net.melrevik.frame.utils;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.bean.PluginBean;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;

import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.ProgressResponseBody;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;

/**
 * @desc <h5>插件管理器</h5>
 */
public final class PluginManager {
    private final AppGlobalConfig appGlobalConfig;
    private final FrameApplication application;


    public PluginManager(FrameApplication application) {
        this.application = application;
        // Both the plugin directory and the cache path are read from this config object, fetched
        // once here.
        this.appGlobalConfig = application.getGlobalConfig().getAppGlobalConfigStr();
    }

    /**
     * 解压插件包到插件目录，并删除下载的压缩包
     */
    public void unZipPlugin(PluginBean pluginInfoModel) throws Exception {
        final String pluginDirPath = appGlobalConfig.getPluginDirPath();
        final File pluginDir = new File(pluginDirPath);
        try {

            // The plugin id becomes the folder name, and it is checked too, so an id such as
            // "../x" cannot point outside the plugin directory.
            final File targetPluginPath = new File(pluginDir,pluginInfoModel.getPluginId());
            checkInsideDir(pluginDir, targetPluginPath);
            // The old folder is removed before the archive is opened, so if a later step fails the
            // old plugin is already gone.
            FileUtils.removeDirs(targetPluginPath);

            final ZipFile zipFile = new ZipFile(pluginInfoModel.getSavePath());
            try {
                // Every entry is checked before any is extracted. One entry name such as
                // "../a.txt" aborts the call before this method writes any file.
                final Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    checkInsideDir(pluginDir, new File(pluginDir, entries.nextElement().getName()));
                }
            } finally {
                // The archive is closed in finally, so its handle is released even when a check
                // throws, before ZipUtils opens it again.
                zipFile.close();
            }

            // The destination is pluginDir itself, so the archive's own entry paths decide where
            // files land below it.
            ZipUtils.unZipFile(pluginInfoModel.getSavePath(),pluginDir.getPath());
            FileUtils.removeDirs(pluginInfoModel.getSavePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, checked or unchecked, reaches the caller as a RuntimeException that
            // wraps the original.
            throw new RuntimeException(e);
        }

    }

    public void removePlugin(PluginBean pluginInfoModel) {
    }

    /**
     * Canonical paths resolve ".." and links, so the real location is compared. With base /data/p,
     * the target /data/p/../q becomes /data/q and is rejected. Adding the separator to the prefix
     * stops /data/p2 passing just because it starts with /data/p. The base itself is accepted.
     */
    private static void checkInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Path outside plugin directory: " + target.getPath());
        }
    }

    public void downloadPlugin(final PluginBean pluginInfoModel, final OnDownloadListener onDownloadListener) {
        final OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(application);
        final File targetFile = new File(appGlobalConfig.getDefaultFileCacheStoragePath(), pluginInfoModel.getPluginId());
        // The save path is stored on the bean before the download starts; unZipPlugin relies on
        // it.
        pluginInfoModel.setSavePath(targetFile);
        String downloadUrL = pluginInfoModel.getDownloadUrl();
        // The query parameters from HttpInterface.getCstMap are appended to the download URL.
        final String tmpUrl = UriUtils.appendUriQueryParameter(HttpInterface.getCstMap(application),downloadUrL).toString();
        okHttpManager.downloadFileGet(
                tmpUrl
                , targetFile
                , new ProgressResponseBody.ProgressResponseListener() {
                    @Override
                    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                        // The listener must not be null. Each progress report and each error is
                        // passed on together with the same bean.
                        onDownloadListener.onProgress(bytesRead, contentLength, done, pluginInfoModel);
                    }

                    @Override
                    public void onDownloadError(Call call, IOException e) {
                        onDownloadListener.onError(e, pluginInfoModel);
                    }
                });
    }

    /**
     * 插件下载回调
     */
    public interface OnDownloadListener {
        /**
         * 下载进度
         *
         * @param bytesRead
         * @param contentLength
         * @param done
         * @param pluginInfoModel
         */
        public abstract void onProgress(long bytesRead, long contentLength, boolean done, PluginBean pluginInfoModel);

        /**
         * 下载失败
         *
         * @param e
         * @param pluginInfoModel
         */
        public abstract void onError(Exception e, PluginBean pluginInfoModel);


    }

}
