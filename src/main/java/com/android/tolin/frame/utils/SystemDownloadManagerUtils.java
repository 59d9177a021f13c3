package com.android.tolin.frame.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads through the system DownloadManager.
 */
public class SystemDownloadManagerUtils {
    /**
     * The system notifies changes of the app's downloads under this uri.
     */
    public static final Uri DOWNLOAD_CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * Starts downloading url into the app's external Download folder, as a file ending in
     * "." + suffix. With onlyWifi the download waits for Wi-Fi. Returns the download id.
     */
    public static long downloadFile(Context context, boolean onlyWifi, String url, String suffix) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (onlyWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        String fileName = System.currentTimeMillis() + (StringUtils.isEmpty(suffix) ? "" : "." + suffix);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }

    public static void registerContentResolver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(DOWNLOAD_CONTENT_URI, true, observer);
    }

    public static void unregisterContentResolver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
