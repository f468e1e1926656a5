package com.iflytek.homework.createhomework.add.speech.model;

import com.google.gson.annotations.SerializedName;
import com.iflytek.commonlibrary.common.BaseModel;

/**
 * Response wrapper for a sent or draft English homework; the detail arrives under "data".
 */
public class EnHomeworkDetailModel extends BaseModel {

    @SerializedName("data")
    private WorkDetailEntity workDetailEntity;

    public WorkDetailEntity getWorkDetailEntity() {
        return workDetailEntity;
    }

    public void setWorkDetailEntity(WorkDetailEntity workDetailEntity) {
        this.workDetailEntity = workDetailEntity;
    }
}
