/*
 * Holds the data one choice question needs for display: its number, the number of the question it
 * depends on, how many options it has, and the stored answer as letters. The two constructors
 * differ only in isMultiple, which the shorter one sets to true. Neither constructor sets isFirst
 * or isLast, so both stay false until their setters are called.
 */
package com.iflytek.commonlibrary.viewmodel.entity;

/**
 * 选择题的封装（多选和单选同一类型）
 */
public class SelectQuestionEntity {
    //题目id
    private String id;
    //题号
    private int queSort = 0;
    //依赖题号
    private int dependQueSort = 0;
    //选项的个数
    private int optionCount;
    //答案
    private String answer;
    //是否是多选，默认为多选
    private boolean isMultiple;
    /**
     * SelectQuestionViewModel shows its top spacer only when this is true.
     */
    private boolean isFirst;
    /**
     * SelectQuestionViewModel shows its bottom spacer only when this is true.
     */
    private boolean isLast;

    public SelectQuestionEntity(String id, int queSort, int dependQueSort, String answer, int optionCount, boolean isMultiple) {
        this.id = id;
        this.queSort = queSort;
        this.dependQueSort = dependQueSort;
        // Stored as given; SelectQuestionViewModel reads only its upper-case A to Z characters, so
        // "A,C" selects the first and third options.
        this.answer = answer;
        // Sets how many option cells SelectQuestionViewModel draws.
        this.optionCount = optionCount;
        this.isMultiple = isMultiple;
    }

    /**
     * 使用此构造器默认为多选
     */
    public SelectQuestionEntity(String id, int queSort, int dependQueSort, String answer, int optionCount) {
        this(id, queSort, dependQueSort, answer, optionCount, true);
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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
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
