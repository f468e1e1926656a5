/*
 * Requests a paper's questions through GetPaperQuestionsHttp and passes both the request start and
 * the finished response on to the attached view. The view is attached in the constructor and
 * released with detachMvpView. Each callback checks getView() for null first, so a response that
 * arrives after detachment is dropped instead of reaching a destroyed screen.
 */
package com.iflytek.homework.createhomework.volumelibrary.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.createhomework.volumelibrary.http.GetPaperQuestionsHttp;
import com.iflytek.homework.createhomework.volumelibrary.inter.IGetPaperQuestionsView;

public class GetPaperQuestionsPresenter extends BaseMvpPresenter<IGetPaperQuestionsView> {

    private GetPaperQuestionsHttp mHttp;

    public GetPaperQuestionsPresenter(IGetPaperQuestionsView view) {
        mHttp = new GetPaperQuestionsHttp();
        attachView(view);
    }

    /**
     * The response is handed over unchanged as a BaseModel, so the view is responsible for
     * checking its code and reading the payload.
     */
    public void getPaperQuestions(String paperid) {
        mHttp.getPaperQuestions(paperid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if(getView()!=null){
                    getView().onGetPaperQuestionsStart();

                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if(getView()!=null){
                    getView().onGetPaperQuestionsFinished(response);

                }
            }
        });
    }

    public void detachMvpView() {
        detachView();
    }
}
