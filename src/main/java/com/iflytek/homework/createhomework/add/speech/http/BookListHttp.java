/*
 * Loads one page of books filtered by type, publisher code and grade code, POSTing them with a
 * page number and a fixed page size, then parses the reply into a BookListModel.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.BookListModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class BookListHttp extends BaseHttp {
    public BookListHttp() {
        mUrl = UrlFactoryEx.getBookList();
    }

    public void getBookList(String type, String publishcode, String gradecode, int page,
                            HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("type", type);
        mBodyParams.put("publishcode", publishcode);
        mBodyParams.put("gradecode", gradecode);
        // Body values are strings, so the page number goes out as text; for example, page 2 is
        // sent as "2".
        mBodyParams.put("page", String.valueOf(page));
        // Every request asks for 12 books per page, and callers have no way to change this.
        mBodyParams.put("pagesize", String.valueOf(12));

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {
        return gson.fromJson(str, BookListModel.class);
    }
}
