/*
 * Serializable answer of one student for a single option or sub-question. It holds the expected
 * and given answers, scores, flags, complaint data, the TeaCardOption definition and the recorded
 * MongoResource answers. As in StuCardMainAnswerVo, Boolean getters drop the is prefix, and revise
 * state is split between an int field and a Boolean field.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class StuCardSubAnswerVo implements Serializable{
    private String mainId;
    private int optionId;
    /**
     * The score fields are primitives, so they read as 0.0 when unset, never null.
     */
    private double quesOptionScore;
    /**
     * Boxed Booleans are null until set; unboxing them before that throws NullPointerException.
     */
    private Boolean isSubject;
    private String quesRightAnwser;
    private Boolean isAble;
    private double halfScore;
    private String stuAnwser;
    /**
     * Null until set.
     */
    private Date subAnswerTime;
    private double stuScore;
    private Boolean isCompleted;
    private Boolean isRight;
    private int submitType;
    private Boolean isCollection;
    private Boolean isShare;
    private Boolean isDo;
    private Boolean isNeed;
    private Boolean isRevise;
    private double optionReviseScore;
    private int complainStatus;
    private double complainScore;
    private String typeId;
    /**
     * The option definition this answer belongs to, of type TeaCardOption.
     */
    private TeaCardOption workCardOption;
    /**
     * Written only by setRevise(int) and never read here.
     */
    private int revise;
    /**
     * The student's recorded answers (json key stuAnswerResource).
     */
    private List<MongoResource> stuAnswerResource;



    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }


    public double getQuesOptionScore() {
        return quesOptionScore;
    }

    public void setQuesOptionScore(double quesOptionScore) {
        this.quesOptionScore = quesOptionScore;
    }

    public Boolean getSubject() {
        return isSubject;
    }

    public void setSubject(Boolean subject) {
        isSubject = subject;
    }

    public String getQuesRightAnwser() {
        return quesRightAnwser;
    }

    public void setQuesRightAnwser(String quesRightAnwser) {
        this.quesRightAnwser = quesRightAnwser;
    }

    public Boolean getAble() {
        return isAble;
    }

    public void setAble(Boolean able) {
        isAble = able;
    }

    public double getHalfScore() {
        return halfScore;
    }

    public void setHalfScore(double halfScore) {
        this.halfScore = halfScore;
    }

    public String getStuAnwser() {
        return stuAnwser;
    }

    public void setStuAnwser(String stuAnwser) {
        this.stuAnwser = stuAnwser;
    }

    public Date getSubAnswerTime() {
        return subAnswerTime;
    }

    public void setSubAnswerTime(Date subAnswerTime) {
        this.subAnswerTime = subAnswerTime;
    }

    public double getStuScore() {
        return stuScore;
    }

    public void setStuScore(double stuScore) {
        this.stuScore = stuScore;
    }

    public Boolean getCompleted() {
        return isCompleted;
    }

    /**
     * Writes isCompleted, which getCompleted returns.
     */
    public void setCompleted(Boolean compeleted) {
        isCompleted = compeleted;
    }

    public Boolean getRight() {
        return isRight;
    }

    public void setRight(Boolean right) {
        isRight = right;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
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
     * Returns isRevise, which only setRevise(Boolean) changes.
     */
    public Boolean getRevise() {
        return isRevise;
    }

    /**
     * Writes the int field revise and leaves isRevise as it was.
     */
    public void setRevise(int revise) {
        this.revise = revise;
    }

    public double getOptionReviseScore() {
        return optionReviseScore;
    }

    public void setOptionReviseScore(double optionReviseScore) {
        this.optionReviseScore = optionReviseScore;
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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public TeaCardOption getWorkCardOption() {
        return workCardOption;
    }

    public void setWorkCardOption(TeaCardOption workCardOption) {
        this.workCardOption = workCardOption;
    }

	/**
	 * The overload that changes what getRevise returns.
	 */
	public void setRevise(Boolean revise) {
		isRevise = revise;
	}
	
	
	/**
	 * Returns the stored reference, which is null until set.
	 */
	public List<MongoResource> getStuAnswerResource() {
		return stuAnswerResource;
	}

	public void setStuAnswerResource(List<MongoResource> stuAnswerResource) {
		this.stuAnswerResource = stuAnswerResource;
	}
}
