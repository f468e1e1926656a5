/*
 * Event holding a type code and an optional CoursewareShareModel, filled by setters or by chained
 * build methods that return this same instance.
 */
package com.iflytek.homework.courseware.event;

import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;

public class CoursewareDynamicEvent {
    public static final int EVENT_NONE = -1;
    public static final int EVENT_DYNAMIC_OPEN = 1;
    /**
     * CoursewareDynamicFragment reloads its list from page 1 on this type and ignores the other
     * types.
     */
    public static final int EVENT_DYNAMIC_REFRESH=2;

    private int mType = EVENT_NONE;

    private CoursewareShareModel shareModel;

    public CoursewareDynamicEvent(int type){
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public CoursewareShareModel getShareModel() {
        return shareModel;
    }

    public void setShareModel(CoursewareShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public CoursewareDynamicEvent buildType(int type) {
        this.mType = type;
        return this;
    }

    public CoursewareDynamicEvent buildShareModel(CoursewareShareModel model) {
        this.shareModel = model;
        return this;
    }
}
