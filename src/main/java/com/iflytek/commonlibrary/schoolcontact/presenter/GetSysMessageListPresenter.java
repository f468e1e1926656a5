/*
 * Requests the system message list for a user through GetSysMessageListHttp. It relays the
 * request's start and its BaseModel response to an IGetSysMessageListView. The constructor
 * attaches the view and detachMvpView removes it.
 */
package com.iflytek.commonlibrary.schoolcontact.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.GetSysMessageListHttp;
import com.iflytek.commonlibrary.schoolcontact.iview.IGetSysMessageListView;

//查询系统消息列表？
public class GetSysMessageListPresenter extends BaseMvpPresenter<IGetSysMessageListView> {

    private GetSysMessageListHttp mGetSysMessageListHttp;


    public GetSysMessageListPresenter(IGetSysMessageListView view) {
        mGetSysMessageListHttp = new GetSysMessageListHttp();
        this.attachView(view);
    }

    @Override
    public void detachMvpView() {
        this.detachView();
    }

    /**
     * All four arguments, including page and pagesize, are Strings and are passed on as given, so
     * any number formatting is left to the caller.
     */
    public void getGetSysMessageList(String userid, String isread, String page, String pagesize) {
        mGetSysMessageListHttp.getGetSysMessageList(userid, isread, page, pagesize, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onGetSysMessageListStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    // Runs only when getView() is non-null, and the view receives the response
                    // still typed as BaseModel.
                    getView().onGetSysMessageListReturned(response);
                }
            }
        });
    }
}
