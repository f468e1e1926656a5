/*
 * Holds a reply made of a response time and a DataBean, which carries a list of classes and a flag
 * on whether a book still has to be chosen. Each ClassListBean pairs a class id and name with one
 * BookBean and keeps a local checked flag. A BookBean stores six string fields and can report
 * whether its four required codes are all set. The outer type extends BaseModel, and every nested
 * type implements Serializable, so the whole tree can be passed on as one object.
 */
package com.iflytek.homework.classsubject.model;

import android.text.TextUtils;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ClassDataBean extends BaseModel implements Serializable {

    /**
     * Stays null until setData is called or the object is filled from outside, and getData returns
     * it without supplying a default.
     */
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

    public static class DataBean implements Serializable{

        /**
         * Returned as stored, so it reads false when it was never set.
         */
        private boolean needChooseBook;
        /**
         * Kept by reference: getClassList hands back this same list, so a caller's changes to it
         * show up here, and it may be null.
         */
        private List<ClassListBean> classList;

        public boolean isNeedChooseBook() {
            return needChooseBook;
        }

        public void setNeedChooseBook(boolean needChooseBook) {
            this.needChooseBook = needChooseBook;
        }

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public void setClassList(List<ClassListBean> classList) {
            this.classList = classList;
        }

        public static class ClassListBean implements Serializable{

            private String classId;
            private String className;
            private BookBean book;
            /**
             * Selection state kept on the item itself, starting false. The field is not transient,
             * so it is serialized along with the server fields.
             */
            private boolean isChecked = false;

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public BookBean getBook() {
                return book;
            }

            public void setBook(BookBean book) {
                this.book = book;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public static class BookBean implements Serializable{

                private static final int BOOK_CODE_OTHER = -1;
                private String bookCode;
                private String phaseCode;
                private String bookName;
                private String editionCode;
                private String gradeCode;
                private String bankCode;



                /**
                 * This is the only constructor, so a BookBean cannot be built without all six
                 * values. Each argument is stored as given, nulls included.
                 */
                public BookBean(String bookCode, String phaseCode,
                                String bookName, String editionCode,
                                String gradeCode, String bankCode) {
                    this.bookCode = bookCode;
                    this.phaseCode = phaseCode;
                    this.bookName = bookName;
                    this.editionCode = editionCode;
                    this.gradeCode = gradeCode;
                    this.bankCode = bankCode;
                }



                public String getBookCode() {
                    return bookCode;
                }

                public void setBookCode(String bookCode) {
                    this.bookCode = bookCode;
                }

                public String getPhaseCode() {
                    return phaseCode;
                }

                public void setPhaseCode(String phaseCode) {
                    this.phaseCode = phaseCode;
                }

                /**
                 * Returns the fixed label "其他" when the stored name is null or empty, so a display
                 * never shows a blank name, while the field keeps its raw value. For example,
                 * after setBookName(""), getBookName() yields the label.
                 */
                public String getBookName() {
                    return TextUtils.isEmpty(bookName)?"其他":bookName;
                }

                public void setBookName(String bookName) {
                    this.bookName = bookName;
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

                public String getBankCode() {
                    return bankCode;
                }

                public void setBankCode(String bankCode) {
                    this.bankCode = bankCode;
                }

                /**
                 * True only when the grade, phase, edition and book codes are all non-null and
                 * non-empty. bankCode and bookName are not checked, so a book with gradeCode "" is
                 * invalid even when the other three codes are filled.
                 */
                public boolean isValid() {
                    return !TextUtils.isEmpty(gradeCode) && !TextUtils.isEmpty(phaseCode) &&
                            !TextUtils.isEmpty(editionCode) && !TextUtils.isEmpty(bookCode);
                }
            }
        }
    }
}
