/*
 * Response wrapper on BaseModel that carries a list of BookGradeEntity in data. getData returns
 * null until it is set.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class BookGradeModel extends BaseModel{

    private List<BookGradeEntity> data;

    public List<BookGradeEntity> getData() {
        return data;
    }

    public void setData(List<BookGradeEntity> data) {
        this.data = data;
    }
}
