/*
 * Data holder for a large question built on HomeworkBaseModel: id, title, a list of HTML strings,
 * usage, right and call counts, total score, right rate and a list of VolumeSmallQuesModel
 * children. The counts and the score are boxed, so they read as null until set, while rightrate is
 * a primitive that defaults to 0.0.
 */
package com.iflytek.commonlibrary.volumedetaillook.model;

import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;

import java.util.List;

public class VolumeBigQuesModel extends HomeworkBaseModel {

    /**
     * Public constant string that other classes can refer to; nothing in this class reads it.
     */
    public static final  String  COMPLEXQUE_ID="123456789";

    private String id;
    private String title;
    /**
     * The setters keep the list reference they are given, and the getters return that same
     * instance.
     */
    private List<String> htmls;
    private Integer usecount;
    private Integer rightcount;
    private List<VolumeSmallQuesModel> childques;
    private Double totalscore;
    private Integer callcount;
    /**
     * Unlike the boxed counts, this cannot be null, so reading it never fails on unboxing.
     */
    private double rightrate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public Integer getUsecount() {
        return usecount;
    }

    public void setUsecount(Integer usecount) {
        this.usecount = usecount;
    }

    public Integer getRightcount() {
        return rightcount;
    }

    public void setRightcount(Integer rightcount) {
        this.rightcount = rightcount;
    }

    public List<VolumeSmallQuesModel> getChildques() {
        return childques;
    }

    public void setChildques(List<VolumeSmallQuesModel> childques) {
        this.childques = childques;
    }

    /**
     * Returns null when never set; unboxing that into a double throws NullPointerException.
     */
    public Double getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(Double totalscore) {
        this.totalscore = totalscore;
    }

    public Integer getCallcount() {
        return callcount;
    }

    public void setCallcount(Integer callcount) {
        this.callcount = callcount;
    }

    public double getRightrate() {
        return rightrate;
    }

    public void setRightrate(double rightrate) {
        this.rightrate = rightrate;
    }
}
