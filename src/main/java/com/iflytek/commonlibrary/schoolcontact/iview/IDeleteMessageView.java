/*
 * View callbacks for deleting messages: one when it starts and one receiving the parsed BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IDeleteMessageView extends BaseMvpView {
    void onDeleteMessageStart();
    void onDeleteMessageReturned(BaseModel model);
}
