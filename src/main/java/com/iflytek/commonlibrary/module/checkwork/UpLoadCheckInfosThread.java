/*
 * Uploads queued homework-checking records one at a time: video packages, then a comment audio
 * file, then local pictures, then the checking results as JSON to the homework server. A
 * background thread polls the queue and starts one item whenever none is in progress. Upload and
 * HTTP callbacks then move the item forward step by step, using mCurStep to know which stage a
 * result belongs to. setResultData ends every item: it stores the status or deletes local data,
 * removes the item from the queue, and broadcasts the outcome through a handler on the main
 * looper. On destroy, or after repeated thread crashes, the remaining queue is written back to the
 * database.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.db.dao.DownLoadHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpLoadCheckInfosThread implements OSSUploadListener, HomeworkHttpHandler.HttpCallBack {
	// 服务名称
	public static final String NAME = "UpLoadCheckInfosThread";
	/**
	 * How many times the crash handler recreates the worker thread before it stops retrying and
	 * saves the queue instead.
	 */
	public static final int MAXCOUNT = 5;
	/**
	 * The binder adds new entries at the head and the worker takes the tail, so the oldest entry
	 * is uploaded first. Both sides lock on this list.
	 */
	private List<CheckHwInfo> mUploadObjs = null;
	/**
	 * A clone of the queued entry. Lesson ids, the audio path and the status are changed on this
	 * copy during the upload.
	 */
	private CheckHwInfo mCurObj = null;// 当前上传的对象
	/**
	 * The queued instance that mCurObj was cloned from. setResultData compares it by identity with
	 * the queue tail.
	 */
	private CheckHwInfo mCurSrcObj = null;
	/**
	 * Set by startUploadTask and cleared by setResultData. The poll loop starts a new item only
	 * while this is false, so only one item is uploaded at a time.
	 */
	private boolean mIsUpLoading = false;// 上传线程的工作状态标志
	private MyHandler mHandler;
	private CheckHwInfoDAO mCheckHwInfoDao = null;
	private Thread mMyThread = null;
	private DataBinder mMyBinder = null;// 绑定器
	/**
	 * Counts thread restarts made by the crash handler. It is never reset, so the limit applies
	 * over the whole lifetime of this object.
	 */
	private int mCount = 0;
	private boolean isStopThread = false;
	/**
	 * Stage of the current item. The same onSuccess and success callbacks serve every stage, so
	 * this value decides what happens next.
	 */
	private int mCurStep = 0;
	private static final int MCV_STEP = 0;
	private static final int PIC_STEP = 1;
	private static final int ALLDATA_STEP = 2;
	private static final int AUDIO_STEP = 3;
	/**
	 * Local files that deleteData removes once the item is fully uploaded. The list is rebuilt for
	 * each item.
	 */
	private List<String> mDeletePaths;
	private DownLoadHwInfoDAO mDownLoadDao = null;
	private Context mContext;

	// 初始化
	public UpLoadCheckInfosThread(Context context) {
		mContext = context;
		mOSSHelper = new OSSUploadHelper();

	}

	/**
	 * Must run before onDestroy, because onDestroy reads the name of the thread created here.
	 */
	public void onCreate() {
		mIsUpLoading = false;
		if (mMyBinder == null) {
			mMyBinder = new DataBinder();
		}
		createThread();
	}

	/**
	 * The stop flag lets the poll loop exit after its current sleep or task. saveAllObjs then
	 * stores whatever is still queued.
	 */
	public void onDestroy() {
		Log.e("---------upload---------", "destroy service" + mMyThread.getName());
		mIsUpLoading = false;
		isStopThread = true;
		mMyThread = null;
		saveAllObjs();
		mCheckHwInfoDao = null;
	}

	/**
	 * 创建线程
	 */
	private void createThread() {
		// Clears the flag again, because the crash handler sets it before calling this method to
		// start a replacement thread.
		isStopThread = false;
		mMyThread = new Thread(NAME) {
			@Override
			public void run() {
				try {
					while (!isStopThread) {
						Log.e("---------upload---------", mMyThread.getName());
						// Sleeps 3 seconds when there is nothing to do or an item is still in
						// progress. The upload itself continues in callbacks, not on this thread.
						if (mUploadObjs == null || mUploadObjs.size() == 0 || mIsUpLoading == true) {
							Thread.sleep(3000);
						} else {
							if (mIsUpLoading == false) {
								startUploadTask();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};
		// On a crash, a new thread is created while mCount is below MAXCOUNT. For example, the
		// sixth crash finds mCount equal to 5 and saves the queue instead.
		mMyThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Log.e("---------upload---------", "thread is crash");
				isStopThread = true;
				if (mCount < MAXCOUNT) {
					createThread();
					mCount++;
				} else {
					saveAllObjs();
				}
			}
		});
		mMyThread.start();
	}

	private OSSUploadHelper mOSSHelper;

	/**
	 * 绑定器
	 */
	public class DataBinder extends Binder {
		/**
		 * Replaces any queued entry with the same key and puts the new one at the head. The scan
		 * runs backwards so that removals do not shift indexes still to be checked. Example: queue
		 * [B, A] with A's key k; adding A2 with key k gives [A2, B]. A null info changes nothing.
		 */
		public void setCheckHwInfo(CheckHwInfo info) {
			if (mUploadObjs == null) {
				mUploadObjs = new ArrayList<CheckHwInfo>();
			}
			synchronized (mUploadObjs) {
				if (info != null) {
					int size = mUploadObjs.size();
					for (int i = size - 1; i >= 0; i--) {// 如果相同的就删除
						if (StringUtils.isEqual(info.getKey(), mUploadObjs.get(i).getKey())) {
							mUploadObjs.remove(i);
						}
					}
					Log.e("---------upload---------", "insert thread data,key=" + info.getKey());
					mUploadObjs.add(0, info);
				}
			}
		}
	}

	/**
	 * 获取当前要上传的内容(队列末尾),并更新其在数据库中的状态
	 */
	private void getCurObj() {
		// Needs a non-empty queue, which the poll loop checks first. The tail entry is cloned and
		// its status set to 1047 in the database before any upload starts.
		if (mCheckHwInfoDao == null) {
			mCheckHwInfoDao = new CheckHwInfoDAO(null);
		}
		synchronized (mCheckHwInfoDao) {
			if (mCurObj == null) {
				mCurObj = new CheckHwInfo();
			}
			// Cleared for each item, so files from an earlier item are never deleted again.
			if (mDeletePaths == null) {
				mDeletePaths = new ArrayList<String>();
			} else {
				mDeletePaths.clear();
			}
			CheckHwInfo temp = mUploadObjs.get(mUploadObjs.size() - 1);
			mCurSrcObj = temp;
			mCurObj = temp.clone();
			mCurObj.setStatus(1047);
			mCheckHwInfoDao.updateStatus(mCurObj);// 更新数据库状态
		}
	}

	/**
	 * 上传成功与否的方法,保证数据的准确性
	 * 
	 * @param statu
	 */
	private void setResultData(int statu) {
		// Ends the current item. Status 1048 is stored, or 1050 in one case. Status 1049 deletes
		// the item's files and records. In both cases the item leaves the queue and its key is
		// broadcast.
		if (mCheckHwInfoDao == null) {
			mCheckHwInfoDao = new CheckHwInfoDAO(null);
		}
		if (mDownLoadDao == null) {
			mDownLoadDao = new DownLoadHwInfoDAO(null);
		}
		synchronized (mCheckHwInfoDao) {
			if (statu == 1048) {
				String dkey = mCurObj.getShwId() + ",";
				String json = mDownLoadDao.findJsonByKey(dkey);
				// The status stays 1048 when the network flag is on or no download JSON exists for
				// this homework. Otherwise the stored status is 1050.
				if (GlobalVariables.getNetWorkStatu() || StringUtils.isEmpty(json)) {
					mCurObj.setStatus(statu);
				} else {
					mCurObj.setStatus(1050);
				}
				mCheckHwInfoDao.updateStatus(mCurObj);// 更新数据库状态
				Log.e("---------upload---------", "endupload fail,key = " + mCurObj.getKey());
			} else if (statu == 1049) {
				deleteData();// 删除数据的方法,需要维护数据库和文件的一致性
			}
			synchronized (mUploadObjs) {
				Log.e("---------upload---------", "delete curuploadobj,curuploadkey = " + mCurObj.getKey() + ", uploadkey=" + mUploadObjs.get(mUploadObjs.size() - 1).getKey());
				// The tail is removed only when it is still the entry taken for this upload. If
				// setCheckHwInfo re-queued the same key during the upload, that entry was moved to the
				// head and stays queued.
				if (mUploadObjs.get(mUploadObjs.size() - 1) == mCurSrcObj) {
					mUploadObjs.remove(mUploadObjs.size() - 1);
				}
			}
			// The message carries the status as what and the item key as obj. MyHandler runs on
			// the main looper and broadcasts it. The handler is created on first use from the
			// context's main looper.
			Message msg = new Message();
			msg.what = statu;
			msg.obj = mCurObj.getKey();
			if (mHandler == null) {
				mHandler = new MyHandler(mContext.getMainLooper());
			}
			mHandler.sendMessage(msg);
			// Cleared last, so the poll loop cannot start the next item before this item has left
			// the queue.
			mIsUpLoading = false;
		}
	}

	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Passes the status code and the item key on to the app-wide module broadcast.
			AppModule.instace().broadcast(mContext, msg.what, msg.obj);
		}
	}

	/**
	 * 删除数据的方法,需要维护数据库和文件的一致性
	 */
	private void deleteData() {
		// Removes the files uploaded for this item, then the files listed in the download JSON for
		// the same homework, then both database rows. The download key is the homework id followed
		// by a comma, the same form that setResultData uses.
		if (mDeletePaths != null) {
			FileUtils.deleteFiles(mDeletePaths);
		}
		String dkey = mCurObj.getShwId() + ",";
		String json = mDownLoadDao.findJsonByKey(dkey);
		if (!StringUtils.isEmpty(json)) {
			List<String> dlfilelist = JsonParse.parseJsonToPicAud(json);
			if (dlfilelist != null) {
				FileUtils.deleteFiles(dlfilelist);
			}
		}
		// 删除记录
		int result = mCheckHwInfoDao.deleteById(mCurObj.getKey());
		int dresult = mDownLoadDao.deleteById(dkey);
		Log.e("---------upload---------", "endupload success,key = " + mCurObj.getKey() + "delete result=" + result + "," + dresult);
	}

	/**
	 * 开始上传步骤
	 */
	private void startUploadTask() {
		// Set before any work, so the poll loop does not start a second task. On a
		// RuntimeException the flag is reset and the exception is rethrown. That crashes the
		// thread into the restart handler, and the same entry is still at the tail for the next
		// thread.
		mIsUpLoading = true;
		try {
			getCurObj();// 获取当前要上传的内容
			Log.e("---------upload---------", "startupload,key = " + mCurObj.getKey());
			upLoadMcvs();// 开始上传步骤
		} catch (RuntimeException e) {
			mIsUpLoading = false;
			throw e;
		}
	}

	/**
	 * 上传Mcv及其回调后操作
	 */
	private void upLoadMcvs() {
		// Uploads one video package per call. success stores its lesson id and calls this method
		// again until getUploadMcvPath returns empty. Example: with three packages where the first
		// already has a lesson id, index 1 is uploaded next.
		mCurStep = MCV_STEP;
		String mcvpath = getUploadMcvPath();
		if (StringUtils.isEmpty(mcvpath)) {// 如果为空说明已经上传完成,那么就跳转到上传讲评音频
			upLoadAudio();
		} else {
			mDeletePaths.add(mcvpath);// 添加一个删除路径
			mOSSHelper.setUploadType("mcv/");
			mOSSHelper.setOSSUploadListener(this);
			mOSSHelper.startSingleUpload(mcvpath);
		}
	}

	/**
	 * 上传讲评音频
	 */
	private void upLoadAudio() {
		mCurStep = AUDIO_STEP;
		String path = mCurObj.getCommentMp3Path();
		// The audio step is skipped when there is no comment audio or the path is already a URL.
		if (StringUtils.isEmpty(path) || CommonUtils.isURL(path)) {// 没有音频或已是网络地址,跳转到上传图片
			upLoadPics();
		} else {
			mOSSHelper.setUploadType("homework/");
			mOSSHelper.setOSSUploadListener(this);
			mOSSHelper.startSingleUpload(path);
		}
	}

	/**
	 * 获取本次需要上传的Pics,进行上传操作
	 */
	private void upLoadPics() {
		mCurStep = PIC_STEP;
		// All pending pictures go up in one batch. An empty list means every picture is already a
		// URL, so the final text post follows directly.
		List<String> picPaths = getUploadPicPaths();
		if (picPaths.size() == 0) {// 说明上传完成了,开始总的上传
			postAllDataToWeb();
		} else {
			mOSSHelper.setUploadType("teahomework");
			mOSSHelper.setOSSUploadListener(this);
			mOSSHelper.startUpload(picPaths);
		}
	}

	/**
	 * 获取本次需要上传的Mcv路径
	 */
	private String getUploadMcvPath() {
		// Returns an empty string when every package has a lesson id. Otherwise it records the
		// index of the first package without one, which postMcvInfoToWeb and success read later.
		List<McvInfo> mcvObjs = mCurObj.getNetworkRecordInfos();
		String filePath = "";
		int count = mcvObjs.size();
		for (int i = 0; i < count; i++) {
			if (StringUtils.isEmpty(mcvObjs.get(i).getLessonId())) {
				mCurObj.setCurIndex(i);// 顺便存入当前的存储结构里
				filePath = mcvObjs.get(i).getPakagePath();
				break;
			}
		}
		return filePath;
	}

	/**
	 * 获取本次需要上传的Pics
	 */
	private List<String> getUploadPicPaths() {
		List<String> picPaths = new ArrayList<String>();
		List<PicQuesInfo> picinfos = mCurObj.getPicQuesInfos();
		for (PicQuesInfo picinfo : picinfos) {
			// Only local paths are uploaded and deleted afterwards. The file name taken from the
			// old picture path is appended after "?" to the upload path.
			if (!CommonUtils.isURL(picinfo.getPicPath())) {
				String path = picinfo.getPicPath();
				mDeletePaths.add(path);// 添加一个删除路径
				path = path + "?" + CommonUtils.getFileNameByPath(picinfo.getOldPicPath());
				picPaths.add(path);
			}
		}
		return picPaths;
	}

	/**
	 * 获取所有的错题pic的pids=jsonarray{id,isrevise}
	 * 
	 * @return
	 */
	private JSONArray getCorrectPidIds() {
		// Adds one entry for every picture, whether revised or not, with isrevise "1" or "0".
		List<PicQuesInfo> pInfos = mCurObj.getPicQuesInfos();
		JSONArray array = new JSONArray();
		try {
			for (int i = 0, size = pInfos.size(); i < size; i++) {
				PicQuesInfo pinfo = pInfos.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", pinfo.getId());
				obj.put("isrevise", pinfo.isIsRevise() ? "1" : "0");
				array.put(obj);
			}
		} catch (Exception e) {
		}
		return array;
	}

	/**
	 * 获取所有的批改额题目的id
	 */
	private List<String> getCorrectQueIds() {
		// Collects the option ids of the pictures marked for revision, without duplicates. These
		// ids decide every isrevise flag in the question JSON.
		List<PicQuesInfo> pInfos = mCurObj.getPicQuesInfos();
		List<String> queids = new ArrayList<String>();
		for (int i = 0, size = pInfos.size(); i < size; i++) {
			PicQuesInfo pinfo = pInfos.get(i);
			if (pinfo.isIsRevise() && !queids.contains(pinfo.getOptionId())) {
				queids.add(pinfo.getOptionId());
			}
		}
		return queids;
	}

	/**
	 * 获取全部提交的json数据
	 * 
	 * @return
	 */
	private String getRevisePicQueJson() {
		// Builds the correction payload. Big questions get quetype "0" and small ones "1", each
		// marked revised when its id is among the revised option ids. Returns null if building the
		// JSON throws.
		List<String> correctQueIds = getCorrectQueIds();
		JSONObject obj = new JSONObject();
		JSONArray ques = new JSONArray();
		List<BigQuestionInfo> bInfos = mCurObj.getBigQuesInfos();
		try {
			for (int i = 0, bSize = bInfos.size(); i < bSize; i++) {
				BigQuestionInfo bInfo = bInfos.get(i);
				String bisrevise = correctQueIds.contains(bInfo.getBigQuesId()) ? "1" : "0";
				ques.put(getQueReviseJson("0", bInfo.getBigQuesId(), bInfo.getBigQuesCheckScore(), bisrevise));
				List<SmallQuestionInfo> sInfos = bInfo.getSmallQuesInfos();
				for (int j = 0, sSize = sInfos.size(); j < sSize; j++) {
					SmallQuestionInfo sInfo = sInfos.get(j);
					String smallRevise = correctQueIds.contains(sInfo.getSmallQuesId()) ? "1" : "0";
					ques.put(getQueReviseJson("1", sInfo.getSmallQuesId(), sInfo.getQuesCheckScore(), smallRevise));
				}
			}
			obj.put("ques", ques);
			JSONArray mcvids = new JSONArray();
			for (McvInfo mcv : mCurObj.getNetworkRecordInfos()) {
				mcvids.put(mcv.getLessonId());
			}
			obj.put("lessonids", mcvids);
			obj.put("IsShare", mCurObj.getShare());
			obj.put("IsCollection", mCurObj.getCollection());
			obj.put("Comment", mCurObj.getComment());
			obj.put("CommentAudio", mCurObj.getCommentMp3Path());
			obj.put("AudioTime", mCurObj.getAudioDuration());
			obj.put("picids", getCorrectPidIds());
			return obj.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null if any put fails. That null is then added to the caller's array as an element.
	 */
	private JSONObject getQueReviseJson(String queType, String queId, String score, String isrevise) {
		try {
			JSONObject object = new JSONObject();
			object.put("quetype", queType);
			object.put("queid", queId);
			object.put("score", score);
			object.put("isrevise", isrevise);
			return object;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取mcv对应的参数
	 * 
	 * @param info
	 * @param filepath
	 * @return
	 */
	private RequestParams setMcvParams(McvInfo info, String filepath) {
		// If building the JSON throws, savejson is sent empty and alipath may never be set, since
		// it is added only after the JSON is complete.
		RequestParams params = new RequestParams();
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			obj.put("shwid", mCurObj.getShwId());
			obj.put("title", info.getTitle());
			obj.put("time", String.valueOf(info.getDurationTime()));
			obj.put("gradeid", info.getGradeid());
			obj.put("gradename", info.getGradeName());
			obj.put("tags", info.getTags());
			obj.put("ispublish", info.getIsPublish());
			JSONArray mainidarray = new JSONArray(info.getNums());
			obj.put("mainids", mainidarray);
			params.put("alipath", filepath);
			params.put("savejson", obj.toString());
		} catch (Exception e) {
			params.put("savejson", "");
		}
		return params;
	}

	/**
	 * 上传pics的参数
	 * 
	 * @param urls
	 * @return
	 */
	private RequestParams setPicInfoParams(List<String> urls) {
		// Each index is the URL's position in the list, so the server receives the pictures in
		// upload order.
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("shwid", mCurObj.getShwId());
		JSONArray uploadjson = new JSONArray();
		try {
			for (int i = 0, size = urls.size(); i < size; i++) {
				JSONObject obj = new JSONObject();
				obj.put("url", urls.get(i));
				obj.put("index", i);
				uploadjson.put(obj);
			}
		} catch (Exception e) {
		}
		params.put("uploadjson", uploadjson.toString());
		return params;
	}

	/**
	 * 判断大题下面是否有小题在订正列表中
	 * 
	 * @param corqueids
	 * @param binfo
	 * @return
	 */
	private boolean getBigAllSmallRevise(List<String> corqueids, BigQuestionInfo binfo) {
		// Returns true at the first small question whose id is among the revised ids.
		List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
		for (int i = 0, size = sinfos.size(); i < size; i++) {
			SmallQuestionInfo sinfo = sinfos.get(i);
			if (corqueids.contains(sinfo.getSmallQuesId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取总体的数据json
	 */
	private String getTextJsonByBigQues() {
		// Returns an empty string if anything throws. That includes a big question with no small
		// questions, since get(0) fails, and setAllDataParams then sends an empty resultjson.
		List<BigQuestionInfo> bInfos = mCurObj.getBigQuesInfos();
		List<String> correctQueIds = getCorrectQueIds();
		try {
			JSONObject obj = new JSONObject();
			JSONArray quesarray = new JSONArray();
			for (int i = 0; i < bInfos.size(); i++) {
				JSONObject bobj = new JSONObject();
				BigQuestionInfo binfo = bInfos.get(i);
				bobj.put("mainid", binfo.getBigQuesId());
				// The first small question supplies the big question's isright and score.
				bobj.put("isright", binfo.getSmallQuesInfos().get(0).getQuesTrueOrFalse());
				bobj.put("score", binfo.getSmallQuesInfos().get(0).getQuesCheckScore());
				// A big question is marked revised only when small questions are not checked
				// separately. Its own id is used when it is photographed as a whole; otherwise any
				// of its small questions being revised counts.
				if (!binfo.isCheckSmallQuestion()) {
					boolean isrevise = false;
					if (binfo.isPhotoByBig()) {
						isrevise = correctQueIds.contains(binfo.getBigQuesId());
					} else {
						isrevise = getBigAllSmallRevise(correctQueIds, binfo);
					}
					bobj.put("isrevise", isrevise ? "1" : "0");
				} else {
					bobj.put("isrevise", "0");
				}
				List<SmallQuestionInfo> smallInfos = binfo.getSmallQuesInfos();
				JSONArray sarray = new JSONArray();
				for (int j = 0; j < smallInfos.size(); j++) {
					// 如果是语音类型，转换对错
					if (bInfos.get(i).isVoiceType()) {
						// Voice answers are graded by score. For example, a score of "3" out of
						// "5" sets false (0), and "5" out of "5" sets true (1). Unparseable values
						// count as 0.
						if (StringUtils.parseDouble(smallInfos.get(j).getQuesCheckScore(), 0) < StringUtils.parseDouble(smallInfos.get(j).getQuesFullScore(), 0)) {
							smallInfos.get(j).setQuesTrueOrFalse(0);
						} else {
							smallInfos.get(j).setQuesTrueOrFalse(1);
						}
					}
					// -1 means the small question has no right or wrong, so it is left out of the
					// array.
					if (-1 != smallInfos.get(j).getQuesTrueOrFalse()) {
						// 该道小题有对错才显示对错
						JSONObject sobj = new JSONObject();
						SmallQuestionInfo sinfo = smallInfos.get(j);
						sobj.put("opid", sinfo.getSmallQuesId());
						sobj.put("isright", sinfo.getQuesTrueOrFalse());
						sobj.put("score", sinfo.getQuesCheckScore());
						boolean smallRevised = false;
						// A small question photographed on its own is matched by its own id;
						// otherwise the id of its big question decides.
						if (sinfo.isPhotoBySmall()) {
							smallRevised = correctQueIds.contains(sinfo.getSmallQuesId());
						} else {
							smallRevised = correctQueIds.contains(sinfo.getBigQueId());
						}
						sobj.put("isrevise", smallRevised ? "1" : "0");
						sarray.put(sobj);
					}
				}
				bobj.put("smallques", sarray);
				quesarray.put(bobj);
			}
			obj.put("ques", quesarray);
			return obj.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 全部上传的参数
	 * 
	 * @return
	 */
	private RequestParams setAllDataParams() {
		// Adds the lesson ids, sharing and comment fields, and picture flags to the question JSON
		// from getTextJsonByBigQues. An unparseable question JSON leaves resultjson empty.
		RequestParams params = new RequestParams();
		// 答案的解析放进去
		String quesjson = getTextJsonByBigQues();
		try {
			JSONObject quesObj = new JSONObject(quesjson);
			JSONArray mcvids = new JSONArray();
			for (McvInfo obj : mCurObj.getNetworkRecordInfos()) {
				mcvids.put(obj.getLessonId());
			}
			quesObj.put("lessonids", mcvids);
			quesObj.put("IsShare", mCurObj.getShare());
			quesObj.put("IsCollection", mCurObj.getCollection());
			quesObj.put("Comment", mCurObj.getComment());
			quesObj.put("CommentAudio", mCurObj.getCommentMp3Path());
			quesObj.put("AudioTime", mCurObj.getAudioDuration());
			quesObj.put("picids", getCorrectPidIds());
			params.put("resultjson", quesObj.toString());
		} catch (Exception e) {
			params.put("resultjson", "");
		}
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("shwid", mCurObj.getShwId());
		// Sends the item's action value as the isback flag.
		params.put("isback", String.valueOf(mCurObj.getAction()));
		return params;
	}

	/**
	 * 上传McvInfo并加载回调
	 * 
	 * @param filepath
	 */
	private void postMcvInfoToWeb(String filepath) {
		// Uses the index that getUploadMcvPath recorded for the package just uploaded.
		RequestParams params = setMcvParams(mCurObj.getNetworkRecordInfos().get(mCurObj.getCurIndex()), filepath);
		String url = UrlFactory.getUploadMvcFileUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
	}

	private void postPicsInfoToWeb(List<String> urls) {
		RequestParams params = setPicInfoParams(urls);
		String url = "";
		// With action 2, the picture URLs and the correction JSON go in one request, and success
		// then ends the item. Otherwise only the picture paths are saved here, and success
		// continues with postAllDataToWeb.
		if (2 == mCurObj.getAction()) {// 批改时一并上传订正信息
			url = UrlFactory.getUploadCheckHomeworkTextByCorrectUrl();
			params.put("quejson", getRevisePicQueJson());
		} else {
			url = UrlFactory.getSaveAliCorrectPathUrl();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
	}

	/**
	 * 上传文本数据.
	 */
	private void postAllDataToWeb() {
		mCurStep = ALLDATA_STEP;
		RequestParams params = new RequestParams();
		String url = "";
		// With action 2 this is reached only when no pictures needed uploading, so an empty JSON
		// array is sent as uploadjson.
		if (2 == mCurObj.getAction()) {// 批改时一并上传订正信息
			url = UrlFactory.getUploadCheckHomeworkTextByCorrectUrl();
			params.put("shwid", mCurObj.getShwId());
			params.put("uploadjson", new JSONArray().toString());
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("quejson", getRevisePicQueJson());
		} else {
			url = UrlFactory.getUploadcheckhomeworktextUrl();
			params = setAllDataParams();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
	}

	@Override
	public void onSuccess(List<String> urls) {
		if (mCurStep == MCV_STEP) {// 上传完一个mcv
			postMcvInfoToWeb(urls.get(0));
		} else if (mCurStep == PIC_STEP) {// 图片们上传完毕
			postPicsInfoToWeb(urls);
		} else if (mCurStep == AUDIO_STEP) {
			// The stored audio path becomes the file separator followed by the returned URL, and
			// is sent in the later JSON as CommentAudio.
			mCurObj.setCommentMp3Path(File.separator + urls.get(0));
			upLoadPics();
		}
	}

	@Override
	public void onProcess(int process) {
		// 不需要

	}

	@Override
	public void onFail() {
		// Any failed file upload ends the item with status 1048.
		setResultData(1048);
	}

	@Override
	public void success(String result) {
		// Code 1 means the server accepted the request; any other code ends the item with 1048.
		// After a package post, the loop returns to upLoadMcvs for the next package.
		int code = CommonJsonParse.getRequestCode(result);
		if (1 == code) {
			if (mCurStep == MCV_STEP) {
				String lessonId = CommonJsonParse.getObjectValue("lessonId", result);
				mCurObj.getNetworkRecordInfos().get(mCurObj.getCurIndex()).setLessonId(lessonId);
				upLoadMcvs();
			} else if ((mCurStep == PIC_STEP && 2 == mCurObj.getAction()) || mCurStep == ALLDATA_STEP) {
				setResultData(1049);
			} else {
				// Reached after a picture post for actions other than 2, which still need the text
				// results sent.
				postAllDataToWeb();
			}
		} else {
			setResultData(1048);
		}
	}

	@Override
	public void fail(String result) {
		setResultData(1048);
	}

	/* 保存数据到数据库 ***********************************************************************/
	public synchronized void saveAllObjs() {
		Log.e("-------upload--------", "saveuploaddata start");
		if (mUploadObjs != null) {
			for (CheckHwInfo info : mUploadObjs) {
				info.setStatus(1051);
			}
			if (mCheckHwInfoDao == null) {
				mCheckHwInfoDao = new CheckHwInfoDAO(null);
			}
			mCheckHwInfoDao.insertList(mUploadObjs);// 把批改上传过程中得数据重新存入数据库
			Log.e("-------upload--------", "saveuploaddata end" + mUploadObjs.size());
		}
	}

}
