/*
 * View callbacks for clearing messages: one when it starts and one receiving the parsed BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IClearMessageView extends BaseMvpView {
    void onClearMessageStart();
    void onClearMessageReturned(BaseModel model);
}
