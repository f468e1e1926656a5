/*
 * Holds one comment in the reply list view together with the replies beneath it. Scalar fields are
 * set through setters. Replies are appended with addMcvCommentchildInfo into a list made in the
 * constructor, and getmChildSize counts them. The stored comment count is a separate number that
 * is never derived from that list.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;

/**
 * 我的讲评回复ListView详情
 */
public class McvCommentGroupInfo {

    /**
     * 评论ID
     */
    private String mGroupID;

    /**
     * 评论用户
     */
    private String mGroupName;


    /**
     *  评论用户ID
     */
    private String mGroupUserid;

    /**
     * 评论内容
     */
    private String mGroupContent;

    /**
     * 评论时间
     */
    private String mGroupTime;

    /**
     * 用户头像
     */
    private String mGroupAvator;

    /**
     * 回复个数
     */
    private int mCommentCount;

    private ArrayList<McvCommentChildInfo> mMcvCommentchildInfo;

    /**
     * 回复的条数
     */
    private int mChildSize = 0;



    /**
     * Creating the list here means getMcvCommentchildInfo and getmChildSize never see null, even
     * for a comment with no replies.
     */
    public McvCommentGroupInfo() {
        mMcvCommentchildInfo = new ArrayList<McvCommentChildInfo>();
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public String getGroupName() {
        return mGroupName;
    }


    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public void setGroupID(String mGroupID) {
        this.mGroupID = mGroupID;
    }

    public String getGroupTime() {
        return mGroupTime;
    }

    public void setGroupTime(String mGroupTime) {
        this.mGroupTime = mGroupTime;
    }

    public String getGroupContent() {
        return mGroupContent;
    }

    public void setGroupContent(String mGroupContent) {
        this.mGroupContent = mGroupContent;
    }

    /**
     * Appends without any duplicate or null check, so the same reply added twice is listed twice.
     */
    public void addMcvCommentchildInfo( McvCommentChildInfo mcvCommentchildInfo ) {
        mMcvCommentchildInfo.add(mcvCommentchildInfo);
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this group.
     */
    public ArrayList<McvCommentChildInfo> getMcvCommentchildInfo() {
        return mMcvCommentchildInfo;
    }

    public String getGroupAvator() {
        return mGroupAvator;
    }

    public void setGroupAvator(String mGroupAvator) {
        this.mGroupAvator = mGroupAvator;
    }
    public String getGroupUserid() {
        return mGroupUserid;
    }

    public void setGroupUserid(String mGroupUserid) {
        this.mGroupUserid = mGroupUserid;
    }

    /**
     * Counts the list on each call: after two addMcvCommentchildInfo calls it returns 2, whatever
     * setCommentCount holds.
     */
    public int getmChildSize(){
       return mMcvCommentchildInfo.size();
    }

}
