/*
 * Serializable, cloneable picture item with an id, a path, an upload flag defaulting to true and
 * an add marker defaulting to 1.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * 错题本收藏数据图片Item类
 */
public class ErrorBookPicImage implements Serializable, Cloneable {

    /**
     * uid
     */
    private static final long serialVersionUID = 1L;
    private String mId;
    private String mPath;
    private boolean mIsUpload = true;
    private int mIsAdd = 1;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public boolean isUpload() {
        return mIsUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.mIsUpload = isUpload;
    }

    public int getIsAdd() {
        return mIsAdd;
    }

    public void setIsAdd(int isAdd) {
        this.mIsAdd = isAdd;
    }

    @Override
    public ErrorBookPicImage clone() {
        ErrorBookPicImage image = null;
        try {
            // Field-by-field copy through Object.clone; the String fields are shared but cannot
            // change. Any exception is swallowed and null is returned, so the result needs a null
            // check.
            image = (ErrorBookPicImage) super.clone();
        } catch (Exception e) {

        }
        return image;
    }

}
