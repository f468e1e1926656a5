/*
 * Per-question answer record with an index, an int right-or-wrong code and an int score.
 */
package com.iflytek.homework.model;

public class SubjectQuesAnsInfo {

    private int mQuesIndex = 0;

    /**
     * Starts at -1, so an unset value reads -1, not 0; despite its is prefix, isQuesTrueOrFalse
     * returns this int.
     */
    private int mQuesTrueOrFalse = -1;

    private int mQuesScore = 0;

    public int getQuesIndex() {
        return mQuesIndex;
    }

    public void setQuesIndex(int mQuesIndex) {
        this.mQuesIndex = mQuesIndex;
    }

    public int isQuesTrueOrFalse() {
        return mQuesTrueOrFalse;
    }

    public void setQuesTrueOrFalse(int mQuesTrueOrFalse) {
        this.mQuesTrueOrFalse = mQuesTrueOrFalse;
    }

    public int getQuesScore() {
        return mQuesScore;
    }

    public void setQuesScore(int mQuesScore) {
        this.mQuesScore = mQuesScore;
    }

}
