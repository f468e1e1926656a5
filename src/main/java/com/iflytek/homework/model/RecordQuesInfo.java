/*
 * Holds a question number as text, empty rather than null by default, and a selection flag
 * starting false.
 */
package com.iflytek.homework.model;

public class RecordQuesInfo {
    private String mQuesNum = "";
    private boolean isSelect = false;

    public String getQuesNum() {
        return mQuesNum;
    }

    public void setQuesNum(String mQuesNum) {
        this.mQuesNum = mQuesNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
