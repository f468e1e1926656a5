/*
 * A PlayerView that reports the pdf command type and owns a map of upload records. Callers read
 * and fill that map directly through getUploadInfos.
 */
package com.iflytek.mcv.app.view.player;

import android.content.Context;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.online.net.BatchUpload;

import java.util.HashMap;

/**
 * PDF/图片/白板微课的播放视图；保存播放中上传的图片信息（按文件名）。
 */
public class PdfPlayerView extends PlayerView {

	/**
	 * This map is created once and never replaced. The getter hands out this live instance, so
	 * callers add and remove entries in it directly.
	 */
	private final HashMap<String, BatchUpload.FileUploadInfo> mUploadInfos = new HashMap<String, BatchUpload.FileUploadInfo>();

	public PdfPlayerView(Context context) {
		super(context);
	}

	@Override
	public PageInfo.COMMAND_TYPE getCommandType() {
		return PageInfo.COMMAND_TYPE.pdf;
	}

	public HashMap<String, BatchUpload.FileUploadInfo> getUploadInfos() {
		return mUploadInfos;
	}
}
