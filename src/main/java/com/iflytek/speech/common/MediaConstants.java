/*
 * Holds fixed names and folder paths for recorded and downloaded audio. Every folder path is built
 * under one root folder and ends with a separator, so a file name can be appended directly.
 */
package com.iflytek.speech.common;

import android.os.Environment;

import java.io.File;

public class MediaConstants {
	public static final String KEY_EVALUATE_PATH = "evaluate_path";  // 评测音频录音保存的文件夹
	public static final String AUDIO_FILE_SUFFIX = ".mp3";
	public static final String SPEECHS_FILE_SUFFIX = ".spx";  // 录音后保存为SPEEX二进制流文件后缀
	/**
	 * Resolved once, when the class is loaded, from the external storage root.
	 */
	public static final String PARENT_FOLD_PATH = Environment.getExternalStorageDirectory() + File.separator + "HomeWork" + File.separator;
	public static final String CACHE_PATH = PARENT_FOLD_PATH + "cache" + File.separator;
	public static final String RECORD_PATH = CACHE_PATH + "audio" + File.separator;
	public static final String DOWNLOAD_PATH = PARENT_FOLD_PATH +"download" + File.separator;
	public static final String RECORD_DOWNLOAD_PATH =  DOWNLOAD_PATH +"audio" + File.separator;
}
