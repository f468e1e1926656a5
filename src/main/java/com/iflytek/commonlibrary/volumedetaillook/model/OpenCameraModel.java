/*
 * Serializable holder of a main, option and complex position plus a picture count. Values come
 * back exactly as set, with no index adjustment.
 */
package com.iflytek.commonlibrary.volumedetaillook.model;

import java.io.Serializable;

public class OpenCameraModel implements Serializable {

    private int mainIndex;
    private int optionIndex;
    private int complexIndex;
    /**
     * Defaults to 0 when setPicCount is never called.
     */
    private int picCount;


    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public int getComplexIndex() {
        return complexIndex;
    }

    public void setComplexIndex(int complexIndex) {
        this.complexIndex = complexIndex;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }
}
