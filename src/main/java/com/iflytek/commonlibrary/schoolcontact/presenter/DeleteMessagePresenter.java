/*
 * Starts a delete-messages request through DeleteMessageHttp and relays its start and its returned
 * response to an IDeleteMessageView. The constructor attaches the view and detachMvpView removes
 * it.
 */
package com.iflytek.commonlibrary.schoolcontact.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.DeleteMessageHttp;
import com.iflytek.commonlibrary.schoolcontact.iview.IDeleteMessageView;

//删除消息 presenter
public class DeleteMessagePresenter extends BaseMvpPresenter<IDeleteMessageView> {

    private DeleteMessageHttp mDeleteMessageHttp;


    public DeleteMessagePresenter(IDeleteMessageView view) {
        mDeleteMessageHttp = new DeleteMessageHttp();
        this.attachView(view);
    }

    @Override
    public void detachMvpView() {
        this.detachView();
    }

    /**
     * Passes the two message id strings and the user id to the helper in the same order, without
     * checking them.
     */
    public void getDeleteMessage(String myMsgIds, String reMsgIds, String userid) {
        mDeleteMessageHttp.getDeleteMessage(myMsgIds, reMsgIds,userid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onDeleteMessageStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                // Called only when getView() is non-null, and the response goes on still typed as
                // BaseModel.
                if (getView() != null) {
                    getView().onDeleteMessageReturned(response);
                }
            }
        });
    }
}
