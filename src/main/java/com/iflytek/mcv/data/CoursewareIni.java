/*
 * Holds the values of a lesson's video.ini and converts them to and from JSON. It also provides
 * the plain UTF-8 file read and write that the record readers use. The page size is kept twice.
 * Static fields hold the size currently being recorded, and toJson uses them whenever the instance
 * has no size of its own.
 */
package com.iflytek.mcv.data;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 微课的描述文件 video.ini（JSON）：课件类型、总时长、录制页面尺寸，以及题目/课件的来源信息。
 * 录制结束时写出，播放前读入。
 */
public class CoursewareIni {
	public static final String INI_NAME = "video.ini";

	/** 当前录制页面尺寸，所有页共用 */
	private static float sVWidth = 0;
	private static float sVHeight = 0;

	/** "pdfpage"、"whiteboard" 或 "h5" */
	private String mType = "pdfpage";
	/**
	 * The total time is a boxed Long. setTotalTime and fromJson always assign it a value, so it is
	 * never null.
	 */
	private Long mTotalTime = 0L;
	private float mWidth = 0;
	private float mHeight = 0;
	private String mName;
	private String mQuesid;
	private String mBankid;
	private String mStatus;
	private String mCate;
	private String mHtmlUrl;
	private String mVersion;
	private String mDocumentId;

	public static void setVWidth(float width) {
		sVWidth = width;
	}

	public static void setVHeight(float height) {
		sVHeight = height;
	}

	public static float getVWidth() {
		return sVWidth;
	}

	public static float getVHeight() {
		return sVHeight;
	}

	/** 取导入课件的来源信息 */
	public void initCourseware(ImportedFileInfo info) {
		if (info == null) {
			return;
		}
		mName = info.getmName();
		mQuesid = info.getmQuesid();
		mBankid = info.getmBankid();
		mStatus = info.getmStatus();
		mCate = info.getmCate();
		mVersion = info.getmVersion();
		mHtmlUrl = info.getmHtml5path();
		mDocumentId = info.getDocumentId();
		// Page type 5 maps to "h5" and any other value maps to "pdfpage", so a whiteboard type
		// never comes from this method.
		mType = info.getmPageType() == 5 ? "h5" : "pdfpage";
	}

	/** 清空来源信息（新开一个录制时） */
	public void setFileParamsNull() {
		// mName and mType are left as they were. Only the source fields are cleared.
		mQuesid = null;
		mBankid = null;
		mStatus = null;
		mCate = null;
		mHtmlUrl = null;
		mVersion = null;
		mDocumentId = null;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String type) {
		mType = type;
	}

	public Long getTotalTime() {
		return mTotalTime;
	}

	public void setTotalTime(long totalTime) {
		mTotalTime = totalTime;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setSize(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getQuesid() {
		return mQuesid;
	}

	public void setQuesid(String quesid) {
		mQuesid = quesid;
	}

	public String getBankid() {
		return mBankid;
	}

	public void setBankid(String bankid) {
		mBankid = bankid;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getCate() {
		return mCate;
	}

	public void setCate(String cate) {
		mCate = cate;
	}

	public String getHtmlUrl() {
		return mHtmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		mHtmlUrl = htmlUrl;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getDocumentId() {
		return mDocumentId;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", mType);
			obj.put("total_time", mTotalTime);
			// For example, with mWidth 0 and sVWidth 1280, the width written is 1280.
			obj.put("width", mWidth > 0 ? mWidth : sVWidth);
			obj.put("height", mHeight > 0 ? mHeight : sVHeight);
			// putOpt skips null values, so fields that were never set are left out of the JSON.
			// fromJson reads a missing key back as null.
			obj.putOpt("name", mName);
			obj.putOpt("quesid", mQuesid);
			obj.putOpt("bankid", mBankid);
			obj.putOpt("status", mStatus);
			obj.putOpt("cate", mCate);
			obj.putOpt("html_url", mHtmlUrl);
			obj.putOpt("version", mVersion);
			obj.putOpt("docid", mDocumentId);
		} catch (Exception e) {
			// 字段都是基本类型，不会出错
		}
		return obj;
	}

	/** 由 video.ini 的 JSON 内容构造；内容不是 JSON 时返回 null */
	public static CoursewareIni fromJson(String json) {
		// A null or empty string returns null without parsing. Missing keys fall back to the same
		// defaults a new instance has.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			CoursewareIni ini = new CoursewareIni();
			ini.mType = obj.optString("type", "pdfpage");
			ini.mTotalTime = obj.optLong("total_time", 0);
			ini.mWidth = (float) obj.optDouble("width", 0);
			ini.mHeight = (float) obj.optDouble("height", 0);
			ini.mName = obj.optString("name", null);
			ini.mQuesid = obj.optString("quesid", null);
			ini.mBankid = obj.optString("bankid", null);
			ini.mStatus = obj.optString("status", null);
			ini.mCate = obj.optString("cate", null);
			ini.mHtmlUrl = obj.optString("html_url", null);
			ini.mVersion = obj.optString("version", null);
			ini.mDocumentId = obj.optString("docid", null);
			return ini;
		} catch (Exception e) {
			return null;
		}
	}

	public static String readText(String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// The buffer is sized from the file's length at open time. The loop stops at end of
			// stream, and only the bytes actually read are decoded.
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean writeText(String path, String text) {
		FileOutputStream out = null;
		try {
			File f = new File(path);
			// This creates missing parent folders. Any existing file is overwritten, not appended
			// to.
			f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
