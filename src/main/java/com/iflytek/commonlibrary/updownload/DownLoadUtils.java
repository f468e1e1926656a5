/*
 * Copies a URL into a file synchronously on the calling thread with a 16 KB buffer, reporting
 * cumulative bytes and polling for cancel after each chunk. It returns true only when the stream
 * reached its end. A cancel or a finishing Activity gives onFinish(-1) and false, and an
 * IOException gives onFinish(-9999) and false.
 */
package com.iflytek.commonlibrary.updownload;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadUtils {
	public interface IHttpDownload{
		int DONWLOAD_SUCCESS = 0;
		int DONWLOAD_EXCEPTION_FAIL = -9999;
		void onProgress(long pos, long total);
		boolean isCannel();
		void onFinish(int error);
	}

	/**
	 * 下载文件至对应目录
	 * 
	 * @param mContext
	 *            所在Activity
	 * @param fileUrl
	 *            文件地址
	 * @param savePath
	 *            文件路径
	 * @param listener
	 *            进度回调
	 * @return true:下载成功 false:下载失败
	 */
	public static boolean downLoad(final Context mContext, String fileUrl, String savePath, IHttpDownload listener) {
		InputStream downis = null;
		FileOutputStream downfos = null;
		URLConnection conn = null;

		boolean ret = true;
		int ret_c = IHttpDownload.DONWLOAD_SUCCESS;
		int pos = 0;
		File f = new File(savePath);
		if(f.getParentFile() != null)
		    f.getParentFile().mkdirs();
		try {
			URL url = new URL(fileUrl);
			conn = url.openConnection();
			downis = conn.getInputStream();
			downfos = new FileOutputStream(savePath);
			// getContentLength returns -1 when the server sends no length, and that value is
			// passed on as the total.
			int nTotalSize = conn.getContentLength();
			byte[] buffer = new byte[16 * 1024];
			int length = 0;
			// mContext must be an Activity; the loop stops once that Activity is finishing, which
			// is checked before every read.
			while (!((Activity)mContext).isFinishing() && (length = downis.read(buffer)) != -1) {
				downfos.write(buffer, 0, length);
				downfos.flush();
				pos += length;
				if(listener != null){
					if(listener.isCannel()){
						// 用户取消下载
						ret = false;
						ret_c = -1;
						break;
					}else{
						listener.onProgress(pos, nTotalSize);
					}
				}
			}
			// length is not -1 here only when the loop stopped because the Activity was finishing,
			// since a cancel has already set ret to false.
			if(ret && length != -1){
				// 页面关闭，下载未完成
				ret = false;
				ret_c = -1;
			}
			downfos.flush();
			if(listener != null){
				listener.onFinish(ret_c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
			if(listener != null){
				listener.onFinish(IHttpDownload.DONWLOAD_EXCEPTION_FAIL);
			}
		}finally{
			// The streams are closed on every path; a partly written file stays on disk.
			if(downis != null){
				try {
					downis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(downfos != null){
				try {
					downfos.flush();
					downfos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
}
