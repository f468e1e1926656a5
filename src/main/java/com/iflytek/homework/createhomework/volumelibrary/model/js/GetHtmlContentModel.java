package com.iflytek.homework.createhomework.volumelibrary.model.js;

/**
 * A page's request for the content at url; islast marks the last piece of the request chain.
 */
public class GetHtmlContentModel {
    private String url;
    private boolean islast;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIslast() {
        return islast;
    }

    public void setIslast(boolean islast) {
        this.islast = islast;
    }
}
