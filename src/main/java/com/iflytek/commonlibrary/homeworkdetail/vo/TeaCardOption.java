/*
 * Serializable definition of one option or question on an answer card, as seen by the teacher. It
 * holds ids, type, ordering, scores and answer content, with one getter and one setter per field.
 * Getters keep the field names as written, is prefixes included, so issubject is read through
 * getIssubject.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;

public class TeaCardOption implements Serializable{
    /**
     * The id fields are Strings and are null until set.
     */
    private String id;
    private String cardid;
    private String maintitleid;
    private String typeid;
    private String typename;
    /**
     * The Integer fields sortorder, contentid, maintitleorder, optioncount and blankcount are
     * boxed, so they are null when unset, and unboxing one of them into an int throws
     * NullPointerException.
     */
    private Integer sortorder;
    /**
     * The double fields scores, halfscore and autoresscore are primitives and read as 0.0 when
     * unset.
     */
    private double scores;
    /**
     * The Boolean fields issubject, isable, isphoto and iscorrectbystu are boxed and return null
     * when unset.
     */
    private Boolean issubject;
    private String answer;
    private String content;
    private Integer contentid;
    private Integer maintitleorder;
    private Boolean isable;
    private Integer optioncount;
    private Boolean isphoto;
    private double halfscore;
    private Boolean iscorrectbystu;
    private double autoresscore;
    private String sorttitle;
    private String queid;
    private Integer blankcount;
    private String questionId;
    private String questionNum;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getMaintitleid() {
        return maintitleid;
    }

    public void setMaintitleid(String maintitleid) {
        this.maintitleid = maintitleid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    /**
     * May return null, so check it before comparing with an int.
     */
    public Integer getSortorder() {
        return sortorder;
    }

    public void setSortorder(Integer sortorder) {
        this.sortorder = sortorder;
    }

    /**
     * Returns 0.0 when no value was set.
     */
    public double getScores() {
        return scores;
    }

    public void setScores(double scores) {
        this.scores = scores;
    }

    /**
     * May return null; do not use it directly in an if condition without a null check.
     */
    public Boolean getIssubject() {
        return issubject;
    }

    public void setIssubject(Boolean issubject) {
        this.issubject = issubject;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



    public Integer getContentid() {
        return contentid;
    }

    public void setContentid(Integer contentid) {
        this.contentid = contentid;
    }

    public Integer getMaintitleorder() {
        return maintitleorder;
    }

    public void setMaintitleorder(Integer maintitleorder) {
        this.maintitleorder = maintitleorder;
    }

    public Boolean getIsable() {
        return isable;
    }

    public void setIsable(Boolean isable) {
        this.isable = isable;
    }

    public Integer getOptioncount() {
        return optioncount;
    }

    public void setOptioncount(Integer optioncount) {
        this.optioncount = optioncount;
    }

    public Boolean getIsphoto() {
        return isphoto;
    }

    public void setIsphoto(Boolean isphoto) {
        this.isphoto = isphoto;
    }

    public double getHalfscore() {
        return halfscore;
    }

    public void setHalfscore(double halfscore) {
        this.halfscore = halfscore;
    }

    public Boolean getIscorrectbystu() {
        return iscorrectbystu;
    }

    public void setIscorrectbystu(Boolean iscorrectbystu) {
        this.iscorrectbystu = iscorrectbystu;
    }

    public double getAutoresscore() {
        return autoresscore;
    }

    public void setAutoresscore(double autoresscore) {
        this.autoresscore = autoresscore;
    }

    public String getSorttitle() {
        return sorttitle;
    }

    public void setSorttitle(String sorttitle) {
        this.sorttitle = sorttitle;
    }

    public String getQueid() {
        return queid;
    }

    public void setQueid(String queid) {
        this.queid = queid;
    }

    /**
     * May return null when the count was never set.
     */
    public Integer getBlankcount() {
        return blankcount;
    }

    public void setBlankcount(Integer blankcount) {
        this.blankcount = blankcount;
    }


    /**
     * Null until set.
     */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * A separate field from queid; each has its own getter and setter.
     */
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }
}
