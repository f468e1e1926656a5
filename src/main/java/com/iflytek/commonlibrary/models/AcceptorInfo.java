/*
 * Holds one receiver choice for a micro-lesson or review: a display title plus which of the three
 * AcceptType groups of students it targets.
 */
package com.iflytek.commonlibrary.models;

/**
 * 微课/讲评的接收对象：全部学生、错题学生或指定学生
 */
public class AcceptorInfo {

    private String title;
    /**
     * Null until setType is called, so a switch on it must handle null first.
     */
    private AcceptType type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AcceptType getType() {
        return type;
    }

    public void setType(AcceptType type) {
        this.type = type;
    }

    /**
     * 接收对象的类型
     */
    public enum AcceptType {
        ALL_STU,
        WRONG_STU,
        SPECIFIED
    }
}
