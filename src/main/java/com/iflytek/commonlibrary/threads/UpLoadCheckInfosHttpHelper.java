/*
 * Uploads one checked homework item to a LAN server as a chain of asynchronous steps: the
 * micro-lesson package, then the comment audio, then each screenshot in turn, then the JSON
 * marking data. Each step's success callback starts the next one, and mCurStep tells the shared
 * postFile callback which step has just finished. setCurObj resets per-item state and starts the
 * chain. Every outcome that reaches setResultData records a status on the item, updates the DAO
 * and local server, may pop the item from the shared queue, and broadcasts on the main thread.
 * getInterface must run first, because setResultData uses both the context and the listener.
 */
package com.iflytek.commonlibrary.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OkHttpClientManager;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.interfaces.UploaDingfinishInterfaces;
import com.iflytek.commonlibrary.utils.interfaces.UploadTypeInterface;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpLoadCheckInfosHttpHelper implements UploadTypeInterface,
		HomeworkHttpHandler.HttpCallBack {

	/**
	 * 上传步骤：微课、截图、阅卷数据、点评语音
	 * */
	private static final int MCV_STEP = 0,PIC_STEP = 1,ALLDATA_STEP = 2,AUDIO_STEP = 3;
	private CheckHwInfo mCurobj;
	private MyHandler mHandler;
	private Context mContext;
	private String mShwid = "";
	/**
	 * Step whose request is in flight; postFile's onResponse reads it to choose the next step.
	 */
	private int mCurStep = 0;
	private CheckHwInfoDAO mCheckHwInfoDao = null;
	private HomeWorkCheckLocalServer mLocalServer = null;
	
	/**
	 * Queue shared with the caller; setResultData pops its last element when the finished item
	 * matches, and saveAllObjs persists whatever remains.
	 */
	private List<CheckHwInfo> mUploadObjs = null;
	//当前作业上传的试题截图路径
	private List<String> mDeletePaths,mCurrUplodpicPaths = null,mCurrUplodpicoldNeme = null;
	private UploaDingfinishInterfaces mInterfaces;
	/**
	 * JSON for the local server, built as a side effect of setAllDataParams or
	 * getRevisePicQueJson; setResultData consumes it and resets it to null so the next item
	 * rebuilds it.
	 */
	private JSONObject mDatajson;
	
	/**
	 * Stores the context and listener that setResultData later needs for the main looper and
	 * setIsUpLoading.
	 */
	public UploadTypeInterface getInterface(Context context,UploaDingfinishInterfaces interfaces) {
		this.mContext = context;
		this.mInterfaces = interfaces;
		return this;
	}
	
	
	/**
	 * 上传微课视频
	 * @param checkHwobj
	 */
	private void upLoadMcvs(CheckHwInfo checkHwobj) {
		this.mCurStep = MCV_STEP;
		// An empty path means no package is pending, so the chain skips straight to the audio
		// step.
		String pakagePath = getUploadMcvPath(checkHwobj);
		if (StringUtils.isEmpty(pakagePath)) {
			upLoadAudio(checkHwobj);
		}else {
			postFile(pakagePath,"");
		}
	}
	
	/**
	 * 上传点评语音
	 * @param checkHwobj
	 */
	private void upLoadAudio(CheckHwInfo checkHwobj) {
		this.mCurStep = AUDIO_STEP;
		String path = checkHwobj.getCommentMp3Path();
		// Audio is posted only when it is a local, existing file; a URL path is not uploaded and
		// the chain goes on to screenshots.
		if (!StringUtils.isEmpty(path) && !CommonUtils.isURL(path) && (new File(path)).exists()) {
			postFile(path, "");
		} else {
			upLoadPics(checkHwobj);
		}
	}
	
	/**
	 * 上传作业截图
	 * @param checkHwobj
	 */
	private void upLoadPics(CheckHwInfo checkHwobj){
		this.mCurStep = PIC_STEP;
		// Lists are built once per item, since setCurObj nulls them; later calls reuse the lists
		// that postFile shrinks after each success.
		if (this.mCurrUplodpicPaths == null && this.mCurrUplodpicoldNeme == null) {
			getUploadPicPaths(checkHwobj);
		}
		// Example: two pending screenshots, so the first is posted, removed on success, and this
		// method runs again; the second follows the same way, and the empty list then leads to the
		// data step.
		if (mCurrUplodpicPaths.size() == 0) {
			postAllDataToWeb(checkHwobj);
		}else {
			postFile(mCurrUplodpicPaths.get(0), mCurrUplodpicoldNeme.get(0));
		}
	}
	
	/**
	 * 上传阅卷结果数据
	 * @param checkHwobj
	 */
	private void postAllDataToWeb(final CheckHwInfo checkHwobj) {
		this.mCurStep = ALLDATA_STEP;
		// Building the params also sets mDatajson, which setResultData later hands to the local
		// server.
		RequestParams params = setAllDataParams(checkHwobj);
		Logging.writeLog("------HTTP-----上传局域网数据JSON start,url:"+UrlFactory.getLANUploadData()+",params:"+(params == null?"null":params.toString()));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getLANUploadData(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						Logging.writeLog("------HTTP-----上传局域网数据JSON finish,url:"+UrlFactory.getLANUploadData()+",result:"+result);
						// Server code 1 gives status 1049; any other code, or a transport failure,
						// gives 1048. Both report on mCurobj, not the parameter.
						if (CommonJsonParse.getRequestCode(result) != 1) {
							setResultData(1048,
									mCurobj);
						} else {
							setResultData(1049,
									mCurobj);
						}
					}

					@Override
					public void fail(String result) {
						Logging.writeLog("------HTTP-----上传局域网数据JSON finish,url:"+UrlFactory.getLANUploadData()+",result:"+result);
						setResultData(1048, mCurobj);
					}
				});
	}

	
	/**
	 * 得到微课视频压缩包路径
	 * @param mCurobj
	 */
	private String getUploadMcvPath(CheckHwInfo mCurobj) {
		// Picks the first record whose lesson id is empty and stores its index on the item;
		// returns "" when every record already has one.
		List<McvInfo> mcvObjs = mCurobj.getNetworkRecordInfos();
		String pakagePaht = "";
		int count = mcvObjs.size();
		for(int i = 0;i<count;i++){
			if(StringUtils.isEmpty(mcvObjs.get(i).getLessonId())){
				mCurobj.setCurIndex(i);
				pakagePaht = mcvObjs.get(i).getPakagePath();
				break;
			}
		}
		return pakagePaht;
	}

	/**
	 * 得到小题的需要上传的试题截图路径
	 * 
	 * @param mCurobj
	 */
	private void getUploadPicPaths(CheckHwInfo mCurobj) {
		this.mCurrUplodpicPaths = new ArrayList<String>();
		this.mCurrUplodpicoldNeme = new ArrayList<String>();
		List<PicQuesInfo> picinfos = mCurobj.getPicQuesInfos();
		String tempStr = "";
		for (PicQuesInfo picinfo : picinfos) {
			tempStr = picinfo.getPicPath();
			if (!CommonUtils.isURL(tempStr)&&(new File(tempStr)).exists()&&(!tempStr.contains(".mp3")&&(!tempStr.contains(".MP3")))) {
				// mDeletePaths must already exist; setCurObj creates or clears it before the chain
				// starts.
				mDeletePaths.add(tempStr);
				this.mCurrUplodpicoldNeme.add(CommonUtils.getFileNameByPath(picinfo.getOldPicPath()));
				this.mCurrUplodpicPaths.add(tempStr);
			}
		}	
	}
	
	/**
	 * 上传文件
	 * @param filePaths
	 * @param oldname
	 */
	private void postFile(final String filePaths,final String oldname){
		// One callback serves the MCV, AUDIO and PIC steps; the data step goes through
		// sendRequestUrl instead.
		File file = new File(filePaths);
		// Nothing is posted when the file is missing; the item is then marked as failed.
		if (file.exists()) {
			try {
				OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("shwid", this.mShwid),
						new OkHttpClientManager.Param("filename",oldname)
				};
				Logging.writeLog("------HTTP-----postFile start,url:"+UrlFactory.getLANUploadFile() +",filepath:"+filePaths);
				OkHttpClientManager.postAsyn(UrlFactory.getLANUploadFile(),
						new OkHttpClientManager.ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception ex) {
								setResultData(1048,mCurobj);
								Logging.writeLog("------UploadFileThread-----lanUpload endUploadFile,上传失败:,ex:"+(ex == null ?"null":ex.getMessage()));
							}
							@Override
							public void onResponse(String result) {
								int code = CommonJsonParse.getRequestCode(result);
								// Only code 1 advances the chain; any other code stops it with
								// 1048.
								if (code == 1) {
									//上传微课,继续上传语音或者试题截图或者阅卷数据
									if (mCurStep == MCV_STEP) {
										upLoadAudio(mCurobj);
									}else if (mCurStep == PIC_STEP) {
										//上传完一张截图，下一张
										mCurrUplodpicPaths.remove(filePaths);
										mCurrUplodpicoldNeme.remove(oldname);
										//文件上传成功
										upLoadPics(mCurobj);
									}else if (mCurStep == AUDIO_STEP) {
										//语音上传成功  继续上传试题截图
										upLoadPics(mCurobj);
									}	
								} else {
									setResultData(1048,mCurobj);
								}
							}
						}, file, "application/octet-stream", param);
			} catch (Exception e) {
				// An exception while starting the post is only logged; setResultData is not
				// reached on this path.
				Logging.writeLog("------HTTP-----postFile Exception,result:"+e.getMessage());
			}	
		} else {
			setResultData(1048,mCurobj);
		}
	}

	/**
	 * 上传作业数据参数组合
	 * 
	 * @param checkHwobj
	 * @return
	 */
	private RequestParams setAllDataParams(CheckHwInfo checkHwobj) {
		RequestParams params = new RequestParams();
		// When the question JSON could not be built it is "", the JSONObject constructor throws,
		// and stuJson falls back to "".
		String quesjson = getTextJsonByBigQues(checkHwobj);
		try {
			JSONObject quesObj = new JSONObject(quesjson);
			JSONArray mcvids = new JSONArray();
			for (McvInfo obj : checkHwobj.getNetworkRecordInfos()) {
				mcvids.put(obj.getLessonId());
			}
			quesObj.put("lessonids", mcvids);
			String backReason = checkHwobj.getBackReasonsStr();
			if (!TextUtils.isEmpty(backReason))
				quesObj.put("backreasons", backReason);
			quesObj.put("evaluateids",checkHwobj.getEvaluateIdsStr());
			
			String comment = checkHwobj.getComment();
			quesObj.put("Comment", comment);
			// CommentAudio is sent only when the audio path is not a URL.
			if (!CommonUtils.isURL(checkHwobj.getCommentMp3Path())){
				quesObj.put("CommentAudio",checkHwobj.getCommentMp3Path());
			}
			quesObj.put("AudioTime",checkHwobj.getAudioDuration());
			quesObj.put("picids",getCorrectPidIds(checkHwobj));
			this.mDatajson = quesObj;
			params.put("stuJson", quesObj.toString());
		} catch (Exception e) {
			params.put("stuJson", "");
		}
		// shwid is added even when stuJson fell back to "".
		params.put("shwid", checkHwobj.getShwId());
		return params;
	}

	/**
	 * Builds {"bigs":{bigId:{…,"smalls":{smallId:{…}}}}}; any exception discards everything and
	 * returns "".
	 */
	private String getTextJsonByBigQues(CheckHwInfo checkHwinfo) {
		List<String> correctQueIds = getCorrectQueIds(checkHwinfo);
		List<BigQuestionInfo> bigQuesInfos = checkHwinfo.getBigQuesInfos();
		String textJson = "";
		try {
			List<BigQuestionInfo> binfos = bigQuesInfos;
			JSONObject quesObj = new JSONObject();
			JSONObject bigsObj = new JSONObject();
			for (int i = 0; i < binfos.size(); i++) {
				BigQuestionInfo binfo = binfos.get(i);
				JSONObject bques = new JSONObject();
				bques.put("IsShare", binfo.getShare());
				bques.put("IsCollection", binfo.getCollection());
				// isright and totalscore come from the first small question, so a big question
				// with no small questions throws and the whole result becomes "".
				bques.put("isright", binfo.getSmallQuesInfos().get(0).getQuesTrueOrFalse()+ "");
				bques.put("totalscore", binfo.getSmallQuesInfos().get(0).getQuesCheckScore());
				// A big question photographed as a whole is revised when its own id is in the
				// revised list; otherwise it is revised when any of its small ids is.
				if (!binfo.isCheckSmallQuestion()){
					boolean isrevise = false;
					if (binfo.isPhotoByBig()){
						if (correctQueIds.contains(binfo.getBigQuesId()))
							isrevise = true;
					}else {
						isrevise = getBigAllSmallRevise(correctQueIds,binfo);
					}
					bques.put("isrevise", isrevise ? "1" : "0");
				}else {
					bques.put("isrevise", "0");
				}
				List<PicQuesInfo> picinfos = checkHwinfo.getPicQuesInfos();
				JSONArray bpics = new JSONArray();	
				JSONArray oldbpics = new JSONArray();
				for (int j = 0; j < picinfos.size(); j++) {
					
					PicQuesInfo info = picinfos.get(j);
					JSONObject obj = new JSONObject();
					// Pictures attach at big level only for whole-photographed questions: sources
					// lists every matching original path, notes only those whose local file
					// exists.
					if (binfo.isPhotoByBig()) {
						if (StringUtils.isEqual(info.getBigQuesId(), binfo.getBigQuesId())) {
							File file = new File(info.getPicPath());
							if (file.exists()) {
								obj.put("id", info.getId());
								obj.put("filename",CommonUtils.getFileNameByPath(info.getOldPicPath()));
								obj.put("restype", "1");
								obj.put("isrevise",info.isIsRevise() ? "1" : "0");
								bpics.put(obj);
							}
							oldbpics.put(info.getOldPicPath());
						}
					} else {
						continue;
					}
				}
				bques.put("sources",oldbpics);
				bques.put("notes",bpics);

				List<SmallQuestionInfo> smallInfos = binfo.getSmallQuesInfos();
				JSONObject sarray = new JSONObject();
				for (int j = 0; j < smallInfos.size(); j++) {
					// For voice questions rightness is recomputed from scores and written back to
					// the model: check 3.0 against full 5.0 gives 0, 5.0 against 5.0 gives 1, and
					// unparseable scores count as 0.0.
					if (binfo.isVoiceType()) {
						if(StringUtils.parseDouble(smallInfos.get(j).getQuesCheckScore(), 0.0) < StringUtils.parseDouble(smallInfos.get(j).getQuesFullScore(), 0.0)){
							smallInfos.get(j).setQuesTrueOrFalse(0);
						}else {
							smallInfos.get(j).setQuesTrueOrFalse(1);
						}
					}
					// Small questions still at -1 are left out of "smalls".
					if (-1 != smallInfos.get(j).getQuesTrueOrFalse()) {
						JSONObject sobj = new JSONObject();
						SmallQuestionInfo sinfo = smallInfos.get(j);
						sobj.put("isright", sinfo.getQuesTrueOrFalse());
						sobj.put("score", sinfo.getQuesCheckScore());
						sobj.put("IsShare", sinfo.getShare());
						sobj.put("IsCollection",sinfo.getCollection());
						boolean isrevise = false;
						// Small photographed on its own is matched by its own id, otherwise by its
						// big question's id.
						if(sinfo.isPhotoBySmall()){
							if (correctQueIds.contains(sinfo.getSmallQuesId()))
								isrevise = true;
						}else{
							if (correctQueIds.contains(sinfo.getBigQueId()))
								isrevise = true;
						}
						sobj.put("isrevise", isrevise ? "1" : "0");
						sobj.put("revisescore",smallInfos.get(j).getResScore());
						JSONArray spics = new JSONArray();
						JSONArray soldbpics = new JSONArray();
						for (int k = 0; k < picinfos.size(); k++){
							PicQuesInfo info = picinfos.get(k);
							if(smallInfos.get(j).isPhotoBySmall()){
								// Pictures are matched to small questions through their option id.
								if (StringUtils.isEqual(info.getOptionId(),smallInfos.get(j).getSmallQuesId())) {
									File file = new File(info.getPicPath());
									JSONObject spobj = new JSONObject();
									if (file.exists()) {
										spobj.put("id", info.getId());
										spobj.put("filename",CommonUtils.getFileNameByPath(info.getOldPicPath()));
										spobj.put("restype", "1");
										spobj.put("isrevise", info.isIsRevise() ? "1": "0");
										spics.put(spobj);
									}
									soldbpics.put(info.getOldPicPath());
								}
							}else{
								continue;
							}
						}
						sobj.put("sources", soldbpics);
						sobj.put("notes", spics);
						sarray.put(smallInfos.get(j).getSmallQuesId(), sobj);
					}
					// Re-puts the same object each pass, so "smalls" appears only when the big
					// question has at least one small question.
					bques.put("smalls", sarray);
				}
				bigsObj.put(binfo.getBigQuesId(), bques);
			}
			quesObj.put("bigs", bigsObj);
			textJson = quesObj.toString();
		} catch (Exception e) {
		}
		return textJson;
	}
	
	/**
	 * Lists every picture with its revised flag, whether or not its local file exists; on
	 * exception the entries added so far are returned.
	 */
	private JSONArray getCorrectPidIds(CheckHwInfo checkHwinfo) {
		// 试题截图信息
		List<PicQuesInfo> pInfos = checkHwinfo.getPicQuesInfos();
		JSONArray array = new JSONArray();
		try {
			int size = pInfos.size();
			for (int i = 0; i < size; i++) {
				PicQuesInfo pinfo = pInfos.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", pinfo.getId());
				obj.put("isrevise", pinfo.isIsRevise() ? "1" : "0");
				array.put(obj);
			}
		} catch (Exception e2) {
		}
		return array;
	}
	
	/**
	 * Distinct option ids of revised pictures; callers compare them against both big and small
	 * question ids.
	 */
	private List<String> getCorrectQueIds(CheckHwInfo checkHwinfo) {
		// 试题截图信息
		List<PicQuesInfo> pInfos = checkHwinfo.getPicQuesInfos();
		List<String> queids = new ArrayList<String>();
		int size = pInfos.size();
		for (int i = 0; i < size; i++) {
			PicQuesInfo pinfo = pInfos.get(i);
			if (pinfo.isIsRevise()) {
				if (!queids.contains(pinfo.getOptionId())) {
					queids.add(pinfo.getOptionId());
					Logging.writeLog("-----------ReviseQueId-----------" +pinfo.getOptionId());
				}
			}
		}
		return queids;
	}
	
	/**
	 * 返回该大题是否存在小题需要修改
	 * @param corqueids
	 * @param binfo
	 * @return
	 */
	private boolean getBigAllSmallRevise(List<String> corqueids,BigQuestionInfo binfo) {
		// Returns true at the first small question whose id is in the revised list.
		boolean result = false;
		List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
		int size = sinfos.size();
		for (int i = 0; i < size; i++) {
			SmallQuestionInfo sinfo = sinfos.get(i);
			if (corqueids.contains(sinfo.getSmallQuesId())) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void setCurObj(CheckHwInfo curinfo,List<CheckHwInfo> uploadObjs) {
		if (this.mDeletePaths == null) {
			this.mDeletePaths = new ArrayList<String>();
		}else {
			this.mDeletePaths.clear();
		}
		mCurrUplodpicPaths = null;
		mCurrUplodpicoldNeme = null;
		this.mCurobj = curinfo;
		this.mShwid = this.mCurobj.getShwId();
		this.mUploadObjs = uploadObjs;
		upLoadMcvs(curinfo);
	}
	
	@Override
	public void setResultData(int type, CheckHwInfo checkinfo) {
		if (this.mCheckHwInfoDao == null) {
			this.mCheckHwInfoDao = new CheckHwInfoDAO(null);
		}
		if (this.mLocalServer == null) {
			this.mLocalServer = new HomeWorkCheckLocalServer();
		}
		Log.e("-----upload-----", "enduploadlan ,key = " + checkinfo.getKey());
		synchronized (this.mCheckHwInfoDao) {
			// Null when the chain stopped before the data step, for example on a failed file
			// upload; it is built here so the local server still gets JSON.
			if (this.mDatajson == null) {
				setLocalDataJson(checkinfo);
			}
			
			
			checkinfo.setLanStatus(type);
			this.mCheckHwInfoDao.updateLanStatus(checkinfo);
			this.mLocalServer.updateLocalInfo(checkinfo, this.mDatajson,false);
			this.mDatajson = null;
			Log.e("-----upload-----", "delete curuploadobj,curuploadkey = "
					+ checkinfo.getKey() + ", uploadkey="
					+ this.mUploadObjs.get(this.mUploadObjs.size() - 1).getKey());
			// Pops only when the finished item is the queue's last element; otherwise the queue is
			// unchanged.
			if (StringUtils.isEqual(checkinfo.getKey(),
					this.mUploadObjs.get(this.mUploadObjs.size() - 1).getKey())) {
				this.mUploadObjs.remove(this.mUploadObjs.size() - 1);
			}
			Message msg = new Message();
			msg.what = type;
			// Key plus "lan" is broadcast so listeners can tell which item finished, with the
			// status as what.
			msg.obj = checkinfo.getKey() + "lan";
			if (this.mHandler == null) {
				// Handler on the main looper, so the broadcast runs on the UI thread whatever
				// thread the callback came from.
				this.mHandler = new MyHandler(this.mContext.getMainLooper());
			}
			mHandler.sendMessage(msg);
			this.mInterfaces.setIsUpLoading(false);
		}
	}
	
	/**
	 * 设置局域网上传json
	 * @param checkinfo
	 */
	private void setLocalDataJson(CheckHwInfo checkinfo) {
		// Action 2 uses the flat revise format; any other action uses the full marking JSON.
		if (2 == checkinfo.getAction()) {
			getRevisePicQueJson(checkinfo);
		}else {
			setAllDataParams(checkinfo);
		}
	}
	
	/**
	 * 修改试题截图json数据格式
	 * @param checkinfo 
	 * @return
	 */
	private String getRevisePicQueJson(CheckHwInfo checkinfo) {
		// Builds a flat "ques" array with each big entry followed by its small entries. Example:
		// big B1 with smalls S1, S2 gives B1 with quetype "0", then S1 and S2 with "1". On
		// exception mDatajson is left unset and null is returned.
		List<String> correctQueIds = getCorrectQueIds(checkinfo);
		JSONObject obj = new JSONObject();
		JSONArray ques = new JSONArray();
		List<BigQuestionInfo> bInfos = checkinfo.getBigQuesInfos();
		try {
			int bSize = bInfos.size();
			for (int i = 0; i < bSize; i++) {
				BigQuestionInfo bInfo = bInfos.get(i);
				String bisrevise = "";
				if (correctQueIds.contains(bInfo.getBigQuesId())) {
					bisrevise = "1";
				}else {
					bisrevise = "0";
				}
				// 大题添加评分
				ques.put(getQueReviseJson("0", bInfo.getBigQuesId(),bInfo.getBigQuesCheckScore(), bisrevise));
				List<SmallQuestionInfo> sInfos = bInfo.getSmallQuesInfos();
				int sSize = sInfos.size();
				for (int j = 0; j < sSize; j++) {
					SmallQuestionInfo sInfo = sInfos.get(j);
					String s = "";
					if (correctQueIds.contains(sInfo.getSmallQuesId())) {
						s = "1";
					}else{
						s = "0";
					}
					// 小题添加
					ques.put(getQueReviseJson("1", sInfo.getSmallQuesId(),sInfo.getQuesCheckScore() , s));
				}
			}
			obj.put("ques", ques);
			//添加微课id
			JSONArray mcvids = new JSONArray();
			for (McvInfo mcv : checkinfo.getNetworkRecordInfos()) {
				mcvids.put(mcv.getLessonId());
			}
			obj.put("lessonids", mcvids);
			
			//拼接退回原因
			String backReason = checkinfo.getBackReasonsStr();
			if (!TextUtils.isEmpty(backReason))
				obj.put("backreasons", backReason);
			obj.put("evaluateids",checkinfo.getEvaluateIdsStr());
			
			String comment = checkinfo.getComment();
			obj.put("Comment", comment);
			if (!CommonUtils.isURL(checkinfo.getCommentMp3Path())){
				obj.put("CommentAudio",checkinfo.getCommentMp3Path());
			}
			obj.put("AudioTime",checkinfo.getAudioDuration());
			obj.put("picids",getCorrectPidIds(checkinfo));
			this.mDatajson = obj;
		} catch (Exception e) {
			obj = null;
		}
		return obj == null ? null : obj.toString();
	}

	
	/**
	 * 返回修改试题json
	 * @param queType：0 大题；1 小题
	 * @param queId：大小题id
	 * @param score：得分
	 * @param isrevise：是否改过
	 * @return
	 */
	private JSONObject getQueReviseJson(String queType, String queId,String score, String isrevise) {
		// Returns null if any put fails.
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("quetype", queType);
			object.put("queid", queId);
			object.put("score", score);
			object.put("isrevise", isrevise);
		} catch (Exception e) {
			object = null;
		}
		return object;
	}
	
	@Override
	public  synchronized void saveAllObjs(){
		Log.e("-------upload--------", "savelanuploaddata start");
		if(mUploadObjs == null||mUploadObjs.size() == 0){
			return;
		}
		for(CheckHwInfo info:mUploadObjs){
			info.setLanStatus(1050);
		}
		if(this.mCheckHwInfoDao == null){
			this.mCheckHwInfoDao = new CheckHwInfoDAO(null);
		}
		this.mCheckHwInfoDao.insertList(mUploadObjs);
		Log.e("-------upload--------", "saveuploaddata end"+mUploadObjs.size());
	}

	/**
	 * Both interface callbacks are empty; the requests here use their own anonymous callbacks.
	 */
	@Override
	public void success(String result) {
		
	}

	@Override
	public void fail(String result) {
		
	}
	
	/**
	 * Forwards each message's what and obj to AppModule's broadcast with the stored context.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			AppModule.instace().broadcast(mContext, msg.what, msg.obj);
		}
	}

}
