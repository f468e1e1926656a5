package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

/**
 * A grade of the chosen subject, parsed by gson from the grade list: its code, its name and
 * the phase code it belongs to.
 */
public class KnowledgeChapterGradeModel extends KnowledgeChapterBaseModel {

    private String code;
    private String name;
    private String iflyPhaseCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIflyPhaseCode() {
        return iflyPhaseCode;
    }

    public void setIflyPhaseCode(String iflyPhaseCode) {
        this.iflyPhaseCode = iflyPhaseCode;
    }
}
