/*
 * Presenter that loads book content and book units through two HTTP helpers owned by this
 * instance, and passes each BaseModel result to the attached IBookContentView. Each load calls
 * cancelRequest on its own helper before sending, so a content request and a unit request can run
 * together. Results are delivered only while a view is attached; otherwise they are dropped.
 */
package com.iflytek.homework.createhomework.add.speech.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.createhomework.add.speech.http.BookContentHttp;
import com.iflytek.homework.createhomework.add.speech.http.BookUnitHttp;
import com.iflytek.homework.createhomework.add.speech.ivew.IBookContentView;

public class BookContentPresenter extends BaseMvpPresenter<IBookContentView> {

    private BookContentHttp bookContentHttp = new BookContentHttp();
    private BookUnitHttp bookUnitHttp = new BookUnitHttp();

    public void getBookContent(String type, String id, String publishCode, String bookCode, String unitCode,
                               String teaid) {
        // Called on the same helper before the new request, so repeated getBookContent calls act
        // on one request object rather than stacking listeners.
        bookContentHttp.cancelRequest();
        bookContentHttp.getBookContent(type, id, publishCode, bookCode, unitCode, teaid, new BaseHttp
                .HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // Checks that a view is attached before calling getView, because the response can
                // arrive after the view detaches, and the result is then discarded.
                if (isViewAttached()) {
                    getView().onGetBookContentResult(baseModel);
                }
            }
        });
    }

    /**
     * The parameters are passed as bookCode then publishCode, the reverse of getBookContent's
     * order.
     */
    public void getBookUnit(String type, String id,String bookCode, String publishCode) {
        bookUnitHttp.cancelRequest();
        // Same pattern as getBookContent: cancel on the unit helper, then send with a listener
        // that forwards to onGetBookUnitResult only while a view is attached.
        bookUnitHttp.getBookUnit(type, id, bookCode, publishCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (isViewAttached()) {
                    getView().onGetBookUnitResult(baseModel);
                }
            }
        });
    }
}
