/*
 * Holds a top-level micro-lesson comment: its author, time, content, avatar, comment count and
 * voice-or-text type. It also collects the comment's replies as McvCommentChildInfo objects.
 * Replies are appended with addMcvCommentchildInfo and counted from the list itself, while
 * mCommentCount is a separate value changed only through its setter.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;

/**微课评论群组信息
*@category com.iflytek.commonlibrary.models
*/
public class McvCommentGroupInfo {
	private String mGroupName; // 申明人

	private String mGroupID; // 申明人id
	private String  mGroupUserid;//申明人userid
	private String mGroupTime; // 评论时间

	private String mGroupContent; // 评论内容

	private String mGroupAvator; // 群发布人头像
	/**
	 * Created empty with the object, so it is never null and adding needs no setup.
	 */
	private ArrayList<McvCommentChildInfo> mMcvCommentchildInfo = new ArrayList<McvCommentChildInfo>();
	private int mChildSize = 0;

	private int  mCommentCount ;//评论人数多少;

	private int    mCommentstype ;// 评论语音还是文字
 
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

	public void addMcvCommentchildInfo(McvCommentChildInfo mcvCommentchildInfo) {
		this.mMcvCommentchildInfo.add(mcvCommentchildInfo);
	}

	public ArrayList<McvCommentChildInfo> getMcvCommentchildInfo() {
		// Returns the live list; items added through it are counted by getmChildSize as well.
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

	// 回复个数
	public int getmChildSize() {
		// Counts the list rather than reading mChildSize, so the result always matches the replies
		// added; for example, two adds give 2.
		return mMcvCommentchildInfo.size();
	}

    public int getCommentstype()
    {
        return mCommentstype;
    }

    public void setCommentstype(int mCommentstype)
    {
        this.mCommentstype = mCommentstype;
    }

}
