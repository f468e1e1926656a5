/*
 * Response wrapper whose data object carries a single flag. data stays null until it is set, so
 * check it for null before calling isIsover.
 */
package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 学生作业是否已归档（结束）
 */
public class CheckStuHomeWorkIsOverModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean isover;

        public boolean isIsover() {
            return isover;
        }

        public void setIsover(boolean isover) {
            this.isover = isover;
        }
    }
}
