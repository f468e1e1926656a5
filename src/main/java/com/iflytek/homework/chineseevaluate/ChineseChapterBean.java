/*
 * Holds one chapter as three strings; the code and name are fixed at construction, while the text
 * can be replaced later through setContent.
 */
package com.iflytek.homework.chineseevaluate;

/**
 * One chapter of a chosen Chinese text: its code, name and full text.
 */
public class ChineseChapterBean {
    private String chapterCode;
    private String chapterName;
    private String content;

    public ChineseChapterBean(String chapterCode, String chapterName, String content) {
        this.chapterCode = chapterCode;
        this.chapterName = chapterName;
        this.content = content;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
