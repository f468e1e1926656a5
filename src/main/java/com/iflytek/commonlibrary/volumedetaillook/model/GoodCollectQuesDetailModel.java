/*
 * Result model carrying a question-object string and a HomeworkState; mQueObj starts as an empty
 * string, while mState stays null until setState is called.
 */
package com.iflytek.commonlibrary.volumedetaillook.model;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

public class GoodCollectQuesDetailModel extends BaseModel {
    private String mQueObj = "";
    private HomeworkState mState;

    public String getQueObj() {
        return mQueObj;
    }

    public void setQueObj(String queObj) {
        mQueObj = queObj;
    }

    public HomeworkState getState() {
        return mState;
    }

    public void setState(HomeworkState mState) {
        this.mState = mState;
    }
}
