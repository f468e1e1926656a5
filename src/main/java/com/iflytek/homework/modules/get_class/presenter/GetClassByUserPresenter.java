/*
 * Connects an IGetClassByUserView to GetClassByUserHttp. The constructor attaches the view,
 * getGetClassByUser starts the request and forwards its start and finish events to the view, and
 * detachMvpView detaches it.
 */
package com.iflytek.homework.modules.get_class.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.modules.get_class.http.GetClassByUserHttp;
import com.iflytek.homework.modules.get_class.iview.IGetClassByUserView;

/**
 * @description:获取班级列表接口
 */

public class GetClassByUserPresenter extends BaseMvpPresenter<IGetClassByUserView> {
    private GetClassByUserHttp mGetClassByUserHttp = new GetClassByUserHttp();

    public GetClassByUserPresenter(IGetClassByUserView mvpView) {
        super();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    public void getGetClassByUser(String userid, String safeid) {
        mGetClassByUserHttp.getGetClassByUser(userid, safeid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Each callback is skipped when getView() returns null, so a reply arriving with
                // no view attached is dropped instead of throwing a NullPointerException.
                if (getView() != null) {
                    getView().onGetClassByUserStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onGetClassByUserReturned(baseModel);
                }
            }
        });
    }
}
