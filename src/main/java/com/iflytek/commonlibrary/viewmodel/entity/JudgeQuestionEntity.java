package com.iflytek.commonlibrary.viewmodel.entity;

/**
 * 判断题的封装：答案 true 为对，false 为错，null 为未设置
 */
public class JudgeQuestionEntity {
    //题目id
    private String id;
    //题号
    private int queSort = 0;
    //依赖题号（综合题的小题依附的题干题号，-1表示没有）
    private int dependQueSort = 0;
    //答案
    private Boolean answer;
    /**
     * Both default to false and are set only through setters. They control the top and bottom
     * spacers in the question views.
     */
    private boolean isFirst;
    private boolean isLast;

    public JudgeQuestionEntity(String id, int queSort, int dependQueSort, Boolean answer) {
        this.id = id;
        this.queSort = queSort;
        this.dependQueSort = dependQueSort;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQueSort() {
        return queSort;
    }

    public void setQueSort(int queSort) {
        this.queSort = queSort;
    }

    public int getDependQueSort() {
        return dependQueSort;
    }

    public void setDependQueSort(int dependQueSort) {
        this.dependQueSort = dependQueSort;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
