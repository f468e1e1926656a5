package com.iflytek.commonlibrary.courseware.event;

/**
 * Posted while loading a courseware's comments. Type 1 means the page held no comments, so the
 * comment screens stop paging.
 */
public class CoursewareCommentEvent {

    private int type;

    public CoursewareCommentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
