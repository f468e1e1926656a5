/*
 * Plain holder for query filters: time bounds, error-rate bounds, question type and a file flag,
 * all kept as strings, plus two sort-order ints. Setters store whatever they are given, without
 * checks.
 */
package com.iflytek.homework.model;

public class ErrorQueSelectInfo {

    public static final int 	NORMAL		= 0;
    public static final int 	ASC_ORDER		= 1;
    public static final int 	DES_ORDER		= 2;

    /**
     * The time bounds start as null while the other strings start empty, so readers meet both null
     * and empty text.
     */
    private String mMaxTime = null;
    private String mMinTime = null;
    private String mMaxErrorRate = "";
    private String mMinErrorRate = "";
    private String mQueType = "";
    private String hasFile = "";
    /**
     * Read by the constants above, date order starts at DES_ORDER and error-rate order starts at
     * NORMAL.
     */
    private int mAsDateOrder = 2;
    private int mErRateOrder = 0;

    public String getMaxTime() {
        return mMaxTime;
    }
    public void setMaxTime(String maxTime) {
        mMaxTime = maxTime;
    }
    public String getMinTime() {
        return mMinTime;
    }
    public void setMinTime(String minTime) {
        mMinTime = minTime;
    }
    public String getMaxErrorRate() {
        return mMaxErrorRate;
    }
    public void setMaxErrorRate(String maxErrorRate) {
        mMaxErrorRate = maxErrorRate;
    }
    public String getMinErrorRate() {
        return mMinErrorRate;
    }
    public void setMinErrorRate(String minErrorRate) {
        mMinErrorRate = minErrorRate;
    }
    public String getQueType() {
        return mQueType;
    }
    public void setQueType(String queType) {
        mQueType = queType;
    }
    public String getHasFile() {
        return hasFile;
    }
    public void setHasFile(String hasFile) {
        this.hasFile = hasFile;
    }
    public int getAsDateOrder() {
        return mAsDateOrder;
    }
    public void setAsDateOrder(int asDateOrder) {
        mAsDateOrder = asDateOrder;
    }
    public int getErRateOrder() {
        return mErRateOrder;
    }
    public void setErRateOrder(int erRateOrder) {
        mErRateOrder = erRateOrder;
    }

}
