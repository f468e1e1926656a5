/*
 * Pairs an index with an expanded flag; both are set in the constructor and can be changed later
 * through the setters, with no check on the index.
 */
package com.iflytek.homework.model;

public class EventCommonCourseware {

    private int mIndex;
    private boolean mIsExpanded;

    public EventCommonCourseware(int index, boolean isExpanded){
        this.mIndex = index;
        this.mIsExpanded = isExpanded;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public boolean ismIsExpanded() {
        return mIsExpanded;
    }

    public void setmIsExpanded(boolean mIsExpanded) {
        this.mIsExpanded = mIsExpanded;
    }
}
