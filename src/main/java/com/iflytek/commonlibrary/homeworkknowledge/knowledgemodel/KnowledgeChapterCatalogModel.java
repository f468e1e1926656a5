package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

/**
 * A book (catalog) of the chosen edition, parsed by gson from the book list. The screen adds
 * an entry of its own with code "-1" for "other".
 */
public class KnowledgeChapterCatalogModel extends KnowledgeChapterBaseModel {

    private boolean selfBank;
    private String name;
    private String code;

    public KnowledgeChapterCatalogModel() {
    }

    public KnowledgeChapterCatalogModel(boolean selfBank, String name, String code) {
        this.selfBank = selfBank;
        this.name = name;
        this.code = code;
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
}
