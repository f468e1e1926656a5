/*
 * Holds a user's profile summary for display: post, repost and visit counts, a display name, a
 * photo and a school name, all as strings set through plain setters.
 */
package com.iflytek.commonlibrary.models;

public class PersonageInfo {

	/**
	 * The counts are kept as strings, so callers must parse them before doing arithmetic; every
	 * field is null until it is set.
	 */
	private String mPostcount;
	private String mRepostcount;
	private String mVisitcount;

	//我
	private String mDisplayname;
	
	//头像
	private String mPhoto;
	
	//学校名称
	private String mSchoolname;
	
	public PersonageInfo() {
		
	}
	
	public String getPostcount() {
		return mPostcount;
	}
	public void setPostcount(String mPostcount) {
		this.mPostcount = mPostcount;
	}
	public String getRepostcount() {
		return mRepostcount;
	}
	public void setRepostcount(String mRepostcount) {
		this.mRepostcount = mRepostcount;
	}
	public String getVisitcount() {
		return mVisitcount;
	}
	public void setVisitcount(String mVisitcount) {
		this.mVisitcount = mVisitcount;
	}
	public String getDisplayname() {
		return mDisplayname;
	}
	public void setDisplayname(String mDisplayname) {
		this.mDisplayname = mDisplayname;
	}
	public String getPhoto() {
		return mPhoto;
	}
	public void setPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}
	public String getSchoolname() {
		return mSchoolname;
	}
	public void setSchoolname(String mSchoolname) {
		this.mSchoolname = mSchoolname;
	}
	
}
