/*
 * Builds the student-search URL from the user id and keyword, starts the request through BaseHttp,
 * and parses the JSON reply into SearchStudentModel with Gson.
 */
package com.iflytek.homework.modules.interaction.http;

import android.net.Uri;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.homework.modules.interaction.model.SearchStudentModel;

public class SearchStudentHttp extends BaseHttp {
    public void getSearchStudent(String userid, String keyword, HttpRequestListener httpRequestListener) {
        mUrl = UrlFactory.searchStudentsByUser();
        // Uri.encode percent-encodes the keyword so spaces, ampersands or non-ASCII text don't
        // break the query; for example "a b" becomes "a%20b".
        mUrl += "?userid=" + userid + "&keyword=" + Uri.encode(keyword);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, SearchStudentModel.class);
    }
}
