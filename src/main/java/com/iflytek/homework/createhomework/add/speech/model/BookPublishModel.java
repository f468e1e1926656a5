/*
 * Response wrapper on BaseModel carrying a list of BookPublishEntity. There is no null default, so
 * getData can return null.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class BookPublishModel extends BaseModel {
    private List<BookPublishEntity> data;

    public List<BookPublishEntity> getData() {
        return data;
    }

    public void setData(List<BookPublishEntity> data) {
        this.data = data;
    }

}
