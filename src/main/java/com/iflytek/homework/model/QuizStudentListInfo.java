/*
 * Bean for a student entry with student id, name, photo and an int shwid. Getters and setters do
 * no checks, so unset strings stay null and shwid stays 0.
 */
package com.iflytek.homework.model;

/**
 * 答对或答错某题的学生
 */
public class QuizStudentListInfo {
	private String mStuid;
	private String name;
	private String photo;
	private int shwid;

	public String getmStuid() {
		return mStuid;
	}

	public void setmStuid(String mStuid) {
		this.mStuid = mStuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getShwid() {
		return shwid;
	}

	public void setShwid(int shwid) {
		this.shwid = shwid;
	}
}
