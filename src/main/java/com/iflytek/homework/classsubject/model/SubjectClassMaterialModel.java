/*
 * Groups classes under one subject (bank) and grade, with the book that group uses. Sorting a list
 * of groups orders them by bank code and then by grade code, and sorting a group's class list
 * orders it by class name. All three comparisons go through one static helper that treats null as
 * an empty string.
 */
package com.iflytek.homework.classsubject.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One subject (bank) of one grade, with the classes that teach it and the book they use. Groups
 * sort by bank code, then grade code.
 */
public class SubjectClassMaterialModel implements Serializable, Comparable<SubjectClassMaterialModel> {
    private String bankName;
    private String bankCode;
    private String gradeCode;
    /**
     * Null until set; sorting it with Collections.sort works through ClassBean's ordering.
     */
    private List<ClassBean> classBeanList;
    /**
     * May be null or only partly filled; isValid tells whether it is complete.
     */
    private BookBean bookBean;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public List<ClassBean> getClassBeanList() {
        return classBeanList;
    }

    public void setClassBeanList(List<ClassBean> classBeanList) {
        this.classBeanList = classBeanList;
    }

    public BookBean getBookBean() {
        return bookBean;
    }

    public void setBookBean(BookBean bookBean) {
        this.bookBean = bookBean;
    }

    @Override
    public int compareTo(SubjectClassMaterialModel another) {
        // Bank code decides first, so grade code only breaks ties, e.g. ("02","07") before
        // ("02","08").
        int result = compare(bankCode, another.bankCode);
        return result != 0 ? result : compare(gradeCode, another.gradeCode);
    }

    private static int compare(String a, String b) {
        // Null and "" compare equal and sort ahead of any non-empty code. String.compareTo works
        // char by char, so "10" sorts before "9".
        return (a == null ? "" : a).compareTo(b == null ? "" : b);
    }

    /**
     * A class of the group; classes sort by name.
     */
    public static class ClassBean implements Serializable, Comparable<ClassBean> {
        private String classId;
        private String className;

        public ClassBean(String classId, String className) {
            this.classId = classId;
            this.className = className;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public int compareTo(ClassBean another) {
            // Uses the outer class's private static helper, so a null name sorts first, the same
            // as "".
            return compare(className, another.className);
        }
    }

    /**
     * The book the group uses; valid once grade, phase, edition and book codes are all set.
     */
    public static class BookBean implements Serializable {
        private String gradeCode;
        private String phaseCode;
        private String editionCode;
        private String bookName;
        private String bookCode;

        public BookBean(String gradeCode, String phaseCode, String editionCode, String bookName, String bookCode) {
            this.gradeCode = gradeCode;
            this.phaseCode = phaseCode;
            this.editionCode = editionCode;
            this.bookName = bookName;
            this.bookCode = bookCode;
        }

        public String getGradeCode() {
            return gradeCode;
        }

        public void setGradeCode(String gradeCode) {
            this.gradeCode = gradeCode;
        }

        public String getPhaseCode() {
            return phaseCode;
        }

        public void setPhaseCode(String phaseCode) {
            this.phaseCode = phaseCode;
        }

        public String getEditionCode() {
            return editionCode;
        }

        public void setEditionCode(String editionCode) {
            this.editionCode = editionCode;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getBookCode() {
            return bookCode;
        }

        public void setBookCode(String bookCode) {
            this.bookCode = bookCode;
        }

        /**
         * TextUtils.isEmpty is true for null or "", so each of the four codes must be non-empty;
         * the book name is not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(gradeCode) && !TextUtils.isEmpty(phaseCode)
                    && !TextUtils.isEmpty(editionCode) && !TextUtils.isEmpty(bookCode);
        }
    }
}
