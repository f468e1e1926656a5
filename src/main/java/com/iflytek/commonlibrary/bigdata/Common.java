/*
 * Holds five string settings behind overrides of a superclass's accessors. Each getter turns a
 * null or empty field into an empty string, so callers never receive null, while each setter
 * stores its value as given.
 */
package com.iflytek.commonlibrary.bigdata;

import android.text.TextUtils;

public class Common extends com.iflytek.loggerstatic.entity.Common {
    private String appVersion;
    private String platformId;
    private String appId;
    private String appkey;
    private String edcId;

    @Override
    public String getAppVersion() {
        // TextUtils.isEmpty treats null and "" alike, so an unset field reads back as "" rather
        // than null; the other getters follow the same rule.
        return TextUtils.isEmpty(appVersion) ? "" : appVersion;
    }

    @Override
    public void setAppVersion(String appVersion) {
        // Null is stored as is here; the substitution happens only on read.
        this.appVersion = appVersion;
    }

    @Override
    public String getPlatformId() {
        return TextUtils.isEmpty(platformId) ? "" : platformId;
    }

    @Override
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    @Override
    public String getAppId() {
        return TextUtils.isEmpty(appId) ? "" : appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppkey() {
        return TextUtils.isEmpty(appkey) ? "" : appkey;
    }

    @Override
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String getEdcId() {
        return TextUtils.isEmpty(edcId) ? "" : edcId;
    }

    @Override
    public void setEdcId(String edcId) {
        this.edcId = edcId;
    }
}
