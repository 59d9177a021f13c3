/*
 * Downloads plugin archives through the system download manager and installs them by unpacking
 * into the configured plugin directory, tracking each plugin's progress as a PluginCache row. A
 * request posted by addPluginDownloadTask either enqueues a new download or re-checks an existing
 * one. A content observer created in the constructor re-queries the filtered downloads whenever
 * they change, and parseCursor maps each system status onto the cache state. When a row reaches
 * download-complete, an unzip task runs in the background, marks the plugin as setting up, checks
 * and extracts the archive, and then records setup-complete or restores the prior state on
 * failure. One instance is shared through a static field until onDestroy clears it.
 */
package cn.net.melrevik.frame.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.config.ILocalIConfig;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BasePluginCacheDao;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.PluginCache;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UriUtils;

import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.network.SystemDownloadManager;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginDownloadManager {
    private final Context context;
    private final FrameApplication application;
    private final DaoSession daoSession;
    private final BasePluginCacheDao pluginCacheDao;
    private final SystemDownloadManager sysDownloadManager;
    private final AppGlobalConfig globalConfig;
    private final ILocalIConfig localConfig;
    private final HandlerManager handlerManager;
    /**
     * Runs queued download requests and delivers the observer's change callbacks, so both use the
     * thread of the handler passed to the first getInstance call.
     */
    private final Handler handler;
    private static final String TAG = PluginDownloadManager.class.getSimpleName();

    /**
     * Shared instance, set by the first getInstance call and cleared by onDestroy.
     */
    public static PluginDownloadManager pluginDownloadManager;

    /**
     * The first call fixes the context and handler; later calls, until onDestroy, return the same
     * instance and ignore their arguments.
     */
    public static PluginDownloadManager getInstance(Context context, Handler handler) {
        if (pluginDownloadManager == null) {
            pluginDownloadManager = new PluginDownloadManager(context, handler);
        }
        return pluginDownloadManager;
    }

    private PluginDownloadManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.application = (FrameApplication) context.getApplicationContext();
        this.handlerManager = application.getHandlerManager();
        this.daoSession = GreenDaoInit.getDaoSession();
        this.pluginCacheDao = daoSession.getPluginCacheDao();
        this.localConfig = application.getLocalConfig();
        this.globalConfig = application.getGlobalConfig().getAppGlobalConfigStr();
        // Fires on the handler whenever watched downloads change and re-reads every id currently
        // in the query filter; startDownload adds ids to that filter and parseCursor removes them
        // once an archive completes.
        this.sysDownloadManager = new SystemDownloadManager(context, new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                LoggerUtils.i(TAG, "onChange");
                DownloadManager.Query query = sysDownloadManager.getQuery();
                parseCursor(query);
            }
        });
    }

    /**
     * Synchronized so that observer callbacks and re-checks from addPluginDownloadTask do not
     * interleave their read-modify-save of cache rows. Each cursor row is matched to its cache by
     * download id, and rows without a cache are skipped. Any exception, such as a missing column
     * from getColumnIndexOrThrow, ends the pass and is only printed; the cursor is closed either
     * way.
     */
    private synchronized void parseCursor(DownloadManager.Query query) {
        Cursor cursor = sysDownloadManager.getDownloadManager().query(query);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        try {

            while (cursor.moveToNext()) {
                LoggerUtils.i(TAG, "cursor.moveToNext()" + cursor.getCount());
                int currentPosition = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int downloadTotalSize = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int files = cursor.getInt(cursor.getColumnIndex("status"));
                int downloadId = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                String savePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                PluginCache pluginCache = pluginCacheDao.queryPluginCache((long) downloadId);
                if (pluginCache == null) {
                    continue;
                }
                int oldState = pluginCache.getState();
                // Maps the system status to a cache state; an unrecognised status leaves the state
                // as it was.
                switch (files) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // A success report must not pull a plugin that is being unpacked or is
                        // already installed back to download-complete, otherwise a late callback
                        // would schedule another install.
                        if (oldState == PluginCache.PluginCacheState.PLUGIN_SETUP_COMPLETE.getValue() ||
                                oldState == PluginCache.PluginCacheState.PLUGIN_SETUPING.getValue()) {
                            break;
                        }
                        // Stores the local URI rather than a plain file path; the unzip task
                        // parses it back into a path.
                        pluginCache.setSavePath(savePath);
                        pluginCache.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_COMPLETE.getValue());
                        break;
                    case DownloadManager.STATUS_FAILED:
                        pluginCache.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_ERROR.getValue());
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        pluginCache.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_PAUSE.getValue());
                        break;
                    case DownloadManager.STATUS_PENDING:
                        pluginCache.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_PENDING.getValue());
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        pluginCache.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOADING.getValue());
                        break;
                    default:
                        break;
                }
                // Saves only on a real transition, so repeated callbacks while a download is
                // running do not rewrite the row each time.
                if (oldState != pluginCache.getState()) {
                    pluginCacheDao.save(pluginCache);
                }
                int pluginState = pluginCache.getState();
                // A completed row goes to the unzip task and its id leaves the filter, so later
                // changes no longer reach this loop; the unzip task skips plugins already setting
                // up, which covers a complete row seen twice.
                if (pluginState == PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_COMPLETE.getValue()) {
                    addPluginUnZipTask(pluginCache);
                    sysDownloadManager.removeQueryFilterById((long) downloadId);
                } else if (pluginState == PluginCache.PluginCacheState.NONE.getValue()
                        || pluginState == PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_ERROR.getValue()
                        || pluginState == PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_PAUSE.getValue()) {
                    // A failed, paused or never-started download is removed from the system and
                    // its cache row deleted, so the next addPluginDownloadTask finds no cache and
                    // starts afresh. For example, a download reporting STATUS_PAUSED becomes
                    // PLUGIN_DOWNLOAD_PAUSE and is discarded right away.
                    sysDownloadManager.removeDwonload(pluginCache.getDownId());
                    pluginCacheDao.delete(pluginCache);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Stops the download observer and clears the shared instance only while it still points at
     * this object, so the next getInstance builds a new manager with its own arguments.
     */
    public void onDestroy() {
        if (sysDownloadManager != null) {
            sysDownloadManager.onDestroyResolver();
        }
        if (pluginDownloadManager == this) {
            pluginDownloadManager = null;
        }
    }

    /**
     * The lock only covers posting; the lookup and download start run later on the handler's
     * thread. A plugin with no row or an empty download URL is ignored. An existing cache row is
     * not downloaded again: its recorded download id is queried once through parseCursor, which
     * may, for instance, find the download successful and schedule the unzip.
     */
    public synchronized void addPluginDownloadTask(@NonNull final String pluginId) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Plugin plugin = daoSession.getPluginDao().queryPlugin(pluginId);
                if (plugin == null || StringUtils.isEmpty(plugin.getDownloadUrl())) {
                    return;
                }
                PluginCache pluginCache = pluginCacheDao
                        .queryPluginCache(pluginId);
                if (pluginCache == null) {
                    pluginCache = new PluginCache();
                    pluginCache.setState(PluginCache.PluginCacheState.NONE.getValue());
                    pluginCache.setPluginId(pluginId);
                    try {
                        startDownload(pluginCache, plugin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed start leaves no cache row behind, so a later call can try
                        // again.
                        pluginCacheDao.delete(pluginCache);
                    }
                } else {
                    long downloadId = pluginCache.getDownId();
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    parseCursor(query);
                }
            }
        });
    }

    /**
     * Appends the parameters from HttpInterface.getCstMap to the plugin's download URL as query
     * parameters before enqueuing it.
     */
    private void startDownload(PluginCache pluginCache, Plugin plugin) throws Exception {
        String downloadUrl = plugin.getDownloadUrl();
        String downPath = UriUtils.appendUriQueryParameter(HttpInterface.getCstMap(context), downloadUrl).toString();
        LoggerUtils.d(TAG, "startDownload---->" + plugin.getPluginId() + "  downPath=" + downPath);
        long downId = sysDownloadManager.addBackTask(downPath);
        pluginCache.setCacheVersion(plugin.getVersion());
        pluginCache.setDownId(downId);
        pluginCache.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_START.getValue());
        // The row is saved with its download id before that id joins the observer's filter,
        // because parseCursor looks caches up by that id and skips rows it cannot find.
        pluginCacheDao.save(pluginCache);
        sysDownloadManager.addQueryFilterById(downId);
    }

    private void addPluginUnZipTask(@NonNull final PluginCache pluginCache) {
        // Runs as an async task, and locking on the application object keeps unzip tasks to one at
        // a time. The cache is re-read by plugin id because the object passed in may be stale or
        // already deleted.
        handlerManager.runAsyncTask(new Runnable() {
            @Override
            public void run() {
                synchronized (application) {
                    PluginCache pluginCache1 = daoSession.getPluginCacheDao()
                            .queryPluginCache(pluginCache.getPluginId());
                    if (null == pluginCache1) {
                        return;
                    }
                    LoggerUtils.d(TAG, "addPluginUnZipTask---->解压插件star：" + pluginCache.getPluginId());
                    int state = pluginCache1.getState();
                    // Returns for plugins already setting up or installed, which stops duplicate
                    // tasks scheduled by repeated completion reports.
                    if (state == PluginCache.PluginCacheState.PLUGIN_SETUPING.getValue() ||
                            state == PluginCache.PluginCacheState.PLUGIN_SETUP_COMPLETE.getValue()) {
                        return;
                    }
                    try {
                        String pluginDirPath = globalConfig.getPluginDirPath();
                        String path = Uri.parse(pluginCache1.getSavePath()).getPath();
                        // If the downloaded archive is gone, the row is deleted and a download
                        // requested; with no cache row left, addPluginDownloadTask starts a new
                        // download rather than re-checking the old one.
                        if (!FileUtils.isFileExist(path)) {
                            pluginCacheDao.delete(pluginCache1);
                            addPluginDownloadTask(pluginCache1.getPluginId());
                            return;
                        }
                        // Marking the row as setting up before extracting makes parseCursor and
                        // later unzip tasks leave it alone.
                        pluginCache1.setState(PluginCache.PluginCacheState.PLUGIN_SETUPING.getValue());
                        pluginCacheDao.save(pluginCache1);
                        File zipFile = new File(path);
                        File pluginDirFile = new File(pluginDirPath);
                        // Example: a plugin dir of /data/plugins and id p1 give /data/plugins/p1.
                        // The archive is extracted into the plugin dir itself, so only entries
                        // under a top-level p1 folder land in the recorded unzip path.
                        File unZipDir = new File(pluginDirFile + "/" + pluginCache1.getPluginId());
                        // The entry check runs before the old install is removed, so an archive
                        // that fails it leaves the previous files in place.
                        checkZipEntries(zipFile, pluginDirFile);
                        FileUtils.removeDirs(unZipDir);
                        ZipUtils.unZipFile(zipFile, pluginDirFile.getPath());
                        pluginCache1.setState(PluginCache.PluginCacheState.PLUGIN_SETUP_COMPLETE.getValue());
                        pluginCache1.setUnZipPath(unZipDir.getPath());
                        pluginCacheDao.save(pluginCache1);
                        // The archive is deleted only after the setup-complete state has been
                        // saved.
                        FileUtils.removeFile(zipFile.getPath());
                        LoggerUtils.d(TAG, "addPluginUnZipTask---->解压插件完成");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Restores the state read before the attempt, typically download-complete,
                        // so a later completion report or re-check can try the install again.
                        pluginCache1.setState(state);
                        pluginCacheDao.save(pluginCache1);
                    }
                }
            }
        });
    }

    /**
     * Throws IOException on the first entry whose canonical path lies outside destDir, so the
     * caller stops before touching any files. Canonical paths resolve '..' segments, so an entry
     * ../x checked against /data/plugins resolves to /data/x and is rejected.
     */
    private static void checkZipEntries(File zipFile, File destDir) throws IOException {
        File canonicalDest = destDir.getCanonicalFile();
        String destPath = canonicalDest.getPath();
        // The trailing separator stops a sibling such as /data/plugins2/a from passing as inside
        // /data/plugins, and an entry that resolves to the directory itself is also accepted.
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(canonicalDest, entry.getName()).getCanonicalPath();
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        } finally {
            // Closes the archive whether the check passes or throws.
            zip.close();
        }
    }


}
