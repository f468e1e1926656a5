/*
 * Holds one cached homework frame for offline use: ids, title, scores, status, times, review data
 * and JSON text for videos, questions and class. Two list fields, evaluate ids and back reasons,
 * convert to and from comma-joined strings so they can be stored as a single text value. The
 * get...Str methods join a list, and the set...WithStr methods split a string and replace the
 * list.
 */
package com.iflytek.commonlibrary.models;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Description:缓存数据列表–作业框架信息</p>
 */
public class OffLineWorkFrameInfo implements Cloneable {
	/**
	 * 缓存key值
	 */
	private String mKey;
	
	/**
	 * 作业id
	 */
	private String mWorkId;
	
	/**
	 * 班级ID
	 */
	private String mClassid;
	
	/**
	 * 作业名
	 */
	private String mTitle;
	
	/**
	 * 是否完成
	 */
	private int mCompleted;
	
	/**
	 * Objective score as a float; nothing here limits its range.
	 */
	private float mObjScore;
	
	/**
	 * 作业完成状态
	 */
	private int mStatus = 1060;
	
	/**
	 * json格式
	 */
	private String mMicVideo;
	
	/**
	 * json格式
	 */
	private String mQuesFrame;

	/**
	 * 字符串:以,分割
	 * 点评方案
	 */
	private List<String> mEvaluateids;
	
	/**
	 * 字符串:以,分割
	 * 回退批阅原因
	 */
	private List<String> mBackReasons;
	
	/**
	 * 作业的返回修改次数
	 */
	private int mReviseSort;
	
	private String mShwid;
	
	private String mStudentId;

	private String mStuName;
	
	private String mClassJson;

	/**
	 * Deadline and submit times both start at 0, which callers can read as not set.
	 */
	private long mDeadTime = 0;

	private long mSubTime = 0;

	/**
	 * These review fields default to null or 0 and are plain holders with no derived logic.
	 */
	private String mCommentAudio;
	private String mAudioTime;
	private int mReviseStatus;
	private int mIsOpenAutores;
	private int mIsShare;
	private int mIsCollection;
	private String mComments;
	private String mPhoto;
	
	/**
	 * Repeats the field initialisers, so a new instance holds status 1060 and zero times whichever
	 * way it is built.
	 */
	public OffLineWorkFrameInfo() {
		mStatus = 1060;
		mDeadTime = 0;
		mSubTime = 0;
	}
	
	public long getSubTime() {
		return mSubTime;
	}

	public void setSubTime(long mSubTime) {
		this.mSubTime = mSubTime;
	}

	public long getDeadTime() {
		return mDeadTime;
	}

	public void setDeadTime(long mDeadTime) {
		this.mDeadTime = mDeadTime;
	}

	public void setKey(String key) {
		mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public void setShwid(String Shwid) {
		mShwid = Shwid;
	}
	
	public String getShwid() {
		return mShwid;
	}
	
	public void setStudentId(String StudentId) {
		mStudentId = StudentId;
	}
	
	public String getStudentId() {
		return mStudentId;
	}

	public void setStuName(String StuName) {
		mStuName = StuName;
	}
	
	public String getStuName() {
		return mStuName;
	}
	
	public void setIsShare(int IsShare) {
		mIsShare = IsShare;
	}
	
	public int getIsShare() {
		return mIsShare;
	}
	
	public void setIsCollection(int IsCollection) {
		mIsCollection = IsCollection;
	}
	
	public int getIsCollection() {
		return mIsCollection;
	}
	
	public void setComments(String Comments) {
		mComments = Comments;
	}
	
	public String getComments() {
		return mComments;
	}
	
	
	public List<String> getEvaluateids() {
		return mEvaluateids;
	}
	
	/**
	 * Joins the ids with commas and no trailing separator. For example, ["3","7","9"] gives
	 * "3,7,9" and ["5"] gives "5". A null or empty list returns null rather than "", so callers
	 * must check for null before storing it.
	 */
	public String getEvaluateIdsStr() {
		String tmpStr = null;
		if (mEvaluateids != null && !mEvaluateids.isEmpty()) {
			StringBuilder tmp = new StringBuilder();
			int size = mEvaluateids.size();
			for (int i = 0; i < size; ++i) {
				tmp.append(mEvaluateids.get(i));
				if (i < size - 1) {
					tmp.append(",");
				}
			}
			tmpStr = tmp.toString();
		}
		
		return tmpStr;
	}

	public void setEvaluateids(List<String> evaluateids) {
		mEvaluateids = evaluateids;
	}

	/**
	 * Null or empty text returns null and leaves the current list untouched. Otherwise
	 * String.split(",") builds the list, so "3,7,9" gives [3, 7, 9]. Trailing empty parts are
	 * dropped ("3,7," gives [3, 7]), but leading ones stay (",3" gives ["", "3"]). Arrays.asList
	 * gives a fixed-size list, so later add or remove calls on it throw. An id that itself holds a
	 * comma does not survive the round trip.
	 */
	public List<String> setEvaluateIdsWithStr(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		
		String[] evaluateids = str.split(",");
		mEvaluateids = Arrays.asList(evaluateids);
		
		return mEvaluateids;
	}
	
	public List<String> getBackReasons() {
		return mBackReasons;
	}
	
	/**
	 * Same joining rule as getEvaluateIdsStr: ["a","b"] gives "a,b", and a null or empty list
	 * gives null.
	 */
	public String getBackReasonsStr() {
		String tmpStr = null;
		if (mBackReasons != null && !mBackReasons.isEmpty()) {
			StringBuilder tmp = new StringBuilder();
			int size = mBackReasons.size();
			for (int i = 0; i < size; ++i) {
				tmp.append(mBackReasons.get(i));
				if (i < size - 1) {
					tmp.append(",");
				}
			}
			tmpStr = tmp.toString();
		}
		
		return tmpStr;
	}

	public void setBackReasons(List<String> backreasons) {
		mBackReasons = backreasons;
	}

	/**
	 * Same parsing rule as setEvaluateIdsWithStr. Empty input returns null without clearing the
	 * existing reasons, and the result is fixed-size.
	 */
	public List<String> setBackReasonsWithStr(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		
		String[] backReasons = str.split(",");
		mBackReasons = Arrays.asList(backReasons);
		
		return mBackReasons;
	}

	public void setCommentAudio(String CommentAudio) {
		mCommentAudio = CommentAudio;
	}
	
	public String getCommentAudio() {
		return mCommentAudio;
	}


	public void setAudioTime(String AudioTime) {
		mAudioTime = AudioTime;
	}
	
	public String getAudioTime() {
		return mAudioTime;
	}
	
	public void setReviseStatus(int ReviseStatus) {
		mReviseStatus = ReviseStatus;
	}
	
	public int getReviseStatus() {
		return mReviseStatus;
	}
	
	public void setIsOpenAutores(int IsOpenAutores) {
		mIsOpenAutores = IsOpenAutores;
	}
	
	public int getIsOpenAutores() {
		return mIsOpenAutores;
	}
	
	
	public void setQuesFrame(String quesframe) {
		mQuesFrame = quesframe;
	}
	
	public String getQuesFrame() {
		return mQuesFrame;
	}
	
	public void setStatus(int status) {
		mStatus = status;
	}
	
	public int getStatus() {
		return mStatus;
	}
	
	public void setWorkId(String id) {
		mWorkId = id;
	}
	
	public String getWorkId() {
		return mWorkId;
	}
	
	public void setClassid(String id) {
		mClassid = id;
	}
	
	public String getClassid() {
		return mClassid;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setObjScore(float objscore) {
		mObjScore = objscore;
	}
	
	public float getObjScore() {
		return mObjScore;
	}
	
	public void setMicVideo(String json) {
		mMicVideo = json;
	}
	
	public String getMicVideo() {
		return mMicVideo;
	}

    public int getReviseSort() {
        return mReviseSort;
    }

    public void setReviseSort(int mReviseSort) {
        this.mReviseSort = mReviseSort;
    }

    public String getClassJson() {
        return mClassJson;
    }

    public void setClassJson(String mClassJson) {
        this.mClassJson = mClassJson;
    }

	public int getCompleted() {
		return mCompleted;
	}

	public void setCompleted(int completed) {
		this.mCompleted = completed;
	}

	public String getPhoto() {
	    return mPhoto;
    }

	public void setPhoto(String photo) {
		this.mPhoto = photo;
	}
}
