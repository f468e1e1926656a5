/*
 * Holds one class's progress counts for a homework: submissions, late submissions, marking
 * progress for on-time and late work and teacher marking progress, plus whether the homework is
 * objective-only. Every count starts at 0, and the class ID and name start null. Each counter is
 * independent and is exactly what its setter last stored; no method here adds them up or checks
 * that they agree.
 */
package com.iflytek.homework.model;

public class CurrentClassHwInfo {
	private boolean isJustObj = false; //是否是纯客观题
	private String mClassId = null; // 班级ID
	private String mClassName = null; // 班级名称
	private int mUnSubmitCount = 0; // 正常布置未交的学生数
	private int mSubmitCount = 0; // 正常布置交的学生数
	private int mLaterSubmitCount = 0; // 补交的学生数
	private int mCompletedCount = 0; // 正常布置批改完成的学生数
	private int mCompletingCount = 0; // 正常布置正在批改的学生数
	private int mUnComplete = 0; // 正常布置未批改的学生数
	private int mLaterCompletedCount = 0; // 补交批改完成的学生数
	private int mLaterComletingCount = 0; // 补交正在批改的学生数
	private int mLaterUnComplete = 0; // 补交未批改的学生数
	private int mUnCorrectCount = 0; // 老师未批改
	private int mCorrectedCount = 0; // 老师批改中
	private int mCorrectCompleted = 0; // 老师批改完成

	public boolean isJustObj() {
		return isJustObj;
	}

	public void setJustObj(boolean isJustObj) {
		this.isJustObj = isJustObj;
	}

	public String getClassId() {
		return mClassId;
	}
	public void setClassId(String mClassId) {
		this.mClassId = mClassId;
	}
	public String getClassName() {
		return mClassName;
	}
	public void setClassName(String mClassName) {
		this.mClassName = mClassName;
	}
	public int getUnSubmitCount() {
		return mUnSubmitCount;
	}
	public void setUnSubmitCount(int mUnSubmitCount) {
		this.mUnSubmitCount = mUnSubmitCount;
	}
	public int getSubmitCount() {
		return mSubmitCount;
	}
	public void setSubmitCount(int mSubmitCount) {
		this.mSubmitCount = mSubmitCount;
	}
	/**
	 * Late submissions are counted in their own field, and no code here includes them in
	 * mSubmitCount.
	 */
	public int getLaterSubmitCount() {
		return mLaterSubmitCount;
	}
	public void setLaterSubmitCount(int mLaterSubmitCount) {
		this.mLaterSubmitCount = mLaterSubmitCount;
	}
	/**
	 * The completed, completing and uncompleted counts here cover normally assigned work only;
	 * late work uses the Later fields.
	 */
	public int getCompletedCount() {
		return mCompletedCount;
	}
	public void setCompletedCount(int mCompletedCount) {
		this.mCompletedCount = mCompletedCount;
	}
	public int getCompletingCount() {
		return mCompletingCount;
	}
	public void setCompletingCount(int mCompletingCount) {
		this.mCompletingCount = mCompletingCount;
	}
	public int getUnComplete() {
		return mUnComplete;
	}
	public void setUnComplete(int mUnComplete) {
		this.mUnComplete = mUnComplete;
	}
	public int getLaterCompletedCount() {
		return mLaterCompletedCount;
	}
	public void setLaterCompletedCount(int mLaterCompletedCount) {
		this.mLaterCompletedCount = mLaterCompletedCount;
	}
	/**
	 * Reads the late in-progress marking count; the getter and setter keep the field's spelling,
	 * so callers must use getLaterComletingCount and setLaterComletingCount exactly.
	 */
	public int getLaterComletingCount() {
		return mLaterComletingCount;
	}
	public void setLaterComletingCount(int mLaterComletingCount) {
		this.mLaterComletingCount = mLaterComletingCount;
	}
	public int getLaterUnComplete() {
		return mLaterUnComplete;
	}
	public void setLaterUnComplete(int mLaterUnComplete) {
		this.mLaterUnComplete = mLaterUnComplete;
	}
	/**
	 * The three teacher counters are separate from the student marking counters above and are
	 * never derived from them.
	 */
	public int getUnCorrectCount() {
		return mUnCorrectCount;
	}
	public void setUnCorrectCount(int mUnCorrectCount) {
		this.mUnCorrectCount = mUnCorrectCount;
	}
	public int getCorrectedCount() {
		return mCorrectedCount;
	}
	public void setCorrectedCount(int mCorrectedCount) {
		this.mCorrectedCount = mCorrectedCount;
	}
	public int getCorrectCompleted() {
		return mCorrectCompleted;
	}
	public void setCorrectCompleted(int mCorrectCompleted) {
		this.mCorrectCompleted = mCorrectCompleted;
	}
}
