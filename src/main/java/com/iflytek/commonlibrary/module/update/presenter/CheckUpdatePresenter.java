/*
 * Connects the check-update request to a view: the view is attached at construction, each
 * getCheckUpdate call starts a request whose start and finish events are forwarded to the view,
 * and detachMvpView detaches it.
 */
package com.iflytek.commonlibrary.module.update.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.module.update.http.CheckUpdateHttp;
import com.iflytek.commonlibrary.module.update.iview.ICheckUpdateView;

/**
 * <p>Description:  拉取版本号,校验是否升级并更新的presenter</p>
 */

public class CheckUpdatePresenter extends BaseMvpPresenter<ICheckUpdateView> {
    private CheckUpdateHttp mCheckUpdateHttp = new CheckUpdateHttp();

    public CheckUpdatePresenter(ICheckUpdateView iCheckUpdateView) {
        attachView(iCheckUpdateView);
    }

    public void detachMvpView() {
        detachView();
    }

    public void getCheckUpdate(int clientType) {
        mCheckUpdateHttp.getCheckUpdate(clientType, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // The view is re-read and null-checked on each callback, so no call is made when
                // no view is attached at that moment.
                if (getView() != null) {
                    getView().onCheckUpdateStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onCheckUpdateReturned(baseModel);
                }
            }
        });
    }
}
