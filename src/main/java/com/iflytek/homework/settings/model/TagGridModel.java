/*
 * Mutable tag text and selected flag, toggled in place by the tag grid; a new instance has a null
 * tag and is unselected.
 */
package com.iflytek.homework.settings.model;

/**
 * 个人标签：标签文字及是否选中
 */
public class TagGridModel {
    private String tag;
    private boolean select;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
