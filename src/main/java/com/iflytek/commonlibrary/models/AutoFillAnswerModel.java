/*
 * Plain holder for one blank's answer, kept as text in str and as an image file path in path;
 * either may be null and nothing here links them.
 */
package com.iflytek.commonlibrary.models;

/**
 * 自动批改填空题的一个空：作答文字与作答图片路径
 */
public class AutoFillAnswerModel {

    private String str;
    private String path;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
