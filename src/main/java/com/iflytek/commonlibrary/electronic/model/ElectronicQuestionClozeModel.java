/*
 * Cloze question that owns its small questions in list, along with their count and picture URLs.
 */
package com.iflytek.commonlibrary.electronic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 完型填空题目模型
 *
 */
public class ElectronicQuestionClozeModel extends ElectronicQuestionModel implements Serializable {

    /**
     * This field belongs to the subclass, so getBigId and setBigId here read and write it and
     * never touch the parent's bigId field.
     */
    private String bigId = "";
    private int specialContainNum = 0;//包含题目数量
    private List<String> specialPicUrls = new ArrayList<>();
    private List<ElectronicQuestionModel> list = new ArrayList<>();

    @Override
    public String getBigId() {
        return bigId;
    }

    @Override
    public void setBigId(String bigId) {
        this.bigId = bigId;
    }

    /**
     * Returns the stored count, replacing the parent's constant 0 even without an annotation.
     * Nothing ties it to list.size().
     */
    public int getSpecialContainNum() {
        return specialContainNum;
    }

    public void setSpecialContainNum(int specialContainNum) {
        this.specialContainNum = specialContainNum;
    }

    public List<String> getSpecialPicUrls() {
        return specialPicUrls;
    }

    public void setSpecialPicUrls(List<String> specialPicUrls) {
        this.specialPicUrls = specialPicUrls;
    }

    public List<ElectronicQuestionModel> getList() {
        return list;
    }

    public void setList(List<ElectronicQuestionModel> list) {
        this.list = list;
    }
}
