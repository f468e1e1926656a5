/*
 * Pairs a file name with a BeforeInfo that carries the upload host and a parameter string obtained
 * before the upload. Both classes are plain holders with unchecked setters, so any field may be
 * null until it is set.
 */
package com.iflytek.speech.media.model;

/**
 * 待上传文件的信息: 文件名及上传前取得的上传地址与参数
 */
public class UploadFileInfos {
	private String fileName;
	private BeforeInfo beforeInfo;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public BeforeInfo getBeforeInfo() {
		return beforeInfo;
	}

	public void setBeforeInfo(BeforeInfo beforeInfo) {
		this.beforeInfo = beforeInfo;
	}

	public static class BeforeInfo {
		private String host;
		private String params;

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public String getParams() {
			return params;
		}

		public void setParams(String params) {
			this.params = params;
		}
	}
}
