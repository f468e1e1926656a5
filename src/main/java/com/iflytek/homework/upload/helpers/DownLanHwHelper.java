/*
 * Downloads one homework zip package for the interactive "my homework" flow and records it
 * locally. startDown builds signed request parameters, points a range download at a per-work file
 * path and registers this object as the download callback. On success, the work id, the current
 * user id and that path are inserted through LanHwDAO, and the caller's downLanHwInter receives
 * true only when the insert returns a positive result. A download failure reports false. The
 * callback must be set before the download finishes for a result to be delivered.
 */
package com.iflytek.homework.upload.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.homework.R;
import com.iflytek.homework.dao.LanHwDAO;
import com.iflytek.homework.director.UrlFactoryEx;

/**
 * 用于互动我的作业中下载单人作业zip包
 */
public class DownLanHwHelper implements DownloadRequest.IDownloadCallback {

	/**
	 * Content types the download will accept, handed to DownloadRequest.
	 */
	private final String[] mAllowContentType = new String[] {
			"application/x-zip-compressed", "application/octet-stream" };

	private String mWorkId = null; // 当前作业包的ID
	private Context mContext = null;
	private downLanHwInter mDlInter = null;
	/**
	 * Set by startDown and read again in onSuccess, so the row saved to the database names the
	 * same file the download wrote.
	 */
	private String mDesPath = null; // 下载作业包存储路径

	public DownLanHwHelper(Context context, String workid) {
		this.mContext = context;
		this.mWorkId = workid;
	}

	/**
	 * 设置下載回調
	 */
	public void setDownInterface(downLanHwInter dlInter) {
		this.mDlInter = dlInter;
	}

	public void startDown() {
		RequestParams params = new RequestParams();
		params.put("workid", mWorkId);
		encryptRequest(params);
		String url = UrlFactoryEx.getDownLanHw();
		// Computed before the request and kept in a field, because onSuccess needs it after the
		// asynchronous download ends.
		mDesPath = getDesPath();
		DownloadRequest dl = new DownloadRequest(url, params, mAllowContentType,
				mContext);
		dl.setPath(mDesPath);
		dl.setRangeDownload(true);
		dl.HttpDownLoad(this);
	}

	/**
	 * 根据互动我的作业传入的参数组装request对象
	 */
	private void encryptRequest(RequestParams param) {
		// The same millisecond timestamp string is sent as safetime and also mixed into the MD5
		// key, next to the user id sent as safeid.
		long systemtime = System.currentTimeMillis();
		String time = String.valueOf(systemtime);
		String userid = "";
		// If user info cannot be read, the exception is ignored and userid stays empty, so the
		// hash covers only the time and the resource string.
		try {
			userid = GlobalVariables.getCurrentUserInfo().getUserId();
		} catch (Exception e) {

		}
		String keyName = mContext.getString(R.string.key);
		String key = CommonUtils.getMD5(userid + time + keyName);
		// Runs after the hash, so it only changes the safeid value sent; a null id is sent as an
		// empty string.
		if (StringUtils.isEmpty(userid)) {
			userid = "";
		}
		param.put("safeid", userid);
		param.put("safetime", time);
		param.put("key", key);
		param.put("mac", CommonUtils.getMacAddress(mContext));
		param.put("machine", android.os.Build.MANUFACTURER + "_"
				+ android.os.Build.MODEL);
		param.put("platform", "Android");
		param.put("osVersion", android.os.Build.VERSION.RELEASE);
		// apiVersion is added only if no value is already present; startDown puts only workid
		// beforehand, so the resource default is used here.
		if (TextUtils.isEmpty(param.getUrlParams().get("apiVersion"))) {
			param.put("apiVersion", mContext.getString(R.string.apiVersion_3_2));
		}
	}

	/**
	 * 获取下载路径
	 */
	private String getDesPath() {
		// Example: work id "123" gives the download directory followed directly by "123.zip". No
		// separator is added, so the directory string must end with one.
		String despath = GlobalVariables.getLanHwDlPath();
		return despath + mWorkId + ".zip";
	}

	@Override
	public void setDownloadState(boolean state) {
		
	}

	@Override
	public boolean cancelDownLoad() {

		return false;
	}

	@Override
	public void onSuccess() {
		String userid = GlobalVariables.getCurrentUserInfo().getUserId();
		LanHwDAO dao = new LanHwDAO(null);
		// Only a positive insert result counts as success; zero or a negative result reports false
		// even though the file was downloaded.
		long result = dao.insert(mWorkId, userid, mDesPath);
		if (mDlInter != null) {
			if (result > 0) {
				mDlInter.onDownResult(true);
			} else {
				mDlInter.onDownResult(false);
			}
		}
	}

	@Override
	public void onProcess(int process) {

	}

	@Override
	public void onFailure(int code, String msg) {
		// The code and message are not passed on; the caller only sees false.
		if (mDlInter != null) {
			mDlInter.onDownResult(false);
		}

	}

	/**
	 * Receives one boolean per download: true once the zip is downloaded and recorded, false
	 * otherwise.
	 */
	public interface downLanHwInter {

		public void onDownResult(boolean success);
	}

}
