package com.iflytek.homework.courseware.event;

/**
 * Bus event carrying only a type code; subscribers switch on getType().
 */
public class CoursewareShareEvent {

    private int mType;

    public CoursewareShareEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
