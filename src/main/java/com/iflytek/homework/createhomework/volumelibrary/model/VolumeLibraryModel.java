/*
 * One paper entry in a paper-list reply, mapped from lower-case JSON keys onto m-prefixed fields
 * through SerializedName and read through plain getters and setters. It carries id and title;
 * grade, type and subject as both a display name and a code; question count; a download link;
 * deleted and collected flags; creation and collection times as longs; and the creator's user id.
 * Any key missing from the reply leaves its field at the Java default.
 */
package com.iflytek.homework.createhomework.volumelibrary.model;

import com.google.gson.annotations.SerializedName;

public class VolumeLibraryModel {
    /**
     * The reply key paperid is the same key VolumeLibraryHttp uses when it sends a paper id for
     * delete and collect.
     */
    @SerializedName("paperid")
    private String mId;
    @SerializedName("papertitle")
    private String mTitle;
    @SerializedName("gradename")
    private String mGradeStr;
    @SerializedName("gradecode")
    private String mGradeCode;
    @SerializedName("typename")
    private String mTypeStr;
    @SerializedName("typecode")
    private String mTypeCode;
    @SerializedName("subjectname")
    private String mSubjectStr;
    @SerializedName("subjectcode")
    private String mSubjectCode;
    /**
     * 0 when the reply has no quecount.
     */
    @SerializedName("quecount")
    private int mQuesCount;
    @SerializedName("downloadurl")
    private String mDownLoadUrl;
    /**
     * Both flags are false when their keys are missing from the reply.
     */
    @SerializedName("delete")
    private boolean mIsDelete;
    @SerializedName("collection")
    private boolean mIsCollection;
    /**
     * Both times are kept as raw longs and are 0 when absent; no unit conversion happens here.
     */
    @SerializedName("createtime")
    private long mCreateTime;
    @SerializedName("collectiontime")
    private long mCollectionTime;
    @SerializedName("createuser")
    private String mCreaterUserId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getGradeStr() {
        return mGradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.mGradeStr = gradeStr;
    }

    public String getGradeCode() {
        return mGradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.mGradeCode = gradeCode;
    }

    public String getTypeStr() {
        return mTypeStr;
    }

    public void setTypeStr(String typeStr) {
        this.mTypeStr = typeStr;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String typeCode) {
        this.mTypeCode = typeCode;
    }

    public String getSubjectStr() {
        return mSubjectStr;
    }

    public void setSubjectStr(String subjectStr) {
        this.mSubjectStr = subjectStr;
    }

    public String getSubjectCode() {
        return mSubjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.mSubjectCode = subjectCode;
    }

    public int getQuesCount() {
        return mQuesCount;
    }

    public void setQuesCount(int quesCount) {
        this.mQuesCount = quesCount;
    }

    public String getDownLoadUrl() {
        return mDownLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.mDownLoadUrl = downLoadUrl;
    }

    public boolean isIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.mIsDelete = isDelete;
    }

    public boolean isIsCollection() {
        return mIsCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.mIsCollection = isCollection;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getCollectionTime() {
        return mCollectionTime;
    }

    public void setCollectionTime(long collectionTime) {
        this.mCollectionTime = collectionTime;
    }

    public String getCreaterUserId() {
        return mCreaterUserId;
    }

    public void setCreaterUserId(String createrUserId) {
        this.mCreaterUserId = createrUserId;
    }
}
