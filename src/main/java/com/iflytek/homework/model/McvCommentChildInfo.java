/*
 * Holds one reply under a comment: its id, text, time, author name, author id and avatar, plus the
 * name and id of the entry it answers. It is a plain holder, filled through setters and kept in a
 * McvCommentGroupInfo's reply list. No value is checked, and every field is null until set.
 */
package com.iflytek.homework.model;

/**
 * 评论回复详情
 */
public class McvCommentChildInfo {

    /**
     * 评论回复ID
     */
    private String mChildID;

    /**
     * 回复内容
     */
    private String mChildContent;

    /**
     * 评论时间
     */
    private String mChildTime;

    /**
     * 评论回复用户
     */
    private String mChildName;

    /**
     * 评论回复用户ID
     */
    private String mChildUserID;

    /**
     * 回复用户的上级
     */
    private String mChildByReplyName;

    /**
     * 上级回复ID
     */
    private String mChildByReplyID;

    /**
     * 用户头像
     */
    private String mChildAvator;

    public String getChildName() {
        return mChildName;
    }

    public void setChildName(String mChildName) {
        this.mChildName = mChildName;
    }

    /**
     * The reply's own id, separate from the author id in getChildUserID.
     */
    public String getChildID() {
        return mChildID;
    }

    public void setChildID(String mChildID) {
        this.mChildID = mChildID;
    }

    /**
     * Pairs with getChildByReplyID; both describe the entry this reply answers, not this reply's
     * author.
     */
    public String getChildByReplyName() {
        return mChildByReplyName;
    }

    public void setChildByReplyName(String mChildByReplyName) {
        this.mChildByReplyName = mChildByReplyName;
    }

    public String getChildTime() {
        return mChildTime;
    }

    public void setChildTime(String mChildTime) {
        this.mChildTime = mChildTime;
    }

    public String getChildContent() {
        return mChildContent;
    }

    public void setChildContent(String mChildContent) {
        this.mChildContent = mChildContent;
    }

    public String getChildByReplyID() {
        return mChildByReplyID;
    }

    public void setChildByReplyID(String mChildByReplyID) {
        this.mChildByReplyID = mChildByReplyID;
    }

    /**
     * Stored as given, and nothing here loads or checks the avatar value.
     */
    public String getChildAvator() {
        return mChildAvator;
    }

    public void setChildAvator(String mChildAvator) {
        this.mChildAvator = mChildAvator;
    }

    public String getChildUserID() {
        return mChildUserID;
    }

    public void setChildUserID(String mChildUserID) {
        this.mChildUserID = mChildUserID;
    }
}
