/*
 * Read-only holder for a selection count and a child-question type code string, exposed only
 * through getters.
 */
package com.iflytek.homework.createhomework.volumelibrary.model.js;

public class EntrySelectedModel {

    private int selectCount;
    private String childquesString;

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * 获取子题类型的数据码
     */
    public String getChildquesString() {
        return childquesString;
    }

}
