/*
 * Represents one row in a student homework list: a StudentInfo, the work and student homework ids,
 * score, marking status, upload status, a key, a question title and an objective flag. Equality
 * and hashing use only mKey and mStuhwid. Two rows with the same pair therefore count as equal in
 * sets and maps even if their score or status differ. clone gives a shallow copy that shares the
 * same StudentInfo object.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.Objects;

public class StudentListItemInfo implements Serializable, Cloneable {
	public enum HomeWorkStatus {marked, marking,uncommit,unmarked,unmarkcorrected,uncorrect,markedcorrect};
	private static final long serialVersionUID = 1L;
	private StudentInfo mStudent;
	private String mWorkId;
	private String mStuhwid; // 学生作业id
	private float mScore; // 学生得分
	/**
	 * Defaults to marked before setStatus is called.
	 */
	private HomeWorkStatus mStatus = HomeWorkStatus.marked;
	/**
	 * Starts at 1047 until setUploadStatus is called.
	 */
	private int mUploadStatus = 1047;
	private String mKey = null;
	private String mQueTitle = "";
	private int mJustobj;

	public String getWorkId() {
		return mWorkId;
	}

	public void setWorkId(String workid) {
		this.mWorkId = workid;
	}

	public float getScore() {
		return mScore;
	}

	public HomeWorkStatus getStatus() {
		return mStatus;
	}

	public StudentInfo getStudent() {
		return mStudent;
	}

	public String getStuHwId() {
		return mStuhwid;
	}

	public void setScore(float score) {
		this.mScore = score;
	}

	public void setStatus(HomeWorkStatus status) {
		this.mStatus = status;
	}

	public void setStudent(StudentInfo info) {
		this.mStudent = info;
	}

	public void setStuHwId(String stuhwid) {
		this.mStuhwid = stuhwid;
	}

	public int getUploadStatus() {
		return mUploadStatus;
	}

	public void setUploadStatus(int mUploadStatus) {
		this.mUploadStatus = mUploadStatus;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

	public String getQueTitle() {
		return mQueTitle;
	}

	public void setQueTitle(String mQueTitle) {
		this.mQueTitle = mQueTitle;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag;
		if (obj instanceof StudentListItemInfo) {
			StudentListItemInfo u = (StudentListItemInfo) obj;
			// Objects.equals treats two nulls as equal, so rows with unset key and unset homework
			// id match each other.
			flag = Objects.equals(getKey(), u.getKey()) && Objects.equals(getStuHwId(), u.getStuHwId());
		} else {
			// Here super.equals is Object's identity check. It is false for null and for any
			// object that is not a StudentListItemInfo.
			flag = super.equals(obj);
		}
		return flag;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal rows share a hash. Changing the key
		// or homework id while the row sits in a HashSet or HashMap leaves it stored under its old
		// hash.
		return Objects.hash(getKey(), getStuHwId());
	}

	public int getJustobj() {
		return mJustobj;
	}

	public void setJustobj(int mJustobj) {
		this.mJustobj = mJustobj;
	}
	
	@Override
	public StudentListItemInfo clone() {
		StudentListItemInfo temp = null;
        try {
            // Shallow copy: mStudent is shared, so edits to the student through the clone also
            // show in the source.
            temp = (StudentListItemInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return temp;
	}
}
