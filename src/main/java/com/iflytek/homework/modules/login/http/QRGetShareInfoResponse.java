/*
 * Holds a parsed share-info response. data carries the sharing user and document together with the
 * target classes and students, and responsetime is kept as a long; the remaining response fields
 * come from BaseModel.
 */
package com.iflytek.homework.modules.login.http;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * Share info read from a scanned code. Gson fills these fields by name, so they match the
 * response's JSON keys.
 */
public class QRGetShareInfoResponse extends BaseModel {

    private DataBean data;
    private long responsetime;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(long responsetime) {
        this.responsetime = responsetime;
    }

    /**
     * Nested object under the "data" key; it is static so Gson can create it without an outer
     * instance.
     */
    public static class DataBean {
        /**
         * userfor is kept as the int the response sends.
         */
        private int userfor;
        private String userid;
        private String docid;
        /**
         * classids and studentids are single strings as sent, not lists; any splitting is up to
         * the caller.
         */
        private String classids;
        private String studentids;

        public int getUserfor() {
            return userfor;
        }

        public void setUserfor(int userfor) {
            this.userfor = userfor;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getClassids() {
            return classids;
        }

        public void setClassids(String classids) {
            this.classids = classids;
        }

        public String getStudentids() {
            return studentids;
        }

        public void setStudentids(String studentids) {
            this.studentids = studentids;
        }
    }
}
