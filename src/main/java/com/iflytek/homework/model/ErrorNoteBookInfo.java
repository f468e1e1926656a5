/*
 * Mutable holder for one listed item: usage, wrong and total counts plus a wrong rate, a question
 * id and type, a picture URL, answer text, a list of URLs, a BankQuestionModel and a selection
 * flag. It has no logic of its own. Each getter returns its field and each setter overwrites it,
 * so callers fill an instance field by field after construction.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class ErrorNoteBookInfo {

    /**
     * Numeric fields start at zero and strings at empty text, so a fresh instance reads as empty
     * rather than null until a setter passes null in; mQueType alone starts at 1.
     */
    private int mUseCount = 0;
    private double mWrongRate = 0;
    private int mWrongCount = 0;
    private int mTotalCount = 0;
    private String mQueTypeStr = "";
    private int mQueType = 1;

    private String mQueId = "";
    private String mPicUrl = "";
    private String mAnswer = "";

    /**
     * The getter hands out this same list, not a copy, so adding to the result changes this
     * object; setAutoUrls replaces the reference outright.
     */
    private List<String> mAutoUrls = new ArrayList<String>();

    private BankQuestionModel mModel = new BankQuestionModel();

    private boolean isSelect = false;

    public void setSelect(boolean select){
        isSelect = select;
    }

    public boolean isSelect(){
        return isSelect;
    }

    public int getUseCount() {
        return mUseCount;
    }

    public void setUseCount(int useCount) {
        this.mUseCount = useCount;
    }

    public double getWrongRate() {
        return mWrongRate;
    }

    public void setWrongRate(double wrongRate) {
        this.mWrongRate = wrongRate;
    }

    public int getWrongCount() {
        return mWrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.mWrongCount = wrongCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int wrongTotalCount) {
        this.mTotalCount = wrongTotalCount;
    }

    public String getQueTypeStr() {
        return mQueTypeStr;
    }

    public void setQueTypeStr(String queTypeStr) {
        this.mQueTypeStr = queTypeStr;
    }

    public String getQueId() {
        return mQueId;
    }

    public void setQueId(String queId) {
        this.mQueId = queId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        this.mAnswer = answer;
    }

    public BankQuestionModel getModel() {
        return mModel;
    }

    public void setModel(BankQuestionModel model) {
        this.mModel = model;
    }

    public int getQueType() {
        return mQueType;
    }

    public void setQueType(int queType) {
        this.mQueType = queType;
    }

    public List<String> getAutoUrls() {
        return mAutoUrls;
    }

    public void setAutoUrls(List<String> autoUrls) {
        this.mAutoUrls = autoUrls;
    }
}
