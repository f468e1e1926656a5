/*
 * Requests the socket-address endpoint through BaseHttp and hands back the raw response body,
 * unparsed, inside a plain BaseModel.
 */
package com.iflytek.homework.modules.login.http;

import android.content.Context;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;

public class GetSocketAddressHttp extends BaseHttp {

    public GetSocketAddressHttp(Context context) {
        mUrl = UrlFactoryEx.getSocketAddress();
    }

    public void getSocketAddress(HttpRequestListener listener) {
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseContent) {
        // Code is set to 1 whatever the body says, and the whole body goes into msg, so callers
        // read the address from getMsg().
        BaseModel model = new BaseModel();
        model.setCode(1);
        model.setMsg(responseContent);
        return model;
    }
}
