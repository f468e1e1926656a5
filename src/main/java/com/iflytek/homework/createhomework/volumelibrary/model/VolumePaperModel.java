package com.iflytek.homework.createhomework.volumelibrary.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Books (bookcode, bookname) of the my-volumes filter. The HTTP handler prepends an "all books" entry.
 */
public class VolumePaperModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Cloneable {
        private String bookcode;
        private String bookname;

        public String getBookcode() {
            return bookcode;
        }

        public void setBookcode(String bookcode) {
            this.bookcode = bookcode;
        }

        public String getBookname() {
            return bookname;
        }

        public void setBookname(String bookname) {
            this.bookname = bookname;
        }
        public DataBean() {}

        /**
         * The argument is ignored; any value builds the "all" entry, whose code stays null.
         */
        public DataBean(boolean isall) {
            setBookname("全部教材");
        }

        @Override
        public DataBean clone() {
            try {
                return (DataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
