/*
 * Fetches the units of one book by POSTing type, id, book code and publisher code, and parses the
 * reply into a BookUnitModel. BookContentHttp sends the same four fields plus unit code and
 * teacher id.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.BookUnitModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class BookUnitHttp extends BaseHttp {
    public BookUnitHttp() {
        mUrl = UrlFactoryEx.getBookUnit();
    }

    /**
     * bookCode comes before publishCode here, the reverse of getBookContent's argument order.
     */
    public void getBookUnit(String type, String id, String bookCode, String publishCode, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("type", type);
        mBodyParams.put("id", id);
        mBodyParams.put("bookcode", bookCode);
        mBodyParams.put("publishcode", publishCode);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {
        return gson.fromJson(str, BookUnitModel.class);
    }
}
