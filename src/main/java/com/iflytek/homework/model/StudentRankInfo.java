/*
 * Serializable ranking row for one student: an id and a name, a total score and collection, share
 * and mReviCount counts held as strings, a double score rate and an int rank.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class StudentRankInfo implements Serializable{

    /**
     * These four values are kept as text exactly as set; callers that sort or add them must parse
     * them first, so "85.5" becomes 85.5 only after Double.parseDouble.
     */
    private String mTotalScore;
    private String mCollectionCount;
    private String mShareCount;
    private String mReviCount;
    private String mStudentId;
    private String mStudentName;
    private double mScorerate;
    /**
     * Rank defaults to 0 until setRank is called; its accessors lack the m prefix used by the
     * other fields.
     */
    private int rank;
    public String getmTotalScore() {
        return mTotalScore;
    }
    public void setmTotalScore(String mTotalScore) {
        this.mTotalScore = mTotalScore;
    }
    public String getmCollectionCount() {
        return mCollectionCount;
    }
    public void setmCollectionCount(String mCollectionCount) {
        this.mCollectionCount = mCollectionCount;
    }
    public String getmShareCount() {
        return mShareCount;
    }
    public void setmShareCount(String mShareCount) {
        this.mShareCount = mShareCount;
    }
    public String getmReviCount() {
        return mReviCount;
    }
    public void setmReviCount(String mReviCount) {
        this.mReviCount = mReviCount;
    }
    public String getmStudentId() {
        return mStudentId;
    }
    public void setmStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }
    public String getmStudentName() {
        return mStudentName;
    }
    public void setmStudentName(String mStudentName) {
        this.mStudentName = mStudentName;
    }
    public double getmScorerate() {
        return mScorerate;
    }
    public void setmScorerate(double mScorerate) {
        this.mScorerate = mScorerate;
    }
    public int getRank() {
        return rank;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    
}
