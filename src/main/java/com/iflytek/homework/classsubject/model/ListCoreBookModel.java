/*
 * Response model for the textbook list: data holds one code–name pair per book and stays null
 * until set or parsed.
 */
package com.iflytek.homework.classsubject.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the textbook list for a phase, bank, grade and edition.
 */
public class ListCoreBookModel extends BaseModel implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String bookCode;
        private String bookName;

        public DataBean() {
        }

        /**
         * Arguments come name first, then code, the reverse of the field order, so swapping them
         * silently stores the name as the code.
         */
        public DataBean(String bookName, String bookCode) {
            this.bookName = bookName;
            this.bookCode = bookCode;
        }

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
    }
}
