/*
 * Holds the reply to collecting a volume. The outer model carries one DataBean whose only field is
 * the collected paper's id.
 */
package com.iflytek.homework.createhomework.volumelibrary.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * Reply to collecting a volume; data names the collected paper.
 */
public class VolumeCollectModel extends BaseModel {

    /**
     * Null when the reply has no data object, because getData does not create one.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String paperid;

        public String getPaperid() {
            return paperid;
        }

        public void setPaperid(String paperid) {
            this.paperid = paperid;
        }
    }
}
