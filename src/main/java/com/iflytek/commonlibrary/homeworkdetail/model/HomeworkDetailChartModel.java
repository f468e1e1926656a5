/*
 * Holds a student's score summary for one homework: objective, subjective, total and full scores,
 * class average and top score, how many classmates were beaten, the ranking list and two timing
 * values. The constructor hands the new object to a HomeworkDetailParser and then marks it
 * initialised through the base class. Wherever the parser sets nothing, fields keep their Java
 * defaults of 0 or null.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.models.Rank;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩对话
 */
public class HomeworkDetailChartModel extends HomeworkBaseModel implements Serializable {

    private float objScore; //客观分
    private float subScore; //主观分
    private float totalScore; //总分
    private float fullScore; //满分
    private int defeatCount; //打败同学人数
    private float avgscore; //平均分
    private float maxscore; //最高分
    private String correctUserName; //老师评分的名字
    /**
     * Null until the parser or setRankList assigns it; the setter keeps the caller's list object
     * itself, so later changes to that list show through the getter.
     */
    private List<Rank> rankList;  //学生成绩排名
    private int voiceLength = 0;
    private int avgtime;
    private int excutetime;
    /**
     * setInit(true) runs only after parse returns; if parse throws, the constructor fails and no
     * object is produced.
     */
    public HomeworkDetailChartModel(HomeworkDetailParser parser){
        parser.parse(this);
        setInit(true);
    }

    public float getObjScore() {
        return objScore;
    }

    public void setObjScore(float objScore) {
        this.objScore = objScore;
    }

    public float getSubScore() {
        return subScore;
    }

    public void setSubScore(float subScore) {
        this.subScore = subScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public float getFullScore() {
        return fullScore;
    }

    public void setFullScore(float fullScore) {
        this.fullScore = fullScore;
    }

    public int getDefeatCount() {
        return defeatCount;
    }

    public void setDefeatCount(int defeatCount) {
        this.defeatCount = defeatCount;
    }

    public float getAvgscore() {
        return avgscore;
    }

    public void setAvgscore(float avgscore) {
        this.avgscore = avgscore;
    }

    public float getMaxscore() {
        return maxscore;
    }

    public void setMaxscore(float maxscore) {
        this.maxscore = maxscore;
    }

    public List<Rank> getRankList() {
        return rankList;
    }

    public void setRankList(List<Rank> rankList) {
        this.rankList = rankList;
    }

    public String getCorrectUserName() {
        return correctUserName;
    }

    public void setCorrectUserName(String correctUserName) {
        this.correctUserName = correctUserName;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public int getExcutetime() {
        return excutetime;
    }

    public void setExcutetime(int excutetime) {
        this.excutetime = excutetime;
    }

    public int getAvgtime() {
        return avgtime;
    }

    public void setAvgtime(int avgtime) {
        this.avgtime = avgtime;
    }



}
