/*
 * Presenter that requests editions for a phase, bank and grade through ListCoreEditionHttp and
 * relays the request's start and finish events to an IListCoreEditionView. The constructor creates
 * the HTTP helper and attaches the view, and detachMvpView delegates to detachView. A callback
 * reaches the view only while getView() is non-null.
 */
package com.iflytek.homework.classsubject.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.classsubject.http.ListCoreEditionHttp;
import com.iflytek.homework.classsubject.iview.IListCoreEditionView;

public class ListCoreEditionPresenter extends BaseMvpPresenter<IListCoreEditionView> {

    private ListCoreEditionHttp mListCoreEditionHttp;

    public ListCoreEditionPresenter(IListCoreEditionView mvpView) {
        mListCoreEditionHttp = new ListCoreEditionHttp();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * The three codes go to the HTTP helper unchanged and in the same order. The view receives the
     * raw BaseModel and must check it itself.
     */
    public void listCoreEdition(String phaseCode, String bankCode, String gradeCode) {
        mListCoreEditionHttp.listCoreEdition(phaseCode, bankCode, gradeCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onListCoreEditionStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // When getView() returns null, the finished result is dropped without notice.
                if (getView() != null) {
                    getView().onListCoreEditionReturned(baseModel);
                }
            }
        });
    }
}
