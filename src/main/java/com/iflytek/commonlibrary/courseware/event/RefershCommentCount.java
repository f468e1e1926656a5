/*
 * Event holding a share ID and a comment-count change; the constructor sets the ID and
 * buildChangeNum sets the change, returning the same object so both fit in one expression.
 */
package com.iflytek.commonlibrary.courseware.event;

public class RefershCommentCount {
    /**
     * 分享ID
     */
    private String sharedynamicId;

    /**
     * 评论数量
     */
    private int changeNum=0;

    public RefershCommentCount(String sharedynamicId) {
        this.sharedynamicId = sharedynamicId;
    }

    public String getSharedynamicId() {
        return sharedynamicId;
    }

    public void setSharedynamicId(String sharedynamicId) {
        this.sharedynamicId = sharedynamicId;
    }

    /**
     * Unless this is called, changeNum stays 0.
     */
    public RefershCommentCount buildChangeNum(int changeNum) {
            this.changeNum = changeNum;
        return this;
    }

    public int getChangeNum() {
        return changeNum;
    }
}
