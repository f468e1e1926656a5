/*
 * Holds a single lesson id string, null until setLessonid is called.
 */
package com.iflytek.homework.model;

public class McvListDelInfo {
	
	private String mLessonid;

	public String getLessonid() {
		return mLessonid;
	}

	public void setLessonid(String mLessonid) {
		this.mLessonid = mLessonid;
	}
}
