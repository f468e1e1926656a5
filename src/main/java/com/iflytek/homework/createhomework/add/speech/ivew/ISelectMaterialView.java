/*
 * Callbacks for a view choosing material, which receives grade, publisher and book list results as
 * BaseModel objects.
 */
package com.iflytek.homework.createhomework.add.speech.ivew;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface ISelectMaterialView extends BaseMvpView {
    void onGetBookGrade(BaseModel model);
    void onGetBookPublishResult(BaseModel model);
    void onGetBookListResult(BaseModel model);
}
