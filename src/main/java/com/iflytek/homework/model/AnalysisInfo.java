/*
 * Holds one class's analysis of a homework: class name and id, average and full score, total and
 * submitted student counts, per-big-question statistics and a list of picture strings. It also
 * holds eight score-band records for the good, pass, fail and full-score rates, each in an overall
 * and an objective version. Values are only stored and returned here, and the score bands stay
 * null until a setter assigns them.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnalysisInfo implements Serializable {
	/**
	 * Changing this value, or the one in Classes, makes previously serialized instances fail to
	 * deserialize.
	 */
	private final static long serialVersionUID = 1;
	
	// 分数段统计
	public class Classes implements Serializable {
		/**
		 * Classes is an inner, non-static class, so each instance must be created from an
		 * AnalysisInfo, as in info.new Classes(). Serializing a Classes instance also writes that
		 * enclosing AnalysisInfo.
		 */
		private final static long serialVersionUID = 2;
		
		/**
		 * num, per, low and high describe one band. Nothing checks that low is at most high or
		 * that per agrees with num.
		 */
		private int num;
		private float per;
		private int low;
		private int high;
		
		public int getHigh() {
			return high;
		}

		public int getLow() {
			return low;
		}

		public int getNum() {
			return num;
		}

		public float getPer() {
			return per;
		}

		public void setHigh(int high) {
			this.high = high;
		}

		public void setLow(int low) {
			this.low = low;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public void setPer(float per) {
			this.per = per;
		}
	}

	private String mClassName;
	private String mClassId;
	/**
	 * Average and full score are ints here, so the caller has to round a fractional value before
	 * passing it to setAvgScore or setFullScore.
	 */
	private int mAvgScore = 0;
	private List<AnalysisBigQuestionInfo> mBigQuetionInfos = new ArrayList<AnalysisBigQuestionInfo>();
	private Classes mGoodRate; // 优秀率
	private Classes mPassRate; // 及格率
	private Classes mUnPassRate; // 不及格率
	private Classes mFullRate;
	private int mFullScore = 0;
	private int mTotalStuCount;
	private int mSubmitStuCount;
	/**
	 * addPic appends pictures in call order, and getPics returns this live list.
	 */
	private ArrayList<String> mPics = new ArrayList<String>();
	private Classes mObjPassRate; // 客观及格率
	private Classes mObjUnPassRate; // 客观不及格率
	private Classes mObjFullRate; // 客观满分率
	private Classes mObjGoodRate; // 客观优秀率

	public void addBigQuestionInfo(AnalysisBigQuestionInfo bigidinfo) {
		mBigQuetionInfos.add(bigidinfo);

	}

	public void addPic(String pic) {
		mPics.add(pic);
	}

	public int getAvgScore() {
		return mAvgScore;
	}

	public List<AnalysisBigQuestionInfo> getBigQuestionInfos() {
		return mBigQuetionInfos;
	}

	public String getClassId() {
		return mClassId;
	}

	public String getClassName() {
		return mClassName;
	}

	public Classes getFullRate() {
		return mFullRate;
	}

	public int getFullScore() {
		return mFullScore;
	}

	public Classes getGoodRate() {
		return mGoodRate;
	}

	public Classes getObjFullRate() {
		return mObjFullRate;
	}

	public Classes getObjGoodRate() {
		return mObjGoodRate;
	}

	public Classes getObjPassRate() {
		return mObjPassRate;
	}

	public Classes getObjUnPassRate() {
		return mObjUnPassRate;
	}

	public Classes getPassRate() {
		return mPassRate;
	}

	public ArrayList<String> getPics() {
		return mPics;
	}

	public int getSubmitStuCount() {
		return mSubmitStuCount;
	}

	public int getTotalStuCount() {
		return mTotalStuCount;
	}

	public Classes getUnPassRate() {
		return mUnPassRate;
	}

	public void setAvgScore(int avgScore) {
		mAvgScore = avgScore;
	}

	public void setClassId(String classid) {
		mClassId = classid;
	}

	public void setClassName(String classname) {
		mClassName = classname;
	}

	public void setFullRate(Classes fullRate) {
		mFullRate = fullRate;
	}

	public void setFullScore(int fullScore) {
		mFullScore = fullScore;
	}

	public void setGoodRate(Classes goodRate) {
		mGoodRate = goodRate;
	}

	public void setObjFullRate(Classes objFullRate) {
		mObjFullRate = objFullRate;
	}

	public void setObjGoodRate(Classes objGoodRate) {
		mObjGoodRate = objGoodRate;
	}

	public void setObjPassRate(Classes objPassRate) {
		mObjPassRate = objPassRate;
	}

	public void setObjUnPassRate(Classes objUnPassRate) {
		mObjUnPassRate = objUnPassRate;
	}

	public void setPassRate(Classes passRate) {
		mPassRate = passRate;
	}

	public void setSubmitStuCount(int submitCount) {
		mSubmitStuCount = submitCount;
	}

	public void setTotalStuCount(int totalCount) {
		mTotalStuCount = totalCount;
	}

	public void setUnPassRate(Classes unPassRate) {
		mUnPassRate = unPassRate;
	}

}
