package com.iflytek.homework.module.readanalysis.en_report;

/**
 * One row of the Chinese reading report: the sound category (sentence), the words read in it
 * (content) and their accuracy (score).
 */
public class CnReportVo {
    public String sentence;
    private String content;
    private float score;

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
