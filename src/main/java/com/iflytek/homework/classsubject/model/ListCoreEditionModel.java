/*
 * Response model for the edition list: data holds one code–name pair per edition and stays null
 * until set or parsed.
 */
package com.iflytek.homework.classsubject.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the edition list for a phase, bank and grade.
 */
public class ListCoreEditionModel extends BaseModel implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String editionCode;
        private String editionName;

        public DataBean() {
        }

        /**
         * Arguments come name first, then code, the reverse of the field order, so swapping them
         * silently stores the name as the code.
         */
        public DataBean(String editionName, String editionCode) {
            this.editionName = editionName;
            this.editionCode = editionCode;
        }

        public String getEditionCode() {
            return editionCode;
        }

        public void setEditionCode(String editionCode) {
            this.editionCode = editionCode;
        }

        public String getEditionName() {
            return editionName;
        }

        public void setEditionName(String editionName) {
            this.editionName = editionName;
        }
    }
}
