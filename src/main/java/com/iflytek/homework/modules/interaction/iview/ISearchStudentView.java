/*
 * View callbacks for a student search: one when the request starts, one with its parsed reply.
 */
package com.iflytek.homework.modules.interaction.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface ISearchStudentView extends BaseMvpView {
    void onSearchStudentStart();

    void onSearchStudentReturned(BaseModel baseModel);
}
