/*
 * Runs upload batches one after another through a first-in, first-out list driven by the
 * mTaskQueue Handler. addUploadTask wraps a batch in a TaskHandler, tags it with a random UUID and
 * posts it to the queue. When nothing is running, the queue takes the head, records it as current
 * and sends it one message. Each message a TaskHandler receives handles one file entry, walking
 * from last to first. Once its count is zero, a further message posts MSG_TASK_IMPLE back so that
 * the next batch starts. cancelTask marks the running batch as failed and drops everything queued.
 */
package com.iflytek.speech.api;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.speech.media.intef.UploadFileInerface;
import com.iflytek.speech.media.model.UploadFileInfos;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *
 * 多任务上传管理
 * 
 */
@SuppressLint("HandlerLeak")
public class ApiUploadClient {
	public static enum UPLOADTYPE {
		/** 同步上传 */
		SYNCUPLOAD,
		/** 异步上传 */
		ASYNCUPLOAD
	};

	private static final int MSG_TASK_IMPLE = 1, MSG_TASK_FRONT = 2,
			MSG_CLEAR_TASK = 3, MSG_REMOVE_TASK_ID = 4,
			MSG_ADD_TASK = 5;
	private static ApiUploadClient _client;
	static final String TAG = ApiUploadClient.class.getSimpleName();
	/** 当前上传模式 */
	public static UPLOADTYPE UPLOAD_MODEL = UPLOADTYPE.ASYNCUPLOAD;
	/** 跟踪当前进行的任务ID,若为“-1”,则表示无上传任务 */
	private String mCurrentTaskId = "-1";
	/** 跟踪当前任务 */
	private TaskHandler mCurrentTaskHandler;
	/** 当前任务对象 */
	private Object currentObj;
	/** 任务上传句柄 */
	private TaskHandler _handler;
	/** 多任务队列 */
	private Handler mTaskQueue = new Handler() {
		// Runs on the Looper of the thread that first created the singleton, so the list changes
		// made here happen in order on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_TASK:
				// 队列上传对象添加队尾
				_taskList.add((UploadTask) msg.obj);
				// 没任务上传，则直接执行
				if (mCurrentTaskHandler == null) {
					// A new task starts only when the queue is idle; otherwise it waits until the
					// running batch posts MSG_TASK_IMPLE after it finishes.
					sendEmptyMessage(MSG_TASK_IMPLE);
				}
				break;
			case MSG_TASK_IMPLE:
				// 取队首任务执行
				if (!_taskList.isEmpty() && _taskList.size() > 0) {
					// 获取上传队列任务对象
					UploadTask obj = _taskList.get(0);
					// 更新当前任务ID
					mCurrentTaskId = obj.getId();
					// 更新当前任务
					mCurrentTaskHandler = obj.getmTask();
					// The started task is then removed, so _taskList holds only tasks that have
					// not started; the current one is reached through mCurrentTaskHandler.
					mCurrentTaskHandler.sendEmptyMessage(0);

					// 移除正在执行的任务
					_taskList.remove(obj);
				} else {
					// 任务队列为空时，清空当前状态
					mCurrentTaskId = "-1";
					// 清空上传句柄
					mCurrentTaskHandler = null;
				}
				break;
			case MSG_TASK_FRONT:
				// 任务置于队列首
				_taskList.add(0, (UploadTask) msg.obj);
				// A task inserted at the front does not start here; it runs on the next
				// MSG_TASK_IMPLE.
				break;
			case MSG_CLEAR_TASK:
				// 清空list
				_taskList.clear();
				// 更新当前任务ID
				mCurrentTaskId = "-1";
				// 清空上传句柄
				mCurrentTaskHandler = null;
				break;
			case MSG_REMOVE_TASK_ID:
				// 移除队列中某一id数据
				for (UploadTask obj : _taskList) {
					if (obj.getId().equals(String.valueOf(msg.what))) {
						_taskList.remove(obj);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/** 任务队列 */
	private List<UploadTask> _taskList = new LinkedList<UploadTask>();

	/**
	 * Created lazily without locking; the thread that makes the first call needs a Looper, because
	 * mTaskQueue is built with the instance.
	 */
	public static ApiUploadClient getClient() {
		if (null == _client) {
			_client = new ApiUploadClient();
		}
		return _client;
	}

	private ApiUploadClient() {
	}

	public synchronized String getCurrentTaskId() {
		return mCurrentTaskId;
	}

	public synchronized TaskHandler getCurrentTaskObj() {
		return mCurrentTaskHandler;
	}


	/**
	 * 加入上传任务队列并提交
	 */
	public synchronized String addUploadTask(List<UploadFileInfos> fileInfoList,
			Map<String, File> fileMap, UploadFileInerface listen, UPLOADTYPE model) {
		// "-1" is the same no-task sentinel used by mCurrentTaskId.
		String id = "-1";
		if (null == _taskList) {
			return id;
		}
		UPLOAD_MODEL = model;
		// The TaskHandler is bound to the calling thread's Looper and reads fileInfoList.size() at
		// once, so a null list throws here; _handler is overwritten on each call, while the queue
		// keeps its own reference through UploadTask.
		_handler = new TaskHandler(fileMap, fileInfoList, listen);
		// 生成上传任务ID
		id = UUID.randomUUID().toString();
		UploadTask newTask = new UploadTask(id, _handler);
		// 将任务加入到队尾
		mTaskQueue.obtainMessage(MSG_ADD_TASK, newTask).sendToTarget();
		// The id is returned before mTaskQueue handles MSG_ADD_TASK, so the task may not be in
		// _taskList yet.
		return id;
	}

	
	/**
	 * Does nothing when no task is running. Otherwise it marks the running handler cancelled,
	 * empties the list and removes every pending queue message, including adds not yet handled. It
	 * returns true in every case.
	 */
	public synchronized boolean cancelTask(boolean isCancelRunning) {
		// 取消当前上传任务
		if (mCurrentTaskHandler != null) {
			// 重置上传ID
			mCurrentTaskId = "-1";
			// 取消当前任务并清空任务句柄
			mCurrentTaskHandler.cancelTask(true);
			mCurrentTaskHandler = null;
			// 清空任务队列
			_taskList.clear();
			mTaskQueue.removeCallbacksAndMessages(null);
		}
		return true;
	}

	/**
	 * Pairs the id returned by addUploadTask with the handler that carries out the batch.
	 */
	public class UploadTask {
		private String id;
		private TaskHandler mTask;

		public UploadTask(String id, TaskHandler mTask) {
			super();
			this.id = id;
			this.mTask = mTask;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public TaskHandler getmTask() {
			return mTask;
		}

		public void setmTask(TaskHandler mTask) {
			this.mTask = mTask;
		}

	}

	

	/**
	 * Holds one batch: the file entries and a map from file name to File. mTaskNum counts the
	 * entries still to visit, and hasFail blocks further work.
	 */
	private class TaskHandler extends Handler {
		private Map<String, File> uploadFileMap = new HashMap<String, File>();
		private List<UploadFileInfos> uploadFileInfoList = new ArrayList<UploadFileInfos>();
		private UploadFileInfos obj;
		private String mUrl;
		private String mParams;
		private int mTaskNum = 0;
		private boolean hasFail = false;
		private UploadFileInerface mListen;

		public TaskHandler(Map<String, File> map,
				List<UploadFileInfos> fileInfoList, UploadFileInerface listen) {
			uploadFileMap = map;
			uploadFileInfoList = fileInfoList;
			mTaskNum = fileInfoList.size();
			mListen = listen;
		}

		public int getTaskNum() {
			return mTaskNum;
		}

		public void cancelTask(boolean isCancelRunning) {
			// A count of zero with the cancel flag set makes later messages do nothing.
			mTaskNum = 0;
			hasFail = true;
			if (currentObj != null) {
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// With 3 entries, the first message handles index 2 and leaves the count at 2; the
			// next ones handle indexes 1 and 0. A fourth message finds the count at 0 and, if
			// hasFail is false, posts MSG_TASK_IMPLE and calls onSuccess.
			if (getTaskNum() > 0 && !hasFail) {
				obj = uploadFileInfoList.get(mTaskNum - 1);
				String fileName="";
				if(null !=obj.getFileName()){
					fileName = obj.getFileName();
				}
				
				// An entry with no file name, or one whose name is missing from the map, is
				// skipped without a callback but is still counted down.
				if (!TextUtils.isEmpty(fileName)
						&& uploadFileMap.containsKey(fileName)) {
					mUrl = obj.getBeforeInfo().getHost();
					mParams = obj.getBeforeInfo().getParams();
					uploadFile(mUrl, uploadFileMap.get(fileName),
							mParams);
					mListen.start(obj, mUrl, mParams);
				}
				mTaskNum--;
				return;
			}

			// Reached once the count is zero; after cancelTask, hasFail is true, so nothing is
			// reported and the queue does not move on.
			if (!hasFail) {
				// 上传成功，提交任务
				mTaskQueue.sendEmptyMessage(MSG_TASK_IMPLE);
				mListen.onSuccess();
			}
			return;
		}

		private void uploadFile(String url, File file, String param) {
		}

	}
}
