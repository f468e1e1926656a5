package com.iflytek.homework.createhomework.volumelibrary.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Subjects of the volume library filter. The HTTP handler prepends an "all subjects" entry; bankType 0 means no grade filter.
 */
public class SubjectListModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Cloneable {
        private String title;
        private String iflyCode;
        private int bankType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIflyCode() {
            return iflyCode;
        }

        public void setIflyCode(String iflyCode) {
            this.iflyCode = iflyCode;
        }

        public int getBankType() {
            return bankType;
        }

        public void setBankType(int bankType) {
            this.bankType = bankType;
        }
        public DataBean() {}

        /**
         * The argument is ignored; any value builds the "all" entry, whose code stays null.
         */
        public DataBean(boolean isall) {
            setTitle("全部学科");
        }

        @Override
        public DataBean clone() {
            try {
                return (DataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
