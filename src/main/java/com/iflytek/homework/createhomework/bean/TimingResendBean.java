/*
 * Mutable request holder for resending a homework: user, homework id, target class ids, finish,
 * answer and send times, plus send type, an auto-send flag, a text on/off flag, voice type and
 * student ids. CommFragment.getSendBean fills the ids and times, and sendOtherClass sets the voice
 * type and auto-send before the bean goes to HttpRequestUtils.timingResend. Fields that are never
 * set keep their defaults: 0 for the ints, "0" for the flag, an empty student-id text, and null
 * for the other strings.
 */
package com.iflytek.homework.createhomework.bean;

public class TimingResendBean {
	private String mUserId;
	private String mId;
	/**
	 * Comma-separated ids of the selected classes, for example "12,15". getSendBean leaves it null
	 * when no class is selected.
	 */
	private String mClassId;
	private int mSendType = 0;
	private String mFinishTime;// 作业完成时间
	private String mAnswerTime;// 答案发送时间
	/**
	 * CommFragment.sendOtherClass stores 0 for an immediate send and 1 for a timed send.
	 */
	private int mAutoSend = 0;
	private String mSendTime;
	private String mLanOnOff = "0";
	private int voiceType = 0;
	// 个人定制发送
	private String mStudentIds = "";

	public void setSendType(int sendType) {
		mSendType = sendType;
	}

	public int getSendType() {
		return mSendType;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setId(String Id) {
		this.mId = Id;
	}

	public String getId() {
		return mId;
	}

	public void setClassId(String classId) {
		this.mClassId = classId;
	}

	public String getClassId() {
		return mClassId;
	}

	public void setFinishTime(String FinishTime) {
		this.mFinishTime = FinishTime;
	}

	public String getFinishTime() {
		return mFinishTime;
	}

	public void setAnswerTime(String AnswerTime) {
		this.mAnswerTime = AnswerTime;
	}

	public String getAnswerTime() {
		return mAnswerTime;
	}

	public void setAutoSend(int AutoSend) {
		this.mAutoSend = AutoSend;
	}

	public int getAutoSend() {
		return mAutoSend;
	}

	public void setSendTime(String SendTime) {
		this.mSendTime = SendTime;
	}

	public String getSendTime() {
		return mSendTime;
	}

	public String getLanOnOff() {
		return mLanOnOff;
	}

	public void setLanOnOff(String LanOnOff) {
		this.mLanOnOff = LanOnOff;
	}

	public int getVoiceType() {
		return voiceType;
	}
	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public String getStudentIds() {
		return mStudentIds;
	}

	public void setStudentIds(String mStudentIds) {
		this.mStudentIds = mStudentIds;
	}

}
