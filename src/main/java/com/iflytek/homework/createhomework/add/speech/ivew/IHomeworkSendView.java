/*
 * Callbacks for a view that gets the class list as a BaseModel, plus text messages while a
 * homework send runs, succeeds or fails.
 */
package com.iflytek.homework.createhomework.add.speech.ivew;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IHomeworkSendView extends BaseMvpView {
    void onGetClassInfoResult(BaseModel model);

    void onSendHomeworkProcess(String msg);

    void onSendHomeworkSuccess(String msg);

    void onSendHomeworkFail(String msg);
}
