/*
 * Presenter that lists banks for a user through ListTeaBankHttp and relays the request's start and
 * finish events to an IListTeaBankView. The constructor creates the HTTP helper and attaches the
 * view, and detachMvpView delegates to detachView. Each callback reaches the view only while
 * getView() is non-null.
 */
package com.iflytek.homework.classsubject.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.classsubject.http.ListTeaBankHttp;
import com.iflytek.homework.classsubject.iview.IListTeaBankView;

public class ListTeaBankPresenter extends BaseMvpPresenter<IListTeaBankView> {

    private ListTeaBankHttp mListTeaBankHttp;

    public ListTeaBankPresenter(IListTeaBankView mvpView) {
        mListTeaBankHttp = new ListTeaBankHttp();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * Forwards userId to listTeaBank unchanged. The view gets the raw BaseModel and must inspect
     * it itself.
     */
    public void listBanksByUserId(String userId) {
        mListTeaBankHttp.listTeaBank(userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onListTeaBankStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // A reply that arrives while getView() returns null is dropped.
                if (getView() != null) {
                    getView().onListTeaBankReturned(baseModel);
                }
            }
        });
    }
}
