/*
 * A fixed result of four picks, subject, grade, edition and book; all fields are set once in the
 * constructor and have no setters.
 */
package com.iflytek.homework.classsubject.model;

import java.io.Serializable;

/**
 * The subject, grade, edition and book picked on the new material screen, handed back to the
 * caller as a result extra.
 */
public class SelectTeachingMaterialNewModel implements Serializable {
    private String subjectName;
    private String subjectCode;
    private String gradeName;
    private String gradeCode;
    private String phaseCode;
    private String editionName;
    private String editionCode;
    private String bookName;
    private String bookCode;

    /**
     * Nine strings in name-then-code pairs per level, with the phase code after the grade pair; a
     * shifted argument compiles and stores the wrong value.
     */
    public SelectTeachingMaterialNewModel(String subjectName, String subjectCode,
                                          String gradeName, String gradeCode, String phaseCode,
                                          String editionName, String editionCode,
                                          String bookName, String bookCode) {
        this.subjectName = subjectName;
        this.subjectCode = subjectCode;
        this.gradeName = gradeName;
        this.gradeCode = gradeCode;
        this.phaseCode = phaseCode;
        this.editionName = editionName;
        this.editionCode = editionCode;
        this.bookName = bookName;
        this.bookCode = bookCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getPhaseCode() {
        return phaseCode;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getEditionCode() {
        return editionCode;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCode() {
        return bookCode;
    }
}
