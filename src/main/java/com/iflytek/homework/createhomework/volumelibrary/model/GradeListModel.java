/*
 * Model for the grade list reply, parsed with Gson in VolumeLibraryHttp, whose field names match
 * the JSON keys in the sample above. data holds one DataBean per grade, with name, short name,
 * order, type, id and a code. A DataBean built with the boolean constructor stands for all grades;
 * VolumeLibraryHttp puts one at the front of each parsed list. DataBean can be copied through
 * clone.
 */
package com.iflytek.homework.createhomework.volumelibrary.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class GradeListModel extends BaseModel{
    /**
     * data : [{"GradeName":"一年级","GradeOrder":1,"GradeSName":"小学1年级","GradeType":1,"Id":1},{"GradeName":"二年级","GradeOrder":2,"GradeSName":"小学2年级","GradeType":1,"Id":2},{"GradeName":"三年级","GradeOrder":3,"GradeSName":"小学3年级","GradeType":1,"Id":3},{"GradeName":"四年级","GradeOrder":4,"GradeSName":"小学4年级","GradeType":1,"Id":4},{"GradeName":"五年级","GradeOrder":5,"GradeSName":"小学5年级","GradeType":1,"Id":5},{"GradeName":"六年级","GradeOrder":6,"GradeSName":"小学6年级","GradeType":1,"Id":6},{"GradeName":"七年级","GradeOrder":7,"GradeSName":"初中7年级","GradeType":0,"Id":7},{"GradeName":"八年级","GradeOrder":8,"GradeSName":"初中8年级","GradeType":0,"Id":8},{"GradeName":"九年级","GradeOrder":9,"GradeSName":"初中9年级","GradeType":0,"Id":9}]
     */

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * GradeType value given to the all-grades entry built by DataBean(boolean).
     */
    public static final int ALL_TYPE = 0;

    public static class DataBean implements Cloneable {
        /**
         * GradeName : 一年级
         * GradeOrder : 1
         * GradeSName : 小学1年级
         * GradeType : 1
         * Id : 1
         */

        private String GradeName;
        private int GradeOrder;
        private String GradeSName;
        private int GradeType;
        private int Id;
        /**
         * Not in the sample reply above; it stays null when the response omits it.
         */
        private String iflycode;

        public String getGradeSName() {
            return GradeSName;
        }

        public void setGradeSName(String gradeSName) {
            GradeSName = gradeSName;
        }

        public int getGradeType() {
            return GradeType;
        }

        public void setGradeType(int gradeType) {
            GradeType = gradeType;
        }

        public String getGradeName() {
            return GradeName;
        }

        public void setGradeName(String gradeName) {
            GradeName = gradeName;
        }

        public int getGradeOrder() {
            return GradeOrder;
        }

        public void setGradeOrder(int gradeOrder) {
            GradeOrder = gradeOrder;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getIflycode() {
            return iflycode;
        }

        public void setIflycode(String iflycode) {
            this.iflycode = iflycode;
        }

        /**
         * Makes a shallow copy with Object.clone; fields are ints and Strings, so the copy shares
         * nothing that can change. Because DataBean implements Cloneable, the catch is not reached
         * and null is not returned in practice.
         */
        @Override
        public DataBean clone() {
            try {
                return (DataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        public DataBean() {}
        /**
         * The flag's value is never read, so true and false both build the all-grades entry; order
         * and id stay 0, and short name and code stay null.
         */
        public DataBean(boolean isall) {
            setGradeName("全部年级");
            setGradeType(ALL_TYPE);
        }
    }
}
