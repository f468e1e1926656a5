/*
 * Response model for teachable subjects: data holds one bank code–name pair per subject.
 */
package com.iflytek.homework.classsubject.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the subjects (banks) a teacher can teach; also cached per user.
 */
public class ListTeaBankModel extends BaseModel implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * The code is the key other requests and models use; the name is only for display.
         */
        private String bankCode;
        private String bankName;

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }
    }
}
