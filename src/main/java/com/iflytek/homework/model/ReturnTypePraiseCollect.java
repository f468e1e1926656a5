/*
 * Wraps one PraiseCollect payload in a BaseModel subclass, exposed through getData and setData.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class ReturnTypePraiseCollect extends BaseModel {

    private PraiseCollect data;

    public PraiseCollect getData() {
        return data;
    }

    public void setData(PraiseCollect data) {
        this.data = data;
    }
}
