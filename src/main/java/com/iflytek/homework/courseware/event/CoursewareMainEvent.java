/*
 * Event carrying a type code, an id, a download flag, a MaterialModel and a count. These can be
 * set through setters or through chained build methods that return this instance.
 * CoursewareDynamicFragment acts only on EVENT_DIALOG_DELETE, and reloads its list only when the
 * network is available.
 */
package com.iflytek.homework.courseware.event;

import com.iflytek.homework.courseware.model.MaterialModel;

public class CoursewareMainEvent {
    public static final int EVENT_NONE = -1;
    public static final int EVENT_SHOW_DIALOG = 0;
    public static final int EVENT_DIALOG_DOWNLOADING = 1;
    public static final int EVENT_DIALOG_SHARE = 2;
    public static final int EVENT_DIALOG_DELETE = 3;
    public static final int EVENT_DIALOG_OPEN = 4;
    public static final int EVENT_REFRESH=5;
    public static final int EVENT_CLOSE_AND_REFRESH=6;

    private int mType = EVENT_NONE;
    /**
     * The empty-string default keeps getId non-null until a caller sets null.
     */
    private String mId = "";
    private boolean mIsDownload = false;


    private MaterialModel model;
    /**
     * Unlike CoursewareDownloadEvent, there is no build method for num, so it can only be set
     * through setNum.
     */
    private int num;

    public CoursewareMainEvent(int type) {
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


    public CoursewareMainEvent buildType(int type) {
        this.mType = type;
        return this;
    }

    public CoursewareMainEvent buildId(String id) {
        this.mId = id;
        return this;
    }

    public CoursewareMainEvent buildIsDownload(boolean isDownload) {
        this.mIsDownload = isDownload;
        return this;
    }

    public CoursewareMainEvent buildModel(MaterialModel model) {
        this.model = model;
        return this;
    }

}
