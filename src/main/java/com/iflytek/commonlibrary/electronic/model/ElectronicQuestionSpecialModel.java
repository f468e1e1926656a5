/*
 * Group, data-based and cloze question stem that carries the big question's title, content,
 * picture URLs and the count of its small questions. It also stores its position in the overall
 * question list and a total score. The edit dialog reads index, isPhoto and isCorrect from this
 * model and writes them back.
 */
package com.iflytek.commonlibrary.electronic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特殊题型
 * <p>
 * 组合、资料、完形题目模型
 *
 */

public class ElectronicQuestionSpecialModel extends ElectronicQuestionModel implements Serializable {
    private String specialBigTitle; //大题的标题
    private String specialBigContent; //大题内容
    private int specialContainNum = 0;//包含题目数量
    private List<String> specialPicUrls = new ArrayList<>();
    /**
     * The edit dialog passes this value to ElectronicData.getSelectedElectronicListByIndex, so it
     * must point at a non-empty selected list.
     */
    private int index = 0;//题目在总试题列表中的位置index
    private float totalScore = 0;

    public String getSpecialBigTitle() {
        return specialBigTitle;
    }

    public void setSpecialBigTitle(String specialBigTitle) {
        this.specialBigTitle = specialBigTitle;
    }

    public String getSpecialBigContent() {
        return specialBigContent;
    }

    public void setSpecialBigContent(String specialBigContent) {
        this.specialBigContent = specialBigContent;
    }

    /**
     * Returns the stored count in place of the parent's constant 0.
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }
}
