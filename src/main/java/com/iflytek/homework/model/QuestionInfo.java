/*
 * Abstract question model that keeps a question's type id, title, photo flag, index, id,
 * submission and completion figures and two pairs of marking counts, all set and read through
 * plain accessors with no validation. Subclasses must supply getType(); the class never calls it
 * itself, so what it returns and how it relates to mTypeId is left to each subclass. A question
 * can point to a parent QuestionInfo, which lets callers build a chain of nested questions.
 */
package com.iflytek.homework.model;

public abstract class QuestionInfo {
    private int mTypeId = 0;
    private String mQueTitle;
    private int mMarkedCount = 0;
    private int mUnMarkedCount = 0;
    /**
     * Starts at 1, unlike the other int flags here, which start at 0.
     */
    private int mIsPhoto = 1;

    private String mIndex;
    /**
     * Null unless setParentQuestion is called; the setter stores the given reference as it is.
     */
    private QuestionInfo mParentQuestion = null;
    private String mQuestionId;
    private int mSubmitCount = 0;
    private int mIsCompleted = 0;

    /**
     * No setter touches more than its own field, so this pair and the marked/unmarked pair change
     * only when each one is set directly.
     */
    private int mUnCorrectCount = 0; /*未批改数*/
    private int mCorrectCount = 0; /*已批改数*/

    /**
     * 设置题型id
     *
     * @param value
     */
    public void setTypeid(int value) {
        mTypeId = value;
    }

    /**
     * 题型id
     *
     * @return
     */
    public int getTypeid() {
        return mTypeId;
    }

    public void setIsPhoto(int isPhoto) {
        mIsPhoto = isPhoto;
    }

    public int getIsPhoto() {
        return mIsPhoto;
    }

    public String getQueTitle() {
        return mQueTitle;
    }

    public void setQueTitle(String title) {
        this.mQueTitle = title;
    }

    public int getMarkedCount() {
        return mMarkedCount;
    }

    public int getUnMarkedCount() {
        return mUnMarkedCount;
    }

    public void setMarkedCount(int count) {
        mMarkedCount = count;
    }

    public void setUnMarkedCount(int count) {
        mUnMarkedCount = count;
    }

    public String getIndex() {
        return mIndex;
    }

    public int getIsCompleted() {
        return mIsCompleted;
    }

    public QuestionInfo getParentQuestion() {
        return mParentQuestion;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public int getSubmitCount() {
        return mSubmitCount;
    }

    public void setIndex(String value) {
        mIndex = value;
    }

    public void setIsCompleted(int isCompleted) {
        mIsCompleted = isCompleted;
    }

    public void setParentQuestion(QuestionInfo questionInfo) {
        mParentQuestion = questionInfo;
    }

    public void setQuestionId(String id) {
        mQuestionId = id;
    }

    public void setSubmitCount(int count) {
        mSubmitCount = count;
    }

    public int getUnCorrectCount() {
        return mUnCorrectCount;
    }

    public void setUnCorrectCount(int mUnCorrectCount) {
        this.mUnCorrectCount = mUnCorrectCount;
    }

    public int getCorrectCount() {
        return mCorrectCount;
    }

    public void setCorrectCount(int mCorrectCount) {
        this.mCorrectCount = mCorrectCount;
    }

    public abstract int getType();
}
