/*
 * Presenter that asks GetUserClassBookHttp for a user's class book data and relays the request's
 * start and finish events to an IGetUserClassBookView. The constructor creates its own HTTP helper
 * and attaches the view, and detachMvpView only delegates to detachView. Each callback reaches the
 * view only while getView() returns non-null.
 */
package com.iflytek.homework.classsubject.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.classsubject.http.GetUserClassBookHttp;
import com.iflytek.homework.classsubject.iview.IGetUserClassBookView;

public class GetUserClassBookPresenter extends BaseMvpPresenter<IGetUserClassBookView> {

    private GetUserClassBookHttp mGetUserClassBookHttp;

    public GetUserClassBookPresenter(IGetUserClassBookView mvpView) {
        mGetUserClassBookHttp = new GetUserClassBookHttp();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * userId is passed through unchanged. The reply reaches the view as a plain BaseModel, which
     * the view has to inspect itself.
     */
    public void getUserClassBook(String userId) {
        mGetUserClassBookHttp.getUserClassBook(userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // A callback that arrives while getView() returns null is dropped rather than
                // throwing.
                if (getView() != null) {
                    getView().onGetUserClassBookStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onGetUserClassBookReturned(baseModel);
                }
            }
        });
    }
}
