/*
 * View callbacks for loading a paper's questions, one at start and one with the result model.
 */
package com.iflytek.homework.createhomework.volumelibrary.inter;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetPaperQuestionsView extends BaseMvpView {
    void onGetPaperQuestionsStart();
    void onGetPaperQuestionsFinished(BaseModel baseModel);
}
