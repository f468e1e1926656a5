package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of a book, parsed by gson from the chapter tree: its code and name, and the
 * chapters below it (units).
 */
public class KnowledgeTreeEntity {

    private String code;
    private String name;
    private List<KnowledgeTreeEntity> units = new ArrayList<>();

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

    public List<KnowledgeTreeEntity> getUnits() {
        return units;
    }

    public void setUnits(List<KnowledgeTreeEntity> units) {
        this.units = units;
    }
}
