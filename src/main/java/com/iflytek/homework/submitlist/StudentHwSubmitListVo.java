package com.iflytek.homework.submitlist;

/**
 * One student of the submitted or unsubmitted list: id, name, avatar url, submit time and the
 * student's homework id (shwid).
 */
public class StudentHwSubmitListVo {
	private String studentId;
	private String studentName;
	private String avatorUrl;
	private String time;
	private String shwid;

	public StudentHwSubmitListVo(String studentId, String studentName, String avatorUrl,
			String time, String shwid) {
		this.studentId = studentId;
		this.studentName = studentName;
		this.avatorUrl = avatorUrl;
		this.time = time;
		this.shwid = shwid;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public String getTime() {
		return time;
	}

	public String getShwid() {
		return shwid;
	}
}
