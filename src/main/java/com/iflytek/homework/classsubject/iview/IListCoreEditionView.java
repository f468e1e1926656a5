/*
 * Callbacks a view implements to learn that an edition list request began and to get its result.
 */
package com.iflytek.homework.classsubject.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IListCoreEditionView extends BaseMvpView {
    public void onListCoreEditionStart();

    public void onListCoreEditionReturned(BaseModel result);
}
