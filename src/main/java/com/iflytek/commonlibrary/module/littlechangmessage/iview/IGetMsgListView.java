/*
 * Presenter-to-view callbacks: one when the message-list request starts, one carrying its result
 * model.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * Description: 获取消息列表数据 view
 */

public interface IGetMsgListView extends BaseMvpView {

    void onGetMsgListStart();

    void onGetMsgListReturned(BaseModel baseModel);


}
