/*
 * BaseModel subclass whose data field holds a DataBean with four int counts under kypc, jdjc, rczy
 * and tblx.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class WorkCountByTypeModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created on its own. Each count starts at 0, so an absent
     * value reads 0, and getData returns null until setData is called.
     */
    public static class DataBean {

        private int kypc;
        private int jdjc;
        private int rczy;
        private int tblx;

        public int getKypc() {
            return kypc;
        }

        public void setKypc(int kypc) {
            this.kypc = kypc;
        }

        public int getJdjc() {
            return jdjc;
        }

        public void setJdjc(int jdjc) {
            this.jdjc = jdjc;
        }

        public int getRczy() {
            return rczy;
        }

        public void setRczy(int rczy) {
            this.rczy = rczy;
        }

        public int getTblx() {
            return tblx;
        }

        public void setTblx(int tblx) {
            this.tblx = tblx;
        }
    }
}
