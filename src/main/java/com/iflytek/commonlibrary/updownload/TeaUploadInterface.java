package com.iflytek.commonlibrary.updownload;

import com.iflytek.commonlibrary.models.CheckHwInfo;

/**
 * 老师端上传接口
 */
public interface TeaUploadInterface {
	/** 设置上传内容 */
	public void setCheckHwInfo(CheckHwInfo myHwInfo);
}
