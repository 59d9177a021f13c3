/*
 * Runs an APK download through the system DownloadManager while showing its progress in a
 * horizontal progress dialog. show() starts the download, limits the shared Query to the new
 * download id and registers a ContentObserver. Each change notification queries that download and
 * does one of three things: it updates the bar in kilobytes, retitles the dialog on failure, or
 * hands the finished file to IntentUtils.installApk and dismisses. dismiss() unregisters the
 * observer, so no more queries follow once the dialog is gone.
 */
package cn.net.melrevik.frame.dialog;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.tolin.frame.utils.IntentUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.SystemDownloadManagerUtils;

import java.io.File;

/**
 * 软件更新下载
 *
 */
public class AppUpdateDownloadDialog extends ProgressDialog {

    private static String TAG = AppUpdateDownloadDialog.class.getSimpleName();
    private String url;
    private Context context;

    private DownloadManager downloadManager;
    private DownloadManager.Query query;
    private Handler mHandler;
    private DownloadObserver downloadObserver;
    private long downId;

    /**
     * The url is kept for show(). The private theme constructor never sets it, so a dialog built
     * that way would pass a null url to downloadFile.
     */
    public AppUpdateDownloadDialog(Context context, String url) {
        super(context);
        this.url = url;
        init(context);
    }

    private AppUpdateDownloadDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * The Query starts without a filter. show() later narrows it to the started download's id, so
     * queries only make sense after show().
     */
    private void init(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        query = new DownloadManager.Query();
        setProgressStyle(STYLE_HORIZONTAL);

        // A no-argument Handler binds to the constructing thread's looper. The observer gets this
        // Handler, so onChange is delivered on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        downloadObserver = new DownloadObserver(mHandler);
        // The values set later are kilobytes, so current and max read as "kb/kb".
        setProgressNumberFormat("%1d kb/%2d kb");
    }

    private class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoggerUtils.d(TAG, "onChange");
            //请求下载进度
            queryDownloadProgress(context, downloadManager, query);
        }

        /**
         * Only the first row of the cursor is read. With the id filter from show(), that row is
         * the download this dialog started.
         */
        public void queryDownloadProgress(Context context, DownloadManager downloadManager, DownloadManager.Query query) {
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                LoggerUtils.d(TAG, "cursor--->count:" + cursor.getCount());
                if (cursor != null && cursor.moveToFirst()) {
                    int columnBytesDLSoFar = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int columnTotalBytes = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int columnStatus = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));

                    // Integer division truncates. For example, 1,500,000 bytes gives 1464 KB.
                    // DownloadManager reports a total of -1 until the size is known, and -1 / 1024
                    // is 0, so max stays 0 until then.
                    int currentKB = columnBytesDLSoFar / 1024;
                    int totalKB = columnTotalBytes / 1024;
                    setMax(totalKB);
                    // Only RUNNING advances the bar. PENDING and PAUSED are just logged, and the
                    // bar keeps its last value.
                    switch (columnStatus) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            LoggerUtils.d(TAG, "下载完成");
                            File apkFile = null;
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                if (filename != null) {
                                    apkFile = new File(filename);
                                }
                            } else {
                                String fileUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                String filePath = Uri.parse(fileUrl).getPath();
                                apkFile = new File(filePath);
                            }
                            IntentUtils.installApk(context, apkFile);
                            // Dismissing here also unregisters the observer, so a later
                            // notification cannot start the install again.
                            dismiss();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            LoggerUtils.d(TAG, "下载失败");
                            // A failed download leaves the dialog open but lets the user cancel
                            // it.
                            setTitle("下载失败");
                            setCancelable(true);
                            break;
                        case DownloadManager.STATUS_PENDING://等待下载
                            LoggerUtils.d(TAG, "等待下载");
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            LoggerUtils.d(TAG, "下载中……");
                            setProgress(currentKB);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            LoggerUtils.d(TAG, "下载暂停");
                            break;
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
    }

    @Override
    public void show() {
        try {
            // The id is set as the filter before the observer is registered, so the first onChange
            // already queries this download.
            downId = SystemDownloadManagerUtils.downloadFile(context, false, url, "apk");
            query.setFilterById(downId);
            SystemDownloadManagerUtils.registerContentResolver(context, downloadObserver);
            // If the download or the registration throws, the dialog is never shown.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        SystemDownloadManagerUtils.unregisterContentResolver(context, downloadObserver);
        super.dismiss();
    }

}
