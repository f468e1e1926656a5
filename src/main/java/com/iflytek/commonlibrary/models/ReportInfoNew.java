/*
 * Holds a report summary for one piece of work: float objective, subjective, full and total
 * scores, an int max and an int average score, teacher text and audio comments, a class size, a
 * completion flag, a defeat count, an answer-state code and a list of Rank records. The
 * constructor creates the rank list empty, so addRank can append at once.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

public class ReportInfoNew {
	  
		//音频长度
		private String mAudiotime;
		
		/**
		 * avgScore and maxScore are ints, while the per-student scores below are floats, so a
		 * fractional average cannot be held here.
		 */
		private int avgScore;
		//用户名
		private String mCheckName;  
		//最高分
		private int maxScore;
		//教师语音批语
		private String mCommentaudio="";
		//教师文字批语
		private String mComments="";
		
		private String mShwId="";
		//用户做答状态，默认-1
		private int cananwser=-1;
		private int mClassStuCount;
		/**
		 * Like mClassStuCount and the float scores, this starts at the type default (false, 0,
		 * 0.0f) until its setter is called.
		 */
		private boolean mIsCompleted;
		//客观题得分
		
		private float mObjectScore;
		
		//主观题得分
		private float mSubjectScore;

		//满分
		private float mFullScore;

		//总得分
		private float mTotalScore;	
		
		//排名
		private int mDefeatCount;
		
		
		/**
		 * Created in the constructor and returned directly by getRanks, so callers can add to it
		 * or clear it; there is no setter to replace it.
		 */
		private List<Rank> mRanks;	

		
		public String getShwId() {
			return mShwId;
		}

		public void setShwId(String shwid) {
			this.mShwId = shwid;
		}
		
		public void setComments(String s){
			mComments = s;
		}
		
		public String getComments(){
			return mComments;
		}
		
		public void setClassStuCount(int i){
			mClassStuCount = i;
		}
		
		public int getClassStuCount(){
			return mClassStuCount;
		}
		
		public void setCompleted(boolean b){
			mIsCompleted = b;
		}
		
		public boolean getCompleted(){
			return mIsCompleted;
		}
		
		public void setDefeatCount(int i){
			mDefeatCount = i;
		}
		
		public int getDefeatCount(){
			return mDefeatCount;
		}
		
		
		public void setObjectScore(float f){
			mObjectScore = f;
		}
		
		public float getObjectScore(){
			return mObjectScore;
		}
		
		
		public void setSubjectScore(float f){
			mSubjectScore = f;
		}
		
		public float getSubjectScore(){
			return mSubjectScore;
		}
		
		public void setFullScore(float f){
			mFullScore = f;
		}
		
		public float getFullScore(){
			return mFullScore;
		}
		
		
		public void setTotalScore(float f){
			mTotalScore = f;
		}
		
		public float getTotalScore(){
			return mTotalScore;
		}

         public ReportInfoNew(){
        		mRanks = new ArrayList<Rank>();
		}
		
		
		public void addRank(Rank r){
			mRanks.add(r);
		}
		
		public List<Rank> getRanks(){
			return mRanks;
		}

		public int getMaxScore() {
			return maxScore;
		}

		public void setMaxScore(int maxScore) {
			this.maxScore = maxScore;
		}

		public int getAvgScore() {
			return avgScore;
		}

		public void setAvgScore(int avgScore) {
			this.avgScore = avgScore;
		}

		public String getAudiotime() {
			return mAudiotime;
		}

		public void setAudiotime(String mAudiotime) {
			this.mAudiotime = mAudiotime;
		}

		public String getCommentaudio() {
			return mCommentaudio;
		}

		public void setCommentaudio(String mCommentaudio) {
			this.mCommentaudio = mCommentaudio;
		}

		public String getCheckName() {
			return mCheckName;
		}

		public void setCheckName(String mCheckName) {
			this.mCheckName = mCheckName;
		}

		public int getCananwser() {
			return cananwser;
		}

		public void setCananwser(int cananwser) {
			this.cananwser = cananwser;
		}

}
