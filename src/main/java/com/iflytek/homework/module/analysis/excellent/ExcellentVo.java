/*
 * Value object for one student's submitted work: student id and name, the shwid id, photo, and
 * work and voice types, plus an option id and name that only the eight-argument constructor or the
 * setters fill. CollectStuListActivity fills the six-argument form from each entry of a group's
 * stus array, and isVolumeType classifies the entry by its workType.
 */
package com.iflytek.homework.module.analysis.excellent;

import com.iflytek.elpmobile.utils.StringUtils;

import java.io.Serializable;

public class ExcellentVo implements Serializable{
	private String studentid;
	private String studentName;
	private String shwid;
	private String photo;
	private String workType;
	private String voiceType;
	/**
	 * Stays null, as does mName, when the six-argument constructor is used.
	 */
	private String mOptionId;
	
	private String mName;//题目名称
	
	public ExcellentVo() {
		
	}
	public ExcellentVo(String studentid, String studentName, String shwid,
			String photo, String workType, String voiceType) {
		this.studentid = studentid;
		this.studentName = studentName;
		this.shwid = shwid;
		this.photo = photo;
		this.workType = workType;
		this.voiceType = voiceType;
	}
	
	public ExcellentVo(String studentid, String studentName, String shwid,
			String photo, String workType, String voiceType,String optionId,String name) {
		this.studentid = studentid;
		this.studentName = studentName;
		this.shwid = shwid;
		this.photo = photo;
		this.workType = workType;
		this.voiceType = voiceType;
		
		this.mOptionId = optionId;
		this.mName = name;
	}
	
	
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmOptionId() {
		return mOptionId;
	}
	public void setmOptionId(String mOptionId) {
		this.mOptionId = mOptionId;
	}
	public String getStudentid() {
		return studentid;
	}
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getShwid() {
		return shwid;
	}
	public void setShwid(String shwid) {
		this.shwid = shwid;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getWorkType() {
		return workType;
	}
	/**
	 * 音量图二组件
	 */
	public boolean isVolumeType(){
		return StringUtils.isEqual("6", workType) || StringUtils.isEqual("7", workType);
	}
	public void setWorkType(String workType) {
		this.workType = workType;
	}
	public String getVoiceType() {
		return voiceType;
	}
	public void setVoiceType(String voiceType) {
		this.voiceType = voiceType;
	}
	
}
