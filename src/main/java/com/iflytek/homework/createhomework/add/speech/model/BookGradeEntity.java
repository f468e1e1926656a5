package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;

/**
 * A grade to filter the book list by; an empty code stands for all grades.
 */
public class BookGradeEntity implements Serializable {

    private String gradeCode;
    private String gradeName;

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
