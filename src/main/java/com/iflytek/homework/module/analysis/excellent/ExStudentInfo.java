package com.iflytek.homework.module.analysis.excellent;

/**
 * One answer page of a student's work: the student's name, the question title, the answer's
 * url (picture or audio) and the audio length in seconds.
 */
public class ExStudentInfo {
	private String displayName;
	private String workTitle;
	private String workUrl;
	private long totalTime;

	public ExStudentInfo(String displayName, String workTitle, String workUrl, long totalTime) {
		this.displayName = displayName;
		this.workTitle = workTitle;
		this.workUrl = workUrl;
		this.totalTime = totalTime;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getWorkTitle() {
		return workTitle;
	}

	public String getWorkUrl() {
		return workUrl;
	}

	public long getTotalTime() {
		return totalTime;
	}
}
