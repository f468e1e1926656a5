/*
 * Value object naming one student's work: the mianId work id, student id, shwId and the work and
 * voice types, plus an optional option id and name. Unlike ExcellentVo it has no student name or
 * photo and does not implement Serializable.
 */
package com.iflytek.homework.module.analysis.excellent;

/**
 * 选取初始化学生作业
 *
 */
public class InfoVo {
	
	private String mianId;// 作业id
	
	private String studentId;// 学生id
	
	private String shwId;
	
	private String workType;
	
	private String voiceType;
	
	/**
	 * Filled only by the seven-argument constructor or setmOptionId.
	 */
	private String mOptionId;
	
	private String mName;//题目名称
	
	public InfoVo() {}
	/**
	 * Leaves mOptionId and mName null; the seven-argument constructor below sets them as well.
	 */
	public InfoVo(String mianId, String studentId, String shwId,
			String workType, String voiceType) {
		this.mianId = mianId;
		this.studentId = studentId;
		this.shwId = shwId;
		this.workType = workType;
		this.voiceType = voiceType;
	}
	
	public InfoVo(String mianId, String studentId, String shwId,
			String workType, String voiceType,String optionId,String name) {
		this.mianId = mianId;
		this.studentId = studentId;
		this.shwId = shwId;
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
	public String getMianId() {
		return mianId;
	}
	public void setMianId(String mianId) {
		this.mianId = mianId;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getShwId() {
		return shwId;
	}
	public void setShwId(String shwId) {
		this.shwId = shwId;
	}
	public String getWorkType() {
		return workType;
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
