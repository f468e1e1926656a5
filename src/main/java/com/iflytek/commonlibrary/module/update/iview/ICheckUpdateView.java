/*
 * View callbacks a check-update presenter drives: one when the request starts and one with the
 * parsed result.
 */
package com.iflytek.commonlibrary.module.update.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * <p>Description:  检查更新时界面的表现</p>
 */

public interface ICheckUpdateView extends BaseMvpView {
    void onCheckUpdateStart();

    void onCheckUpdateReturned(BaseModel baseModel);
}
