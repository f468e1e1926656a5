/*
 * Holds one scored item as plain fields: an id, a title, a floating-point cerScore and an index,
 * filled through the constructor or field-by-field setters.
 */
package com.iflytek.homework.module.readanalysis.read_analysis_model;

public class CnItemModel {
    private String MainId;
    private String title;
    private double cerScore;
    private int index;

    public CnItemModel() {
    }

    public CnItemModel(String mainId, String title, double cerScore, int index) {
        // The field is spelled MainId, so the lowercase parameter mainId does not shadow it and
        // needs no this prefix.
        MainId = mainId;
        this.title = title;
        this.cerScore = cerScore;
        this.index = index;
    }

    public String getMainId() {
        return MainId;
    }

    public void setMainId(String mainId) {
        MainId = mainId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getCerScore() {
        return cerScore;
    }

    public void setCerScore(double cerScore) {
        this.cerScore = cerScore;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
