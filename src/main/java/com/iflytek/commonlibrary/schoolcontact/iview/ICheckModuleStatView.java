/*
 * View callbacks for a module status check: one when it starts and one receiving the parsed
 * BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface ICheckModuleStatView extends BaseMvpView {

    void onCheckModuleStatStart();
    void onCheckModuleStatReturned(BaseModel model);
}
