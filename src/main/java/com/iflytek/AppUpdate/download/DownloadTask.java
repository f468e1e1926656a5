/*
 * Holds one download's source URL, target directory and file name, notification texts, and live
 * progress. The download thread writes state and sizes while other threads read them. Only the
 * state field is volatile, and DownloadTaskManager also locks on the task object when it sets
 * STOPPED.
 */
package com.iflytek.AppUpdate.download;

import java.io.File;

/**
 * Description: 下载任务
 */
public class DownloadTask {
    private String url;
    private String filePath;
    private String fileName;
    private String title;
    private String description;
    /**
     * Starts at INITIALIZE; volatile so a STOPPED set from another thread is seen by the download
     * loop.
     */
    private volatile DownloadState downloadState = DownloadState.INITIALIZE;
    private long finishedSize;
    private long totalSize;

    /**
     * @param url         下载地址
     * @param filePath    保存目录
     * @param fileName    保存文件名
     * @param title       通知栏标题
     * @param description 通知栏描述
     */
    public DownloadTask(String url, String filePath, String fileName, String title, String description) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.title = title;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Joins directory and name with the platform separator, e.g. "/sdcard/up" and "a.apk" give
     * "/sdcard/up/a.apk".
     */
    public String getFullPath() {
        return filePath + File.separator + fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
