/*
 * View callbacks for the class-list request: one when it starts, one with the parsed reply.
 */
package com.iflytek.homework.modules.get_class.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * @description: 获取班级列表接口
 */

public interface IGetClassByUserView extends BaseMvpView {
    void onGetClassByUserStart();

    void onGetClassByUserReturned(BaseModel baseModel);
}
