package com.iflytek.mcv.utility;

import android.text.TextUtils;

import com.iflytek.mcv.data.CoursewareIni;

import org.json.JSONObject;

import java.io.File;

/**
 * 微课描述文件 video.ini 的附加信息。
 */
public class VideoIniUtils {

	/**
	 * Writes the lesson id (and whether the course was downloaded) into the video.ini of the
	 * course folder mcvName under Utils.RECORD_FOLDER. Does nothing when that file is missing.
	 */
	public static boolean makeLessionId(String lessonId, boolean isDownload, String mcvName) {
		if (TextUtils.isEmpty(mcvName)) {
			return false;
		}
		String path = Utils.RECORD_FOLDER + mcvName + File.separator + CoursewareIni.INI_NAME;
		String text = CoursewareIni.readText(path);
		if (text == null) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(text);
			obj.put("lessonid", lessonId == null ? "" : lessonId);
			obj.put("download", isDownload);
			return CoursewareIni.writeText(path, obj.toString());
		} catch (Exception e) {
			return false;
		}
	}
}
