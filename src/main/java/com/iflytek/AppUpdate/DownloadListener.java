/*
 * Callbacks through which an upgrade-package download reports its start, progress, stop, failure,
 * and the path of the finished file.
 */
package com.iflytek.AppUpdate;

/**
 * Description: 升级包下载状态回调
 */
public interface DownloadListener {
    public void onDownloadStart();

    public void onDownloadProgress(long finishedSize, long totalSize, int speed);

    public void onDownloadStop();

    public void onDownloadFail();

    public void onDownloadFinish(String filePath);
}
