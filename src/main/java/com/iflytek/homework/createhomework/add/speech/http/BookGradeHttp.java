/*
 * Fetches the book grade list from a fixed URL and parses the reply into a BookGradeModel with
 * Gson.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.BookGradeModel;
import com.iflytek.homework.director.UrlFactoryEx;

public class BookGradeHttp extends BaseHttp {
    public BookGradeHttp() {
        mUrl = UrlFactoryEx.getBookGrade();
    }

    /**
     * Sets no method or body, so the request goes out with whatever BaseHttp holds for them.
     */
    public void getBookGrade(HttpRequestListener listener) {
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {
        return gson.fromJson(str, BookGradeModel.class);
    }
}
