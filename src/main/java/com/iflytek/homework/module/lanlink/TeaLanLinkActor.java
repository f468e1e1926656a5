/*
 * Connects a teacher to a classroom local-network session for one assignment. The work id and
 * title come from the launching intent, or from per-user saved settings when the intent has none,
 * and the stored package path for that work is looked up. Connecting sends the package file's MD5
 * to the server. Depending on the reply code, it either opens LanHomeMainShell directly or first
 * uploads the package on a background HandlerThread, whose result returns to the UI through
 * msgHandler.
 */
package com.iflytek.homework.module.lanlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.lanlink.BaseLanLinkActor;
import com.iflytek.commonlibrary.models.OkFormFile;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OkHttpClientManager;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.FileMd5;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.dao.LanHwDAO;
import com.iflytek.homework.director.UrlFactoryEx;

import java.io.File;

import okhttp3.Response;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/**
 * 连接界面,进入局域网作业的连接页面
 * 
 * 
 */
public class TeaLanLinkActor extends BaseLanLinkActor implements HomeworkHttpHandler.HttpCallBack {

	private static final int UPLOAD_SUC = 1;
	private static final int UPLOAD_FAI = 2;

	private String mWorkId = null;
	private String mTitle = null;
	private String mWorkFilePath = null;
	private TransparentLoadingView mLoadView = null;
	private Handler mUpHandler = null;
	/**
	 * Set before the upload runnable is posted. It makes the upload use the answer-sheet URL
	 * instead of the plain package URL.
	 */
	private boolean isUpdate = false;

	public TeaLanLinkActor(Context context, int viewid) {
		super(context, viewid);
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		Intent intent = getIntent();
		if (null != intent) {
			mWorkId = intent.getStringExtra("workid");
			mTitle = intent.getStringExtra("title");
		}
		// The fallback keys are the current user id plus a fixed suffix, so each user keeps one
		// saved work id and one saved title.
		if (StringUtils.isEmpty(mWorkId)) {
			String wkey = GlobalVariables.getCurrentUserInfo().getUserId()
					+ "_lan_workid";
			mWorkId = IniUtils.getString(wkey, null);

			String tkey = GlobalVariables.getCurrentUserInfo().getUserId()
					+ "_lan_title";
			mTitle = IniUtils.getString(tkey, null);

		}
		mLoadView = (TransparentLoadingView) findViewById(R.id.httping);
		mLoadView.setWaitingText("请求中...");
		mLoadView.loadView();
		setHwFilePath(mWorkId);
	}

	private void setHwFilePath(String workid) {
		LanHwDAO dao = new LanHwDAO(null);
		mWorkFilePath = dao.find(mWorkId);
	}

	@Override
	protected void connectClsRoom() {
		GlobalVariables.getLanRoomInfo().setWorkId(mWorkId);
		mLoadView.startLoadingView();
		// An empty MD5 is sent when no package path is stored or the file is missing.
		String fmd5 = "";
		if (!StringUtils.isEmpty(mWorkFilePath)
				&& new File(mWorkFilePath).exists()) {
			fmd5 = FileMd5.getFileMD5String(mWorkFilePath);
		}
		String url = UrlFactoryEx.getMd5CompareByLan();
		RequestParams params = new RequestParams();
		params.put("workid", mWorkId);
		params.put("md5", fmd5);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
	}

	@Override
	protected void clickBack() {

	}

	@Override
	protected String getJoinTxt() {
		return "加入后即可离线教学了哦！";
	}

	@Override
	public void success(String result) {
		handleMd5Compare(result);
	}

	private void handleMd5Compare(String result) {
		// 返回结果是1，1:连接成功
		// 返回结果是2,2：作业包不存在，需要上传作业包
		// 返回结果是3,3:作业包以及更新，需要重新上传
		int code = CommonJsonParse.getRequestCode(result);
		// Codes 1, 2 and 3 follow the comments above. Any other code stops the spinner and asks
		// the user to retry.
		if (1 == code) {
			toLanMain();
		} else if (2 == code) {
			uploadHwInfo(false);// 不更新
		} else if (3 == code) {
			uploadHwInfo(true);// 更新
		} else {// 请求出错
			mLoadView.stopLoadingView();
			ToastUtil.showShort(getContext(), "请求出错，请重试！");
		}
	}

	private void toLanMain() {
		LanHwDAO dao = new LanHwDAO(null);
		// The status is reset to 0 before leaving. uploadHwInfo reads this status to decide
		// whether to keep local check records.
		dao.updateStatus(mWorkId, 0);
		mLoadView.stopLoadingView();
		Intent intent = new Intent();
		intent.setClass(getContext(), LanHomeMainShell.class);
		intent.putExtra("workid", mWorkId);
		intent.putExtra("title", mTitle);
		startActivity(intent);
		((Activity) getContext()).finish();
	}

	private void uploadHwInfo(boolean isupdate) {
		if (StringUtils.isEmpty(mWorkFilePath)
				|| !new File(mWorkFilePath).exists()) {
			mLoadView.stopLoadingView();
			ToastUtil.showShort(getContext(), "没有离线作业包！");
		} else {
			LanHwDAO dao = new LanHwDAO(null);
			int status = dao.findStatus(mWorkId);
			// Status 1 keeps the existing local check records and only changes the waiting text.
			// Any other status deletes this work's check records and local check data before the
			// upload.
			if (1 == status) {
				mLoadView.setWaitingText("更新答题卡中");
			} else {
				CheckHwInfoDAO cdao = new CheckHwInfoDAO(null);
				cdao.deleteByWorkid(mWorkId);
				HomeWorkCheckLocalServer ddao = new HomeWorkCheckLocalServer();
				ddao.deleteLocalforwokid(mWorkId);
			}
			isUpdate = isupdate;
			// Each upload gets a new thread, and the runnable quits that thread's looper when it
			// finishes.
			HandlerThread thread = new HandlerThread("lanuploadhw");
			thread.start();
			mUpHandler = new Handler(thread.getLooper());
			mUpHandler.post(uploadhwRunable);
		}
	}

	Runnable uploadhwRunable = new Runnable() {

		@Override
		public void run() {
			try {
				// 调用接口上传
				String url = UrlFactoryEx.getUploadHwByLan();
				if (isUpdate) {
					url = UrlFactoryEx.getUploadAnsHwByLan();
				}
				OkFormFile file = new OkFormFile();
				file.setContentType("application/octet-stream");
				file.setFile(new File(mWorkFilePath));
				Response response = OkHttpClientManager.post(url, file.getFile(),
						file.getContentType());
				String result = response.body().string();
				int code = CommonJsonParse.getRequestCode(result);
				// The upload reply uses 200 for success, unlike the 1 used by the MD5 comparison.
				// Any other code, or any exception, reports failure.
				if (200 == code) {
					msgHandler.sendEmptyMessage(UPLOAD_SUC);
				} else {
					msgHandler.sendEmptyMessage(UPLOAD_FAI);
				}
			} catch (Exception e) {
				msgHandler.sendEmptyMessage(UPLOAD_FAI);
			} finally {
				mUpHandler.removeCallbacks(this);
				// This runs on the upload thread, so it quits that HandlerThread's looper and ends
				// the thread.
				Looper.myLooper().quit();
			}
		}

	};

	@Override
	public void fail(String result) {
		mLoadView.stopLoadingView();
		ToastUtil.showShort(getContext(), "请求失败，请重试！");
	}

	@SuppressLint("HandlerLeak")
	Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUC:// 成功
				toLanMain();
				break;
			case UPLOAD_FAI:// 失败
				fail(null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back finishes the hosting activity and consumes the key. clickBack is empty here, so no
	 * other cleanup runs; other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
			((Activity) getContext()).finish();
			res = true;
		}
		return res;
	}
}
