/*
 * Links a work id to a class id under a cache key. All three start null and change only through
 * the setters.
 */
package com.iflytek.commonlibrary.models;

public class OffLineWorkOfClassInfo implements Cloneable {
	
	/**
	 * Explicit null initialisers give the same result as Java's defaults.
	 */
	private String mKey = null;
	
	private String mWorkid = null;
	
	private String mClassid = null;
	
	public OffLineWorkOfClassInfo() {
		
	}
	
	public void setKey(String key) {
		mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public void setWorkid(String workid) {
		mWorkid = workid;
	}
	
	public String getWorkid() {
		return mWorkid;
	}
	
	public void setClassid(String classid) {
		mClassid = classid;
	}
	
	public String getClassid() {
		return mClassid;
	}
}
