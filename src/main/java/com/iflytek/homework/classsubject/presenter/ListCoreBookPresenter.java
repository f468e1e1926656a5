/*
 * Presenter that sends phase, bank, grade and edition codes to ListCoreBookHttp and relays the
 * request's start and finish events to an IListCoreBookView. The constructor builds the HTTP
 * helper and attaches the view, and detachMvpView delegates to detachView. Both callbacks check
 * getView() for null first.
 */
package com.iflytek.homework.classsubject.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.classsubject.http.ListCoreBookHttp;
import com.iflytek.homework.classsubject.iview.IListCoreBookView;

public class ListCoreBookPresenter extends BaseMvpPresenter<IListCoreBookView> {

    private ListCoreBookHttp mListCoreBookHttp;

    public ListCoreBookPresenter(IListCoreBookView mvpView) {
        mListCoreBookHttp = new ListCoreBookHttp();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * Forwards the codes to listCoreBook in the order phase, bank, grade, edition, with no
     * checking or trimming. The result reaches the view as an uncast BaseModel.
     */
    public void listCoreEdition(String phaseCode, String bankCode, String gradeCode, String editionCode) {
        mListCoreBookHttp.listCoreBook(phaseCode, bankCode, gradeCode, editionCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Skips the view when getView() returns null, so a late start event does not
                // throw.
                if (getView() != null) {
                    getView().onListCoreBookStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onListCoreBookReturned(baseModel);
                }
            }
        });
    }
}
