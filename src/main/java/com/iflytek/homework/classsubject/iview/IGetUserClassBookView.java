/*
 * Callbacks a view implements to hear that the class-book fetch has started and to get its parsed
 * result.
 */
package com.iflytek.homework.classsubject.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetUserClassBookView extends BaseMvpView {
    public void onGetUserClassBookStart();

    public void onGetUserClassBookReturned(BaseModel result);
}
