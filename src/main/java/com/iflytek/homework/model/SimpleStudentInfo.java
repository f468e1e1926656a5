/*
 * Light student record with an int shwid, a name, a photo, a student id and a class id, plus a
 * selection flag.
 */
package com.iflytek.homework.model;

public class SimpleStudentInfo {
	/**
	 * Here shwid is an int, whereas StudentInfo keeps it as a String.
	 */
	private int shwid;
	private String stuname;
	private String photo;
	private String stuid;
	private String classId;
	/**
	 * Starts false; setSelected and getSelected read and write only this flag and leave the other
	 * fields untouched.
	 */
	private boolean isselected=false;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setSelected(boolean isselect){
		this.isselected=isselect;
	}
	public boolean getSelected(){
		return this.isselected;
	}

	public int getShwid() {
		return shwid;
	}

	public void setShwid(int shwid) {
		this.shwid = shwid;
	}

	public String getStuname() {
		return stuname;
	}

	public void setStuname(String stuname) {
		this.stuname = stuname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

}
