/*
 * Queues homework ids for offline download and works through them on one background thread that
 * polls the queue every 1.5 seconds. For each id, startDLByQues requests the question data and
 * downOffLineFile fetches any pictures and audio it references. replaceJsonPath then rewrites
 * those remote URLs in the JSON to local paths, and parseJsonToDao with saveInfoToDao upserts
 * frame, question and material rows and reports the outcome to the caller's Handler. The queue is
 * shared between callers and the worker, and every access to it locks this helper instance.
 * destory stops the worker; continued or startThread resumes it.
 */
package com.iflytek.homework.checkhomework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.DownLoadHwInfoDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkMaterialDAO;
import com.iflytek.commonlibrary.db.dao.OffLineWorkQuesDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.OffLineWorkMaterialInfo;
import com.iflytek.commonlibrary.models.OffLineWorkQuesInfo;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeWorkOffLineDownHelper {
	private static final String MYTHREAD_NAME = "OffLineDownLoadHWThread";
	/**
	 * Caps how many times createThread may run, counting the first start, before a crashing worker
	 * is abandoned.
	 */
	private static final int THREAD_MAX_COUNT = 5;

	private Handler mMyHandler = null;
	private Context mContext = null;
	private DownLoadHwInfoDAO mDao = null;
	private OffLineWorkFrameDAO mFrameDao = null;
	private OffLineWorkMaterialDAO mMaterialDao = null;
	private OffLineWorkQuesDAO mQuesDao = null;

	/**
	 * Volatile so the worker sees destory's null or a replacement thread; the worker keeps looping
	 * only while this field still points at itself.
	 */
	private volatile Thread mDownLoadThread = null;
	/**
	 * Counts every createThread call and is never reset, so all restarts over the helper's life
	 * share the THREAD_MAX_COUNT limit.
	 */
	private int mThreadCount = 0;
	public OffLineWorkFrameDAO mDLDao = null;
	private String mWorkid;
	/**
	 * Pending shwids: new ids go in at index 0 and the worker takes the last one, so the oldest
	 * queued id is handled first.
	 */
	private List<String> mDLoadInfos = null;
	/**
	 * Set by destory and cleared by continued; the worker checks it on every loop pass.
	 */
	private boolean isStopThread = false;

	public HomeWorkOffLineDownHelper(Handler myHandler, Context context) {
		mContext = context;
		mMyHandler = myHandler;
	}

	/**
	 * Kept for saveInfoToDao, which stamps it on every frame saved from now on, whichever queued
	 * id the frame came from.
	 */
	public void startThread(String workid) {
		mWorkid = workid;
		// 如果线程对象为空则创建新的线程
		if (mDownLoadThread == null) {
			createThread();
		}
		// 线程已存在 则继续运行
		else {
			continued();
		}
	}

	/**
	 * 创建线程
	 */
	private void createThread() {
		// Incremented before the thread exists, so the fifth creation leaves it at 5 and a crash
		// of that worker goes to destory instead of another restart.
		mThreadCount++;

		mDownLoadThread = new Thread(MYTHREAD_NAME) {
			public void run() {
				// Ends when stopped, or when this thread has been replaced or cleared; a sleeping
				// worker notices up to 1.5 s later.
				while (!isStopThread && mDownLoadThread == this) {
					Log.e("------download------", "thread name:"
							+ mDownLoadThread.getName());
					{
						try {
							// 仅在有相应作业下载的时候才会启动下载
							String shwid = null;
							synchronized (HomeWorkOffLineDownHelper.this) {
								if (mDLoadInfos != null && mDLoadInfos.size() != 0) {
									shwid = mDLoadInfos.get(mDLoadInfos.size() - 1);
								}
							}
							// The id leaves the queue only after startDLByQues returns, and the
							// loop goes straight to the next id without sleeping, so a backlog is
							// processed back to back.
							if (shwid != null) {
								// 获取最新的一个shwid
								// 下载小问的数据及相应的图片mp3
								startDLByQues(shwid);
								// 移除当前下载的shwid
								synchronized (HomeWorkOffLineDownHelper.this) {
									mDLoadInfos.remove(shwid);
								}
								continue;
							}
							// Sleeps only when nothing is queued.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		mDownLoadThread
				.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread arg0, Throwable arg1) {
						// Counts 1 to 4 start a new worker, which raises the count to 2 to 5; a
						// crash while it is 5 stops downloading for good.
						if (mThreadCount < THREAD_MAX_COUNT) {
							createThread();
						} else {
							destory();
						}
					}
				});
		mDownLoadThread.start();
	}

	/**
	 * 设置预下载作业id
	 * 
	 * @param shwid
	 */
	public synchronized void setPreDLoad(String shwid) {
		// Created lazily so ids can be queued before any worker exists.
		if (mDLoadInfos == null) {
			mDLoadInfos = new ArrayList<String>();
		}

		// 如果还未添加到预下载列表，则添加
		if (!mDLoadInfos.contains(shwid)) {
			// 从index=0处添加
			mDLoadInfos.add(0, shwid);
		}
	}

	/**
	 * 移除预下载作业id
	 * 
	 * @param shwid
	 */
	public synchronized void removePreDLoad(String shwid) {
		if (mDLoadInfos == null) {
			mDLoadInfos = new ArrayList<String>();
		}
		if (mDLoadInfos.contains(shwid)) {
			{
				mDLoadInfos.remove(shwid);
			}
		}
	}

	/**
	 * 开始UI处理
	 * 
	 * @param shwid
	 */
	private void startUI(String shwid) {
		Message msg = new Message();
		// 1060 tells the handler that processing of this shwid has begun; it is sent only on the
		// LAN-room path.
		msg.what = 1060;
		msg.obj = shwid;
		mMyHandler.sendMessage(msg);
	}

	/**
	 * 按小问批量下载
	 * 
	 * @param shwid
	 */
	private void startDLByQues(final String shwid) {
		// 生成提交时的参数列表
		RequestParams params = new RequestParams();
		params.put("shwid", shwid);

		// 生成接口链接
		String url = UrlFactoryEx.getSubInfoByQue();

		// 如果是实录收集作业
		if (GlobalVariables.getLanRoomInfo() != null) {
			url = UrlFactoryEx.getStuHwByLan();
			// 启动处理界面
			startUI(shwid);
		}

		// Any result code other than 1 is routed to fail, which records the id as not downloaded.
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code != 1) {
							fail("");
							return;
						}

						List<String> downfilelist = new ArrayList<String>();

						// Fills downfilelist with the file URLs found in the result and returns
						// the JSON into which local paths are later substituted.
						String json = JsonParse.parseSubjToPicAud(downfilelist,
								result);

						// 如果无图片等需要下载的文件
						if (downfilelist == null) {
							parseJsonToDao(shwid, json, true);
						}
						// 有图片等文件需要下载
						else {
							downOffLineFile(downfilelist, json, shwid);
						}
					}

					@Override
					public void fail(String result) {
						parseJsonToDao(shwid, result, false);
					}
				});
	}

	/**
	 * 下载依赖
	 * 
	 * @param mDownFileList
	 * @param json
	 * @param shwid
	 */
	private void downOffLineFile(final List<String> mDownFileList,
			final String json, final String shwid) {
		// 过滤空白图片
		for (int i = 0; i < mDownFileList.size(); i++) {
			// Removing an entry shifts the next one into index i, so i-- tests that index again;
			// e.g. for ["a", "", "b"], removing index 1 leaves "b" to be checked at index 1.
			if (mDownFileList.get(i).contains("nopicture")
					|| mDownFileList.get(i).isEmpty()) {
				mDownFileList.remove(i);
				i--;
			}
		}

		// 如果不需要下载图片和音频
		if (mDownFileList.size() == 0) {
			// With nothing to fetch, the JSON is saved unchanged and counted as a success.
			replaceJsonPath(null, true, json, shwid);
		}
		// 需要下载图片或 者音频文件
		else {
			// 异步下载
			AsyncDownLoadTask dltask = new AsyncDownLoadTask(mDownFileList,
					GlobalVariables.getDownHwPath(), new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Codes 256, 258 and 261 save with isOk false and only 259 with true;
							// each still substitutes whatever URLs the DataInfo lists as fetched.
							switch (msg.what) {
							// 下载路径为空
							case 256: {
								AsyncDownLoadTask.DataInfo info = (AsyncDownLoadTask.DataInfo) msg.obj;
								replaceJsonPath(info, false, json, shwid);
							}
								break;
							// 下载失败
							case 258: {
								AsyncDownLoadTask.DataInfo info = (AsyncDownLoadTask.DataInfo) msg.obj;
								replaceJsonPath(info, false, json, shwid);
							}
								break;
							// 下载成功
							case 259: {
								AsyncDownLoadTask.DataInfo info = (AsyncDownLoadTask.DataInfo) msg.obj;
								replaceJsonPath(info, true, json, shwid);
							}
								break;
							// 下载异常
							case 261: {
								AsyncDownLoadTask.DataInfo info = (AsyncDownLoadTask.DataInfo) msg.obj;
								replaceJsonPath(info, false, json, shwid);
							}
								break;
							}
						}
					}, mContext);
			dltask.setIsSmallName(true);
			dltask.startDownLoad();
		}
	}

	private void replaceJsonPath(AsyncDownLoadTask.DataInfo info, boolean isOk,
			final String json, final String shwid) {
		String jsonNew = json;
		if (info != null) {
			// 遍历最新文件
			Map<String, String> map = info.getSucUrlList();

			// Keys are the downloaded URLs and values their local paths; String.replace swaps
			// every occurrence of each key.
			Iterator iterator = map.keySet().iterator();

			// 将下载地址替换为本地路径
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (key.endsWith(".mp3")) {
					jsonNew = jsonNew.replace(key, map.get(key));
				} else {
					// Non-mp3 files get "?tag=dl" appended, e.g. "a.png" mapped to "/x/a.png" is
					// written as "/x/a.png?tag=dl".
					jsonNew = jsonNew.replace(key, map.get(key) + "?tag=dl");
				}
			}
		}

		parseJsonToDao(shwid, jsonNew, isOk);
	}

	public void parseJsonToDao(String shwid, String json, boolean isOk) {
		OffLineWorkFrameInfo frameInfo = new OffLineWorkFrameInfo();
		List<OffLineWorkQuesInfo> queInfos = new ArrayList<OffLineWorkQuesInfo>();
		List<OffLineWorkMaterialInfo> mateInfos = new ArrayList<OffLineWorkMaterialInfo>();
		// 请求依赖成功
		if (isOk) {
			JsonParse.parseSubjByQues(frameInfo, queInfos, mateInfos, json);
		}
		// 请求依赖不成功，记录shwid当前状态标识是未下载成功
		else {
			// On failure only a frame row is written, keyed by shwid plus a comma, so a later
			// failure for the same id updates that row.
			frameInfo.setKey(shwid + ",");
			frameInfo.setShwid(shwid);
		}

		saveInfoToDao(frameInfo, queInfos, mateInfos, isOk);
	}

	/**
	 * 保存到对应的表中
	 * 
	 * @param frameInfo
	 * @param queInfos
	 * @param mateInfos
	 * @param isOk
	 */
	public void saveInfoToDao(OffLineWorkFrameInfo frameInfo,
			List<OffLineWorkQuesInfo> queInfos,
			List<OffLineWorkMaterialInfo> mateInfos, boolean isOk) {
		// 1059 marks success and 1058 failure; the status travels with the frame in the handler
		// message.
		if (isOk) {
			frameInfo.setStatus(1059);
		} else {
			frameInfo.setStatus(1058);
		}

		frameInfo.setWorkId(mWorkid);
		// 更新
		if (mFrameDao == null)
			mFrameDao = new OffLineWorkFrameDAO(null);
		// Upsert by key: insert when absent, otherwise update with the new frame; each DAO is
		// created on first save.
		OffLineWorkFrameInfo data = mFrameDao.find(frameInfo.getKey());
		if (data == null) {
			mFrameDao.insert(frameInfo);
		} else {
			data = frameInfo;
			mFrameDao.update(data);
		}

		// 更新
		if (mQuesDao == null)
			mQuesDao = new OffLineWorkQuesDAO(null);
		for (int i = 0; i < queInfos.size(); i++) {
			OffLineWorkQuesInfo qdata = mQuesDao.find(queInfos.get(i).getKey());
			if (qdata == null)
				mQuesDao.insert(queInfos.get(i));
			else {
				mQuesDao.update(queInfos.get(i));
			}
		}

		// 更新
		if (mMaterialDao == null) {
			mMaterialDao = new OffLineWorkMaterialDAO(null);
		}
		for (int i = 0; i < mateInfos.size(); i++) {
			OffLineWorkMaterialInfo qdata = mMaterialDao.find(mateInfos.get(i)
					.getKey());
			if (qdata == null)
				mMaterialDao.insert(mateInfos.get(i));
			else {
				mMaterialDao.update(mateInfos.get(i));
			}
		}
		// 状态不是处理中界面时，发送消息通知
		if (frameInfo.getStatus() != 1060) {
			Message msg = new Message();
			msg.what = 1059;
			msg.obj = frameInfo;
			mMyHandler.sendMessage(msg);
		}
	}

	public void destory() {
		// The thread is not interrupted; the worker stops at its next loop check.
		isStopThread = true;
		mDownLoadThread = null;

		Log.e("------download------", "destory thread");
	}

	public void continued() {
		// Clearing the flag alone revives a worker that has not exited yet.
		isStopThread = false;

		// 如果下载线程还未创建，则创建
		if (mDownLoadThread == null) {
			createThread();
		}
	}

	/**
	 * An id the worker has already taken is still processed.
	 */
	public synchronized void clearList() {
		if (mDLoadInfos == null) {
			mDLoadInfos = new ArrayList<String>();
		}
		mDLoadInfos.clear();
	}

	public boolean isRun() {
		// False right after destory even while the old thread is still finishing.
		return mDownLoadThread != null && mDownLoadThread.isAlive();
	}
}
