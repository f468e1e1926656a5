/*
 * Holds static state for uploading files: message codes, request parameters, a start position, an
 * uploading flag and one shared HTTP connection, which close() ends.
 */
package com.iflytek.homework.utils;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 *
 * 上传文件帮助类
 *
 */
public class UploadFile {
	private static final String TAG = "UploadFile";
	/**
	 * These codes are distinct from one another so that each upload event can be told apart.
	 */
	public static final int UPLOAD_FILE_STOP = 0X5555; // 停止
	public static final int UPLOAD_FILE_TOTAL = 0X6666; // 总长度
	public static final int UPLOAD_FILE_UPDATE = 0X7777; // 更新
	
	public static final int UPLOAD_FILE_SUCCESS = 0X8888; // 上传成功
	
	public static Map<String,String> mUploadInfo;		//需要的参数

	/*
	 * 起始上传位置
	 */
	public static int mPosition = 0;

	public static boolean mIsUploading = false;// 正在处理上传文件

	// 请求参数
	private static final String BOUNDARY = "---------------------------7db1c523809b2";
	private static HttpURLConnection conn = null;
	

	/**
	 * Clears the uploading flag first, then disconnects only if a connection is held; the
	 * reference is kept after disconnecting.
	 */
	public static void close() {
		mIsUploading = false;
		if (conn != null) {
			conn.disconnect();
		}
	}
	

	

}
