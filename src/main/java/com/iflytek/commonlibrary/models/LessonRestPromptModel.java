/*
 * Holder for a class-break prompt's title and body text; both start null and change only through
 * the setters.
 */
package com.iflytek.commonlibrary.models;

/**
 * 课间休息提示
 */
public class LessonRestPromptModel {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
