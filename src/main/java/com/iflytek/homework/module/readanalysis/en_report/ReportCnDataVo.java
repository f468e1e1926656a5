package com.iflytek.homework.module.readanalysis.en_report;

import java.io.Serializable;

/**
 * One row of a report section: the sound category (sentence), the words read in it (content)
 * and their accuracy in percent. Serializable because it travels inside CnReportBean.
 */
public class ReportCnDataVo implements Serializable {
    public String sentence;
    private String content;
    private float percent;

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

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
