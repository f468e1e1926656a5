/*
 * Holds a dynamic ID and a discussion count fixed at construction; no setters exist, and the
 * no-argument constructor leaves the ID null and the count 0.
 */
package com.iflytek.commonlibrary.courseware.event;

public class RefershCoursewareList {
    private String dynamicId;

    private int discussCount;

    public RefershCoursewareList() {

    }

    public RefershCoursewareList(String dynamicId, int discussCount) {
        this.dynamicId = dynamicId;
        this.discussCount = discussCount;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public int getDiscussCount() {
        return discussCount;
    }

}
