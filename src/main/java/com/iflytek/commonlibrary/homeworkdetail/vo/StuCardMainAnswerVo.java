/*
 * Serializable answer of one student for a main question on an answer card, holding flags, scores,
 * complaint data, the TeaMainTitle definition and the list of sub-answers. Getters for the
 * is-prefixed Boolean fields drop the prefix, so getCorrectAccording returns isCorrectAccording.
 * The revise state is kept in two separate fields that different setRevise overloads write.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.List;

public class StuCardMainAnswerVo implements Serializable {

    private String mainId;
    /**
     * Boxed Booleans stay null until set, so unboxing one of these getters before it is set throws
     * NullPointerException.
     */
    private Boolean isCorrectAccording;
    private Boolean isObj;
    private Boolean isRight;
    /**
     * The double fields default to 0.0 when absent.
     */
    private double stuMainScore;
    private Boolean isCompeleted;
    private Boolean isDo;
    private Boolean isNeed;
    private Boolean isRevise;
    private Boolean isCollection;
    private Boolean isShare;
    private double mainReviseScore;
    private int complainStatus;
    private double complainScore;
    private TeaMainTitle workCardMainTitle;
    /**
     * Written only by setRevise(int); no getter in this class reads it.
     */
    private int revise;
    /**
     * Null until set; the getter returns the stored reference.
     */
    private List<StuCardSubAnswerVo> stuCardSubAnswerVo;

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public Boolean getCorrectAccording() {
        return isCorrectAccording;
    }

    public void setCorrectAccording(Boolean correctAccording) {
        isCorrectAccording = correctAccording;
    }

    public Boolean getObj() {
        return isObj;
    }

    public void setObj(Boolean obj) {
        isObj = obj;
    }

    public Boolean getRight() {
        return isRight;
    }

    public void setRight(Boolean right) {
        isRight = right;
    }

    public double getStuMainScore() {
        return stuMainScore;
    }

    public void setStuMainScore(double stuMainScore) {
        this.stuMainScore = stuMainScore;
    }

    public Boolean getCompeleted() {
        return isCompeleted;
    }

    public void setCompeleted(Boolean compeleted) {
        isCompeleted = compeleted;
    }

    public Boolean getDo() {
        return isDo;
    }

    public void setDo(Boolean aDo) {
        isDo = aDo;
    }

    public Boolean getNeed() {
        return isNeed;
    }

    public void setNeed(Boolean need) {
        isNeed = need;
    }

    /**
     * Reads the Boolean isRevise, which only setRevise(Boolean) changes; setRevise(int) has no
     * effect on this result.
     */
    public Boolean getRevise() {
        return isRevise;
    }

    /**
     * Writes the int field revise, not isRevise.
     */
    public void setRevise(int revise) {
        this.revise = revise;
    }

    public Boolean getCollection() {
        return isCollection;
    }

    public void setCollection(Boolean collection) {
        isCollection = collection;
    }

    public Boolean getShare() {
        return isShare;
    }

    public void setShare(Boolean share) {
        isShare = share;
    }

    public double getMainReviseScore() {
        return mainReviseScore;
    }

    public void setMainReviseScore(double mainReviseScore) {
        this.mainReviseScore = mainReviseScore;
    }

    public int getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(int complainStatus) {
        this.complainStatus = complainStatus;
    }

    public double getComplainScore() {
        return complainScore;
    }

    public void setComplainScore(double complainScore) {
        this.complainScore = complainScore;
    }

    public TeaMainTitle getWorkCardMainTitle() {
        return workCardMainTitle;
    }

    public void setWorkCardMainTitle(TeaMainTitle workCardMainTitle) {
        this.workCardMainTitle = workCardMainTitle;
    }

    public List<StuCardSubAnswerVo> getStuCardSubAnswerVo() {
        return stuCardSubAnswerVo;
    }

    public void setStuCardSubAnswerVo(List<StuCardSubAnswerVo> stuCardSubAnswerVo) {
        this.stuCardSubAnswerVo = stuCardSubAnswerVo;
    }

    /**
     * The only setter that changes what getRevise returns.
     */
    public void setRevise(Boolean revise) {
        isRevise = revise;
    }
}
