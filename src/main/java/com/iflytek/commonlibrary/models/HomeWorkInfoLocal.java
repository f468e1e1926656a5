/*
 * Represents a homework record kept on the device: its row id, shwid, student state, homework
 * JSON, upload stage, evaluation result, local audio path, voice type and counters. The
 * UPLOAD_TYPE constants name three stages that the upload field can be compared against. The
 * setters store whatever they receive without checking it.
 */
package com.iflytek.commonlibrary.models;

/**本地保存的作业信息
*@category com.iflytek.commonlibrary.models
*/
public class HomeWorkInfoLocal {

    /**
     * 仅保存在本地数据库，未提交
     */
    public static final int UPLOAD_TYPE_SAVE_LOCAL_DB_NOT_COMMIT = -1;

    /**
     * 已保存到服务器（等待提交到老师）
     */
    public static final int UPLOAD_TYPE_SAVE_SERVER = 1;

    /**
     * 已提交到老师
     */
    public static final int UPLOAD_TYPE_COMMIT = 2;

    /**
     * 作业类型
     */
    private int mWorkType;

    private int mId;
	private String mShwid;

    /**
     * A new record starts with state 1050 rather than 0, so callers that never call setState still
     * see that value.
     */
    private int mState = 1050; //学生状态

    private String mHomeworkJson; //作业json
    /**
     * Defaults to 0, which matches none of the three UPLOAD_TYPE constants, so a record is in no
     * named stage until setUploadtype is called.
     */
    private int mUploadtype; //上传类型

    private boolean isLanHw = false; //是否蓝板作业

    /**
     * 评测结果
     */
    private String evaluateResult ="";

    /**
     * 本地路径
     */
    private String mp3Path ="";

    private String mVoiceType;
    //上传重试次数
    public int retryUploadTimes;

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int readCount) {
        ReadCount = readCount;
    }

    /**
     * Recording count; it is primitive, so it starts at 0 and changes only through setReadCount.
     */
    private int  ReadCount;//录音次数

    /**
     * Returns an empty string rather than null until set; getMp3Path behaves the same way for the
     * local path.
     */
    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

    public boolean isLanHw() {
        return isLanHw;
    }

    public void setLanHw(boolean isLanHw) {
        this.isLanHw = isLanHw;
    }

    public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return this.mId;
	}
	
	public void setShwid(String shwid) {
		this.mShwid = shwid;
	}

	public String getShwid() {
		return this.mShwid;
	}
	
	public void setWorkJson(String json) {
		this.mHomeworkJson = json;
	}

	public String getWorkJson() {
		return this.mHomeworkJson;
	}

    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    public int getUploadtype() {
        return mUploadtype;
    }

    public void setUploadtype(int mUploadtype) {
        this.mUploadtype = mUploadtype;
    }

    public int getWorkType() {
        return mWorkType;
    }

    public void setWorkType(int mWorkType) {
        this.mWorkType = mWorkType;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public String getmVoiceType() {
        return mVoiceType;
    }

    public void setmVoiceType(String mVoiceType) {
        this.mVoiceType = mVoiceType;
    }
}
