/*
 * Groups students into two lists, all and half, whose StuBean entries hold a student id, shwid,
 * photo and name, all as strings. Both lists are null until their setters run.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis.model;

import java.util.List;

public class StudentOptionModel {

    private List<StuBean> all;
    private List<StuBean> half;

    public List<StuBean> getAll() {
        return all;
    }

    public void setAll(List<StuBean> all) {
        this.all = all;
    }

    public List<StuBean> getHalf() {
        return half;
    }

    public void setHalf(List<StuBean> half) {
        this.half = half;
    }

    /**
     * Its lower-case field names (studentid, stuname) differ from the StudentId style of
     * CollectItemModel.StusBean, so the two beans do not map field for field.
     */
    public static class StuBean {

        private String studentid;
        private String shwid;
        private String photo;
        private String stuname;

        public String getStudentid() {
            return studentid;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public String getShwid() {
            return shwid;
        }

        public void setShwid(String shwid) {
            this.shwid = shwid;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getStuname() {
            return stuname;
        }

        public void setStuname(String stuname) {
            this.stuname = stuname;
        }
    }
}
