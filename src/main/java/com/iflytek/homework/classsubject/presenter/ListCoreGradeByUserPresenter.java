/*
 * Presenter that requests grade data for a user through ListCoreGradeByUserHttp and relays the
 * request's start and finish events to an IListCoreGradeByUserView. The constructor creates the
 * HTTP helper and attaches the view, and detachMvpView delegates to detachView. Both callbacks
 * guard against a null getView().
 */
package com.iflytek.homework.classsubject.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.classsubject.http.ListCoreGradeByUserHttp;
import com.iflytek.homework.classsubject.iview.IListCoreGradeByUserView;

public class ListCoreGradeByUserPresenter extends BaseMvpPresenter<IListCoreGradeByUserView> {

    private ListCoreGradeByUserHttp mListCoreGradeByUserHttp;

    public ListCoreGradeByUserPresenter(IListCoreGradeByUserView mvpView) {
        mListCoreGradeByUserHttp = new ListCoreGradeByUserHttp();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * userId is sent as given, with no null or empty check here. The reply is handed over as an
     * uncast BaseModel.
     */
    public void listCoreGradeByUser(String userId) {
        mListCoreGradeByUserHttp.listCoreGradeByUser(userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onListCoreGradeByUserStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // The result is lost when getView() returns null, because nothing stores it for
                // later.
                if (getView() != null) {
                    getView().onListCoreGradeByUserReturned(baseModel);
                }
            }
        });
    }
}
