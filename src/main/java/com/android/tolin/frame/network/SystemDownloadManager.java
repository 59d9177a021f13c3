package com.android.tolin.frame.network;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;

import com.android.tolin.frame.utils.SystemDownloadManagerUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Background downloads through the system DownloadManager. The observer is told of every change;
 * getQuery() selects the downloads that are still watched.
 */
public class SystemDownloadManager {
    private final Context context;
    private final ContentObserver observer;
    private final DownloadManager downloadManager;
    private final Set<Long> watchedIds = new LinkedHashSet<>();

    public SystemDownloadManager(Context context, ContentObserver observer) {
        this.context = context.getApplicationContext();
        this.observer = observer;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        SystemDownloadManagerUtils.registerContentResolver(this.context, observer);
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Starts a download of url and returns its id.
     */
    public long addBackTask(String url) {
        return SystemDownloadManagerUtils.downloadFile(context, false, url, "zip");
    }

    public synchronized void addQueryFilterById(long downId) {
        watchedIds.add(downId);
    }

    public synchronized void removeQueryFilterById(long downId) {
        watchedIds.remove(downId);
    }

    /**
     * A query for the watched downloads; with none watched it matches nothing.
     */
    public synchronized DownloadManager.Query getQuery() {
        long[] ids = new long[watchedIds.isEmpty() ? 1 : watchedIds.size()];
        ids[0] = -1;
        int i = 0;
        for (Long id : watchedIds) {
            ids[i++] = id;
        }
        return new DownloadManager.Query().setFilterById(ids);
    }

    /**
     * Cancels the download and deletes what it saved.
     */
    public void removeDwonload(long downId) {
        removeQueryFilterById(downId);
        downloadManager.remove(downId);
    }

    public void onDestroyResolver() {
        SystemDownloadManagerUtils.unregisterContentResolver(context, observer);
    }
}
