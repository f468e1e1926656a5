/*
 * Response model for the teacher's classes, nested as data, then a class list, then each class
 * with its bank and a book. Every nested level implements Serializable because Java serialization
 * writes the whole object graph, and any non-serializable member would make writing the extra
 * fail.
 */
package com.iflytek.homework.classsubject.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The teacher's classes with the subject (bank) and textbook each one uses. Passed between screens
 * as a Serializable extra.
 */
public class GetUserClassBookModel extends BaseModel implements Serializable {
    /**
     * Null until set or filled by parsing; callers must check it before reading the class list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the response carries no list; an empty list and a missing one are different
         * cases here.
         */
        private List<ClassListBean> classList;

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public void setClassList(List<ClassListBean> classList) {
            this.classList = classList;
        }

        public static class ClassListBean implements Serializable {
            /**
             * The class's id and display name; nothing in this model ties the two or checks them.
             */
            private String classId;
            private String className;
            /**
             * The bank code and name describe the class's subject, e.g. the key
             * SubjectClassMaterialModel groups by.
             */
            private String bankCode;
            private String bankName;
            /**
             * The class's own grade, kept separately from the book's grade code below; nothing
             * here makes them match.
             */
            private String gradeCode;
            /**
             * May be null when no book is set for the class.
             */
            private Book book;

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

            public String getGradeCode() {
                return gradeCode;
            }

            public void setGradeCode(String gradeCode) {
                this.gradeCode = gradeCode;
            }

            public Book getBook() {
                return book;
            }

            public void setBook(Book book) {
                this.book = book;
            }

            /**
             * Book details for a class; phase, edition and grade codes are the same keys the
             * textbook-list request is filtered by.
             */
            public static class Book implements Serializable {
                private String bookCode;
                private String bookName;
                private String phaseCode;
                private String editionCode;
                private String gradeCode;

                public String getBookCode() {
                    return bookCode;
                }

                public void setBookCode(String bookCode) {
                    this.bookCode = bookCode;
                }

                public String getBookName() {
                    return bookName;
                }

                public void setBookName(String bookName) {
                    this.bookName = bookName;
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

                public String getGradeCode() {
                    return gradeCode;
                }

                public void setGradeCode(String gradeCode) {
                    this.gradeCode = gradeCode;
                }
            }
        }
    }
}
