/*
 * Holds one choice-question option: its text, number, selected state, recording path, upload flag
 * and stem id. Because it is Serializable, it can be written out with Java serialization.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

/**
 * 功  能:选择题实体
 *
 */
public class OptionInfo implements Serializable {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 选择题选项内容
     */
    private String mText;

    /**
     * 是否选中标志
     */
    private boolean mIsSelected = false;

    /**
     * 选择题编号
     */
    private int mIndex;

    /**
     * 录音音频地址
     */
    private String mSourTxt = "";

    /**
     * 选择题通用的update标志
     */
    private boolean isNeedUpload = false;

    /**
     * 试题题干id
     */
    private String mContentId = null ;

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getText() {
        return mText;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    /**
     * Defaults to false, so a new option reads as unselected.
     */
    public boolean getIsSelected() {
        return mIsSelected;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Starts as an empty string rather than null, unlike getContentId, which returns null until
     * set.
     */
    public String getSourTxt() {
        return mSourTxt;
    }

    public void setSourTxt(String mSourTxt) {
        this.mSourTxt = mSourTxt;
    }

    /**
     * False until setNeedUpload(true) is called.
     */
    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String mContentId) {
        this.mContentId = mContentId;
    }
}
