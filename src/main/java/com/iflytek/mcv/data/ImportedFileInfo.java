/*
 * Describes one imported document: its names, page position and count, page type, sizes, source
 * URLs and the resource fields quesid, bankid, status, cate, html5path and version. Those resource
 * fields can be set directly or parsed out of a URL's query string by setPro2PdfUrl, which several
 * constructors and setmPdfUrl call, so a later URL overwrites values set before it. Page type 5
 * routes the URL to mH5Url and any other type to mPdfUrl, and getmUrl reads back the matching one.
 * Records sort by last modified time, then by page type and Chinese collation of the names.
 */
package com.iflytek.mcv.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iflytek.elpmobile.utils.FileMd5;
import com.iflytek.elpmobile.utils.ManageLog;

import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

public class ImportedFileInfo extends RecordInfo implements
		Comparable<ImportedFileInfo>, Serializable {

	private int mCurrentPage = 0;

	private String mName = "";

	private int mPageCount = 0;

	private int mPageType = 0;

	private String mRawName = "";

	private long mLastModifiedTime = 0;

	private String mQuesid = "";

	private String mBankid = "";

	private String mStatus = "";

	private String mCate = "";

	private float mWidth = 0;

	private float mHeight = 0;

	private String mPdfUrl = "";

	private String mH5Url = "";

	private String mMd5 = "";

	/**
	 * Stays 0.0 unless a version parameter in a parsed URL or the full constructor replaces it.
	 */
	private String mVersion = "0.0";

	private int mPageIndex = 0;

	private String mPageUrl = "";

	private String mHtml5path = "";

	/**
	 * Transient, so a serialized record comes back with this field null.
	 */
	private transient Bitmap mThumbnail = null;

	private boolean mIsbUpload = false;

	public ImportedFileInfo() {

	}

	/**
	 * Copies display and location fields from fileInfo, including the same thumbnail Bitmap
	 * reference, but takes the current page and last modified time from the arguments. Quesid,
	 * bankid, status, cate, token and version are not copied; they are refilled only from whatever
	 * the PDF URL carries, which may also replace the copied html5path. fileInfo's PDF URL must be
	 * non-null.
	 */
	public ImportedFileInfo(ImportedFileInfo fileInfo, int currentPage,
			long mLastViewTime) {
		this.mCurrentPage = currentPage;
		this.mName = fileInfo.getmName();
		this.mPageCount = fileInfo.getmPageCount();
		this.mPageType = fileInfo.getmPageType();
		this.mRawName = fileInfo.getmRawName();
		this.mLastModifiedTime = mLastViewTime;
		this.mPageIndex = fileInfo.getmPageIndex();
		this.mPageUrl = fileInfo.getmPageUrl();
		this.mPdfUrl = fileInfo.getmPdfUrl();
		this.mH5Url = fileInfo.getmH5Url();
		this.mMd5 = fileInfo.getmMd5();
		this.mHtml5path = fileInfo.getmHtml5path();
		this.mThumbnail = fileInfo.getmThumbnail();
		setPro2PdfUrl(mPdfUrl);
		// Logs the values just derived from the URL.
		ManageLog.D("", "mQuesid>>>>>>>>" + mQuesid);
		ManageLog.D("", "mCate>>>>>>>>" + mCate);
		ManageLog.D("", "mBankid>>>>>>>>>>>" + mBankid);
		ManageLog.D("", "mUrl>>>>>>>>>>>" + mPdfUrl);
		ManageLog.D("", "html5path>>>>>>>>>>>" + mHtml5path);
	}

	/**
	 * A null raw name becomes an empty string so that equals can call equalsIgnoreCase on it.
	 */
	public ImportedFileInfo(String name, int currentPage, int pageCount,
			long mLastViewTime, int pageType, String rawName) {
		this.mCurrentPage = currentPage;
		this.mName = name;
		this.mPageCount = pageCount;
		this.mPageType = pageType;
		this.mRawName = (rawName == null) ? "" : rawName;
		this.mLastModifiedTime = mLastViewTime;
	}

	public ImportedFileInfo(String name, int currentPage, int pageCount,
			long mLastViewTime, int pageType, String rawName, int pageIndex,
			String pageUrl) {
		this.mCurrentPage = currentPage;
		this.mName = name;
		this.mPageCount = pageCount;
		this.mPageType = pageType;
		this.mRawName = (rawName == null) ? "" : rawName;
		this.mLastModifiedTime = mLastViewTime;
		this.mPageIndex = pageIndex;
		this.mPageUrl = pageUrl;
	}

	public ImportedFileInfo(String name, int currentPage, int pageCount,
			long mLastViewTime, int pageType, String rawName, String downloadPDF, String md5) {
		this.mCurrentPage = currentPage;
		this.mName = name;
		this.mPageCount = pageCount;
		this.mPageType = pageType;
		this.mRawName = (rawName == null) ? "" : rawName;
		this.mLastModifiedTime = mLastViewTime;
		// Parses downloadPDF's query before storing it; for types other than 5, setmPdfUrl parses
		// it a second time with the same result, while type 5 keeps mPdfUrl empty and stores the
		// address as the H5 URL.
		setPro2PdfUrl(downloadPDF);
		this.mMd5 = md5;
		if (5 == pageType) {
			this.setmH5Url(downloadPDF);
		} else {
			this.setmPdfUrl(downloadPDF);
		}
		
	}

	public ImportedFileInfo(String name, int currentPage, int pageCount,
			long mLastViewTime, int pageType, String rawName, String quesid,
			String bankid, String status, String cate, String token,
			String md5, String url, String version) {
		this.mCurrentPage = currentPage;
		this.mName = name;
		this.mPageCount = pageCount;
		this.mPageType = pageType;
		this.mRawName = (rawName == null) ? "" : rawName;
		this.mLastModifiedTime = mLastViewTime;
		this.mQuesid = quesid;
		this.mBankid = bankid;
		this.mStatus = status;
		this.mCate = cate;
		this.mToken = token;
		// Here the URL is stored without parsing, so the resource fields come only from the
		// matching arguments.
		if(pageType == 5) {
			mH5Url = url;
		}else {
			mPdfUrl = url;
		}
		this.mMd5 = md5;
		mVersion = version;
	}

	public boolean ismIsbUpload() {
		return mIsbUpload;
	}

	public void setmIsbUpload(boolean mIsbUpload) {
		this.mIsbUpload = mIsbUpload;
	}

	/**
	 * Two records match when page type is equal and both raw name and name match ignoring case;
	 * URLs, pages and times are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (this == o) {
			result = true;
		} else if (o instanceof ImportedFileInfo) {
			ImportedFileInfo fileInfo = (ImportedFileInfo) o;
			result = this.mPageType == fileInfo.mPageType
					&& this.mRawName.equalsIgnoreCase(fileInfo.mRawName)
					&& this.mName.equalsIgnoreCase(fileInfo.mName);
		}
		return result;
	}

	/**
	 * Records with a positive time come first, newest first; records without one follow, ordered
	 * by page type, then raw name, then name.
	 */
	@Override
	public int compareTo(ImportedFileInfo another) {
		int result = 0;
		// Example: another at 200 and this at 100 give Long(200).compareTo(100) = 1, so this sorts
		// after the newer record.
		if (another.mLastModifiedTime > 0 && this.mLastModifiedTime > 0) {
			result = Long.valueOf(another.mLastModifiedTime).compareTo(
					this.mLastModifiedTime);
		} else if (another.mLastModifiedTime > 0 || this.mLastModifiedTime > 0) {
			result = this.mLastModifiedTime > 0 ? -1 : 1;
		} else {
			result = Integer.valueOf(this.mPageType).compareTo(
					another.mPageType);
			if (result == 0) {
				// On a page type tie, Chinese-locale collation orders the names by that locale's
				// rules rather than by raw character codes.
				Collator cmp = Collator.getInstance(Locale.CHINESE);
				CollationKey keyThis = cmp.getCollationKey(this.mRawName);
				CollationKey keyOther = cmp.getCollationKey(another.mRawName);
				result = keyThis.compareTo(keyOther);
				if (result == 0) {
					keyThis = cmp.getCollationKey(this.mName);
					keyOther = cmp.getCollationKey(another.mName);
					result = keyThis.compareTo(keyOther);
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "mCurrentPage:" + mCurrentPage + "\nmName:" + mName
				+ "\nmPageCount:" + mPageCount + "\n" + "mWidth:" + mWidth
				+ "\n" + "mHeight:" + mHeight + "\n" + "mPageType:"
				+ mPageType + "\n" + "mRawName:" + mRawName + "\n"
				+ "mLastModifiedTime:" + mLastModifiedTime + "\n" + "mQuesid:"
				+ mQuesid + "\n" + "mBankid:" + mBankid + "\n" + "mStatus:"
				+ mStatus + "\n" + "mCate:" + mCate + "\n" + "mToken:"
				+ mToken + "\n" + "mPageIndex:" + mPageIndex + "\n" + "mPageUrl:"
				+ mPageUrl + "\n" + "html5path:" + mHtml5path;
	}

	public int getmCurrentPage() {
		return mCurrentPage;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmRawName() {
		return mRawName;
	}

	public void setmRawName(String mRawName) {
		this.mRawName = mRawName;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public void setmCurrentPage(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}

	public int getmPageCount() {
		return mPageCount;
	}

	public void setmPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}

	public int getmPageType() {
		return mPageType;
	}

	public void setmPageType(int mPageType) {
		this.mPageType = mPageType;
	}

	public String getmPdfUrl() {
		return mPdfUrl;
	}

	/**
	 * Setting the PDF URL also re-reads its query parameters into the resource fields, overwriting
	 * earlier values for any keys that appear.
	 */
	public void setmPdfUrl(String mUrl) {
		this.mPdfUrl = mUrl;
		setPro2PdfUrl(mPdfUrl);
	}

	public String getmH5Url() {
		return mH5Url;
	}

	/**
	 * Unlike setmPdfUrl, this stores the URL without parsing it.
	 */
	public void setmH5Url(String mUrl) {
		mH5Url = mUrl;
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public String getmPageUrl() {
		return mPageUrl;
	}

	public void setmPageUrl(String mPageUrl) {
		this.mPageUrl = mPageUrl;
	}

	public String getmMd5() {
		return mMd5;
	}

	public void setmMd5(String mMd5) {
		this.mMd5 = mMd5;
	}

	public long getmLastModifiedTime() {
		return mLastModifiedTime;
	}

	public float getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public float getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public String getmQuesid() {
		return mQuesid;
	}

	public void setmQuesid(String mQuesid) {
		this.mQuesid = mQuesid;
	}

	public String getmBankid() {
		return mBankid;
	}

	public void setmBankid(String mBankid) {
		this.mBankid = mBankid;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmCate() {
		return mCate;
	}

	public void setmCate(String mCate) {
		this.mCate = mCate;
	}

	public String getmVersion() {
		return mVersion;
	}

	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public void setmLastModifiedTime(long mLastModifiedTime) {
		this.mLastModifiedTime = mLastModifiedTime;
	}

	public String getmHtml5path() {
		return mHtml5path;
	}

	public void setmHtml5path(String html5path) {
		this.mHtml5path = html5path;
	}

	/**
	 * Picks the H5 URL for page type 5 and the PDF URL otherwise, matching where the constructors
	 * stored it.
	 */
	public String getmUrl() {
		return getmPageType() == 5 ? mH5Url : mPdfUrl;
	}

	public Bitmap getmThumbnail() {
		return mThumbnail;
	}

	public void setmThumbnail(Bitmap mThumbnail) {
		this.mThumbnail = mThumbnail;
	}
	/**
	 * Treats everything after the last question mark (the pattern is greedy), or the whole string
	 * if there is none, as a query. It splits that on ampersands and keeps only pairs that split
	 * into exactly two parts on '='. Keys match ignoring case; unknown keys are skipped and absent
	 * ones leave their field unchanged. Example: a.pdf?QuesId=12&cate=math&x sets mQuesid to 12
	 * and mCate to math and ignores x. aPdfUrl must be non-null.
	 */
	private void setPro2PdfUrl(String aPdfUrl) {
		String[] params = aPdfUrl.replaceAll(".*\\?", "").split("&");
		for (int i = 0; i < params.length; i++) {
			String[] pair = params[i].split("=");
			if (pair.length == 2) {
				if ("quesid".equalsIgnoreCase(pair[0])) {
					mQuesid = pair[1];
				} else if ("bankid".equalsIgnoreCase(pair[0])) {
					mBankid = pair[1];
				} else if ("status".equalsIgnoreCase(pair[0])) {
					mStatus = pair[1];
				} else if ("cate".equalsIgnoreCase(pair[0])) {
					mCate = pair[1];
				}else if ("html5path".equalsIgnoreCase(pair[0])) {
					mHtml5path = pair[1];
				}else if ("version".equalsIgnoreCase(pair[0])) {
					mVersion = pair[1];
				}
			}
		}
	}
	
	/**
	 * 获取文件操作ID，如果文档来源于资源文档则返回ID，否则返回文档名称的MD5
	 * @return
	 */
	public String getDocumentId() {
		return TextUtils.isEmpty(mQuesid) ? FileMd5.getContentMD5(getmName())
				: getmQuesid();
	}
	
	/**
	 * 获取文档类别，如果文档来源于资源文档则返回Category，否则返回tmp
	 * @return
	 */
	public String getDocumentCate() {
		return TextUtils.isEmpty(mQuesid) ? "tmp" : getmCate();
	}
}
