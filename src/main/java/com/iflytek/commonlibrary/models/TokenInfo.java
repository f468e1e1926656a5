/*
 * Holds a url, a policy and a token string, each with a getter and setter; all three start null
 * and nothing checks them.
 */
package com.iflytek.commonlibrary.models;

public class TokenInfo {
    private String mUrl;
    private String mPolicy;
    private String mToken;

    public void setPolicy(String policy) {
        this.mPolicy = policy;
    }

    public String getPolicy() {
        return mPolicy;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

}
