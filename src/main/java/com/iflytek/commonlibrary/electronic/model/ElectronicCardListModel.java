/*
 * Serializable answer-card entry that groups one big question with the small questions of the same
 * type under it. It also carries the question's title, content, id, type, marjoyId and photo flag,
 * all through plain getters and setters with no logic.
 */
package com.iflytek.commonlibrary.electronic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答题卡列表数据模型
 */

public class ElectronicCardListModel implements Serializable {

    private String bigTitle;//大题的标题
    private String bigContent;//大题内容
    /**
     * Starts as an empty list rather than null; setSmallList swaps the reference instead of
     * copying into it.
     */
    private ArrayList<ElectronicQuestionModel> smallList = new ArrayList<>();//同一个题型的小题列表
    /**
     * Stored on its own and not derived from smallList, so setting one never updates the other.
     */
    private int containsNum = 0;//包含题目数量
    private String id = "";//大题的id
    private String type = "";//大题的type
    private String marjoyId = "";//大题的major
    private int isPhoto = 0;

    public String getBigTitle() {
        return bigTitle;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    public String getBigContent() {
        return bigContent;
    }

    public void setBigContent(String bigContent) {
        this.bigContent = bigContent;
    }

    public ArrayList<ElectronicQuestionModel> getSmallList() {
        return smallList;
    }

    public void setSmallList(ArrayList<ElectronicQuestionModel> smallList) {
        this.smallList = smallList;
    }

    public int getContainsNum() {
        return containsNum;
    }

    public void setContainsNum(int containsNum) {
        this.containsNum = containsNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMarjoyId() {
        return marjoyId;
    }

    public void setMarjoyId(String marjoyId) {
        this.marjoyId = marjoyId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(int isPhoto) {
        this.isPhoto = isPhoto;
    }
}
