package com.iflytek.homework.courseware.event;

/**
 * Bus event carrying only a type code; subscribers switch on getType().
 */
public class CoursewareLocalEvent {

    private int mType;

    public CoursewareLocalEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
