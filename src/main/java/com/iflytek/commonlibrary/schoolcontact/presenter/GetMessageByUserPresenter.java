/*
 * Loads messages for the given teacher, student and user ids through GetMessageByUserHttp and
 * forwards the request's start and response to an IGetMessageByUserView. The constructor attaches
 * the view and detachMvpView removes it.
 */
package com.iflytek.commonlibrary.schoolcontact.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.GetMessageByUserHttp;
import com.iflytek.commonlibrary.schoolcontact.iview.IGetMessageByUserView;

//查询老师与某一家长所有消息 presenter
public class GetMessageByUserPresenter extends BaseMvpPresenter<IGetMessageByUserView> {

    private GetMessageByUserHttp mGetMessageByUserHttp;


    public GetMessageByUserPresenter(IGetMessageByUserView view) {
        mGetMessageByUserHttp = new GetMessageByUserHttp();
        this.attachView(view);
    }

    @Override
    public void detachMvpView() {
        this.detachView();
    }

    /**
     * page and time go to the helper unchanged. This presenter keeps no paging state, so the
     * caller must track which page and time to ask for next.
     */
    public void getGetMessageByUser(String teacherid, String studentid, String userid, int page, long time) {
        mGetMessageByUserHttp.getGetMessageByUser(teacherid, studentid, userid, page, time, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onGetMessageByUserStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    // Skipped when getView() is null; otherwise the view gets the raw BaseModel.
                    getView().onGetMessageByUserReturned(response);
                }
            }
        });
    }
}
