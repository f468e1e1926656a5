/*
 * Uploads a queue of local files, one at a time, to an OSS bucket, building each object key from
 * the upload type, the current date, school and user or student ids, and a file name. A start
 * method fills mLocalFilePaths, resets the index and results, builds a fresh client and calls
 * runUploadFile. runUploadFile takes the head of the queue, uploads it whole or as a resumable
 * part upload, and on success records the key in mFileUrls and recurses for the next file.
 * Progress, final success with the key list, and failure are posted to a main-looper Handler that
 * forwards them to the listener. Failures are also reported to a server through printLog, and
 * ossUploadWithProgress is a separate single-file path with its own listener.
 */
package com.iflytek.commonlibrary.updownload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.interfaces.OSSUploadWithProgressListener;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 *oss上传帮助类
 */
public class OSSUploadHelper implements HomeworkHttpHandler.HttpCallBack {
	private final String TAG = "OSSUploadHelper";

	/**
	 * Folder segments that getDataKey appends after CONTENT_TYPE; APPOINT and ERROR_BOOK match
	 * none of its branches, so they add no folder segment.
	 */
	public final static String MCV_FOLDER = "mcv" + "/";
	public final static String HW_FOLDER = "homework" + "/";
	public final static String TEA_HW = "homework" + "/check/";
	public final static String USER_HEAD = "avator" + "/";
	public final static String SC_FOLDER = "familyschool" + "/";
	public final static String COUNSELING = "counseling"+"/";
	public final static String SMART_MARKING = "smartmarking"+"/";
	public final static String ERROR_BOOK = "error_book"+"/";
	public final static String APPOINT = "appoint";
	public final static String COURSEWARE = "doc"+"/";

	private OSSUploadListener mListener;
	private Handler mHandler;
	private OSS                                    mOss;
	private String                                 mAccessKey;
	private String                                 mSerectKey;
	private String                                 mBucketName;

	/**
	 * Queue that runUploadFile consumes from the front; each start method clears and refills this
	 * same list instance.
	 */
	private volatile List<String>      mLocalFilePaths;//待上传的文件地址
	/**
	 * Keys collected in upload order by handleSuc and sent to the listener on success; the list is
	 * created lazily, so it stays null until some file succeeds.
	 */
	private List<String>                           mFileUrls;//已成功上传的文件key
	private Thread                                 mUploadThread;
	/**
	 * Starts at -1 and is incremented before each file, so the first progress message carries 0;
	 * skipped missing files also advance it.
	 */
	private int                                    mCurUploadIndex = -1;
	private boolean                                mIscancelUpload = false;
	private String mType = HW_FOLDER;
	private String mStudentid = "";
	private String mAppointPath = "";
	private int index = 0;
	private List<String> mAppointPaths;

	public void setUploadType(String type){
		mType = type;
	}
	public void setAppointPath(String appointPath){
		mAppointPath = appointPath;

	}
	public void setAppointPaths(List<String> appointPaths){
		mAppointPaths = appointPaths;

	}
	public void setStudentID(String stuID){
		mStudentid = stuID;
	}
	/**
	 * Cancelling does not stop the current transfer: when the next file would start, runUploadFile
	 * sees the flag and reports success with the keys gathered so far.
	 */
	public void setCancelUpload(boolean cancel){
		mIscancelUpload = cancel;
		mCurUploadIndex = -1;
	}

	/**
	 * Fills the credentials and bucket name only while mAccessKey is empty, so the first call sets
	 * all three and later calls leave them unchanged.
	 */
	private void getKey(){
		if(StringUtils.isEmpty(mAccessKey)){
			mAccessKey = "YOUR_ACCESS_KEY_ID";
			mSerectKey = "YOUR_ACCESS_KEY_SECRET";
			mBucketName = "yixuexiao-2";
		}
	}
	/** 初始化操作 */
	private void initService(){
		//移动端是不安全环境，不建议直接使用主账号ak，sk的方式
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(mAccessKey, mSerectKey);
		// Each start builds a new client from the current fields, with 60 s connect and socket
		// timeouts, up to 5 concurrent requests and 2 retries after a failure.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(60 * 1000); // 连接超时
		conf.setSocketTimeout(60 * 1000); // socket超时
		conf.setMaxConcurrentRequest(5); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		mOss = new OSSClient(NetworkUtils.getApplicationContext(), "http://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
	}

	/**
	 *
	 * @param filepaths（支持图片，视频，但本地图片需先压缩）
	 */
	public void startUpload(List<String> filepaths){
		// Resets cancellation and the index so each run counts files from 0 again.
		mIscancelUpload = false;
		mCurUploadIndex = -1;

		if(mLocalFilePaths == null)
			mLocalFilePaths = new ArrayList<String>();
		else
			mLocalFilePaths.clear();
		// The caller's paths are copied into the queue, so later changes to filepaths do not
		// affect this run.
		mLocalFilePaths.addAll(filepaths);
		if(mFileUrls != null)
			mFileUrls.clear();

		getKey();
		initService();

		// Taken once per run so every avatar file in the batch shares the same timestamp segment
		// in its key.
		if(StringUtils.isEqual(mType,USER_HEAD)){//头像路径带上传时间戳
			mUploadAvatarTimeStamp = TimeUtils.getNowTime();
		}

		// run() is called directly rather than start(), so the chain begins on the calling thread;
		// after a part upload the rest continues on the SDK callback thread, so this call can
		// return before the batch ends.
		getUploadThread().run();
	}

	public void startUploadAsync(List<String> filepaths){
		mIscancelUpload = false;
		mCurUploadIndex = -1;

		if(mLocalFilePaths == null)
			mLocalFilePaths = new ArrayList<String>();
		else
			mLocalFilePaths.clear();
		mLocalFilePaths.addAll(filepaths);
		if(mFileUrls != null)
			mFileUrls.clear();

		getKey();
		initService();
		if(StringUtils.isEqual(mType,USER_HEAD)){//头像路径带上传时间戳
			mUploadAvatarTimeStamp = TimeUtils.getNowTime();
		}
		// Same setup as startUpload, but the chain begins on a new thread on each call instead of
		// on the cached one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runUploadFile();
			}
		}).start();

	}

	public void startSingleUpload(String filepath) {
		List<String> mfilepaths = new ArrayList<>();
		mfilepaths.add(filepath);

		startUpload(mfilepaths);
	}

	public void startUploadSingleAsync(String filepath) {
		List<String> paths = new ArrayList<String>();
		paths.add(filepath);
		startUploadAsync(paths);
	}
	/**
	 * Built once and cached; startUpload only invokes its run(), so this thread object is never
	 * started.
	 */
	private Thread getUploadThread(){
		if(mUploadThread != null)
			return mUploadThread;

		mUploadThread = new Thread(new Runnable(){
			public void run(){
				runUploadFile();
			}
		}, "OSSUploadHelperThread");

		return mUploadThread;
	}

	private final static String CONTENT_TYPE = "aliba/upload/";

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale"})
	  /** 返回上传到服务器端的名称 */
	private String getDataKey(String filepath){
		// Example for HW_FOLDER, an empty mStudentid and /sdcard/a.jpg:
		// aliba/upload/homework/<yy>/<MM>/<dd>/<schoolId>/<userId>/<md5>_<millis><extension>.
		String dataKey = CONTENT_TYPE;

		if(StringUtils.isEqual(mType, MCV_FOLDER))
			dataKey += MCV_FOLDER;
		else if(StringUtils.isEqual(mType, HW_FOLDER))
			dataKey += HW_FOLDER;
		else if(StringUtils.isEqual(mType, TEA_HW))
			dataKey += TEA_HW;
		else if(StringUtils.isEqual(mType, SC_FOLDER))
			dataKey += SC_FOLDER;
		else if(StringUtils.isEqual(mType, USER_HEAD))
			dataKey += USER_HEAD;
		else if(StringUtils.isEqual(mType, COUNSELING))
			dataKey += COUNSELING;
		else if(StringUtils.isEqual(mType, SMART_MARKING))
			dataKey += SMART_MARKING;
		else if(StringUtils.isEqual(mType, COURSEWARE))
			dataKey += COURSEWARE;

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yy/MM/dd");
		// The yy/MM/dd pattern turns the date into three path segments, and File.separator is '/'
		// on Android, the same separator the object keys use.
		dataKey += sDateFormat.format(new Date()) + File.separator;

		if (StringUtils.isEqual(mType, COURSEWARE))//课件按文件MD5存放
		{
			// A courseware key ends in <md5>/0.0<extension>, so identical content uploaded on the
			// same day maps to the same key.
			String filrMD5 = CommonUtils.getFileMD5String(filepath);
			dataKey += filrMD5 + File.separator;
			String filename = CommonUtils.getFileNameByPath(filepath);
			String extensions = CommonUtils.getNameExtension(filename);
			String renamePath = "0.0" + extensions;
			dataKey += renamePath;
		}
		else {
			// Avatar keys put the run timestamp before the school id; every other type starts this
			// part with the school id.
			if(StringUtils.isEqual(mType,USER_HEAD))
				dataKey += mUploadAvatarTimeStamp + File.separator + GlobalVariables.getCurrentUserInfo().getSchoolId() + File.separator;

			if(!StringUtils.isEqual(mType,USER_HEAD))
				dataKey += GlobalVariables.getCurrentUserInfo().getSchoolId() + File.separator;

			// A non-empty student id replaces the current user's id in the path and also turns off
			// the image renaming below.
			if (mStudentid.isEmpty()) {
				dataKey += GlobalVariables.getCurrentUserInfo().getUserId() + File.separator;
			} else {
				dataKey += mStudentid + File.separator;
			}

			String filename = "";
			if ((StringUtils.isEqual(mType, TEA_HW)) || StringUtils.isEqual(mType,USER_HEAD))//文件名取路径中最后一个'?'之后的部分
			{
				// For '/x/a.jpg?b.jpg' the key ends in 'b.jpg', while runUploadFile later uploads
				// '/x/a.jpg'; with no '?' the name stays empty and the key ends with the
				// separator.
				String[] param = filepath.split("\\?");//文件地址
				if (param.length > 1) {
					filename = param[param.length - 1];
				}
			}
			else {

				filename = CommonUtils.getFileNameByPath(filepath);
				if (mStudentid.isEmpty()) {//图片按内容MD5加时间戳命名
					String extensions = CommonUtils.getNameExtension(filename);
					// This is a substring test on the lowercased extension, so jpg, jpeg, JPG and
					// png all qualify.
					if ((extensions.toLowerCase()).contains(("jp").toLowerCase()) || (extensions.toLowerCase()).contains(("png").toLowerCase())) {
						String filrMD5 = CommonUtils.getFileMD5String(filepath);
						if (!filrMD5.isEmpty()) {
							// Appending the current millis gives identical images different keys
							// on each upload; if the MD5 comes back empty, the original file name
							// is kept.
							String renamePath = filrMD5 + "_" + System.currentTimeMillis() + extensions;
							filename = renamePath;
						}
					}

				}
			}
			dataKey += filename;
		}

		return dataKey;
	}

	private void runUploadFile(){
		// An empty queue is the normal end of a batch and reports success with mFileUrls; a cancel
		// takes the same path.
		if (mLocalFilePaths.size() <= 0 || mIscancelUpload) {
			setResultData(1);
			return;
		}

		// Progress is posted before the file is taken, so the listener sees the index of the file
		// about to upload.
		mCurUploadIndex++;
		Message msg = Message.obtain();
		msg.what = MSG_UPLOAD_PROCESS;
		msg.obj = mCurUploadIndex;
		mHandler.sendMessage(msg);

		String filepath = mLocalFilePaths.get(0);
		// The head is removed before uploading, so after a failure only the untried files remain,
		// and the next start clears them.
		mLocalFilePaths.remove(0);

		try{
			// The key is built from the full path first because, for TEA_HW and USER_HEAD, the
			// part after '?' names the object and is stripped just below.
			String objKey = getDataKey(filepath);
			if ((StringUtils.isEqual(mType, TEA_HW)) || StringUtils.isEqual(mType,USER_HEAD)) {
				String[] param = filepath.split("\\?");//文件地址
				if (param.length > 0) {
					filepath = param[0];
				}
			}
			File f = new File(filepath);
			// A missing file is skipped by recursing to the next one, with no failure report.
			if(!f.exists())
			{
				runUploadFile();
				return;
			}
			printLog("ossupload start,key:" + objKey + ",filepath:" + filepath,null);

			// When mType is the APPOINT constant itself and a single appoint path is set, every
			// file uses that path as its key. Otherwise, if a list was given, one entry is
			// consumed per file and used as the key only for APPOINT.
			if(!mAppointPath.isEmpty() && mType == APPOINT)
				objKey = mAppointPath;
			else if(mAppointPath.isEmpty() && mAppointPaths != null)
			{
				String path = mAppointPaths.get(0);
				mAppointPaths.remove(0);
				if(!path.isEmpty() && mType == APPOINT)
					objKey = path;
			}
			//大文件分片上传，以支持断点续传
			if(isByPart(filepath))
				uploadByPart(objKey, filepath);
			else
				uploadFile(objKey, filepath);
		}catch(Exception ex){
			// Any exception here ends the whole batch with a failure whose report title is the
			// file path; the remaining files are not uploaded.
			printLog("ossupload end fail,filepath:" + filepath + getExceptionMsg(ex),filepath);
			setResultData(0);
		}
	}

	//>500K分片
	private boolean isByPart(String filepath){
		File f = new File(filepath);
		// 500 * 1024 is 512000 bytes, so a file of exactly that size is still sent whole.
		return (f.length() > 500 * 1024);
	}

	//一次性提交
	private void uploadFile(String objKey, String filepath){
		printLog("ossupload by all,filepath:" + filepath,null);
		PutObjectRequest put = new PutObjectRequest(mBucketName, objKey, filepath);
		// 上传时附带MD5校验
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
		try{
			// Content-MD5 lets the server check the body against the local file; only status 200
			// records the key and moves on to the next file.
			metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filepath));
			put.setMetadata(metadata);
			PutObjectResult result = mOss.putObject(put);
			int code = result.getStatusCode();
			if (200 == code) {
				handleSuc(put.getObjectKey());
			} else {
				printLog("ossupload by all fail,filepath:" + filepath + ",code:" + code, filepath);
				setResultData(0);
			}

		}catch(ClientException ce){
			printLog("ossupload by all localcatch, filepath:" + filepath + getExceptionMsg(ce), filepath);
			setResultData(0);
		}catch(ServiceException se){
			printLog("ossupload by all servicecatch, filepath:" + filepath + getExceptionMsg(se), filepath);
			setResultData(0);
		}catch(Exception ex){
			printLog("ossupload by all catch, filepath:" + filepath + getExceptionMsg(ex), filepath);
			setResultData(0);
		}
	}

	//大文件分片上传
	private void uploadByPart(String objKey, final String filepath){
		// The cache directory holds the resumable upload record, so it is created before the
		// request is built.
		String cachepath = GlobalVariables.getAliCachePath();
		File f = new File(cachepath);
		if(!f.exists())
			f.mkdirs();

		printLog("ossupload by part,filepath:" + filepath,null);

		//断点上传request，上传记录保存在缓存目录
		ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(mBucketName, objKey, filepath, cachepath);
		// The call returns at once; these callbacks continue or end the batch from the SDK's
		// thread.
		mOss.asyncResumableUpload(resumableUploadRequest, 
				new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>(){
			public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result){
				int code = result.getStatusCode();
				if (200 == code) {
					handleSuc(request.getObjectKey());
				} else {
					printLog("ossupload by part fail,filepath:" + filepath + ",code:" + code, filepath);
					setResultData(0);
				}

			}
			public void onFailure(ResumableUploadRequest request, ClientException ce, ServiceException se){
				printLog("ossupload by part catch, filepath:" + filepath + getExceptionMsg(ce) + getExceptionMsg(se), filepath);
				setResultData(0);
			}
		});
	}

	/**
	 * Records the key and then uploads the next file by recursion, so a batch is one chain of
	 * nested calls rather than a loop.
	 */
	private void handleSuc(String objectKey){
		printLog("ossupload end suc,key:" + objectKey,null);
		if(mFileUrls == null)
			mFileUrls = new ArrayList<String>();
		mFileUrls.add(objectKey);
		runUploadFile();
	}

	/**
	 * A result of 1 sends the collected keys and any other value sends a failure; with no listener
	 * set nothing is posted.
	 */
	private void setResultData(int result){
		if(mListener != null){
			if(1 == result){
				Message msg = Message.obtain();
				msg.what = MSG_UPLOAD_SUCCESS;
				msg.obj = mFileUrls;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
			}
		}
	}

	/**
	 * What codes for the main-thread handler: progress carries an Integer index, success carries
	 * the key list, and failure has no payload.
	 */
	private static final int MSG_UPLOAD_PROCESS = 2;
	private static final int MSG_UPLOAD_SUCCESS = 1;
	private static final int MSG_UPLOAD_FAILED = 3;

	public OSSUploadHelper(){
		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// posted the message.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case MSG_UPLOAD_PROCESS:
					if(mListener != null)
						mListener.onProcess((Integer)msg.obj);
					break;
				case MSG_UPLOAD_SUCCESS:
					if(mListener != null)
						mListener.onSuccess((List<String>)msg.obj);
					break;
				case MSG_UPLOAD_FAILED:
					if(mListener != null)
						mListener.onFail();
					break;
				}
			}

		};
	}

	public void setOSSUploadListener(OSSUploadListener listener){
		mListener = listener;
	}

	/**
	 * Set per run by the start methods and read by getDataKey for USER_HEAD keys; it stays 0 if
	 * ossUploadWithProgress builds an avatar key before any start call.
	 */
	private long mUploadAvatarTimeStamp = 0;

	/**
	 * Callbacks for the failure reports that printLog sends; they only write the server's answer
	 * to the log.
	 */
	@Override
	public void success(String result) {
		printLog("SendServerMsg suc,result:" + result,null);
	}

	@Override
	public void fail(String result) {
		printLog("SendServerMsg fail,result:" + result,null);
	}

	private void printLog(String msg,String title)
	{
		Logging.writeLog("------HTTP-----OSSUploadHelper,"+ msg);

		// Only calls with a title, which the failure paths pass as the file path, are also
		// reported to the server with the user id and a minute-precision time.
		if(StringUtils.isEmpty(title))
			return;

		RequestParams params = new RequestParams();

		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("title",title);
		String time = CommonUtils.getStringDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm");
		params.put("msg",msg + ",time:" + time);

		String url = UrlFactory.getSendFailMsg();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
	}

	private String getExceptionMsg(Exception ex){
		// Accepts null, so the part-upload failure callback can pass both of its exceptions even
		// when one of them is absent.
		return (",ex:" + (ex == null ? "" : ex.getMessage()));
	}

	/**
	 * Uploads one file whole and asynchronously, outside the queue. It shares getKey, initService
	 * and getDataKey, so mType and mStudentid shape its key, and it reports progress, success with
	 * the object key, or failure to its own listener from the SDK's callback threads.
	 */
	public OSSAsyncTask ossUploadWithProgress(String filePath,final OSSUploadWithProgressListener ossUploadWithProgressListener) {
		getKey();
		initService();
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(mBucketName, getDataKey(filePath), filePath);

		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
				if (ossUploadWithProgressListener != null) {
					ossUploadWithProgressListener.onProcess(currentSize, totalSize);
				}
			}
		});

		OSSAsyncTask<PutObjectResult> task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");

				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				if (ossUploadWithProgressListener != null) {
					ossUploadWithProgressListener.onSuccess(request.getObjectKey());
				}
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// 请求异常
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
				if (ossUploadWithProgressListener != null) {
					ossUploadWithProgressListener.onFail();
				}
			}
		});
		return task;
	}
}
