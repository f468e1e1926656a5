/*
 * Response wrapper on BaseModel whose data is a list of UnitEntity. The list is stored and
 * returned without any null handling.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class BookUnitModel extends BaseModel{

    private List<UnitEntity> data;

    public List<UnitEntity> getData() {
        return data;
    }

    public void setData(List<UnitEntity> data) {
        this.data = data;
    }
}
