/*
 * Connects an IGetMsgListView to GetMsgListHttp. The constructor attaches the view, and
 * getGetMsgList forwards each request with a listener that passes start and finish on to the view.
 * Both callbacks check getView() first, so after detachMvpView results are dropped instead of
 * being delivered.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.module.littlechangmessage.http.GetMsgListHttp;
import com.iflytek.commonlibrary.module.littlechangmessage.iview.IGetMsgListView;

/**
 * Description: 获取消息列表data 的前段
 */

public class GetMsgListPresenter extends BaseMvpPresenter<IGetMsgListView> {

    private GetMsgListHttp mGetMsgListHttp ;


    public GetMsgListPresenter(IGetMsgListView view) {
        mGetMsgListHttp = new GetMsgListHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    public void getGetMsgList(String userid, int isread, int page, int pagesize) {
        mGetMsgListHttp.getGetMsgList(userid, isread, page, pagesize, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Checked on each callback because the view may have been detached while the
                // request was running.
                if (getView() != null) {
                    getView().onGetMsgListStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (getView() != null) {
                    getView().onGetMsgListReturned(model);
                }
            }
        });
    }
}
