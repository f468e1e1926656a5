/*
 * Serializable data holder for one question-and-answer entry on a community home page: author,
 * date, subject, state, media paths, counters and moderation flags. Most fields are plain get/set
 * pairs; picture ids are the exception, appended one at a time through addQAPicInfo and read back
 * as the live list. Display strings start as empty strings, while the id and moderation fields
 * start as null, so readers must handle both. The picture count is its own field and is not kept
 * in step with the list.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 社区主页问答列表中问答项目的数据实体类，
 * mQAPicInfo为图片列表数组，保存的是图片在后台的id
 */
public class CommunityQAHomePageInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written before a compatible field change readable;
     * changing it makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = -339064137409101392L;
    private String mName = "";        //姓名
    /**
     * Stays 0 until setDate is called; its unit is whatever the caller stores.
     */
    private long mDate;
    private String mGrade = "";
    private String mSubject = "";
    private int mQAState = 0;           //0是未解决，1是已解决
    /**
     * Held as a String, so any arithmetic on it needs parsing first.
     */
    private String mIntegral = "";
    private String mTitle = "";        //问题标题
    private String mMcvThumbnail = "";   //问题视频缩略图
    private String mMcvPath = "";        //问题视频
    /**
     * Set independently of mQAPicInfo; addQAPicInfo does not update it, so the two can disagree.
     */
    private int mPicCount = 0;          //问题图片数量
    /**
     * Created with the object and has no setter, so nothing here leaves it null; addQAPicInfo
     * accepts duplicate and null ids without checks.
     */
    private ArrayList<String> mQAPicInfo = new ArrayList<String>();
    // 问题图片数组，若该数组的长度大于0，则表示数组中每个元素均是图片的ID
    // （采用瀑布流显示问题图片），若长度为0则不显示此区域
    private String mMp3Path = "";        //问题MP3
    private int mCommentCount = 0;
    private int mSeeCount = 0;          //被查看的次数
    private String mAvator = "";
    /**
     * Unlike the display strings above, this and the following String fields start as null.
     */
    private String mID;
    private String mUsertype;
    private String mSchoolName;
    private String mPlateid;
    private String mSendUseId;
    private String mIsdeletebymanage;
    private String mIsPublish;
    private boolean mIsTop = false;
    /**
     * An int flag, unlike the boolean mIsTop; no values are enforced here.
     */
    private int mIsboutique;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public int getQAState() {
        return mQAState;
    }

    public void setQAState(int mQAState) {
        this.mQAState = mQAState;
    }

    public String getIntegral() {
        return mIntegral;
    }

    public void setIntegral(String mIntegral) {
        this.mIntegral = mIntegral;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getMcvThumbnail() {
        return mMcvThumbnail;
    }

    public void setMcvThumbnail(String mMcvThumbnail) {
        this.mMcvThumbnail = mMcvThumbnail;
    }

    public String getMcvPath() {
        return mMcvPath;
    }

    public void setMcvPath(String mMcvPath) {
        this.mMcvPath = mMcvPath;
    }

    public int getPicCount() {
        return mPicCount;
    }

    public void setPicCount(int mPicCount) {
        this.mPicCount = mPicCount;
    }

    public String getMp3Path() {
        return mMp3Path;
    }

    public void setMp3Path(String mMp3Path) {
        this.mMp3Path = mMp3Path;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public int getSeeCount() {
        return mSeeCount;
    }

    public void setSeeCount(int mSeeCount) {
        this.mSeeCount = mSeeCount;
    }

    /**
     * 添加问答的图片id数组中的元素
     * @param info 问答的图片id
     */
    public void addQAPicInfo(String info) {
        // Appends in call order, which is the order getQAPicInfo returns.
        mQAPicInfo.add(info);
    }

    /**
     * 获取问题图片数组mQAPicInfo
     * @return 问题图片数组mQAPicInfo
     */
    public ArrayList<String> getQAPicInfo() {
        // Returns the internal list itself, not a copy, so a caller's changes alter this object's
        // state.
        return mQAPicInfo;
    }

    public String getAvator() {
        return mAvator;
    }

    public void setAvator(String mAvator) {
        this.mAvator = mAvator;
    }

    public String getID() {
        return this.mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getUsertype() {
        return this.mUsertype;
    }

    public void setUsertype(String Usertype) {
        this.mUsertype = Usertype;
    }

    public String getSchoolName() {
        return this.mSchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.mSchoolName = SchoolName;
    }

    public String getPlateid() {
        return this.mPlateid;
    }

    public void setPlateid(String Plateid) {
        this.mPlateid = Plateid;
    }

    public String getSendUseId() {
        return this.mSendUseId;
    }

    public void setSendUseId(String id) {
        this.mSendUseId = id;
    }

    public String getIsdeletebymanage() {
        return this.mIsdeletebymanage;
    }

    public void setIsdeletebymanage(String is) {
        this.mIsdeletebymanage = is;
    }

    public String getIsPublish() {
        return this.mIsPublish;
    }

    public void setIsPublish(String Publish) {
        this.mIsPublish = Publish;
    }

    public boolean isTop() {
        return this.mIsTop;
    }

    public void setIsTop(boolean is_top) {
        this.mIsTop = is_top;
    }

    public int getboutique() {
        return this.mIsboutique;
    }

    public void setboutique(int isboutique) {
        this.mIsboutique = isboutique;
    }
}
