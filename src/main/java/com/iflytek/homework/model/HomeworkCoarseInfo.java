/*
 * Serializable holder for one homework's summary: id, title, create and finish times, class name,
 * counts for total, submitted, checked and revision states, a check type and a set of boolean mode
 * flags. Beyond get and set, two methods derive values. setIsNeedReviseSet turns an int flag into
 * a boolean, and isVolumeWork tests the type code against TYPE_VOLUME. Fields are filled one by
 * one after the empty constructor.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class HomeworkCoarseInfo implements Serializable {

    /**
     * Codes for a correction mode. Nothing in this class compares mCheckType or any other field
     * against them, so callers do the matching.
     */
    public static final int CORRECT_TYPE_NONE           = 0;
    public static final int CORRECT_TYPE_CLASS_EACH_OTHER  = 1;
    public static final int CORRECT_TYPE_GROUP_LEADER   = 2;
    public static final int CORRECT_TYPE_SELF           = 3;
    public static final int CORRECT_TYPE_GROUP_EACH_OTHER   = 4;

    /**
     * Values for sendertype, whose default of 0 equals SENDERTYPE_CHARGEMAN_NO.
     */
    public static final int SENDERTYPE_CHARGEMAN_NO           = 0;
    public static final int SENDERTYPE_CHARGEMAN_YES           = 1;

    /**
     * Type codes that isVolumeWork reports as true; adding a code here is enough to change that
     * result.
     */
    private static final int[] TYPE_VOLUME      = {6 , 7};
    //<!-- 作业类型:0-单选;1-多选:2-朗读;3-翻译;4-问答;5-命题;6-配音;7-听说FM;8-四级口语-->
    private String mHomeworkId = "";
    private String mHomeworkCreateTime = "";
    private String mHomeworkTitle = "";
    private String mHomeworkFinishTime = "";
    /**
     * Unlike the other strings, the class name has no initializer and stays null until
     * setClassName is called.
     */
    private String mClassName;
    private int mTotalCount = 0;
    /**
     * Counts are stored as given; nothing here checks that the submitted or checked counts stay
     * within the total.
     */
    private int mSubmitCount = 0;
    private int mCheckedCount = 0;
    private int mRevisenum = 0;
    private int mReviseCorrected = 0;
    private int mReviseUnSubmit = 0;
    private int mCheckType = 0;
    /**
     * The boolean flags are independent of each other and of type; setting one never changes
     * another.
     */
    private boolean isOpencheck = false;
    private boolean isAutoCorrect = false;
    private boolean isSetAuto = false;
    private boolean isLanHw = false;
    private boolean isQueBankHw = false;
    private int voiceType = 0; // 0普通 、1 分角色
    private boolean isElectronicHw = false;
    private boolean isAutoblank = false;

    private int sendertype = 0;
    /**
     * Kept separate from voiceType; isVolumeWork reads only this field.
     */
    private int type = 0 ; //0-单选题 1-多选题，2-朗读题,3-翻译题，4-问答题,5-命题题，6-配音题,7-听说FM 8- 四级口语

    public HomeworkCoarseInfo() {

    }

    /**
     * Starts true, so getIsNeedReviseSet returns true until setIsNeedReviseSet is called.
     */
    private boolean isNeedReviseSet = true;

    /**
     * Only an input of exactly 1 gives true; 0, 2 or a negative value all give false, replacing
     * the true default.
     */
    public void setIsNeedReviseSet(int resettingflag){
        isNeedReviseSet = resettingflag == 1;
    }
    public boolean getIsNeedReviseSet(){
        return isNeedReviseSet;
    }

    public String getHomeworkCreateTime() {
        return mHomeworkCreateTime;
    }

    public void setHomeworkCreateTime(String homeworkCreateTime) {
        this.mHomeworkCreateTime = homeworkCreateTime;
    }

    public String getHomeworkId() {
        return mHomeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.mHomeworkId = homeworkId;
    }

    public String getHomeworkTitle() {
        return mHomeworkTitle;
    }

    public void setHomeworkTitle(String homeworkTitle) {
        this.mHomeworkTitle = homeworkTitle;
    }

    public String getHomeworkFinishTime() {
        return mHomeworkFinishTime;
    }

    public void setHomeworkFinishTime(String homeworkFinishTime) {
        this.mHomeworkFinishTime = homeworkFinishTime;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int mStuTotalCount) {
        mTotalCount = mStuTotalCount;
    }

    public int getSubmitCount() {
        return mSubmitCount;
    }

    public void setSubmitCount(int mSubmitCount) {
        this.mSubmitCount = mSubmitCount;
    }

    public int getCheckedCount() {
        return mCheckedCount;
    }

    public void setCheckedCount(int mCheckedCount) {
        this.mCheckedCount = mCheckedCount;
    }

    public int getRevisenum() {
        return mRevisenum;
    }



    public void setRevisenum(int revisenum) {
        this.mRevisenum = revisenum;
    }

    public int getReviseCorrected() {
        return mReviseCorrected;
    }

    public void setReviseCorrected(int reviseCorrected) {
        this.mReviseCorrected = reviseCorrected;
    }

    public int getReviseUnSubmit() {
        return mReviseUnSubmit;
    }

    public void setReviseUnSubmit(int reviseUnSubmit) {
        this.mReviseUnSubmit = reviseUnSubmit;
    }

    public int getCheckType() {
        return mCheckType;
    }

    public void setCheckType(int checkType) {
        this.mCheckType = checkType;
    }

    public boolean isOpencheck() {
        return isOpencheck;
    }

    public void setOpencheck(boolean isOpencheck) {
        this.isOpencheck = isOpencheck;
    }

    public boolean isAutoCorrect() {
        return isAutoCorrect;
    }

    public void setAutoCorrect(boolean isAutoCorrect) {
        this.isAutoCorrect = isAutoCorrect;
    }

    public boolean isSetAuto() {
        return isSetAuto;
    }

    public void setSetAuto(boolean isSetAuto) {
        this.isSetAuto = isSetAuto;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className){
        mClassName = className;
    }

    public boolean isLanHw() {
        return isLanHw;
    }

    public void setLanHw(boolean isLanHw) {
        this.isLanHw = isLanHw;
    }

    public boolean isQueBankHw() {
        return isQueBankHw;
    }

    public void setQueBankHw(boolean isQueBankHw) {
        this.isQueBankHw = isQueBankHw;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public boolean isElectronicHw() {
        return isElectronicHw;
    }

    public void setElectronicHw(boolean isElectronicHw) {
        this.isElectronicHw = isElectronicHw;
    }

    public boolean isAutoblank(){return isAutoblank;};

    public void setAutoblank(boolean autoblank){this.isAutoblank = autoblank;};

    public int getSendertype(){return sendertype;};

    public void setSendertype(int sendertype){this.sendertype = sendertype;};

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Walks TYPE_VOLUME and stops at the first match: type 7 matches the second entry and returns
     * true, while type 2 matches neither and returns false.
     */
    public boolean isVolumeWork(){
        boolean result = false;
        for(int volumeType: TYPE_VOLUME){
            if(type == volumeType){
                result = true;
                break;
            }
        }
        return result;
    }

}
