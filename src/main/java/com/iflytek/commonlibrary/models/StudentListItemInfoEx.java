/*
 * Serializable bean for one student's entry in a list: homework and student ids, name, photo, an
 * audio reference with its duration, a type code, a float score and a submit-time string. Every
 * member is a plain getter/setter pair with no checks, so unset fields stay null, 0 or 0.0f.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it, and copies serialized before the change then fail to deserialize.
 */
public class StudentListItemInfoEx implements Serializable {

    private long mAudioTime;
    private String mShwid;
    private String mStuid;
    private String mStuname;
    private String mPhoto;
    private String mAudio;
    private int mType;
    /**
     * The score is a float here, while StudentsListInfo keeps its score as a String.
     */
    private float mScore;
    private String submitTime;//提交时间

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public float getScore() {
        return mScore;
    }

    public void setScore(float mScore) {
        this.mScore = mScore;
    }

    public String getShwid() {
        return mShwid;
    }

    public void setShwid(String mShwid) {
        this.mShwid = mShwid;
    }

    public String getStuid() {
        return mStuid;
    }

    public void setStuid(String mStuid) {
        this.mStuid = mStuid;
    }

    public String getStuname() {
        return mStuname;
    }

    public void setStuname(String mStuname) {
        this.mStuname = mStuname;
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String mAudio) {
        this.mAudio = mAudio;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public long getAudioTime() {
        return mAudioTime;
    }

    public void setAudioTime(long mAudioTime) {
        this.mAudioTime = mAudioTime;
    }

}
