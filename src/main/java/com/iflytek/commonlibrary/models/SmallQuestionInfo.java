/*
 * Holds the grading state of one sub-question: its ids and number, full and checked scores as
 * text, right/wrong state, right count and rate, a voice recording with its evaluation score, an
 * auto-correction score, and share and collect flags. It is not Serializable but implements
 * Cloneable. clone makes a field-by-field copy. Every field is a primitive or a String, so a clone
 * can be changed without affecting the source.
 */
package com.iflytek.commonlibrary.models;

public class SmallQuestionInfo implements Cloneable {
    private boolean isSelected = false; // 是否被选中

    private String mBigQueId = ""; // 该小题所对应的题目Id
    private boolean isEvalType = false; // 是否是语音评测的题目
    /**
     * Both score fields start as the text "0" and must be parsed for any arithmetic.
     */
    private String mQuesCheckScore = "0"; // 小题题目的实际得分
    private String mQuesFullScore = "0"; // 此小题题目所占分数
    /**
     * Starts at -1 until setQuesTrueOrFalse is called.
     */
    private int mQuesTrueOrFalse = -1; // 题目是对还是错
    private int mRightCount = 0; // 题目正确的次数
    private float mRightRate = 0; // 题目正确率
    private String mSmallQuesId = ""; // 作答子题的Id
    private String mSmallQuesNum = ""; // 作答子题的题目号

    private String mVoicePath = ""; // 语音所存储的路径
    private int mVoiceDuration = 0; // 语音时长
    private int mEvalScore = 0; // 评测得分
    private int mResScore = -1; //自动批改得分，-1表示未自动批改
    private boolean isPhotoBySmall = false; // 是否是通过小题进入拍照的
    private String mSmallQuesNumTxt = null; // 小题显示名称，默认为null
    private int mShare = 0; // 是否共享
    private int mCollection = 0; // 是否收藏

    public int getShare() {
        return mShare;
    }

    public void setShare(int mShare) {
        this.mShare = mShare;
    }

    public void setCollection(int collection) {
        this.mCollection = collection;
    }

    public int getCollection() {
        return mCollection;
    }

    public String getQuesCheckScore() {
        return mQuesCheckScore;
    }

    public String getQuesFullScore() {
        return mQuesFullScore;
    }

    public int getQuesTrueOrFalse() {
        return mQuesTrueOrFalse;
    }

    public int getRightCount() {
        return mRightCount;
    }

    public float getRightRate() {
        return mRightRate;
    }

    public String getSmallQuesId() {
        return mSmallQuesId;
    }

    public String getSmallQuesNum() {
        return mSmallQuesNum;
    }

    /**
     * Joins id and number with a comma. For example, id "q12" and number "3" give "q12,3". With
     * both still at their empty defaults it returns ",".
     */
    public String getCurSmallIdNum() {
        return mSmallQuesId + "," + mSmallQuesNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setQuesCheckScore(String mQuesCheckScore) {
        this.mQuesCheckScore = mQuesCheckScore;
    }

    public void setQuesFullScore(String mQuesFullScore) {
        this.mQuesFullScore = mQuesFullScore;
    }

    public void setQuesTrueOrFalse(int mQuesTrueOrFalse) {
        this.mQuesTrueOrFalse = mQuesTrueOrFalse;
    }

    public void setRightCount(int count) {
        this.mRightCount = count;
    }

    public void setRightRate(float rate) {
        this.mRightRate = rate;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSmallQuesId(String mSmallQuesId) {
        this.mSmallQuesId = mSmallQuesId;
    }

    public void setSmallQuesNum(String mSmallQuesNum) {
        this.mSmallQuesNum = mSmallQuesNum;
    }

    public String getVoicePath() {
        return mVoicePath;
    }

    public void setVoicePath(String mVoicePath) {
        this.mVoicePath = mVoicePath;
    }

    public int getVoiceDuration() {
        return mVoiceDuration;
    }

    public void setVoiceDuration(int mVoiceDuration) {
        this.mVoiceDuration = mVoiceDuration;
    }

    public int getEvalScore() {
        return mEvalScore;
    }

    public void setEvalScore(int mEvalScore) {
        this.mEvalScore = mEvalScore;
    }

    public String getBigQueId() {
        return mBigQueId;
    }

    public void setBigQueId(String mBigQueId) {
        this.mBigQueId = mBigQueId;
    }

    public boolean isEvalType() {
        return isEvalType;
    }

    public void setEvalType(boolean isEvalType) {
        this.isEvalType = isEvalType;
    }

    public int getResScore() {
        return mResScore;
    }

    /**
     * True once any score other than -1 is set, including 0, so a zero auto-correction score still
     * counts as corrected.
     */
    public boolean isHasAutoCorrect(){
        return mResScore!= -1;
    }

    public void setResScore(int mResScore) {
        this.mResScore = mResScore;
    }

    public boolean isPhotoBySmall() {
        return isPhotoBySmall;
    }

    public void setPhotoBySmall(boolean isPhotoBySmall) {
        this.isPhotoBySmall = isPhotoBySmall;
    }

    @Override
    public SmallQuestionInfo clone() {
        SmallQuestionInfo temp = null;
        try {
            // Object.clone copies each field. Since the class implements Cloneable, the catch
            // below is not reached in practice, and temp would stay null only in that case.
            temp = (SmallQuestionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns null until set, unlike the other String fields, which start empty.
     */
    public String getSmallQuesNumTxt() {
        return mSmallQuesNumTxt;
    }

    public void setSmallQuesNumTxt(String mSmallQuesNumTxt) {
        this.mSmallQuesNumTxt = mSmallQuesNumTxt;
    }
}
