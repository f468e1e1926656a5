/*
 * Holds a record's token; subclasses may also set the protected field directly.
 */
package com.iflytek.mcv.data;

/**
 * 数据库记录的公共部分：记录的唯一标识（token）。
 */
public class RecordInfo {
	protected String mToken;

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}
}
