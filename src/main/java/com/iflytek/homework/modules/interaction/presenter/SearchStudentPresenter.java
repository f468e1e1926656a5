/*
 * Connects an ISearchStudentView to SearchStudentHttp. The constructor attaches the view,
 * getSearchStudent starts the request and forwards its start and finish events to the view, and
 * detachMvpView detaches it.
 */
package com.iflytek.homework.modules.interaction.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.modules.interaction.http.SearchStudentHttp;
import com.iflytek.homework.modules.interaction.iview.ISearchStudentView;

public class SearchStudentPresenter extends BaseMvpPresenter<ISearchStudentView> {
    private SearchStudentHttp mSearchStudentHttp = new SearchStudentHttp();

    public SearchStudentPresenter(ISearchStudentView mvpView) {
        super();
        this.attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    public void getSearchStudent(String userid, String keyword) {
        mSearchStudentHttp.getSearchStudent(userid, keyword, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Each callback is skipped when getView() returns null, so a reply arriving with
                // no view attached is dropped instead of throwing a NullPointerException.
                if (getView() != null) {
                    getView().onSearchStudentStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onSearchStudentReturned(baseModel);
                }
            }
        });
    }
}
