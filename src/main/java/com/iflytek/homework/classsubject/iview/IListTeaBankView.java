/*
 * Callbacks a view implements to learn that the bank list request began and to get its result.
 */
package com.iflytek.homework.classsubject.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IListTeaBankView extends BaseMvpView {
    public void onListTeaBankStart();

    public void onListTeaBankReturned(BaseModel result);
}
