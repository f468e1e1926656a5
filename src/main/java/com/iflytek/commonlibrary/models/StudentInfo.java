/*
 * Holds one student's profile and class standing: ids and names, gender, avatar, flower count and
 * rank, talk permission, class id and name, submit state and time, a rating flag, and share and
 * collect flags. Every member is a plain field with a getter and a setter and no checks, so values
 * are stored exactly as given.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * Profile and classroom data for one student.
 */
public class StudentInfo implements Serializable {
	public enum GENDER {
		MAN, WOMAN
	};

	private int mCollection = 0; // 是否收藏
	private int mShare = 0; // 是否共享

	private String mId = "";
	private String mName = "";
	private String mUserName = "";
	/**
	 * Defaults to MAN when no gender is set.
	 */
	private GENDER mGender = GENDER.MAN;
	private String mAvator = "";
	private int bean = 0; // 花朵
	private int rank = 0; // 学生排名
	/**
	 * Kept as text rather than a boolean, and starts empty.
	 */
	private String mIsCanSay = ""; // 是否在被禁言名单内
	/**
	 * Class id and name have no initializer and start null, unlike mId and mName.
	 */
	private String mClassId;
	private String mClassName;

	public int getShare() {
		return mShare;
	}

	public void setShare(int mShare) {
		this.mShare = mShare;
	}

	public void setCollection(int collection) {
		this.mCollection = collection;
	}

	public int getCollection() {
		return mCollection;
	}
	
	/**
	 * No initializer, so getIssubmit returns null until set.
	 */
	private String issubmit;
	public String getIssubmit() {
		return issubmit;
	}

	public void setIssubmit(String issubmit) {
		this.issubmit = issubmit;
	}
	
	/**
	 * 提交时间
	 */
	private String submittime ;
	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public void setClassId(String classid) {
		this.mClassId = classid;
	}

	public String getClassId() {
		return mClassId;
	}

	public void setCanSay(String cansay) {
		this.mIsCanSay = cansay;
	}

	public String getCanSay() {
		return mIsCanSay;
	}

	public void setClassName(String classname) {
		this.mClassName = classname;
	}

	public String getClassName() {
		return mClassName;
	}

	/**
	 * Stores null if given one, which replaces the MAN default.
	 */
	public void setGender(GENDER gender) {
		this.mGender = gender;
	}

	public GENDER getGender() {
		return mGender;
	}

	public void setAvator(String avator) {
		this.mAvator = avator;
	}

	public String getAvator() {
		return mAvator;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setUserName(String name) {
		mUserName = name;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setBean(int value) {
		this.bean = value;
	}

	public int getBean() {
		return bean;
	}

	public void setRank(int value) {
		this.rank = value;
	}

	public int getRank() {
		return rank;
	}
	 private int hasrated; // 是否已点赞/点花
	public int getHasrated() {
		return hasrated;
	}

	public void setHasrated(int hasrated) {
		this.hasrated = hasrated;
	}
}
