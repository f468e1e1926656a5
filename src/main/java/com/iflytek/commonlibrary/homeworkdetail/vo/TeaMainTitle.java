/*
 * A serializable value object for one main heading of a homework card. It holds ids, the type, the
 * title text, question and option counts, scores and several flags. Most String, Integer, Boolean
 * and Double fields start as "", 0, false or 0.0, so their getters do not return null until a
 * setter stores null. The trimming String setters strip whitespace and pass null through.
 * setComplexDefaultTitleId and addSortToTitle both rewrite title, so the order of calls decides
 * the final text.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;

public class TeaMainTitle implements Serializable {
    private String id = "";

    private String cardid = "";

    // 题干类型名称
    private String typename = "";

    //关联题干Id
    private String typeid = "";

    /**
     * The only String field without an initial value: getSorttitle returns null until it is set,
     * and its setter stores the argument untrimmed.
     */
    private String sorttitle;

    private String title = "";

    private Integer quescount = 0;

    private Integer optioncount = 0;

    /**
     * perscore and totalscore are primitive doubles and cannot hold null, unlike the boxed
     * halfscore and autoresscore.
     */
    private double perscore = 0.0;

    private double totalscore = 0.0;

    private Integer sortorder = 0;
    /**
     * 是否是客观题
     */
    private Boolean isobj = false;

    private Integer levelcount = 0;

    /**
     * 是否有拍照题
     */
    private Boolean isphoto = false;

    //	简单是否全对
    private Boolean iscorrect = false;

    private Double halfscore = 0.0;

    //	复杂是否批过
    private Boolean iscorrectbystu = false;


    private Double autoresscore = 0.0;

    private Integer startsort = 0;

    private String queid = "";

    private Boolean isblank = false;

    private String marjoyid = "";

    //综合题型
    public void setComplexDefaultTitleId() {
        // Replaces any title set earlier, together with typeid and marjoyid. Call addSortToTitle
        // after this method, or its prefix is overwritten.
        title = "综合题";
        typeid = "6";
        marjoyid = "123456789";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Like the other trimming setters, " a1 " is stored as "a1", and null replaces the ""
        // default with null.
        this.id = id == null ? null : id.trim();
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid == null ? null : cardid.trim();
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename == null ? null : typename.trim();
    }

    public String getSorttitle() {
        return sorttitle;
    }

    public void setSorttitle(String sorttitle) {
        // Stores the argument as given, without trimming or a null check.
        this.sorttitle = sorttitle;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid == null ? null : typeid.trim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public void addSortToTitle(String sort) {
        // Prefixes the current title. For example, sort "一" and title "选择题" give "一、选择题". Each
        // call adds another prefix, so a second call gives "一、一、选择题".
        this.title = sort + "、" + title;
    }

    public Integer getQuescount() {
        return quescount;
    }

    public void setQuescount(Integer quescount) {
        // Boxed setters store null as given and replace the 0 default. Unboxing the getter's
        // result into an int would then throw NullPointerException.
        this.quescount = quescount;
    }

    public Integer getOptioncount() {
        return optioncount;
    }

    public void setOptioncount(Integer optioncount) {
        this.optioncount = optioncount;
    }

    public double getPerscore() {
        return perscore;
    }

    public void setPerscore(double perscore) {
        this.perscore = perscore;
    }

    public double getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(double totalscore) {
        this.totalscore = totalscore;
    }

    public Integer getSortorder() {
        return sortorder;
    }

    public void setSortorder(Integer sortorder) {
        this.sortorder = sortorder;
    }

    public Boolean getIsobj() {
        return isobj;
    }

    public void setIsobj(Boolean isobj) {
        // isobj and the other Boolean flags follow the same rule: null is stored and replaces the
        // false default.
        this.isobj = isobj;
    }

    public Integer getLevelcount() {
        return levelcount;
    }

    public void setLevelcount(Integer levelcount) {
        this.levelcount = levelcount;
    }

    public Boolean getIsphoto() {
        return isphoto;
    }

    public void setIsphoto(Boolean isphoto) {
        this.isphoto = isphoto;
    }

    public Boolean getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(Boolean iscorrect) {
        this.iscorrect = iscorrect;
    }

    public Double getHalfscore() {
        return halfscore;
    }

    /**
     * Accepts null, unlike setPerscore and setTotalscore, which take primitives.
     */
    public void setHalfscore(Double halfscore) {
        this.halfscore = halfscore;
    }

    public Boolean getIscorrectbystu() {
        return iscorrectbystu;
    }

    public void setIscorrectbystu(Boolean iscorrectbystu) {
        this.iscorrectbystu = iscorrectbystu;
    }

    public Double getAutoresscore() {
        return autoresscore;
    }

    public void setAutoresscore(Double autoresscore) {
        this.autoresscore = autoresscore;
    }

    public Integer getStartsort() {
        return startsort;
    }

    public void setStartsort(Integer startsort) {
        this.startsort = startsort;
    }

    public String getQueid() {
        return queid;
    }

    public void setQueid(String queid) {
        this.queid = queid == null ? null : queid.trim();
    }

    public Boolean getIsblank() {
        return isblank;
    }

    public void setIsblank(Boolean isblank) {
        this.isblank = isblank;
    }

    public String getMarjoyid() {
        return marjoyid;
    }

    public void setMarjoyid(String marjoyid) {
        this.marjoyid = marjoyid == null ? null : marjoyid.trim();
    }
}
