package com.iflytek.commonlibrary.electronic.model;

import java.io.Serializable;

/**
 * One accepted answer of an auto-graded blank: the answer text, the picture of it (if any), the
 * blank it belongs to, and whether it is the first answer of that blank (the row that shows the
 * blank's number).
 */
public class ElectronicAutoFillAnswerModel implements Serializable {

    private String str;
    private String path;
    private int blankIndex;
    private boolean first;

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

    public int getBlankIndex() {
        return blankIndex;
    }

    public void setBlankIndex(int blankIndex) {
        this.blankIndex = blankIndex;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
