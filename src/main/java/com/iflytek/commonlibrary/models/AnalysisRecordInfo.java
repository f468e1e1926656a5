/*
 * Holds one homework-analysis record as a mutable bean. It carries identifiers for user, work,
 * class and lesson, display strings, file paths, a JSONArray of main ids, a send-success flag and
 * a source-type code. Every field is written through a setter and read through a getter, with no
 * checks and no links between fields, so callers decide which fields a given record needs. A new
 * record starts as a Local record with accept type WRONG_STU, empty lesson, evaluation and photo
 * strings, and an empty main-id array.
 */
package com.iflytek.commonlibrary.models;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业分析记录，包括作答记录，答案记录和错题分析
 */
public class AnalysisRecordInfo {
	
	/**
	 * Each new record starts as Local until setRecordType changes it.
	 */
	public enum RecordType{
		Local,
		Air;
	}
	
    private RecordType mRecordType = RecordType.Local;
    private AcceptorInfo.AcceptType mAcceptType = AcceptorInfo.AcceptType.WRONG_STU;
    private String mUserId;
    private String mWorkId;
    private String mTitle;
    private String mTime;
    private String mClassId;
    private boolean mIsSendSuccess = false;	
	private String mLessonId = "";
	private String mLrId = "";     //语音评测id
	/**
	 * Starts as an empty array, so putMainId can append straight away; after setMainIds(null) a
	 * later putMainId would throw NullPointerException.
	 */
	private JSONArray mMainIds = new JSONArray(); //1,2,3
	private String mMainTitles = null;//数学 英语 语文
	private String mPackagePath = null;
	private String mPath = null;
	private String mStuIds = null;//3123123,3123213 
	private String mStuNames = null; // 张三，李四
	private String mId;
    private String mPhoto = ""; //存储课件拍摄的书本的大图地址



    /**
     * setSourceType stores any int without checking it against the two values listed here.
     */
    private int mSourceType = 0; //0 本地资源 1 学讯云
	
	/**
	 * Null until setIsPublish is called; the value is kept as a string, not parsed.
	 */
	private String mIsPublish; //1 发布  2 取消发布

	public String getIsPublish() {
		return mIsPublish;
	}

	public void setIsPublish(String mIsPublish) {
		this.mIsPublish = mIsPublish;
	}


	private String mTags ;

	public String getTags() {
		return mTags;
	}

	public void setTags(String mTags) {
		this.mTags = mTags;
	}
	
	private String mGradeid ;
	
	public String getGradeid() {
		return mGradeid;
	}

	public void setGradeid(String mGradeid) {
		this.mGradeid = mGradeid;
	}

	private String mGradeName ;
	
	public String getGradeName() {
		return mGradeName;
	}

	public void setGradeName(String mGradeName) {
		this.mGradeName = mGradeName;
	}
	public void setRecordType(RecordType pRecord){
		mRecordType = pRecord;
	}

	public RecordType getRecordType() {
		return this.mRecordType;
	}
    
    public AcceptorInfo.AcceptType getAcceptType() {
		return mAcceptType;
	}

	public String getClassId() {
		return mClassId;
	}

	public boolean getIsSendSuccess(){
		return mIsSendSuccess;
	}
	
	public String getLessonId() {
		return mLessonId;
	}

	public String getLrId() {
		return mLrId;
	}
	
	/**
	 * Returns the held array itself, so puts made through the returned reference change this
	 * record.
	 */
	public JSONArray getMainIds() {
		return mMainIds;
	}

	public String getMainTitles() {
		return mMainTitles;
	}

	public String getPackagePath() {
		return mPackagePath;
	}

	public String getPath() {
		return mPath;
	}

	public String getStuIds() {
		return mStuIds;
	}

	public String getStuNames() {
		return mStuNames;
	}
	
	public String getTime() {
		return mTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getWorkId() {
		return mWorkId;
	}

	/**
	 * Appends to whatever array is current, including one installed by setMainIds.
	 */
	public void putMainId(JSONObject obj){
    	this.mMainIds.put(obj);
    }
    
	public void setAcceptType(AcceptorInfo.AcceptType acceptType) {
		this.mAcceptType = acceptType;
	}
	
	public void setClassId(String classid) {
		this.mClassId = classid;
	}
    
    /**
     * Sets the flag that getIsSendSuccess reads; the two method names differ.
     */
    public void setIsSuccess(boolean flag){
    	this.mIsSendSuccess = flag;
    }  
	
	public void setLessonId(String lessonid){
		this.mLessonId = lessonid;
	}

	public void setLrId(String id){
		this.mLrId = id;
	}
	
	public void setMainIds(JSONArray jsonArray) {
		this.mMainIds = jsonArray;
	}

	/**
	 * Writes mMainTitles, the field that getMainTitles returns.
	 */
	public void setMainNames(String mainnames) {
		this.mMainTitles = mainnames;
	}

	public void setPackagePath(String path) {
		this.mPackagePath = path;
	}

	public void setPath(String path) {
		this.mPath = path;
	}
	
	public void setStuIds(String stuids) {
		this.mStuIds = stuids;
	}

	public void setStuNames(String names) {
		this.mStuNames = names;
	}

	public void setTime(String string) {
		mTime = string;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setUserId(String useid) {
		this.mUserId = useid;
	}

	public void setWorkId(String workid) {
		this.mWorkId = workid;
	}

	public void setId(String id){
		this.mId = id;
	}

    public String getId(){
    	return this.mId;
    }

    public String getPhoto(){
        return this.mPhoto;
    }

    public void setPhoto(String photo){
        this.mPhoto = photo;
    }

	public int getSourceType() {
		return mSourceType;
	}

	public void setSourceType(int mSourceType) {
		this.mSourceType = mSourceType;
	}
	
}
