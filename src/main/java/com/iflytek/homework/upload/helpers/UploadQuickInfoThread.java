/*
 * Background worker that uploads quick-correction data one item at a time. setQuickInfo puts items
 * into a queue of 10. run takes each item, sets mIsUpLoading, and then waits on mLockObject until
 * an asynchronous HTTP or OSS callback clears the flag and notifies, so only one upload is in
 * flight. Items with correct-remark data go to OSS first and are then registered with the server;
 * other items are posted directly to one of three save endpoints. Each completed upload posts an
 * UploadQuickInfoEvent on EventBus. After an uncaught exception, a new thread runs this Runnable
 * again, up to MAXCOUNT times.
 */
package com.iflytek.homework.upload.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.homework.checkhomework.quickpreview.UploadQuickInterface;
import com.iflytek.homework.checkhomework.quickpreview.event.UploadQuickInfoEvent;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.xrx.xeventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速批改上传
 */
public class UploadQuickInfoThread extends Thread implements
		Thread.UncaughtExceptionHandler, UploadQuickInterface {

	public static final String NAME = "UploadQuickInfoThread";// 线程名
	/**
	 * Maximum number of worker restarts after uncaught exceptions.
	 */
	public static final int MAXCOUNT = 5;
	private Context mContext;
	/**
	 * Volatile because callback threads write it while the worker loop reads it.
	 */
	private volatile boolean mIsUpLoading = false; // 是否正在上传
	private ArrayBlockingQueue<UploadQuickInfo> mUploadObjs = null;
	private boolean isStopThread = false;
	private Object mLockObject = new Object(); // 加锁
	/**
	 * Number of restarts so far; no new worker is started once it reaches MAXCOUNT.
	 */
	private int mCount = 0; // 异常退出次数
	/**
	 * The thread currently executing run. It starts as this object and is replaced on each
	 * restart, so onDestroy interrupts the live worker.
	 */
	private volatile Thread mWorker = this;
	/**
	 * Maps a correct-remark file path to false while its upload is pending; the entry is removed
	 * when the OSS upload or the save request finishes, whether it succeeded or failed.
	 */
	private Map<String, Boolean> mCorrectRemarkMap = new HashMap<String, Boolean>();

	public UploadQuickInfoThread(Context mContext) {
		super();
		// Capacity 10: put blocks the caller while ten items are waiting.
		mUploadObjs = new ArrayBlockingQueue<UploadQuickInfo>(10);
		setName(NAME);
		this.mContext = mContext;
		mIsUpLoading = false;
		setUncaughtExceptionHandler(this);
	}

	public UploadQuickInterface getInterface() {
		return this;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		mIsUpLoading = false;
		if (mCount < MAXCOUNT) {
			// The new Thread wraps this object as its Runnable, so the replacement shares the
			// queue, lock and flags. mIsUpLoading was cleared first so it does not wait forever.
			// Example: after five restarts, mCount is 5 and a further exception ends the worker.
			Thread worker = new Thread(this, NAME);
			worker.setUncaughtExceptionHandler(this);
			mWorker = worker;
			worker.start();
			mCount++;
		}
	}

	@Override
	public void setQuickInfo(UploadQuickInfo info) {
		if(info!=null) {
			UploadQuickInfo.CorrectRemarkData correctRemarkData = info.getCorrectRemarkData();
			if(correctRemarkData!=null) {
				// Registered before the item is queued, so a check made right after setQuickInfo
				// already reports the remark as unfinished.
				mCorrectRemarkMap.put(correctRemarkData.getCorrectRemarkPath(), false);
			}
			try {
				if (!mIsUpLoading) {
					synchronized (mLockObject) {
						mLockObject.notify();
					}
				}

				// An interrupt while waiting for queue space is logged, and the item is dropped.
				mUploadObjs.put(info);
			} catch (InterruptedException e) {
				printLogcat(getExceptionMsg(e), true);
			}
		}
	}

	@Override
	public boolean checkQuickCorrectRemarkIsUploadFinished(String localCommentPath) {
		// A registered path maps to false, not null, so only pending paths return false; unknown
		// or removed paths return true.
		return mCorrectRemarkMap.get(localCommentPath) == null;
	}

	@Override
	public void run() {
		try {
			while (!isStopThread) {
				printLogcat(NAME, false);
				synchronized (mLockObject) {
					// Loops, rather than checking once, so the worker resumes only after a
					// callback has actually cleared the flag.
					while (mIsUpLoading) {
						mLockObject.wait();
					}
				}
				UploadQuickInfo uploadQuickInfo = mUploadObjs.take();
				startUploadTask(uploadQuickInfo);
			}
		} catch (InterruptedException e) {
			printLogcat(getExceptionMsg(e), true);
			mIsUpLoading = false;
		}
	}

	/**
	 * 开始上传任务
	 */
	private void startUploadTask(UploadQuickInfo uploadQuickInfo) {
		// Set before the asynchronous call, so the next loop pass blocks until a callback clears
		// it.
		mIsUpLoading = true;
		uploadForWeb(uploadQuickInfo);
	}

	/**
	 * 上传批改数据到网站
	 */
	private void uploadForWeb(final UploadQuickInfo uploadQuickInfo) {
		// A null item clears the flag and notifies directly, since no callback will do it.
		if (uploadQuickInfo == null) {
			mIsUpLoading = false;
			synchronized (mLockObject) {
				mLockObject.notify();
			}
		} else {
			final UploadQuickInfo.CorrectRemarkData correctRemarkData = uploadQuickInfo.getCorrectRemarkData();
			if(correctRemarkData!=null) {
				uploadToAliyun(correctRemarkData, uploadQuickInfo);
			} else {
				// Default is the per-question save; isDZInfo takes priority over isSaveState when
				// both are true.
				String url = UrlFactoryEx.saveCorrectInfosByQue();
				if (uploadQuickInfo.isDZInfo()) {
					url = UrlFactoryEx.saveCorrectDZInfosByQue();
				}
				else if (uploadQuickInfo.isSaveState()) {
					url = UrlFactoryEx.saveCorrectStatusByQue();
				}
				RequestParams params = new RequestParams();
				params.put("savejson", uploadQuickInfo.getmSavejson());
				params.put("shwid", uploadQuickInfo.getmShwid());
				HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
						new HomeworkHttpHandler.HttpCallBack() {

							@Override
							public void success(String result) {
								// Each callback posts the event, then clears the flag and notifies
								// under the lock. The flag must be cleared first because the
								// waiting loop checks it again.
								EventBus.getDefault().post(new UploadQuickInfoEvent(uploadQuickInfo, true));
								mIsUpLoading = false;
								synchronized (mLockObject) {
									mLockObject.notify();
								}
							}

							@Override
							public void fail(String result) {
								EventBus.getDefault().post(new UploadQuickInfoEvent(uploadQuickInfo, false));
								mIsUpLoading = false;
								synchronized (mLockObject) {
									mLockObject.notify();
								}
							}
						});
			}

		}
	}

	private void saveCorrectRemark(String url, final UploadQuickInfo.CorrectRemarkData correctRemarkData, final UploadQuickInfo uploadQuickInfo) {
		RequestParams params = new RequestParams();
		JSONObject saveJson = new JSONObject();
		try {
			saveJson.put("title", CommonUtilsEx.getUnsuffixFileName(
					CommonUtilsEx.getFileNameByPath(url)));
			// Keeps the path from aliba on, with a leading slash. Example: a full http address
			// ending in /aliba/a/b.png gives /aliba/a/b.png, and the relative aliba/a/b.png also
			// gives /aliba/a/b.png. The title is the file name without its suffix.
			saveJson.put("url", url.startsWith("http")? url.substring(url.indexOf("/aliba/")):"/" + url.substring(url.indexOf("aliba/")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("savejson", saveJson.toString());
		params.put("shwid", uploadQuickInfo.getmShwid());
		String saveurl = UrlFactoryEx.saveCorrectRemark();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, saveurl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						// The pending entry is removed whatever the code, so the check reports
						// finished even when the save was rejected.
						mCorrectRemarkMap.remove(correctRemarkData.getCorrectRemarkPath());
						if (code != 1) {
							EventBus.getDefault().post(new UploadQuickInfoEvent(uploadQuickInfo, false));
							mIsUpLoading = false;
							synchronized (mLockObject) {
								mLockObject.notify();
							}
						} else {
							try {
								// A replacement url under data.url is stored as the new comment
								// path before the success event is posted, so subscribers can read
								// it.
								JSONObject jsonObj = new JSONObject(result).optJSONObject("data");
								if(jsonObj!=null) {
									String newCommentPath = jsonObj.optString("url");
									if(!TextUtils.isEmpty(newCommentPath)) {
										uploadQuickInfo.getCorrectRemarkData().setNewCommentPath(newCommentPath);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							EventBus.getDefault().post(new UploadQuickInfoEvent(uploadQuickInfo, true));
							mIsUpLoading = false;
							synchronized (mLockObject) {
								mLockObject.notify();
							}
						}
					}

					@Override
					public void fail(String result) {
						mCorrectRemarkMap.remove(correctRemarkData.getCorrectRemarkPath());
						EventBus.getDefault().post(new UploadQuickInfoEvent(uploadQuickInfo, false));
						mIsUpLoading = false;
						synchronized (mLockObject) {
							mLockObject.notify();
						}
					}
				});
	}

	private void uploadToAliyun(final UploadQuickInfo.CorrectRemarkData correctRemarkData, final UploadQuickInfo uploadQuickInfo) {
		OSSUploadHelper ossHelper = new OSSUploadHelper();
		// With an explicit appointPath, the object key has the form
		// aliba/upload/homework/check/yy/MM/dd/schoolId/userId/fileName.
		ossHelper.setUploadType("appoint");
		String fileName = "";
		// The key's file name comes from commentPath when it is non-empty, otherwise from
		// sourcePath.
		if(!TextUtils.isEmpty(correctRemarkData.getCommentPath())) {
			fileName = CommonUtils.getFileNameByPath(correctRemarkData.getCommentPath());
		} else {
			fileName = CommonUtils.getFileNameByPath(correctRemarkData.getSourcePath());
		}
		StringBuilder appointPath = new StringBuilder();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd");
		appointPath.append("aliba/upload/homework/check/")
				.append(sDateFormat.format(new Date()) + "/")
				.append(GlobalVariables.getCurrentUserInfo().getSchoolId() + "/")
				.append(GlobalVariables.getCurrentUserInfo().getUserId() + "/")
				.append(fileName);
		ossHelper.setAppointPath(appointPath.toString());
		ossHelper.setOSSUploadListener(new OSSUploadListener() {
			@Override
			public void onSuccess(List<String> urls) {
				saveCorrectRemark(urls.get(0), correctRemarkData, uploadQuickInfo);
			}

			@Override
			public void onProcess(int process) {

			}

			@Override
			public void onFail() {
				mCorrectRemarkMap.remove(correctRemarkData.getCorrectRemarkPath());
				EventBus.getDefault().post(new UploadQuickInfoEvent(uploadQuickInfo, false));
				mIsUpLoading = false;
				synchronized (mLockObject) {
					mLockObject.notify();
				}
			}
		});
		// The file uploaded is correctRemarkPath, the same path used as the key in
		// mCorrectRemarkMap.
		ossHelper.startSingleUpload(correctRemarkData.getCorrectRemarkPath());
	}

	/**
	 * 打印log
	 */
	private void printLogcat(String msg, boolean iswrite) {
		// Always logs to Logcat; iswrite also appends the message to the Logging log.
		Log.w("---UpLoadDoWorkThread--", msg);
		if (iswrite)
			Logging.writeLog("------" + NAME + "-----," + msg);
	}

	/**
	 * Produces ",ex:" followed by the message; a null exception gives just ",ex:".
	 */
	private String getExceptionMsg(Exception ex) {
		return new StringBuilder().append(",ex:")
				.append(ex == null ? "" : ex.getMessage()).toString();
	}

	/**
	 * Sets flags and interrupts the worker, so run leaves its loop even while blocked in take or wait.
	 */
	public void onDestroy() {
		printLogcat(NAME + "ondestroy", true);
		mIsUpLoading = false;
		isStopThread = true;
		mWorker.interrupt();
	}

}
