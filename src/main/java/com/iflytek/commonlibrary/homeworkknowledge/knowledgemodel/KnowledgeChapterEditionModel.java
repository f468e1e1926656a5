/*
 * Holds one edition as plain fields on top of KnowledgeChapterBaseModel. The no-argument
 * constructor serves gson, and the full constructor serves entries built in code. code and
 * iflycode are separate identifiers kept side by side, and the class never links them.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

/**
 * An edition of the chosen grade, parsed by gson from the edition list. The screen adds an
 * entry of its own with code "-1" for "other".
 */
public class KnowledgeChapterEditionModel extends KnowledgeChapterBaseModel {

    private String iflycode;
    private boolean selfBank;
    private String name;
    private String code;
    private String iflyPhaseCode;

    public KnowledgeChapterEditionModel() {
    }

    /**
     * Fills all five fields in one call and stores the arguments as given, nulls included.
     */
    public KnowledgeChapterEditionModel(String iflycode, boolean selfBank, String name, String code, String iflyPhaseCode) {
        this.iflycode = iflycode;
        this.selfBank = selfBank;
        this.name = name;
        this.code = code;
        this.iflyPhaseCode = iflyPhaseCode;
    }

    public String getIflycode() {
        return iflycode;
    }

    public void setIflycode(String iflycode) {
        this.iflycode = iflycode;
    }

    public boolean isSelfBank() {
        return selfBank;
    }

    public void setSelfBank(boolean selfBank) {
        this.selfBank = selfBank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIflyPhaseCode() {
        return iflyPhaseCode;
    }

    public void setIflyPhaseCode(String iflyPhaseCode) {
        this.iflyPhaseCode = iflyPhaseCode;
    }
}
