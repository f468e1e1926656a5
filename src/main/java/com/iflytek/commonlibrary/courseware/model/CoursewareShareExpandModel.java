/*
 * Groups a list of CoursewareShareModel entries under one time string; either constructor or the
 * setters fill the two fields.
 */
package com.iflytek.commonlibrary.courseware.model;

import java.util.List;

public class CoursewareShareExpandModel {
    private String time;
    private List<CoursewareShareModel> shareModelList;

    public CoursewareShareExpandModel(){

    }

    public CoursewareShareExpandModel(String time, List<CoursewareShareModel> shareModelList) {
        this.time = time;
        this.shareModelList = shareModelList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when built with the no-argument
     * constructor and never set.
     */
    public List<CoursewareShareModel> getShareModelList() {
        return shareModelList;
    }

    public void setShareModelList(List<CoursewareShareModel> shareModelList) {
        this.shareModelList = shareModelList;
    }
}
