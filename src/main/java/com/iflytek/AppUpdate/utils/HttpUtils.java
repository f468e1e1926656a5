/*
 * Performs a blocking HTTP GET, appending params to the URL and returning the body decoded as
 * UTF-8. Every failure, whether a non-200 status, a malformed URL or an I/O error, becomes an
 * empty string, so callers cannot tell a failure from an empty body.
 */
package com.iflytek.AppUpdate.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 简单的http请求工具
 */
public class HttpUtils {

    /**
     * 发送GET请求
     *
     * @param url    请求地址
     * @param params 参数,如 "a=1&b=2"
     * @return 响应内容,失败返回空字符串(解析时按无效数据处理)
     */
    public static String sendGet(String url, String params) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            String fullUrl = url;
            if (!StringUtils.isEmpty(params)) {
                fullUrl += (url.contains("?") ? "&" : "?") + params;
            }
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // getResponseCode sends the request itself, so no explicit connect call is needed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
