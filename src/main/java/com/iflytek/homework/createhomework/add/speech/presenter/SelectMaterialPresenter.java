/*
 * Loads book lists, publishers and grades for material selection through three HTTP helpers and
 * passes each raw result to the view, dropping it if the view has detached.
 */
package com.iflytek.homework.createhomework.add.speech.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.createhomework.add.speech.http.BookGradeHttp;
import com.iflytek.homework.createhomework.add.speech.http.BookListHttp;
import com.iflytek.homework.createhomework.add.speech.http.BookPublishHttp;
import com.iflytek.homework.createhomework.add.speech.ivew.ISelectMaterialView;

/**
 * Each query type has its own helper, created once here and reused for every call.
 */
public class SelectMaterialPresenter extends BaseMvpPresenter<ISelectMaterialView> {
    private BookListHttp bookListHttp;
    private BookPublishHttp bookPublishHttp;
    private BookGradeHttp bookGradeHttp;
    public SelectMaterialPresenter(){
        bookListHttp = new BookListHttp();
        bookPublishHttp = new BookPublishHttp();
        bookGradeHttp = new BookGradeHttp();
    }

    /**
     * Unlike the publisher and grade queries, each book list query first calls cancelRequest on
     * its helper. The filter and page arguments pass through unchanged.
     */
    public void getBookList(String type, String publishcode, String gradecode, int page) {
        bookListHttp.cancelRequest();
        bookListHttp.getBookList(type, publishcode, gradecode, page, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (isViewAttached()) {
                    getView().onGetBookListResult(t);
                }
            }
        });
    }

    public void getBookPublish(String type) {
        bookPublishHttp.getBookPublish(type, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            // The response is not checked for success; the view gets the BaseModel as returned.
            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (isViewAttached()) {
                    getView().onGetBookPublishResult(t);
                }
            }
        });
    }

    public void getBookGrade() {
        bookGradeHttp.getBookGrade(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (isViewAttached()) {
                    getView().onGetBookGrade(t);
                }
            }
        });
    }
}
