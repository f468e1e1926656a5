/*
 * Carries integer scores from a voice evaluation (completeness, pronunciation, accuracy, fluency
 * and speaking speed) plus an evaluation type. It can be built empty or filled by a
 * HomeworkDetailParser, after which the init flag is set.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;

import java.io.Serializable;

/**
 * 语音作业
 */
public class HomeworkDetailVoiceModel extends HomeworkBaseModel implements Serializable {

    /**
     * phone_score and tone_score sit beside integrityScore and standScore with matching comments,
     * yet each is a separate field with its own accessors, so setting one never updates its
     * counterpart.
     */
    private int phone_score;      // integrity_score 完整度得分
    private int tone_score;      // pronunciationScore 发音准确度得分
    private int integrityScore;      // 完整度得分
    private int standScore;     // 发音准确度得分
    private int voiceType;      // 评测类型

    private int accuracyScore;  // 准确度得分
    private int fluencyScore;   // 流畅度得分
    /**
     * speakingSpeed is an int, so it cannot hold a fractional rate like 1.3; callers must pass a
     * whole number.
     */
    private int speakingSpeed;   // 语速 (指音节与时间的比值， 每秒1.3个音节左右为理想语速)

    public HomeworkDetailVoiceModel(HomeworkDetailParser parser) {
        parser.parse(this);
        setInit(true);
    }

    /**
     * This constructor skips the parser and never calls setInit, so every score starts at 0 and
     * the init flag keeps whatever default the base class gives it.
     */
    public HomeworkDetailVoiceModel() {
    }


    public int getPhone_score() {
        return phone_score;
    }

    public void setPhone_score(int phone_score) {
        this.phone_score = phone_score;
    }

    public int getTone_score() {
        return tone_score;
    }

    public void setTone_score(int tone_score) {
        this.tone_score = tone_score;
    }

    public int getIntegrityScore() {
        return integrityScore;
    }

    public void setIntegrityScore(int integrityScore) {
        this.integrityScore = integrityScore;
    }

    public int getStandScore() {
        return standScore;
    }

    public void setStandScore(int standScore) {
        this.standScore = standScore;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getAccuracyScore() {
        return accuracyScore;
    }

    public void setAccuracyScore(int accuracyScore) {
        this.accuracyScore = accuracyScore;
    }

    public int getFluencyScore() {
        return fluencyScore;
    }

    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public int getSpeakingSpeed() {
        return speakingSpeed;
    }

    public void setSpeakingSpeed(int speakingSpeed) {
        this.speakingSpeed = speakingSpeed;
    }
}
