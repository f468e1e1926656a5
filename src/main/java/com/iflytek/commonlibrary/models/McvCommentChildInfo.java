/*
 * Holds one reply under a comment: who wrote it, who it answers, when, its text, the replier's
 * avatar and ids, the current user's id, and whether it is voice or text. Each member is a private
 * field with a plain getter and setter, and no value is checked or derived.
 */
package com.iflytek.commonlibrary.models;

/**回复评论，评论内容
*@category com.iflytek.commonlibrary.models
*/
public class McvCommentChildInfo {

	private String mChildName; // 评论人
	private String mChildByReplyName; // 被回复人
	private String mChildTime; // 评论时间
	private String mChildContent; // 评论内容
	private String mChildByReplyID; // 被回复人id
	private String mChildAvator; // 评论人头象
	private String mChildID;  //评论人id
	/**
	 * Kept separate from mChildID: each is set on its own, and nothing here ties the two together.
	 */
	private String mChildUserID; // 自己发表的评论人id
	/**
	 * Primitive int, so a reply whose type is never set reads as 0.
	 */
	private int    mCommentstype ;// 评论语音还是文字
	public String getChildName() {
		return mChildName;
	}

	public void setChildName(String mChildName) {
		this.mChildName = mChildName;
	}

	public String getChildID() {
		return mChildID;
	}

	public void setChildID(String mChildID) {
		this.mChildID = mChildID;
	}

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

	public int getCommentstype()
	{
		return mCommentstype;
	}

	public void setCommentstype(int mCommentstype)
	{
		this.mCommentstype = mCommentstype;
	}

}
