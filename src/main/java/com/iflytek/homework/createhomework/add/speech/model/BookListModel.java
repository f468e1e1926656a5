/*
 * Response wrapper on BaseModel whose data is a single BookListEntity rather than a list.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class BookListModel extends BaseModel {
    private BookListEntity data;

    public BookListEntity getData() {
        return data;
    }

    public void setData(BookListEntity data) {
        this.data = data;
    }
}
