/*
 * Mutable record for one homework download: two ids, a JSON payload string, a key and a status
 * code, each with a plain getter and setter.
 */
package com.iflytek.commonlibrary.models;

public class DownLoadHWInfo implements Cloneable {

    private String mShwId = null;
    private String mWorkId = null;
    private String mJsonInfo = null;
    private String mKey = null;
    /**
     * Starts at 1060 instead of 0, so a fresh instance carries that code until setStatus is
     * called.
     */
    private int mStatus = 1060;

    public DownLoadHWInfo() {
    }

    public void setShwId(String id) {
        mShwId = id;
    }

    public String getShwId() {
        return mShwId;
    }

    public void setWorkId(String id) {
        mWorkId = id;
    }

    public String getWorkId() {
        return mWorkId;
    }

    public void setJsonInfo(String json) {
        mJsonInfo = json;
    }

    public String getJsonInfo() {
        return mJsonInfo;
    }

    public void setKey(String key) {

        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setStatus(int statu) {
        mStatus = statu;
    }

    public int getStatus() {
        return mStatus;
    }

}
