/*
 * Mirrors download callbacks into one status-bar notification titled with the task's title. Each
 * callback reuses the same builder and posts under a fixed id, so every update replaces the
 * previous one. Start and progress keep it ongoing with a 0–100 bar, fail and finish drop the bar
 * and make it dismissible, and stop removes it. Only-alert-once keeps repeated progress updates
 * from alerting again.
 */
package com.iflytek.AppUpdate.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.iflytek.AppUpdate.DownloadListener;

/**
 * Description: 在通知栏显示升级包下载进度
 */
public class DownloadNotificationListener implements DownloadListener {
    /**
     * Fixed id, so each notify replaces the same notification and cancel can find it.
     */
    private static final int NOTIFY_ID = 0x7A01;
    private Context mContext;
    private DownloadTask mTask;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;

    public DownloadNotificationListener(Context context, DownloadTask task) {
        mContext = context.getApplicationContext();
        mTask = task;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getTitle())
                .setOnlyAlertOnce(true);
    }

    /**
     * A negative progress hides the bar by setting max and progress to zero; ongoing decides
     * whether the user can swipe the notification away.
     */
    private void notifyText(String text, int progress, boolean ongoing) {
        if (mNotificationManager == null) {
            return;
        }
        mBuilder.setContentText(text).setOngoing(ongoing);
        if (progress >= 0) {
            mBuilder.setProgress(100, progress, false);
        } else {
            mBuilder.setProgress(0, 0, false);
        }
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @Override
    public void onDownloadStart() {
        notifyText("0%", 0, true);
    }

    @Override
    public void onDownloadProgress(long finishedSize, long totalSize, int speed) {
        // A zero or unknown total shows 0%; e.g. 2,500,000 of 10,000,000 bytes gives 25.
        int progress = totalSize > 0 ? (int) (100.0f * finishedSize / totalSize) : 0;
        notifyText(progress + "%  " + speed + "KB/s", progress, true);
    }

    @Override
    public void onDownloadStop() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }

    @Override
    public void onDownloadFail() {
        notifyText("下载失败", -1, false);
    }

    @Override
    public void onDownloadFinish(String filePath) {
        notifyText("下载完成", -1, false);
    }
}
