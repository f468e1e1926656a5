package com.iflytek.homework.createhomework.add.speech.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One text (chapter) of a unit. A custom chapter is typed in by the teacher and has no code. Two
 * chapters are equal when code and name match, so a selection that went through a Bundle still
 * finds its rows.
 */
public class ChapterEntity implements Serializable {

    private String chapterCode;
    private String chapterName;
    private String message;
    private String oriMessage;
    private boolean isCustom;

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The original text as sent by the server; a custom chapter has only its typed message.
     */
    public String getOriMessage() {
        return TextUtils.isEmpty(oriMessage) ? message : oriMessage;
    }

    public void setOriMessage(String oriMessage) {
        this.oriMessage = oriMessage;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChapterEntity)) {
            return false;
        }
        ChapterEntity other = (ChapterEntity) o;
        return isCustom == other.isCustom && TextUtils.equals(chapterCode, other.chapterCode)
                && TextUtils.equals(chapterName, other.chapterName);
    }

    @Override
    public int hashCode() {
        return (chapterCode == null ? 0 : chapterCode.hashCode()) * 31
                + (chapterName == null ? 0 : chapterName.hashCode());
    }
}
