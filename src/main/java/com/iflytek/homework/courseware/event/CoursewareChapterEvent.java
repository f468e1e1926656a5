package com.iflytek.homework.courseware.event;

/**
 * Bus event for a chosen chapter/book: type 1 carries the chosen id (book code) and title.
 */
public class CoursewareChapterEvent {

    private int mType;

    private String id;

    private String title;

    public CoursewareChapterEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this so setters can be chained.
     */
    public CoursewareChapterEvent buildId(String id) {
        this.id = id;
        return this;
    }

    public CoursewareChapterEvent buildTitle(String title) {
        this.title = title;
        return this;
    }
}
