/*
 * View callbacks for fetching label comments: one when it starts and one receiving the parsed
 * BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetLabelCommentView extends BaseMvpView {
    void onGetLabelCommentStart();
    void onGetLabelCommentReturned(BaseModel model);
}
