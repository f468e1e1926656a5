/*
 * Callbacks a view implements to hear that the per-user grade request has started and to get its
 * parsed result.
 */
package com.iflytek.homework.classsubject.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IListCoreGradeByUserView extends BaseMvpView {
    public void onListCoreGradeByUserStart();

    public void onListCoreGradeByUserReturned(BaseModel result);
}
