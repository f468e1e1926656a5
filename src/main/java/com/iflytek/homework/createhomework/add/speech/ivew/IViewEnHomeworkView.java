/*
 * Callbacks for a view that receives book content and homework JSON results, each as a BaseModel.
 */
package com.iflytek.homework.createhomework.add.speech.ivew;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IViewEnHomeworkView extends BaseMvpView {
    void onGetBookContentResult(BaseModel model);
    void onGetEnHomeworkJsonResult(BaseModel model);
}
