/*
 * Bundles a Chinese reading assessment for CnReportShell: four integer sub-scores, an overall
 * cerScore and the report sections. The screen shows the sub-scores as "N分" labels, drives the
 * level text, stars and progress ring from cerScore, and flattens datas into its table.
 */
package com.iflytek.homework.module.readanalysis.read_analysis_model;

import com.iflytek.homework.module.readanalysis.en_report.CnReportBean;

import java.io.Serializable;
import java.util.List;

public class CnReportNewModel implements Serializable{


    /**
     * Shown in the tv_accurate label, while phone_score goes to tv_standard.
     */
    int tone_score;
    int phone_score;
    /**
     * Picks the level message, star count and progress ring; the large headline number comes from
     * a separate double extra instead.
     */
    int cerScore;
    //phone_score: 学生发音标准度分数
    int fluency_score;
    //fluency_score: 流利度分数
    int integrity_score;
    //integrity_score: 完整度分数
    private List<CnReportBean> datas;

    public CnReportNewModel() {
    }

    public CnReportNewModel(int tone_score, int phone_score, int cerScore, int fluency_score, int integrity_score, List<CnReportBean> datas) {
        this.tone_score = tone_score;
        this.phone_score = phone_score;
        this.cerScore = cerScore;
        this.fluency_score = fluency_score;
        this.integrity_score = integrity_score;
        this.datas = datas;
    }

    public int getTone_score() {
        return tone_score;
    }

    public void setTone_score(int tone_score) {
        this.tone_score = tone_score;
    }

    public int getPhone_score() {
        return phone_score;
    }

    public void setPhone_score(int phone_score) {
        this.phone_score = phone_score;
    }

    public int getCerScore() {
        return cerScore;
    }

    public void setCerScore(int cerScore) {
        this.cerScore = cerScore;
    }

    public int getFluency_score() {
        return fluency_score;
    }

    public void setFluency_score(int fluency_score) {
        this.fluency_score = fluency_score;
    }

    public int getIntegrity_score() {
        return integrity_score;
    }

    public void setIntegrity_score(int integrity_score) {
        this.integrity_score = integrity_score;
    }

    public List<CnReportBean> getDatas() {
        return datas;
    }

    public void setDatas(List<CnReportBean> datas) {
        this.datas = datas;
    }
}
