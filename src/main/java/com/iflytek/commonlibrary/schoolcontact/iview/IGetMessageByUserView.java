/*
 * View callbacks for loading a user's messages: one when it starts and one receiving the parsed
 * BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetMessageByUserView extends BaseMvpView {
    void onGetMessageByUserStart();
    void onGetMessageByUserReturned(BaseModel model);
}
