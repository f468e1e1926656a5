/*
 * Plain holder for a question's id, title and int type, which stay null or 0 until their setters
 * are called.
 */
package com.iflytek.commonlibrary.models;

/**
 * 小组互动页面相关数据封装
 */
public class QueInfo {
	
	// 问题id
	private String mQueId;
	// 问题标题
	private String mQueTitle;
	// 问题类型
	private int mQueType;
	
	public QueInfo() {
		
	}
	
	public String getQueId() {
		return mQueId;
	}
	
	public void setQueId(String queId) {
		mQueId = queId;
	}
	
	public String getQueTitle() {
		return mQueTitle;
	}
	
	public void setQueTitle(String queTitle) {
		mQueTitle = queTitle;
	}
	
	public int getQueType() {
		return mQueType;
	}
	
	public void setQueType(int queType) {
		mQueType = queType;
	}
}
