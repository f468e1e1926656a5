/*
 * Mutable data holder for a chapter entry's title, a code string, a phase code and a self-built
 * bank flag, each reached through a plain getter and setter pair; it extends the empty
 * KnowledgeChapterBaseModel.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

public class KnowledgeChapterClassModel extends KnowledgeChapterBaseModel {

    //标题
    private String title;

    private String iflycode;

    //阶段码
    private String iflyPhaseCode;

    //自建库
    private boolean selfBank;

    /**
     * Stays false until setSelfBank is called.
     */
    public boolean isSelfBank() {
        return selfBank;
    }

    public void setSelfBank(boolean selfBank) {
        this.selfBank = selfBank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIflycode() {
        return iflycode;
    }

    public void setIflycode(String iflycode) {
        this.iflycode = iflycode;
    }

    public String getIflyPhaseCode() {
        return iflyPhaseCode;
    }

    public void setIflyPhaseCode(String iflyPhaseCode) {
        this.iflyPhaseCode = iflyPhaseCode;
    }
}
