/*
 * Pairs a cache key with a student-list JSON string. Both start null and change only through the
 * setters.
 */
package com.iflytek.commonlibrary.models;

public class OffLineStudentListInfo implements Cloneable {
	/**
	 * 缓存key值
	 */
	private String mKey = null;
	
	/**
	 * json串
	 */
	private String mJsonInfo = null;
	
	public OffLineStudentListInfo() {
		
	}
	
	public void setKey(String key) {
		mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public void setJsonInfo(String jsonInfo) {
		mJsonInfo = jsonInfo;
	}
	
	public String getJsonInfo() {
		return mJsonInfo;
	}
}
