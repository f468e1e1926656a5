package com.iflytek.homework.modules.login.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.modules.login.http.SetReadStatusHttp;
import com.iflytek.homework.modules.login.iview.ISetReadStatusView;

public class SetReadStatusPresenter extends BaseMvpPresenter<ISetReadStatusView> {

    /**
     * There is one SetReadStatusHttp per presenter; every getSetReadStatus call rebuilds its body
     * params on this same instance.
     */
    private SetReadStatusHttp mSetReadStatusHttp = new SetReadStatusHttp();

    public SetReadStatusPresenter(ISetReadStatusView view) {
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * Sends the request and relays both callbacks to the view attached at that moment. The null
     * checks mean that a reply arriving after detachMvpView, or with no view attached, is ignored
     * and not delivered.
     */
    public void getSetReadStatus(String userid, String mailid) {
        mSetReadStatusHttp.getSetReadStatus(userid, mailid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onSetReadStatusStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel resp) {
                if (getView() != null) {
                    getView().onSetReadStatusReturned(resp);
                }
            }
        });
    }
}
