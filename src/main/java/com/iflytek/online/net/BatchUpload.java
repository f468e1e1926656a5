/*
 * Uploads an array of files one at a time through a screen-cast or micro-lesson sender and tracks
 * each file's status in a map keyed by absolute path. start chooses the sender from the op code,
 * registers the listener and launches the first upload task. Each task runs on the shared
 * single-thread executor, builds a FileUploadInfo and asks the sender to upload the file. The
 * listener's success and failure handlers mark the file, then call handleFileUpload, which either
 * starts the next file or unregisters the listener. onAllFinish fires once no file is left and
 * every tracked entry is either succeeded or failed.
 */
package com.iflytek.online.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.elpmobile.utils.ManageLog;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchUpload {
	public static final int FILE_TRAFFIC_OK = 0;
	/**
	 * Shares the value 0 with FILE_TRAFFIC_OK: this one is a per-file status, while
	 * FILE_TRAFFIC_OK is the op code that onAllFinish receives on success.
	 */
	public static final int FILE_WAIT_UPLOAD = 0;
	public static final int FILE_UNCAN_UPLOAD = 1;
	public static final int FILE_FAILED_UPLOAD = 2;
	public static final int FILE_SUCCESS_UPLOAD = 3;
	/** 网络异常上传失败 */
	public static final int NET_EXCEPTION_ERROR = -1;
	/** 文件不存在 */
	public static final int NOT_FOUND_FILE_ERROR = -2;
	/** 没有上传流量 */
	public static final int NO_TRAFFIC_FILE = -3;
	/**主动取消上传 */
	public static final int CANNEL_TRAFFIC_FILE = -4;

	public static final String REASON_OK = "ok";
	public static final String REASON_ERROR = "error";

	/**
	 * Static, so upload tasks from every BatchUpload instance run one after another in submission
	 * order.
	 */
	public static final ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor();
	private Context mContext;
	private File[] mListFiles = null;
	/** 发送指定名字 */
	private String[] mFileNames = null;
	/**
	 * Keyed by absolute path and filled only in doInBackground, so a file appears here only once
	 * its task has run.
	 */
	private HashMap<String, FileUploadInfo> mFileUploadInfos = new HashMap<String, FileUploadInfo>();
	private BatchUploadCallBack mCallBack;
	// 课件需要上述的参数userName，docid，filetype，index。
	private String mUsername = "", mDocid = "", mFiletype = "";
	
	// 默认all
	private String mUploadRole = "broadcast", mRole = ConstDef.SEND_ROLE_ALL;
	private String mIndex;
	private WebsocketControl.COMMAND_TYPE mDocType = WebsocketControl.COMMAND_TYPE.pdf;
	/**
	 * Counts files not yet handled; the current file's index is mListFiles.length minus this
	 * value, so 3 files with 2 remaining gives index 1.
	 */
	private int mFileUploadRemainNum = 0;

	/**
	 * Read by getMeetSender: 1 selects the meet sender, 2 the micro sender, and any other value
	 * makes it return null.
	 */
	private int mOpCode = 2;
	private boolean mStopSendFile = false;
	private BatchCancelCallBack mBatchCancelCallBack = null;

	/**
	 * Sets both the role sent with uploadFinish and the role passed to uploadFile.
	 */
	public void setRole(String mSendRole) {
		mRole = mSendRole;
		mUploadRole = mSendRole;
	}

	/**
	 * 
	 * @param listFiles
	 *            要上传的文件列表
	 * @param filetype
	 *            文件格式类型
	 * @param callBack
	 *            回调函数
	 * 
	 */
	public BatchUpload(Context context, File[] listFiles, String filetype,
			BatchUploadCallBack callBack) {
		mContext = context;
		mListFiles = listFiles;
		mCallBack = callBack;
		// valueOf throws IllegalArgumentException when filetype matches no COMMAND_TYPE constant
		// name, and NullPointerException when it is null.
		mDocType = WebsocketControl.COMMAND_TYPE.valueOf(filetype);
	}

	/**
	 * filetype selects the command type, while fileType is only stored and later forwarded in
	 * sendUploadFinish; mIndex stays null with this constructor.
	 */
	public BatchUpload(Context context, File[] listFiles, String filetype,
			BatchUploadCallBack callBack, String username, String docid,
			String fileType) {
		mContext = context;
		mListFiles = listFiles;
		mCallBack = callBack;

		mUsername = username;
		mDocid = docid;
		mFiletype = fileType;

		mDocType = WebsocketControl.COMMAND_TYPE.valueOf(filetype);
	}

	public BatchUpload(Context context, File[] listFiles, String filetype,
			BatchUploadCallBack callBack, String userName, String docid,
			String fileType, String index) {
		mContext = context;
		mListFiles = listFiles;
		mCallBack = callBack;
		mDocType = WebsocketControl.COMMAND_TYPE.valueOf(filetype);

		mUsername = userName;
		mDocid = docid;
		mFiletype = fileType;
		mIndex = index;
	}

	/**
	 * 
	 * @param listFiles
	 *            上传文件路径列表
	 * @param fileNames
	 *            指定上传文件名列表
	 * @param filetype
	 *            上传文件类型
	 * @param callBack
	 *            上传回调
	 */
	public BatchUpload(Context context, File[] listFiles, String[] fileNames,
			String filetype, BatchUploadCallBack callBack) {
		mContext = context;
		mListFiles = listFiles;
		this.mFileNames = fileNames;
		mCallBack = callBack;
		mDocType = WebsocketControl.COMMAND_TYPE.valueOf(filetype);
	}

	public BatchUpload(Context context, File[] listFiles, String[] fileNames,
			String filetype, BatchUploadCallBack callBack, String userName,
			String docid, String fileType, String index) {
		mContext = context;
		mListFiles = listFiles;
		this.mFileNames = fileNames;
		mCallBack = callBack;
		mDocType = WebsocketControl.COMMAND_TYPE.valueOf(filetype);

		mUsername = userName;
		mDocid = docid;
		mFiletype = fileType;
		mIndex = index;
	}

	/**
	 * 上传的文件的状态信息
	 * 
	 */
	public static class FileUploadInfo {
		private int mStatus = FILE_WAIT_UPLOAD;
		private String mMd5 = "";
		private String mPath = "";

		public String getmId() {
			return mId;
		}

		public void setmId(String mId) {
			this.mId = mId;
		}

		private String mId = "";// 服务器的id
		private long mFileSize = 0;
		private long mLastModified = 0;
		private String mFileName = "";

		public void setmFileName(String mFileName) {
			this.mFileName = mFileName;
		}

		public void setmStatus(int status) {
			this.mStatus = status;
		}

		public void setmMd5(String md5, long fileSize) {
			this.mMd5 = md5;
			this.mFileSize = fileSize;
		}

		public int getmStatus() {
			return mStatus;
		}

		public String getmMd5() {
			return mMd5;
		}

		public String getmPath() {
			return mPath;
		}

		public void setmPath(String mPath) {
			this.mPath = mPath;
		}

		public long getmFileSize() {
			return mFileSize;
		}

		/**
		 * Uses the explicit name when one is set; otherwise it joins the md5 with whatever
		 * Utils.getSuffixName returns for the path.
		 */
		public String getFileName() {
			if (!TextUtils.isEmpty(mFileName))
				return mFileName;
			String suffixNameOfPath = Utils.getSuffixName(mPath);
			return mMd5 + suffixNameOfPath;
		}

		@Override
		public boolean equals(Object o) {
			if (null == o)
				return false;
			if (o instanceof FileUploadInfo) {
				if (o == this)
					return true;

				String md5 = ((FileUploadInfo) o).getmMd5();
				String serverId = ((FileUploadInfo) o).getmId();
				if (md5 == null || "".equalsIgnoreCase(md5))
					return false;
				return md5.equalsIgnoreCase(mMd5)
						&& serverId.equalsIgnoreCase(mId);
			}
			return false;
		}

		public long getmLastModified() {
			return mLastModified;
		}

		public void setmLastModified(long mLastModified) {
			this.mLastModified = mLastModified;
		}
	}

	WebsocketControl.IUploadFileListener mUploadFileListener = new WebsocketControl.IUploadFileListener() {
		// Returns true when the context is gone or finishing, the path is not tracked, or the file
		// is no longer waiting; such events are treated as stale. mContext must be an Activity,
		// because of the cast.
		private boolean isStopHandleMsg(String path) {
			if (mContext == null || ((Activity) mContext).isFinishing()) {
				return true;
			}
			if (mFileUploadInfos == null
					|| !mFileUploadInfos.containsKey(path)
					|| mFileUploadInfos.get(path).getmStatus() != FILE_WAIT_UPLOAD) {
				return true;
			}
			return false;
		}

		@Override
		public boolean onCancel(String id, String filePath) {
			//主动取消的进行回调
			if (isStopHandleMsg(filePath)) {
				FileUploadInfo info = mFileUploadInfos.get(filePath);
				if(null != info && null != mBatchCancelCallBack){
					mBatchCancelCallBack.onCancel(id, filePath);
				}
				return false;
			}
			
			if(mStopSendFile){
				if(null != mBatchCancelCallBack){
					mBatchCancelCallBack.onCancel(id, filePath);
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onSuccess(String serverPath, String id, String filePath,
				String fileType) {
			getMeetSender().onUploadFinish(id);
			if (isStopHandleMsg(filePath)) {
				// A stale success still marks the file and can finish the batch, but it skips the
				// remaining-count decrement.
				FileUploadInfo info = mFileUploadInfos.get(filePath);
				if (info != null) {
					info.setmStatus(FILE_SUCCESS_UPLOAD);
					if (mCallBack != null && isAllSuccess()) {
						mCallBack.onAllFinish(FILE_TRAFFIC_OK, mFileUploadInfos);
					}
				}
				return false;
			}

			ManageLog.Action("上传成功，发送uploadFinish指令");
			getMeetSender().sendUploadFinish(fileType, id, serverPath,
					mUsername, mDocid, mFiletype, mIndex, true, mRole);

			FileUploadInfo info = mFileUploadInfos.get(filePath);
			// The status has to change before handleFileUpload and isAllSuccess run, because
			// isAllSuccess fails while any entry is still waiting.
			info.setmStatus(FILE_SUCCESS_UPLOAD);
			handleFileUpload();
			getMeetSender().onUploadFinish(id);
			// A batch that includes failures still reports FILE_TRAFFIC_OK when its last event is
			// a success.
			if (mCallBack != null && mFileUploadRemainNum <= 0 && isAllSuccess()) {
				mCallBack.onAllFinish(FILE_TRAFFIC_OK, mFileUploadInfos);
			}
			return true;
		}

		@Override
		public boolean onFailed(String id, String filePath, String reason) {
			// The listener is removed here and added back only on the non-stale path, so a stale
			// failure leaves it unregistered.
			getMeetSender().removeOnUploadLister(mUploadFileListener);
			getMeetSender().onUploadFinish(id);
			ManageLog.Action("文件上传失败，id=" + id + ",path=" + filePath + ",reson="
					+ reason);
			// Maps the reason to an error code; for example, "NOT_FOUND_FILE" gives -2.
			int opCode = getResonNo(reason);
			if (isStopHandleMsg(filePath)) {
				FileUploadInfo info = mFileUploadInfos.get(filePath);
				if (info != null) {
					info.setmStatus(FILE_FAILED_UPLOAD);
					if (mCallBack != null && isAllSuccess()) {
						mCallBack.onAllFinish(opCode, mFileUploadInfos);
					}
				}
				return false;
			}
			FileUploadInfo info = mFileUploadInfos.get(filePath);
			info.setmStatus(FILE_FAILED_UPLOAD);
			getMeetSender().setOnUploadLister(mUploadFileListener);
			handleFileUpload();
			if (mCallBack != null && mFileUploadRemainNum <= 0 && isAllSuccess()) {
				mCallBack.onAllFinish(opCode, mFileUploadInfos);
			}
			return true;
		}

		@Override
		public boolean onData(String id, String filePath, long lenght) {
			if (isStopHandleMsg(filePath)) {
				return false;
			}
			return true;
		}
	};

	/**
	 * mListFiles must be non-null. An empty array registers the listener but never calls onStart
	 * and never starts a task.
	 */
	public void start(int opCode) {
		mOpCode = opCode;
		getMeetSender().setOnUploadLister(mUploadFileListener);

		mFileUploadRemainNum = mListFiles.length;
		if (0 < mFileUploadRemainNum) {
			if (mCallBack != null)
				mCallBack.onStart();
			startOneFileUpload();
		}
	}

	// 1：投屏发送器，2：微课发送器
	private MeetSender getMeetSender() {
		if (mOpCode == 1) {
			return MsgDirector.instance().getMeetSender();
		} else if (mOpCode == 2) {
			return MsgDirector.instance().getMircoSender();
		}
		return null;
	}

	public void setOnCannelCallback(BatchCancelCallBack callback){
		mBatchCancelCallBack = callback;
	}
	
	/** 标记停止发送文件 */
	public void setCancel() {
		mStopSendFile = true;
	}

	/**
	 * Also true for an empty map. Files whose task has not run yet are absent from the map, which
	 * is why callers also check the remaining count.
	 */
	private boolean isAllSuccess() {
		Collection<FileUploadInfo> lst = mFileUploadInfos.values();
		for (Iterator<FileUploadInfo> iterator = lst.iterator(); iterator
				.hasNext();) {
			FileUploadInfo value = iterator.next();
			if (value.getmStatus() == FILE_FAILED_UPLOAD
					|| value.getmStatus() == FILE_SUCCESS_UPLOAD) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Any other reason, including null, maps to NO_TRAFFIC_FILE.
	 */
	public static int getResonNo(String reason) {
		if ("NOT_CONNECTION_SERVICE".equals(reason)) {
			return NET_EXCEPTION_ERROR;
		} else if ("NOT_FOUND_FILE".equals(reason)) {
			return NOT_FOUND_FILE_ERROR;
		}else if("USER_CANNEL_UPLOAD".equals(reason)){
			return CANNEL_TRAFFIC_FILE;
		}else{
			return NO_TRAFFIC_FILE;
		}
	}

	private void startOneFileUpload() {
		String fileName = "";
		int index = mListFiles.length - mFileUploadRemainNum;
		if (mFileNames != null) {
			// When names run out, the empty name makes the task name the file by its md5 instead.
			fileName = index < mFileNames.length ? mFileNames[index] : "";
		} else
			fileName = "";
		UploadTast batchTask = new UploadTast(mListFiles[index]
				.getAbsolutePath(), fileName);
		batchTask.executeOnExecutor(singleThreadExecutor);
	}

	private void handleFileUpload() {
		// Synchronizing on the instance keeps the decrement and the choice of whether to start the
		// next file together.
		synchronized (BatchUpload.this) {
			mFileUploadRemainNum--;
			if (mFileUploadRemainNum <= 0) {
				// Last file handled: no further task is started.
				getMeetSender().removeOnUploadLister(mUploadFileListener);
			} else
				startOneFileUpload();
		}
	}

	class UploadTast extends AsyncTask<Void, Integer, Boolean> {
		String mFileName;
		String mPath;

		public UploadTast(String path) {
			mPath = path;
			mFileName = "";
		}

		public UploadTast(String path, String fileName) {
			mPath = path;
			mFileName = fileName;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Returning early leaves the file untracked and the remaining count unchanged.
			if (mContext == null || ((Activity) mContext).isFinishing()) {
				return false;
			}

			FileUploadInfo info = new FileUploadInfo();
			info.setmFileName(mDocid);
			info.setmStatus(FILE_WAIT_UPLOAD);
			info.setmPath(mPath);
			info.setmFileName(mFileName);
			// 未指定文件名时，以文件md5命名
			if (TextUtils.isEmpty(mFileName)) {
				// The file size is computed together with the md5 and stored alongside it.
				String md5 = Utils.getFileMD5String(mPath);
				info.setmMd5(md5, Utils.getFileSize(mPath));
			}

			String uid = getMeetSender().getUId();
			FileUploadInfo buildFileMd5 = FileDownloader.buildFileMd5(uid,
					info.getFileName(), mPath, info.getmMd5());
			// With an explicit name, the md5 and size come from the info that
			// FileDownloader.buildFileMd5 returns; otherwise that result is not used.
			if (!TextUtils.isEmpty(mFileName)) {
				info.setmMd5(buildFileMd5.getmMd5(), buildFileMd5.getmFileSize());
			}

			// An empty uid ends the whole batch with NET_EXCEPTION_ERROR before the file is
			// tracked or uploaded.
			if (TextUtils.isEmpty(uid)) {
				if (mCallBack != null)
					mCallBack.onAllFinish(NET_EXCEPTION_ERROR, mFileUploadInfos);
				return true;
			}

			if (mCallBack != null)
				mCallBack.onOneStart(info);
			ManageLog.Action("准备上传文件，filename=" + info.getmPath() + ",md5="
					+ info.getmMd5());
			// Tracking must happen before uploadFile, otherwise the listener would treat this
			// file's events as stale.
			mFileUploadInfos.put(mPath, info);

			getMeetSender().uploadFile(mPath, mUploadRole, info.getFileName(),
					mDocType, null);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	public interface BatchUploadCallBack {
		/** 开始执行上传之前 */
		public void onStart();

		/** 准备上传一个文档 */
		public void onOneStart(FileUploadInfo info);

		public void onSuccess(FileUploadInfo info);

		/** 全部执行完毕 */
		public void onAllFinish(int opCode, HashMap<String, FileUploadInfo> info);
	}

	public interface BatchCancelCallBack{
		public void onCancel(String id, String filePath);
	}
}
