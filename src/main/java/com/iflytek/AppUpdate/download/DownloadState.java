/*
 * Lifecycle states a DownloadTask moves through during a download.
 */
package com.iflytek.AppUpdate.download;

/**
 * Description: 下载任务状态
 */
public enum DownloadState {
    INITIALIZE, DOWNLOADING, FINISHED, STOPPED, FAILED
}
