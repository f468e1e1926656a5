/*
 * Callbacks SetReadStatusPresenter calls on the view when the set-read-status request starts and
 * when it finishes.
 */
package com.iflytek.homework.modules.login.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface ISetReadStatusView extends BaseMvpView {
    void onSetReadStatusStart();

    void onSetReadStatusReturned( BaseModel resp);
}
