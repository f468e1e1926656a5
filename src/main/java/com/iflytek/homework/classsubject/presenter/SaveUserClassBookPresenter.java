/*
 * Presenter that saves a user's class book choices through SaveUserClassBookHttp and relays the
 * request's start and finish events to an ISaveUserClassBookView. The constructor creates the HTTP
 * helper and attaches the view, and detachMvpView delegates to detachView. Both callbacks check
 * getView() for null before use.
 */
package com.iflytek.homework.classsubject.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.classsubject.http.SaveUserClassBookHttp;
import com.iflytek.homework.classsubject.iview.ISaveUserClassBookView;

public class SaveUserClassBookPresenter extends BaseMvpPresenter<ISaveUserClassBookView> {

    private SaveUserClassBookHttp mSaveUserClassBookHttp;

    public SaveUserClassBookPresenter(ISaveUserClassBookView mvpView) {
        mSaveUserClassBookHttp = new SaveUserClassBookHttp();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * infoJson is passed on exactly as the caller built it. This presenter neither builds nor
     * validates the JSON, so the caller owns its content.
     */
    public void saveUserClassBook(String infoJson, String userId) {
        mSaveUserClassBookHttp.saveUserClassBook(infoJson, userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onSaveUserClassBookStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // When getView() returns null, the save result is dropped and the view is never
                // told of it.
                if (getView() != null) {
                    getView().onSaveUserClassBookReturned(baseModel);
                }
            }
        });
    }
}
