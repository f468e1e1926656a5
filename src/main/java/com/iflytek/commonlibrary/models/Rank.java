/*
 * Holds one ranking record: a date string, an int rank and total count, a title, and the ids
 * mShwid and workId, all set and read through plain accessors. It is Serializable without a
 * declared serialVersionUID, so the JVM derives one from the class shape, and changing the fields
 * breaks reading older data.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

public class Rank implements Serializable {
	private String mDate;
	private int mRank;
	private String mShwid;
	private String mTitle;
	private int mTotalCount;
	private String  workId;
	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public void setShwid(String id){
		mShwid=id;
	}
	public String getShwid(){
		return mShwid;
	}
	
	public void setDate(String date){
		mDate = date;
	}
	
	public String getDate(){
		return mDate;
	}
	
	public void setRank(int rank){
		mRank = rank;
	}
	
	public int getRank(){
		return mRank;
	}
	
	
	public void setTotalCount(int count){
		mTotalCount = count;
	}
	
	public int getTotalCount(){
		return mTotalCount;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	public String getTitle(){
		return mTitle;
	}
}
