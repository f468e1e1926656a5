/*
 * Callbacks a view implements to hear that the save of class-book choices has started and to get
 * the server's reply.
 */
package com.iflytek.homework.classsubject.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface ISaveUserClassBookView extends BaseMvpView {
    public void onSaveUserClassBookStart();

    public void onSaveUserClassBookReturned(BaseModel result);
}
