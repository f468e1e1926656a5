/*
 * Extends BaseModel with a list of tree entities, which stays null until setData is called.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class KnowledgeTree2Model extends BaseModel {
    private List<KnowledgeTreeEntity> data;

    public List<KnowledgeTreeEntity> getData() {
        return data;
    }

    public void setData(List<KnowledgeTreeEntity> data) {
        this.data = data;
    }
}
