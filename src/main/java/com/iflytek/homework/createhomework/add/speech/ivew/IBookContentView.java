/*
 * Callbacks through which a view receives book content and book unit results, each as a BaseModel.
 */
package com.iflytek.homework.createhomework.add.speech.ivew;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IBookContentView extends BaseMvpView {
    void onGetBookContentResult(BaseModel model);
    void onGetBookUnitResult(BaseModel model);
}
