package com.iflytek.homework.model;

/**
 * Describes one wrong question and the homework it came from. Every field is a primitive or a
 * string, so the shallow clone gives an independent copy.
 */
public class ErrorQueInfo implements Cloneable{

    /**
     * String fields start as null, not empty, so callers must check them before use.
     */
    private String mHwId = null;
    private String mAssignDate = null;
    private String mHwName = null;
    private boolean mHasFile = false;
    private String mQueId = null;
    private int mQueType = 0;
    private int mBigSort = 0;
    private int mSmallSort = 0;
    private String mBigId = null;
    private String mSmallId = null;
    private int mHwType = 0;
    private float mErrorRate = 0;
    /**
     * @return the hwId
     */
    public String getHwId() {
        return mHwId;
    }
    /**
     * @param hwId the hwId to set
     */
    public void setHwId(String hwId) {
        mHwId = hwId;
    }
    /**
     * @return the assignDate
     */
    public String getAssignDate() {
        return mAssignDate;
    }
    /**
     * @param assignDate the assignDate to set
     */
    public void setAssignDate(String assignDate) {
        mAssignDate = assignDate;
    }
    /**
     * @return the hwName
     */
    public String getHwName() {
        return mHwName;
    }
    /**
     * @param hwName the hwName to set
     */
    public void setHwName(String hwName) {
        mHwName = hwName;
    }
    /**
     * @return the hasFile
     */
    public boolean getHasFile() {
        return mHasFile;
    }
    /**
     * @param hasFile the hasFile to set
     */
    public void setHasFile(int hasFile) {
        if(hasFile==0){
            mHasFile = false;
        }else if(1==hasFile){
            mHasFile = true;
        }
    }
    /**
     * @return the queId
     */
    public String getQueId() {
        return mQueId;
    }
    /**
     * @param queId the queId to set
     */
    public void setQueId(String queId) {
        mQueId = queId;
    }
    /**
     * @return the hwType
     */
    public int getHwType() {
        return mHwType;
    }
    /**
     * @param hwType the hwType to set
     */
    public void setHwType(int hwType) {
        mHwType = hwType;
    }
    /**
     * @return the errorRate
     */
    public float getErrorRate() {
        return mErrorRate;
    }
    /**
     * @param errorRate the errorRate to set
     */
    public void setErrorRate(float errorRate) {
        mErrorRate = errorRate;
    }

    /**
     * @return the queType
     */
    public int getQueType() {
        return mQueType;
    }

    /**
     * @param queType the queType to set
     */
    public void setQueType(int queType) {
        this.mQueType = queType;
    }

    /**
     * @return the bigSort
     */
    public int getBigSort() {
        return mBigSort;
    }

    /**
     * @param bigSort the bigSort to set
     */
    public void setBigSort(int bigSort) {
        this.mBigSort = bigSort;
    }

    /**
     * @return the smallSort
     */
    public int getSmallSort() {
        return mSmallSort;
    }

    /**
     * @param smallSort the smallSort to set
     */
    public void setSmallSort(int smallSort) {
        this.mSmallSort = smallSort;
    }

    public String getBigId() {
        return mBigId;
    }

    public void setBigId(String bigId) {
        this.mBigId = bigId;
    }

    public String getSmallId() {
        return mSmallId;
    }

    public void setSmallId(String smallId) {
        this.mSmallId = smallId;
    }

    @Override
    public ErrorQueInfo clone() {
        ErrorQueInfo clone = null;

        try {
            clone = (ErrorQueInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }
}
