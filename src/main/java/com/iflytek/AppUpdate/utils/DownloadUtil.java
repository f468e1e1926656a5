/*
 * Downloads a file through the system DownloadManager to a fixed path, keeping one instance per
 * path so callers sharing a path share the download id and listener. startDownload deletes any old
 * file, enqueues a request with a hidden notification, and remembers the id.
 * registerContentObserver watches the downloads provider, and each change triggers a query for
 * that id whose byte counts and status go to the callback on the main thread. Only the most
 * recently enqueued download is tracked.
 */
package com.iflytek.AppUpdate.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 使用系统DownloadManager静默下载升级包,同一个保存路径对应同一个实例。
 * 下载进度通过ContentObserver监听并回调onDownLoadCallBack。
 */
public class DownloadUtil {
    /**
     * Watched with descendants, so any change to this app's downloads fires; filtering by id
     * happens only in queryProgress.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Keyed by the exact filePath string; entries are never removed.
     */
    private static final Map<String, DownloadUtil> sInstances = new HashMap<String, DownloadUtil>();

    private Context mContext;
    private String mFilePath;
    private DownloadManager mDownloadManager;
    /**
     * -1 means nothing is enqueued yet, and queryProgress does nothing until enqueue assigns an
     * id; each start overwrites it.
     */
    private long mDownloadId = -1;
    private onDownLoadCallBack mCallBack;
    private DownloadObserver mObserver;

    public interface onDownLoadCallBack {
        /**
         * @param downloadedsize 已下载字节数
         * @param totalsize      总字节数
         * @param status         DownloadManager.STATUS_*
         */
        void onDownload(int downloadedsize, int totalsize, int status);
    }

    private DownloadUtil(Context context, String filePath) {
        mContext = context.getApplicationContext();
        mFilePath = filePath;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadUtil getInstance(Context context, String filePath) {
        DownloadUtil util = sInstances.get(filePath);
        if (util == null) {
            util = new DownloadUtil(context, filePath);
            sInstances.put(filePath, util);
        }
        return util;
    }

    /**
     * 开始下载
     *
     * @return 下载任务是否已加入下载队列
     */
    public boolean startDownload(String url) {
        if (mDownloadManager == null || StringUtils.isEmpty(url) || StringUtils.isEmpty(mFilePath)) {
            return false;
        }
        try {
            File file = new File(mFilePath);
            // Any earlier file at the destination is deleted before enqueuing, even if the enqueue
            // then fails.
            if (file.exists()) {
                file.delete();
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(file));
            // Hidden visibility keeps the download out of the notification shade.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            mDownloadId = mDownloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 注册下载进度监听
     */
    public void registerContentObserver(onDownLoadCallBack callBack) {
        mCallBack = callBack;
        // Only one observer is registered per instance; a second call just replaces the callback.
        if (mObserver == null) {
            // A main-looper handler makes onChange, and so the callback, run on the UI thread.
            mObserver = new DownloadObserver(new Handler(Looper.getMainLooper()));
            mContext.getContentResolver().registerContentObserver(CONTENT_URI, true, mObserver);
        }
    }

    /**
     * 取消下载进度监听
     */
    public void unregisterContentObserver() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        mCallBack = null;
    }

    private void queryProgress() {
        // Skips when there is no listener, no enqueued id, or no DownloadManager.
        if (mCallBack == null || mDownloadId < 0 || mDownloadManager == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // Byte counts are read as int, and the total column stays -1 while DownloadManager
                // does not yet know the size.
                int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Read into a local so an unregister between the check and the call cannot null it
                // in between.
                onDownLoadCallBack callBack = mCallBack;
                if (callBack != null) {
                    callBack.onDownload(downloaded, total, status);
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
     * Inner class so onChange can reach the enclosing instance's id and callback.
     */
    private class DownloadObserver extends ContentObserver {
        DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryProgress();
        }
    }
}
