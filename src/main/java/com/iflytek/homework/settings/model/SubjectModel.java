/*
 * Immutable pair of a subject name and its numeric id, both fixed at construction with no setters.
 */
package com.iflytek.homework.settings.model;

/**
 * 老师可选的学科（题库）：名称与id
 */
public class SubjectModel {
    private String subjectName;
    private int subjectId;

    public SubjectModel(String subjectName, int subjectId) {
        this.subjectName = subjectName;
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
