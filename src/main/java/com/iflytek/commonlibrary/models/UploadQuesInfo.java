/*
 * Two-level selectable question model: a group with a number, a title and a list of detail
 * entries, and each detail with a display number, a numeric question number, a selected flag and
 * its own group object. Both levels carry independent isSelect flags, so selecting a group does
 * not change the flags of its details. The detail class is a non-static inner class, so every
 * detail is tied to the group instance that created it.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadQuesInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mQuesNum;
    private String mTitle;
    /**
     * Starts as an empty list, so getQuesInfos() returns a non-null list until setQuesInfos
     * replaces the reference with whatever list the caller passes.
     */
    private List<UploadDetailQuesInfo> mQuesInfos = new ArrayList<UploadDetailQuesInfo>();
    private boolean isSelect = false;

    public List<UploadDetailQuesInfo> getQuesInfos() {
        return mQuesInfos;
    }

    public void setQuesInfos(List<UploadDetailQuesInfo> mQuesInfos) {
        this.mQuesInfos = mQuesInfos;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getQuesNum() {
        return mQuesNum;
    }

    public void setQuesNum(int mQuesNum) {
        this.mQuesNum = mQuesNum;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Being an inner class, an instance can only be created through an existing group (group.new
     * UploadDetailQuesInfo()) and keeps a hidden reference to it, so serializing a detail
     * serializes that enclosing group and its whole list too.
     */
    public class UploadDetailQuesInfo implements Serializable {
        private String mDisplayQuesNumber;
        private int mQuesNum = 0;
        private boolean isSelect = false;
        /**
         * Each detail eagerly builds a fresh group; this does not recurse because building a group
         * only creates an empty list, not another detail.
         */
        private UploadQuesInfo mBQuesInfo = new UploadQuesInfo();

        public String getDisplayQuesNumber() {
            return mDisplayQuesNumber;
        }

        public void setDisplayQuesNumber(String mDisplayQuesNumber) {
            this.mDisplayQuesNumber = mDisplayQuesNumber;
        }

        public int getQuesNum() {
            return mQuesNum;
        }

        public void setQuesNum(int mQuesNum) {
            this.mQuesNum = mQuesNum;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public UploadQuesInfo getBQuesInfo() {
            return mBQuesInfo;
        }

        public void setBQuesInfo(UploadQuesInfo mBQuesInfo) {
            this.mBQuesInfo = mBQuesInfo;
        }
    }
}
