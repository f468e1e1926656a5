/*
 * Connects an IGetBlankScoreRateView to GetBlankScoreRateHttp. The constructor attaches the view,
 * getGetBlankScoreRate fires the request, and the listener forwards the request's start and its
 * result to the view. Calling detachMvpView ends that forwarding.
 */
package com.iflytek.homework.auto_alter.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.auto_alter.http.GetBlankScoreRateHttp;
import com.iflytek.homework.auto_alter.iview.IGetBlankScoreRateView;

public class GetBlankScoreRatePresenter extends BaseMvpPresenter<IGetBlankScoreRateView>
{
    /**
     * One request object serves every call made by this presenter.
     */
    private GetBlankScoreRateHttp mGetBlankScoreRateHttp = new GetBlankScoreRateHttp();

    public GetBlankScoreRatePresenter(IGetBlankScoreRateView view)
    {
        attachView(view);
    }

    public void detachMvpView()
    {
        detachView();
    }

    public void getGetBlankScoreRate(String workId, String optionId, String index, String classId) {
        mGetBlankScoreRateHttp.getGetBlankScoreRate(workId, optionId, index, classId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // The view may have been detached while the request was in flight, so each
                // callback checks getView before forwarding.
                if(getView() != null)
                {
                    getView().onGetBlankScoreRateStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel object) {
                if(getView() != null)
                {
                    getView().onGetBlankScoreRateReturned(object);
                }
            }
        });
    }
}
