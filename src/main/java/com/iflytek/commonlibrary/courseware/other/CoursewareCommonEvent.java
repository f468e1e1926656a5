package com.iflytek.commonlibrary.courseware.other;

/**
 * Courseware event with a type code and, where it concerns one courseware, its document id.
 * Type 0 asks the comment screens to reload; types 1 (school) and 2 (cloud) report a courseware
 * as collected.
 */
public class CoursewareCommonEvent {

    private int type;
    private String docId;

    public CoursewareCommonEvent(int type) {
        this.type = type;
    }

    /**
     * Returns this, so the id can be chained onto construction.
     */
    public CoursewareCommonEvent buildDocId(String docId) {
        this.docId = docId;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getDocId() {
        return docId;
    }
}
