/*
 * Starts a clear-messages request for userid and reUserId through ClearMessageHttp and reports its
 * progress to an IClearMessageView. The constructor creates the HTTP helper and attaches the view,
 * and detachMvpView detaches it. Each listener callback reaches the view only while getView() is
 * non-null.
 */
package com.iflytek.commonlibrary.schoolcontact.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.ClearMessageHttp;
import com.iflytek.commonlibrary.schoolcontact.iview.IClearMessageView;

//清空消息 presenter
public class ClearMessagePresenter extends BaseMvpPresenter<IClearMessageView> {

    private ClearMessageHttp mClearMessageHttp;


    public ClearMessagePresenter(IClearMessageView view) {
        mClearMessageHttp = new ClearMessageHttp();
        this.attachView(view);
    }

    @Override
    public void detachMvpView() {
        this.detachView();
    }

    /**
     * Both ids go to the HTTP helper unchanged, and nothing here checks them for null or empty
     * values.
     */
    public void getClearMessage(String userid,String reUserId) {
        mClearMessageHttp.getClearMessage(userid, reUserId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onClearMessageStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().onClearMessageReturned(response);
                }
            }
        });
    }
}
