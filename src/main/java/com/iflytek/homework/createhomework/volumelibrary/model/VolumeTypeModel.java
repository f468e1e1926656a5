package com.iflytek.homework.createhomework.volumelibrary.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Volume types (dcode, dname) of the library filter. The HTTP handler prepends an "all types" entry.
 */
public class VolumeTypeModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Cloneable {
        private String dcode;
        private String dname;

        public String getDcode() {
            return dcode;
        }

        public void setDcode(String dcode) {
            this.dcode = dcode;
        }

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }
        public DataBean() {}

        /**
         * The argument is ignored; any value builds the "all" entry, whose code stays null.
         */
        public DataBean(boolean isall) {
            setDname("全部类型");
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
