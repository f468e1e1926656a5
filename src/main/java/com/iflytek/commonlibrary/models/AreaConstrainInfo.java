/*
 * Gson-mapped entity whose @SerializedName annotations bind the JSON keys id, title, con_id and
 * con_info to the fields. It has getters only, so values arrive through deserialization.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 知识库查询单元限制条件实体类
 */
public class AreaConstrainInfo implements Serializable {
	@SerializedName("id")
	private String mId;
	
	@SerializedName("title")
	private String mTitle;
	
	/**
	 * Declared as int, so Gson needs a numeric JSON value for con_id and fails on text that is not
	 * a number.
	 */
	@SerializedName("con_id")
	private int mConId;
	
	@SerializedName("con_info")
	private String mConInfo;

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getConId() {
		return mConId;
	}

	public String getConInfo() {
		return mConInfo;
	}

	@Override
	public String toString() {
		return "AreaConstrainInfo{" +
				"mId='" + mId + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mConId=" + mConId +
				", mConInfo='" + mConInfo + '\'' +
				'}';
	}
}
