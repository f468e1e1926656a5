/*
 * Base for sub-question models. It holds the shared state: id, index, score, option count and
 * options, sort number, a voice option, an answerable flag, selection and first/last flags, and a
 * list of auto-fill answers. Each subclass reports its own QuestionEnum through getQuestionType
 * and its correct answer text through getRightContent. Score, options, sort number and voice
 * option are protected so subclasses can use them directly; the rest go through accessors.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小题题目的基类
 *
 */
public abstract class SmallQuestionAbstract implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stored apart from mOptions. addOption does not change it.
     */
    private int mOptionCount = 0; // 选项个数
    private int mIndex; // 小题的索引号
    /**
     * Starts at 2 rather than 0, so a sub-question whose score is never set counts as 2 points.
     */
    protected float mScore = 2; // 小题的分值
    private String mId; // 题目id
    protected List<OptionInfo> mOptions = new ArrayList<OptionInfo>();
    protected String mQueSort; // 排序号
    /**
     * Created up front and never replaced, so getVoiceOption never returns null and callers edit
     * this same instance.
     */
    protected OptionInfo mVoiceOption = new OptionInfo();

    /**
     * Starts at 1. setIsAble stores any int given.
     */
    private int mIsable = 1;  //是否应该作答

    private boolean isSel = false;
    private List<AutoFillAnswerModel> answerList = new ArrayList<>(); //自动填充答案
    /**
     * Both flags start true, so a lone sub-question is first and last at once until setFirst or
     * setLast changes that.
     */
    private boolean isFirst = true;
    private boolean isLast = true;

    public OptionInfo getVoiceOption() {
        return mVoiceOption;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void addOption(OptionInfo info) {
        mOptions.add(info);
    }

    public List<OptionInfo> getOptions() {
        return mOptions;
    }

    public void setScore(float score) {
        this.mScore = score;
    }

    public float getScore() {
        return mScore;
    }

    public void setOptionCount(int count) {
        this.mOptionCount = count;
    }

    public int getOptionCount() {
        return mOptionCount;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public abstract QuestionEnum getQuestionType();

    public void setIsAble(int flag) {
        this.mIsable = flag;
    }

    public int getIsAble() {
        return mIsable;
    }

    public String getQueSort() {
        return mQueSort;
    }

    public void setQueSort(String quesort) {
        this.mQueSort = quesort;
    }

    public List<AutoFillAnswerModel> getAnswerList() {
        return answerList;
    }

    /**
     * Stores the caller's list as given. Passing null makes getAnswerList return null.
     */
    public void setAnswerList(List<AutoFillAnswerModel> answerList) {
        this.answerList = answerList;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public abstract String getRightContent();
}
