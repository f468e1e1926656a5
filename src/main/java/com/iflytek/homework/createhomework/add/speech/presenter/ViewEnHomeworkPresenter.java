/*
 * Loads English homework data for a view over HTTP and forwards each response to the attached
 * view. Each public method starts one request through its own helper, created once per presenter,
 * and passes an anonymous listener. When the request finishes, the listener hands the raw
 * BaseModel to the view only if the view is still attached. Both the draft and the sent-work
 * requests report through the same view callback, so the view cannot tell from the callback which
 * request produced a response.
 */
package com.iflytek.homework.createhomework.add.speech.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.createhomework.add.speech.http.BookContentHttp;
import com.iflytek.homework.createhomework.add.speech.http.DraftWorkHttp;
import com.iflytek.homework.createhomework.add.speech.http.SentWorkHttp;
import com.iflytek.homework.createhomework.add.speech.ivew.IViewEnHomeworkView;

public class ViewEnHomeworkPresenter extends BaseMvpPresenter<IViewEnHomeworkView> {
    /**
     * Each request helper is created once with the presenter and reused for every call of its
     * method.
     */
    private DraftWorkHttp draftWorkHttp = new DraftWorkHttp();
    private SentWorkHttp sentWorkHttp = new SentWorkHttp();
    private BookContentHttp bookContentHttp = new BookContentHttp();


    /**
     * Requests the homework JSON of a draft by its id; the response is delivered through
     * onGetEnHomeworkJsonResult, the same callback that getSendedWorkJson uses.
     */
    public void getDraftWorkJson(String draftId) {
        draftWorkHttp.getDraftWorkJson(draftId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                // The request completes asynchronously, so the view may have been detached
                // meanwhile; the response is dropped in that case rather than delivered to a
                // missing view.
                if (isViewAttached()) {
                    getView().onGetEnHomeworkJsonResult(response);
                }

            }
        });
    }

    /**
     * Requests the JSON of a homework already sent, identified by work id and user id, and reports
     * it through the same callback as a draft.
     */
    public void getSendedWorkJson(String workId, String userId) {
        sentWorkHttp.getSendedWorkJson(workId, userId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (isViewAttached()) {
                    getView().onGetEnHomeworkJsonResult(response);
                }

            }
        });
    }

    /**
     * Passes all six identifiers through unchanged, with no checks, and returns the response
     * through onGetBookContentResult.
     */
    public void getBookContent(String type, String id, String publishCode, String bookCode,
                               String unitCode, String teaid) {
        bookContentHttp.getBookContent(type, id, publishCode, bookCode, unitCode, teaid,
                new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel response) {
                        if (isViewAttached()) {
                            getView().onGetBookContentResult(response);
                        }
                    }
                });
    }

}
