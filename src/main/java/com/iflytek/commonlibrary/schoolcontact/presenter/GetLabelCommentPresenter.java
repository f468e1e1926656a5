/*
 * Requests label comment content through GetLabelCommentHttp and relays the request's start and
 * its BaseModel response to an IGetLabelCommentView. The constructor attaches the view and
 * detachMvpView detaches it.
 */
package com.iflytek.commonlibrary.schoolcontact.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.GetLabelCommentHttp;
import com.iflytek.commonlibrary.schoolcontact.iview.IGetLabelCommentView;

//查询标签评价内容 presenter
public class GetLabelCommentPresenter extends BaseMvpPresenter<IGetLabelCommentView> {

    private GetLabelCommentHttp mGetLabelCommentHttp;


    public GetLabelCommentPresenter(IGetLabelCommentView view) {
        mGetLabelCommentHttp = new GetLabelCommentHttp();
        this.attachView(view);
    }

    @Override
    public void detachMvpView() {
        this.detachView();
    }

    /**
     * Takes no arguments, and the helper always receives the fixed value 1 as its first argument,
     * so callers cannot vary it.
     */
    public void getGetLabelComment() {
        mGetLabelCommentHttp.getGetLabelComment(1, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Each callback calls the view only when getView() is non-null.
                if (getView() != null) {
                    getView().onGetLabelCommentStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().onGetLabelCommentReturned(response);
                }
            }
        });
    }
}
