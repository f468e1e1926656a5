/*
 * Mutable event object that carries a type code plus an optional id, title, download flag,
 * MaterialModel and count. Each field can be set through a setter or through a chained build
 * method; every build method returns this same instance, so calls can be strung after the
 * constructor. The constructor overwrites the EVENT_NONE default with its argument.
 */
package com.iflytek.homework.courseware.event;

import com.iflytek.homework.courseware.model.MaterialModel;

/**
 * 下载本地
 */
public class CoursewareDownloadEvent {
    /**
     * Named values for mType; the constructor and buildType accept any int, so other values can
     * still be stored.
     */
    public static final int EVENT_NONE = -1;
    public static final int EVENT_DOWNLOAD_OPEN = 1;
    public static final int EVENT_DOWNLOAD_CASTING = 2;
    public static final int EVENT_DOWNLOAD_DELETE_CHOOSE = 3;
    public static final int EVENT_DOWNLOAD_OK_REFRESH = 4;
    public static final int EVENT_REFRESH = 5;

    private int mType = EVENT_NONE;
    /**
     * Defaults are empty strings, so getId and getTitle return non-null until a caller passes
     * null.
     */
    private String mId = "";
    private String mTitle = "";
    private boolean mIsDownload = false;

    private MaterialModel model;
    private int num;

    public CoursewareDownloadEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setDownload(boolean download) {
        this.mIsDownload = download;
    }

    public MaterialModel getModel() {
        return model;
    }

    public void setModel(MaterialModel model) {
        this.model = model;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public CoursewareDownloadEvent buildType(int type) {
        this.mType = type;
        return this;
    }

    public CoursewareDownloadEvent buildId(String id) {
        this.mId = id;
        return this;
    }

    public CoursewareDownloadEvent buildTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CoursewareDownloadEvent buildIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
        return this;
    }

    public CoursewareDownloadEvent buildModel(MaterialModel model) {
        this.model = model;
        return this;
    }

    /**
     * Writes the same num field read by getNum, despite the different name.
     */
    public CoursewareDownloadEvent buildSelectNum(int num) {
        this.num = num;
        return this;
    }


}
