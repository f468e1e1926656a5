package com.iflytek.homework.module.readanalysis.en_report;

/**
 * One displayed line of the report list: a section title (isTitle) or a data row with its
 * category (type), words and percentage.
 */
public class CnReportModel {
    private String type;
    private String words;
    private float percent;
    private boolean isTitle;

    public CnReportModel(String type, String words, float percent, boolean isTitle) {
        this.type = type;
        this.words = words;
        this.percent = percent;
        this.isTitle = isTitle;
    }

    public String getType() {
        return type;
    }

    public String getWords() {
        return words;
    }

    public float getPercent() {
        return percent;
    }

    public boolean isTitle() {
        return isTitle;
    }
}
