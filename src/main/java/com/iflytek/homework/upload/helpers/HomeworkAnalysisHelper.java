/*
 * Uploads a list of analysis records one at a time, reporting progress and errors through the
 * caller's Handler. startUpload advances a shared index. Air-type records go straight to a web
 * post; the others first upload their package file to OSS, then post the returned URL with the
 * record's metadata. When the server returns code 1, the record is marked sent, removed from
 * McvDAO and its local files deleted, and startUpload moves on. Once the index passes the end,
 * SUCCESS is sent. Any failure stops the chain with a toast until startUpload is called again.
 */
package com.iflytek.homework.upload.helpers;

import android.os.Handler;
import android.os.Message;

import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.dao.McvDAO;
import com.iflytek.homework.director.UrlFactoryEx;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class HomeworkAnalysisHelper implements OSSUploadListener, HomeworkHttpHandler.HttpCallBack {

	/**
	 * Handler message codes: SUCCESS when no records remain, SHOWMSG with a progress string in
	 * obj, SHOWTOAST with an error text in obj.
	 */
	public static final int SUCCESS = 20;
	public static final int SHOWMSG = 22;
	public static final int SHOWTOAST = 23;

	private List<AnalysisRecordInfo> mMcvInfos;

	private Handler mHandler;

	/**
	 * Index of the record in progress. It starts at -1 so the first startUpload moves it to 0, and
	 * the OSS and HTTP callbacks read it to find the current record.
	 */
	private int mCurUploadIndex = -1;
	private boolean isCancel = false;

	private McvDAO mMcvDao = null;

	private OSSUploadHelper mOssHelper = new OSSUploadHelper();

	public HomeworkAnalysisHelper(Handler handler,
			List<AnalysisRecordInfo> mcvInfos,McvDAO mcvDao) {
		this.mHandler = handler;
		this.mMcvInfos = mcvInfos;
		this.mMcvDao = mcvDao;
	}

	/**
	 * 取消发送
	 */
	public void setCancel(boolean iscancel) {
		isCancel = iscancel;
		mOssHelper.setCancelUpload(isCancel);
	}

	public void startUpload() {
		if (isCancel) {
			return;
		}
		// Example: with two records, successive calls set the index to 0, then 1, then 2; 2 > 1,
		// so SUCCESS is sent. A null or empty list sends SUCCESS on the first call.
		mCurUploadIndex++;
		if (mMcvInfos == null || mMcvInfos.size() == 0 || mCurUploadIndex > mMcvInfos.size() - 1) {
			mHandler.sendEmptyMessage(SUCCESS);
			return;
		}

		// The message shows index + 1, so the first record is reported as number 1.
		showDialogMsg("正在上传第" + (mCurUploadIndex + 1) + "个微课");

		AnalysisRecordInfo info = mMcvInfos.get(mCurUploadIndex);
		if (AnalysisRecordInfo.RecordType.Air == info.getRecordType()) {
			postInfoToWeb(null);
		} else {
			uploadMcvAliyun();
		}

	}

	/**
	 * 首先上传微课到阿里云
	 */
	private void uploadMcvAliyun() {
		AnalysisRecordInfo info = mMcvInfos.get(mCurUploadIndex);
		// An already-sent record is skipped by recursing into startUpload, which moves to the next
		// index without uploading; postInfoToWeb repeats this check.
		if (info.getIsSendSuccess()) {
			startUpload();
			return;
		}
		// 判断文件在否存在
		if (!new File(info.getPackagePath()).exists()) {
			showToast("文件不存在");
			return;
		}
		
		mOssHelper.setUploadType("mcv/");
		mOssHelper.setOSSUploadListener(this);
		
		// The result comes back through this object's onSuccess or onFail.
		mOssHelper.startSingleUpload(info.getPackagePath());
		
	}

	/**
	 * 将信息上传到网站
	 */
	private void postInfoToWeb(String mcvurl) {

		AnalysisRecordInfo info = mMcvInfos.get(mCurUploadIndex);
		if (info.getIsSendSuccess()) {
			startUpload();
			return;
		}

		String url = "";
		RequestParams params = null;
		// Air records have no file, so mcvurl is null for them; local records add the OSS URL as
		// alipath.
		if (AnalysisRecordInfo.RecordType.Air == info.getRecordType()) {
			// 空中课堂
			url = UrlFactoryEx.SelectOldLessonForStuUrl();
			params = getAirMvcParams(info);
		} else {
			// 本地微课
			url = UrlFactoryEx.getUploadMvcFileUrl2();
			params = getLocalMvcParams(info);
			params.put("alipath", mcvurl);
		}

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				HomeworkAnalysisHelper.this);
	}

	@Override
	public void onSuccess(List<String> urls) {
		// Only the first URL is used, since startSingleUpload uploads a single file.
		postInfoToWeb(urls.get(0));
	}

	@Override
	public void onProcess(int process) {
		
	}

	@Override
	public void onFail() {
		showToast("上传失败，请重试！");
	}

	@Override
	public void success(String result) {
		// Only code 1 counts as success; any other code shows a toast and stops the chain.
		int code = CommonJsonParse.getRequestCode(result);
		if (1 == code) { // 成功
			AnalysisRecordInfo info = mMcvInfos.get(mCurUploadIndex);
			info.setIsSuccess(true);
			// The database row and both local paths (when non-empty and present) are removed
			// before the next record starts, so a sent record is not found again later.
			mMcvDao.deleteById(info.getId());
			// 删除该作业包路径
			if (!StringUtils.isEmpty(info.getPath())
					&& new File(info.getPath()).exists()) {
				FileUtils.deleteAllFiles(new File(info.getPath()));
			}
			if (!StringUtils.isEmpty(info.getPackagePath())
					&& new File(info.getPackagePath()).exists()) {
				FileUtils.deleteAllFiles(new File(info.getPackagePath()));
			}
			startUpload();
		} else { // 失败
			showToast("上传失败，请重试！");
		}
	}

	@Override
	public void fail(String result) {
		showToast("上传失败，请重试！");
	}

	private void showDialogMsg(String msg) {
		Message dialogMsg = new Message();
		dialogMsg.what = SHOWMSG;
		dialogMsg.obj = msg;
		mHandler.sendMessage(dialogMsg);
	}
	
	private void showToast(String msg) {
		Message toastMsg = new Message();
		toastMsg.what = SHOWTOAST;
		toastMsg.obj = msg;
		mHandler.sendMessage(toastMsg);
	}

	/**
	 * 空中课堂微课
	 */
	private RequestParams getAirMvcParams(AnalysisRecordInfo info) {
		RequestParams params = new RequestParams();

		try {
			JSONObject jsonobject = new JSONObject();

			jsonobject.put("mainids", info.getMainIds());

			params.put("savejson", jsonobject.toString());
			params.put("workid", info.getWorkId());
			params.put("classid", info.getClassId());
			// stutype is the accept type's enum ordinal sent as a string, so reordering that enum
			// changes the value sent.
			params.put("stutype", "" + info.getAcceptType().ordinal());
			params.put("stuid", info.getStuIds());
			params.put("lessonid", info.getLessonId());
		} catch (Exception e) {
			// On a JSON error the toast is shown, and the params filled so far are still returned
			// and sent.
			showToast("上传失败，请重试！");
		}

		return params;
	}

	/**
	 * 本地微课
	 */
	private RequestParams getLocalMvcParams(AnalysisRecordInfo info) {
		RequestParams params = new RequestParams();

		try {
			JSONObject jsonobject = new JSONObject();

			jsonobject.put("userid", info.getUserId());
			jsonobject.put("workid", info.getWorkId());
			jsonobject.put("title", info.getTitle());
			jsonobject.put("time", String.valueOf(info.getTime()));
			jsonobject.put("classid", info.getClassId());
			jsonobject.put("stutype", info.getAcceptType().ordinal());
			// Student ids are sent only for SPECIFIED recipients; otherwise stuid is an empty
			// string.
			if (info.getAcceptType() == AcceptorInfo.AcceptType.SPECIFIED) {
				jsonobject.put("stuid", info.getStuIds());
			} else {
				jsonobject.put("stuid", "");
			}
			jsonobject.put("mainids", info.getMainIds());

			params.put("savejson", jsonobject.toString());
			params.put("gradeid", info.getGradeid());
			params.put("gradename", info.getGradeName());
			params.put("tags", info.getTags());
			params.put("ispublish", info.getIsPublish());

		} catch (Exception e) {
			showToast("上传失败，请重试！");
		}

		return params;
	}

}
