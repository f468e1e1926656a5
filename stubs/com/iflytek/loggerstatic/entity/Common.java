/*
 * Stand-in for iFlytek's big-data logger SDK (com.iflytek.loggerstatic), a service that can't be
 * reached here: the fields sent with every report. The app subclasses it.
 */
package com.iflytek.loggerstatic.entity;

public class Common {

    private String appVersion;
    private String platformId;
    private String appId;
    private String appkey;
    private String edcId;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getEdcId() {
        return edcId;
    }

    public void setEdcId(String edcId) {
        this.edcId = edcId;
    }
}
