/*
 * Requests a book's content by POSTing type, id, publisher code, book code, unit code and teacher
 * id, then parses the reply text into a BookContentModel with Gson. The URL is fixed in the
 * constructor, while each getBookContent call rebuilds the method and body before starting the
 * request.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.BookContentModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class BookContentHttp extends BaseHttp {
    public BookContentHttp() {
        mUrl = UrlFactoryEx.getBookContent();
    }

    /**
     * The arguments take publishCode before bookCode, the reverse of BookUnitHttp.getBookUnit, so
     * callers passing both must follow each signature.
     */
    public void getBookContent(String type, String id,
                               String publishCode, String bookCode, String unitcode, String teaid,
                               HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // A fresh map on each call keeps values from an earlier call on the same object out of the
        // body.
        mBodyParams = new HashMap<>();
        mBodyParams.put("type", type);
        mBodyParams.put("id", id);
        mBodyParams.put("bookcode", bookCode);
        mBodyParams.put("publishcode", publishCode);
        mBodyParams.put("unitcode", unitcode);
        mBodyParams.put("teaid", teaid);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {
        return gson.fromJson(str, BookContentModel.class);
    }
}
