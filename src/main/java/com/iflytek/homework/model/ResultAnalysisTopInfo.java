/*
 * Carries one set of integer summary figures: four counts under mDatika, mXiaoben, mTiku and
 * mLangdu, then the full score, the highest, lowest and average scores, and a state exam count.
 * Each field has a plain getter and setter and starts at 0, so an unset value reads as 0. Scores
 * are ints, so any fractional average must be rounded or cut before setmAveragescore is called.
 */
package com.iflytek.homework.model;

public class ResultAnalysisTopInfo {
    private int mDatika;
    private int mXiaoben;
    private int mTiku;
    private int mLangdu;
    private int mFullScore;
    private int mHighestscore;
    private int mLowestscore;
    private int mAveragescore;
    /**
     * Unlike the other fields, the exam count accessors drop the m prefix: getStateExamCount and
     * setStateExamCount.
     */
    private int mStateExamCount;

    public int getmDatika() {
        return mDatika;
    }

    public void setmDatika(int mDatika) {
        this.mDatika = mDatika;
    }

    public int getmXiaoben() {
        return mXiaoben;
    }

    public void setmXiaoben(int mXiaoben) {
        this.mXiaoben = mXiaoben;
    }

    public int getmTiku() {
        return mTiku;
    }

    public void setmTiku(int mTiku) {
        this.mTiku = mTiku;
    }

    public int getmLangdu() {
        return mLangdu;
    }

    public void setmLangdu(int mLangdu) {
        this.mLangdu = mLangdu;
    }

    public int getmFullScore() {
        return mFullScore;
    }

    public void setmFullScore(int mFullScore) {
        this.mFullScore = mFullScore;
    }

    public int getmHighestscore() {
        return mHighestscore;
    }

    public void setmHighestscore(int mHighestscore) {
        this.mHighestscore = mHighestscore;
    }

    public int getmLowestscore() {
        return mLowestscore;
    }

    public void setmLowestscore(int mLowestscore) {
        this.mLowestscore = mLowestscore;
    }

    public int getmAveragescore() {
        return mAveragescore;
    }

    public void setmAveragescore(int mAveragescore) {
        this.mAveragescore = mAveragescore;
    }

    public int getStateExamCount() {
        return mStateExamCount;
    }

    public void setStateExamCount(int stateExamCount) {
        mStateExamCount = stateExamCount;
    }

}
