package com.iflytek.commonlibrary.updownload;

import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;

/**
 * 上传作业接口
 */
public interface UploadDoworkInterface {
	/**
	 * 设置作业信息
	 */
	public void setDoworkInfo(HomeWorkInfoLocal result);
	/**
	 * 取消作业上传
	 */
	public void cancelWorkUpload(String studentId);
}
