/*
 * Holds a save JSON string and a shwid with two flags, mIsSaveState and mIsDZInfo, plus an
 * optional CorrectRemarkData bundle of file paths.
 */
package com.iflytek.homework.model;

public class UploadQuickInfo {

    private String mSavejson;

    private String mShwid;
    private boolean mIsSaveState;
    /**
     * Defaults to false; mIsSaveState also starts false, as an unset boolean field.
     */
    private boolean mIsDZInfo=false;

    public String getmSavejson() {
        return mSavejson;
    }

    public void setmSavejson(String mSavejson) {
        this.mSavejson = mSavejson;
    }

    public String getmShwid() {
        return mShwid;
    }

    public void setmShwid(String mShwid) {
        this.mShwid = mShwid;
    }

    public boolean isSaveState() {
        return mIsSaveState;
    }

    public void setSaveState(boolean saveState) {
        mIsSaveState = saveState;
    }

    public boolean isDZInfo() {
        return mIsDZInfo;
    }

    public void setDZInfo(boolean DZInfo) {
        mIsDZInfo = DZInfo;
    }

    /**
     * 批改详情
     */
    public static final class CorrectRemarkData {

        /**
         * Three paths are fixed at construction and have getters only; mNewCommentPath is the one
         * mutable path and stays null until setNewCommentPath is called.
         */
        private String mCorrectRemarkPath;
        private String mCommentPath;
        private String mSourcePath;
        private String mNewCommentPath;

        /**
         * Takes the paths in field order, remark, comment, then source, and checks none of them
         * for null.
         */
        public CorrectRemarkData(String correctRemarkPath, String commentPath, String sourcePath) {
            mCorrectRemarkPath = correctRemarkPath;
            mCommentPath = commentPath;
            mSourcePath = sourcePath;
        }

        public String getCorrectRemarkPath() {
            return mCorrectRemarkPath;
        }

        public String getCommentPath() {
            return mCommentPath;
        }

        public String getSourcePath() {
            return mSourcePath;
        }

        public String getNewCommentPath() {
            return mNewCommentPath;
        }

        public void setNewCommentPath(String newCommentPath) {
            mNewCommentPath = newCommentPath;
        }

    }

    /**
     * Null until setCorrectRemarkData is called, so readers must check getCorrectRemarkData before
     * use. The nested class is static, so its data can be built without an UploadQuickInfo.
     */
    private CorrectRemarkData mCorrectRemarkData;

    public CorrectRemarkData getCorrectRemarkData() {
        return mCorrectRemarkData;
    }

    public void setCorrectRemarkData(CorrectRemarkData correctRemarkData) {
        mCorrectRemarkData = correctRemarkData;
    }
}
