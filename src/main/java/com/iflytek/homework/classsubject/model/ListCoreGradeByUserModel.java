/*
 * Response model for grades: each entry pairs a grade code and name with the phase code that the
 * edition and book lists are filtered by later.
 */
package com.iflytek.homework.classsubject.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the grade list for a user; data stays null until parsed.
 */
public class ListCoreGradeByUserModel extends BaseModel implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String gradeCode;
        private String gradeName;
        /**
         * The grade's phase, copied into the selection result next to the grade code.
         */
        private String phaseCode;

        public String getGradeCode() {
            return gradeCode;
        }

        public void setGradeCode(String gradeCode) {
            this.gradeCode = gradeCode;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getPhaseCode() {
            return phaseCode;
        }

        public void setPhaseCode(String phaseCode) {
            this.phaseCode = phaseCode;
        }
    }
}
