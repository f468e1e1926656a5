/*
 * Response wrapper on BaseModel whose data is one ClassModelEntity, which holds the roles string
 * and the class list.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class ClassInfoModel extends BaseModel{

    private ClassModelEntity data;

    public ClassModelEntity getData() {
        return data;
    }

    public void setData(ClassModelEntity data) {
        this.data = data;
    }
}
