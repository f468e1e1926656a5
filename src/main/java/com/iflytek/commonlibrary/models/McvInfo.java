/*
 * Describes one micro-lesson: acceptors, homework ids, lesson id, title, photo, local package
 * path, counts, address, type, publish flag, tags, grade, course mlid, duration and source type,
 * plus a selection flag. equals and hashCode both use mUrl, so lists and sets treat lessons with
 * the same address as one. clone gives a field-by-field copy; every field is a String or a
 * primitive, so the copy can be changed through its setters without touching the original.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**微课的相关信息
*@category com.iflytek.commonlibrary.models
*/
public class McvInfo implements Serializable, Cloneable{
    public static final int AIR = 1;
    /**
     * AIR is 1 and LOCAL is 0; mType and mSourceType both start at 0.
     */
    public static final int LOCAL = 0;
    private String mAccepts; //课堂接受者
    private String mMainIds;  // 作业主键id
    private String mLessonId;  //发布课堂id
    private String mTitle;
    private String mPhoto;
    private String mPakagePath; //课件资源本地地址
    private String mNums;
    private boolean mIsSelected = false;
    private String mUrl;
    private int mType = 0; 
  
    private String  mIsPublish;  // 是否是发布的
    private String  mTags; //课件标签列表
  
    private String  mGradeid; //课件年级id
    private String mGradeName; //年级名称

    /**
     * The mlid starts explicitly null, and the duration starts at 0 until set.
     */
    private String mMlId = null; //课程mlid
    private long mDurationTime = 0;//微课的总时长
	public String getAcceptors() {
		return mAccepts;
	}

	public String getLessonId() {
		return mLessonId;
	}

	public String getMlId() {
		return mMlId;
	}

	 
	public String  getMainIds() {
		return mMainIds;
	}

	public String getNums() {
		return mNums;
	}

	public String getPakagePath() {
		return mPakagePath;
	}

	public String getPhoto() {
		return mPhoto;
	}

	public boolean getSelected() {
		return mIsSelected;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setAcceptor(String Acceptor) {
		this.mAccepts = Acceptor;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}

	public void setLessonId(String lessonId) {
		this.mLessonId = lessonId;
	}

	public void setMlId(String mlId) {
		this.mMlId = mlId;
	}

	public void setMainIds(String hsIds) {
		this.mMainIds = hsIds;
	}

	/**
	 * This setter's name starts with a capital S, unlike the others, so callers must use SetNum to
	 * fill mNums.
	 */
	public void SetNum(String num) {
		this.mNums = num ;
	}

	public void setPakagePath(String pakagePath) {
		this.mPakagePath = pakagePath;
	}

	public void setPhoto(String photo) {
		this.mPhoto = photo;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public long getDurationTime()
    {
        return mDurationTime;
    }

    public void setDurationTime(long durationTime)
    {
        this.mDurationTime = durationTime;
    }
    private int mSourceType = 0;
    
    
    public  void setSourceType(int source_type)
    {
    	mSourceType = source_type;
    }
    
    public  int getSourceType()
    {
    	return mSourceType;
    }

    @Override
    public boolean equals(Object o) {
        McvInfo m = (McvInfo)o;
        String url = m.getUrl();
        // Only the address is compared, and the receiver's mUrl must be non-null.
        return mUrl.equals(url);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only mUrl; a null address hashes to 0.
        return mUrl == null ? 0 : mUrl.hashCode();
    }
    
    
    @Override
    public McvInfo clone() {  
    	McvInfo o = null;  
        try {  
            o = (McvInfo) super.clone();  
        } catch (CloneNotSupportedException e) {  
            // McvInfo implements Cloneable, so Object.clone does not throw here; if it ever did,
            // the trace would be printed and null returned.
            e.printStackTrace();  
        }  
        return o;  
    } 

    
    private static final long serialVersionUID = 1L;

	public String getIsPublish()
	{ 
		return mIsPublish;
	}

	public void setIsPublish(String isPublish)
	{
		this.mIsPublish = isPublish;
	}

	public String getTags()
	{
		return mTags;
	}

	public void setTags(String tags)
	{
		this.mTags = tags;
	}

	public String getGradeid()
	{
		return mGradeid;
	}

	public void setGradeid(String gradeid)
	{
		this.mGradeid = gradeid;
	}

	public String getGradeName()
	{
		return mGradeName;
	}

	public void setGradeName(String gradeName)
	{
		this.mGradeName = gradeName;
	}
    
}
