/*
 * Holds a room's name, address, id, work id, two ports and a receive time, and can be copied with
 * clone. isSameInfo compares only address and name, so entries that differ in ports, ids or time
 * still count as the same. clone makes a field-by-field copy; every field is a String or a
 * primitive, so the copy and the original cannot affect each other.
 */
package com.iflytek.commonlibrary.models;

import com.iflytek.elpmobile.utils.StringUtils;

import java.io.Serializable;

public class ClsRoomInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private String mClsName = null;
    private String mClsIp = null;
    private String mClsId = null;
    private String mWorkId=null;
    private int mWebPort = 0;
    private int mNsPort = 0;
    /**
     * Stays 0 until setReceiveTime is called.
     */
    private long mReceiveTime = 0;

    public String getClsName() {
        return mClsName;
    }

    public void setClsName(String mClsName) {
        this.mClsName = mClsName;
    }

    public String getClsIp() {
        return mClsIp;
    }

    public void setClsIp(String mClsIp) {
        this.mClsIp = mClsIp;
    }

    public String getClsId() {
        return mClsId;
    }

    public void setClsId(String mClsId) {
        this.mClsId = mClsId;
    }

    public int getWebPort() {
        return mWebPort;
    }

    public void setWebPort(int mWebPort) {
        this.mWebPort = mWebPort;
    }

    public int getNsPort() {
        return mNsPort;
    }

    public void setNsPort(int mNsPort) {
        this.mNsPort = mNsPort;
    }

    public long getReceiveTime() {
        return mReceiveTime;
    }

    public void setReceiveTime(long mReceiveTime) {
        this.mReceiveTime = mReceiveTime;
    }

    /**
     * 判断ip地址和name与输入信息info是否一致
     */
    public boolean isSameInfo(ClsRoomInfo info) {
        boolean issame = false;
        // A null argument yields false rather than throwing.
        if (info == null) {
            issame = false;
        } else {
            // Both address and name must match; ports, ids and receive time play no part.
            issame = StringUtils.isEqual(mClsIp, info.getClsIp())
                    && StringUtils.isEqual(mClsName, info.getClsName());
        }

        return issame;
    }

    @Override
    public ClsRoomInfo clone() {
        ClsRoomInfo ret = null;
        try {
            // Object.clone copies every field; since the class implements Cloneable the catch
            // branch is not expected to run, and if it did the method would return null.
            ret = (ClsRoomInfo) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public String getWorkId() {
        return mWorkId;
    }

    public void setWorkId(String mWorkId) {
        this.mWorkId = mWorkId;
    }
}
