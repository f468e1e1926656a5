/*
 * Holds a message id, a student id and message content as strings; all three are null until their
 * setters run, and no setter checks its argument.
 */
package com.iflytek.homework.model;

public class MessageInfo {
	private String mMsgId;
	private String mStudentId;
	private String mMsgContent;
	
	public void setMsgId(String msgid){
		mMsgId = msgid;
	}
	
	public String getMsgId(){
		return mMsgId;
	}
	
	public void setStudentId(String id){
		mStudentId = id;
	}
	
	public String getStudentId(){
		return mStudentId;
	}
	
	public void setMsgContent(String content){
		mMsgContent = content;
	}
	
	public String getMsgContent(){
		return mMsgContent;
	}

}
