/*
 * View callbacks for loading the system message list: one when it starts and one receiving the
 * parsed BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetSysMessageListView extends BaseMvpView {
    void onGetSysMessageListStart();
    void onGetSysMessageListReturned(BaseModel model);
}
