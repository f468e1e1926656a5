package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The teacher explanations of one main question (subId empty) or one sub-question (subId is
 * its optionId), with the question name shown above them.
 */
public class HomeworkDetailAttachModel implements Serializable {

    private String mainId;
    private String subId;
    private String queName;
    private List<HomeworkDetailAttachVo> list;

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getQueName() {
        return queName;
    }

    public void setQueName(String queName) {
        this.queName = queName;
    }

    public List<HomeworkDetailAttachVo> getList() {
        return list;
    }

    public void setList(List<HomeworkDetailAttachVo> list) {
        this.list = list;
    }
}
