/*
 * View callbacks for the blank score-rate request: one when it starts and one with its parsed
 * result.
 */
package com.iflytek.homework.auto_alter.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetBlankScoreRateView extends BaseMvpView
{
    void onGetBlankScoreRateStart();

    void onGetBlankScoreRateReturned(BaseModel object);
}
