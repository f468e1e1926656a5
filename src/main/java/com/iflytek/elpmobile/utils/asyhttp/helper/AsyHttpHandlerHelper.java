package com.iflytek.elpmobile.utils.asyhttp.helper;

import com.iflytek.elpmobile.http.HttpClientHandler;

/**
 * Another name of HttpClientHandler: getInstance(), sendRequestUrl and HttpCallBack come from it.
 */
public class AsyHttpHandlerHelper extends HttpClientHandler {
}
