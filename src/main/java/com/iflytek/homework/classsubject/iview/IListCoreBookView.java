/*
 * Callbacks a view implements to learn that a textbook list request began and to get its result.
 */
package com.iflytek.homework.classsubject.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IListCoreBookView extends BaseMvpView {
    public void onListCoreBookStart();

    public void onListCoreBookReturned(BaseModel result);
}
