/*
 * Connects a WebView page's JavaScript to native features: the page calls methods on this object
 * to fetch homework data over HTTP, play audio, video or courseware, and open image viewers and
 * question-card screens. Replies from the HTTP callbacks and media completion are posted as
 * Messages to myHandler. On the handler's thread, myHandler shows toasts or calls
 * eventDispatcher.trigger in the page with the event name the page supplied earlier. initView must
 * be called before results can reach the page; after releaseUI they are dropped. Page-height
 * reports go to the constructor's handler as messages with what=1.
 */
package com.iflytek.homework.answerpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.director.UrlFactoryEx;
import com.velrono.garage.android.lame.Mp3Recorder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommCallAndroidMethods {


	/**
	 * Message codes for myHandler; the public ones can be referenced by other classes, the private
	 * ones are used only by this class's handler and callbacks.
	 */
	public static final int SHOW_PROMPT = 3001;
	public static final int SHOW_DIALOG_MSG = 3002; // 显示加载dialog
	public static final int DISMISS_DIALOG_MSG = 3003;// 关闭加载dialog
	public static final int UPLOAD_ACTION_SUC_MSG = 3004;
	private static final int GET_HWDETAIL_MSG = 3006;// 获取作业信息
	private static final int PLAY_FINISH_MSG = 3007;
	private static final int GET_ANSWER_MSG = 3008;

	private Context mContext;// 上下文引用
	/**
	 * Both are set from the same constructor argument; getShwid chooses between them.
	 */
	private int mShwid, mShareShwid;// 作业id， 分享作业id
	/**
	 * Time of the last accepted playMp3 call, used by its one-second throttle; it starts at 0, so
	 * the first call always passes.
	 */
	private long lastTime;
	/**
	 * @category 视图相关
	 */
	private WebView mWebView = null;

	/**
	 * @category 声音录制
	 */
	private Mp3Recorder mMp3Recorder = null;
	private MusicPlayDialog mPlayDialog = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Each callback-name field holds the page's event name from the latest request of its kind;
	 * the handler reads it when the reply or completion arrives, so a second request before the
	 * reply replaces the first name.
	 */
	private String mPlayCompleteCallBackName = null;/*音频播放完成回调*/

	private String mGetHwDetailCallBackName = null;/*获取作业详情回调*/

	private String mGetWorkDetailsCallBackName = null;

	/**
	 * 构造函数
	 * @param context
	 * @param shwid
	 * @param handler
	 */
	public CommCallAndroidMethods(Context context, int shwid, Handler handler){
		this.mGetWebViewHightHandler = handler;
		this.mContext = context;
		this.mShwid = shwid;
		// Both ids take the same value here.
		this.mShareShwid = shwid;
	}

	/**
	 * 初始化View
	 * @param view
	 */
	public void initView(WebView view){
		this.mWebView = view;
	}

	/**
	 * Pauses only the dialog player started by playMp3; the MediaPlayer used by playAudio is left
	 * alone.
	 */
	public void pause(){
		if (mPlayDialog!=null) {
			mPlayDialog.pause();
		}
	}

	public void releaseUI(){
		// After this, handler branches that need the view skip their JavaScript call, so late
		// replies are discarded.
		mWebView = null;
	}

	@JavascriptInterface
	public String getShwid(int shwid) {
		// Argument 0 selects mShwid and any other value selects mShareShwid; since the constructor
		// sets both from one argument, either branch gives the same string.
		return shwid == 0 ? String.valueOf(mShwid) : String.valueOf(mShareShwid);
	}

	/**
	 * h5通知页面加载完毕回调
	 * @param x
	 */
	@JavascriptInterface
	public void loadfinish(String x){
		// 发送给主界面，更新WebView高度
		Message msg = new Message();
		msg.what = 1;
		// x must be a decimal integer string, or parseInt throws NumberFormatException back to the
		// calling script.
		msg.arg1 = Integer.parseInt(x);
		if (mGetWebViewHightHandler != null) {
			mGetWebViewHightHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取base endpoint
	 * @return
	 */
	@JavascriptInterface
	public String getHostUrl(){
		return UrlFactoryEx.getBaseUrl();
	}

	/**
	 * 从服务器获取作业详情
	 */

	@JavascriptInterface
	public void getStudentdoWork(String evName){
		// The name is stored before sending because the reply comes later through getHwDetailCback
		// and GET_HWDETAIL_MSG.
		mGetHwDetailCallBackName = evName;
		// 取作业信息

		RequestParams param = new RequestParams();
		param.put("shwid", mShwid+"");
		param.put("encode", "1");
		HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getHomeworkInfolUrl(),
				getHwDetailCback);


	}

	@JavascriptInterface
	public void getWorkDetails(String evtName,String shwid,int isvideo){
		mGetWorkDetailsCallBackName = evtName;
		// 取作业信息
		RequestParams param = new RequestParams();
		param.put("shwid", shwid+"");
		param.put("isvideo", isvideo+"");
		// land stays false unless the context is an AnswerPreviewNewShell whose isLanHw returns
		// true; in that case the getWorkDataLan endpoint is used instead.
		boolean land = false;
		if(mContext instanceof AnswerPreviewNewShell){
			land = ((AnswerPreviewNewShell)mContext).isLanHw();
		}
		String realUrl;
		if(!land){
			realUrl = UrlFactoryEx.getHomeWorkDeails();
		}else {
			realUrl = UrlFactoryEx.getWorkDataLan();
		}

		HomeworkHttpHandler.getInstance().sendRequestUrl(param, realUrl,
				getHomeWorkDeailsCback);
	}

	@JavascriptInterface
	public void playRecord(String voicePath,String lessonId,String source){
		// mp4走视频播放，其余走课件播放
		int index = voicePath.lastIndexOf(".");
		// Takes the text from the last dot onward: "a/b.mp4" gives ".mp4" and opens the video
		// player with a fixed media host prefixed. Any other extension opens the courseware player
		// with the raw path.
		String type = voicePath.substring(index);
		if(StringUtils.isContains(type,"mp4")){
			CommonUtils.startPlayVideoActivity(mContext, "http://fs.media.example/" + voicePath);
		}else {
			CommonUtils.startCoursewarePlayerActivity(mContext, false,voicePath, lessonId);
		}
	}

	/**
	 * 播放语音
	 * @param path
	 * @param evtName 播放完成回调
	 */
	@JavascriptInterface
	public void playAudio(String path,String evtName){
		// Stored even when the file is missing, so the name changes although no completion will
		// follow.
		mPlayCompleteCallBackName = evtName;

		// Only existing local files are played; a URL fails the exists check and produces a toast.
		if (path == null || StringUtils.isEmpty(path) || !new File(path).exists()) {
			toastPrompt("找不到文件");
		} else {
			// The player is created once and reused; its completion listener posts to myHandler so
			// the page callback runs on the handler's thread.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						/*向js发送播放完毕的通知*/
						myHandler.sendEmptyMessage(PLAY_FINISH_MSG);
					}
				});
			}

			try {
				// stop then reset return a reused player to the idle state so a new data source
				// can be set; prepare blocks until the file is ready, and any failure is only
				// logged.
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {//防止录音文件损坏程序不蹦
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放mp3，1秒内的重复调用忽略
	 * @param address
	 */
	@JavascriptInterface
	public void playMp3(String address){
		if (!StringUtils.isEmpty(address)) {
			long currentTime = System.currentTimeMillis();
			// Example: calls at 5000 ms and 5600 ms differ by 600, so the second is ignored;
			// lastTime moves only on accepted calls, so a call at 6000 ms plays.
			if (((currentTime-lastTime) >= 1000)) {
				// A new dialog is made for each accepted call; the field keeps only the latest
				// one, which pause() acts on.
				mPlayDialog = new MusicPlayDialog(mContext);
				mPlayDialog.start(address);
				lastTime=currentTime;
			}
		}
	}

	/**
	 * 在主线程显示提示并回调js
	 */
	private Handler myHandler = new Handler() {
		// Handler() binds to the looper of the thread that constructs this object, and all page
		// callbacks and toasts run there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROMPT:
					if (msg.obj != null) {
						ToastUtil.showShort(mContext, msg.obj.toString());
					}
					break;
				case GET_HWDETAIL_MSG:
					if (msg.obj != null && mWebView != null) {
						// The name and payload are both escaped because they sit inside
						// single-quoted JavaScript literals; evaluateJavascript is used from API
						// 19, and a javascript: URL via loadUrl below that.
						final String jsCallback = String.format("javascript:eventDispatcher.trigger('%s', '%s')",
								escapeJsString(mGetHwDetailCallBackName), escapeJsString(msg.obj));
						if (Build.VERSION.SDK_INT >= 19) {
							mWebView.evaluateJavascript(jsCallback, null);
						} else {
							mWebView.loadUrl(jsCallback);
						}
					}
					break;
				case PLAY_FINISH_MSG:
					final String jsCallBackPlayFinish = String.format("javascript:eventDispatcher.trigger('%s', '%s')",
							escapeJsString(mPlayCompleteCallBackName), "");
					if (mWebView != null) {
						mWebView.loadUrl(jsCallBackPlayFinish);
					}
					break;
				case GET_ANSWER_MSG:
					if(msg.obj != null && mWebView != null){
						final String jsCallBackGetAnswer = String.format("javascript:eventDispatcher.trigger('%s', '%s')",
								escapeJsString(mGetWorkDetailsCallBackName), escapeJsString(msg.obj));
						if(Build.VERSION.SDK_INT>=19){
							mWebView.evaluateJavascript(jsCallBackGetAnswer, null);
						}else{
							mWebView.loadUrl(jsCallBackGetAnswer);
						}
					}

					break;
				default:
					break;
			}
		}
	};


	/**
	 * 转义为单引号js字符串内容
	 */
	private static String escapeJsString(Object value) {
		// String.valueOf turns null into the text "null", so a missing callback name is sent as
		// that word.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>' || c == '%') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
					break;
			}
		}
		return sb.toString();
	}

	/* 通知主界面更新WebView高度 */

	private Handler mGetWebViewHightHandler;

	/**
	 * 展示大图
	 * @param urls
	 * @param index
	 */
	@JavascriptInterface
	public void playpicture2(String urls, int index) {
		// urls is a JSON array of objects; each path goes into the urls extra and the full entry
		// into a RevisalPicInfo for the revise extra, so both lists keep the same order.
		List<RevisalPicInfo> reviselist = new ArrayList<RevisalPicInfo>();
		ArrayList<String> massagelistnew = new ArrayList<String>();
		JSONArray projectsJson;

		int i = 0;

		try {
			projectsJson = new JSONArray(urls);
			for (i = 0; i < projectsJson.length(); i++) {
				JSONObject job = projectsJson.optJSONObject(i);
				RevisalPicInfo reviseInfo = new RevisalPicInfo();
				String path = job.optString("path");
				reviseInfo.setPath(path);
				reviseInfo.setRevise(job.optString("revise"));
				reviseInfo.setQueTitle(job.optString("quetitle"));
				reviseInfo.setQueScore(job.optString("quescore"));
				reviseInfo.setQueFScore(job.optString("quefscore"));
				massagelistnew.add(path);
				reviselist.add(reviseInfo);

			}
			Intent it_photo = new Intent(mContext, PhotoItemShell.class);
			it_photo.putStringArrayListExtra("urls", massagelistnew);
			it_photo.putExtra("index", index);
			// ArrayList is Serializable, so the cast holds for the list built above.
			it_photo.putExtra("revise", (Serializable) reviselist);

			//如果图片在sdcard中存在，IS=1，否则为0
			int SDIndex = massagelistnew.toString().indexOf(Environment.getExternalStorageDirectory().getPath());
			if (SDIndex > 0) {
				it_photo.putExtra("IS", 1);
			}
			// Any parse or launch failure is caught and only logged, so no viewer opens.
			mContext.startActivity(it_photo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示大图
	 * @param urls
	 * @param index
	 */
	@JavascriptInterface
	public void playpicture(String urls, int index) {

		ArrayList<String> massagelist = new ArrayList<String>();
		JSONTokener jsonParser = new JSONTokener(urls);
		try {
			// Unlike playpicture2, the entries are plain path strings and no revise extra is sent.
			JSONArray projectsJson = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < projectsJson.length(); i++) {
				String path = projectsJson.getString(i);
				massagelist.add(path);
			}
			Intent it_photo = new Intent(mContext, PhotoItemShell.class);
			it_photo.putStringArrayListExtra("urls", massagelist);
			it_photo.putExtra("index", index);
			//如果图片在sdcard中存在，IS=1，否则为0
			int SDIndex = urls.indexOf(Environment.getExternalStorageDirectory().getPath());
			if (SDIndex > 0) {
				it_photo.putExtra("IS", 1);
			}
			mContext.startActivity(it_photo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止通过js调用java执行的所有动作
	 */
	@JavascriptInterface
	public void stopAll(){
		if (mMp3Recorder != null) {
			// Recording state is queried through a static method on Mp3Recorder.
			if (Mp3Recorder.isRecording()) {
				mMp3Recorder.stop();
			}
		}
		if (mMediaPlayer != null) {
			// The player is released and cleared only while it is playing; an idle player is kept,
			// and playAudio creates a new one after a release.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * 停止播放录音
	 */
	@JavascriptInterface
	public void stopPlayAudio(){
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				// Keeps the player object, so playAudio can reuse it after its own stop and reset.
				mMediaPlayer.pause();
				mMediaPlayer.stop();
			}
		}
	}

	private void toastPrompt(String content) {
		// Posting through myHandler lets the JavaScript bridge thread and HTTP callbacks request
		// toasts without touching the UI directly.
		Message toastpromptMsg = new Message();
		toastpromptMsg.what = SHOW_PROMPT;
		toastpromptMsg.obj = content;
		myHandler.sendMessage(toastpromptMsg);
	}

	//HomeworkInfo

	private HomeworkHttpHandler.HttpCallBack getHwDetailCback = new HomeworkHttpHandler.HttpCallBack() {

		@Override
		public void success(String response) {
			// Any request code other than 1 counts as failure; on success the response's json
			// field is sent as a string to the page through GET_HWDETAIL_MSG.
			int requestcode = CommonJsonParse.getRequestCode(response);

			if (requestcode != 1) {
				toastPrompt("数据获取失败,请重新尝试!");// 请求失败
				myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
			} else {
				JSONTokener jsonParser = new JSONTokener(response);
				try {
					JSONObject projectJson = (JSONObject) jsonParser.nextValue();
					// optString returns an empty string for a missing field, and that empty string
					// is still forwarded.
					String result = projectJson.optString("json");
					Message htmlmsg = new Message();
					htmlmsg.what = GET_HWDETAIL_MSG;
					htmlmsg.obj = result;
					myHandler.sendMessage(htmlmsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void fail(String msg) {
			// Only a toast is shown; the page's event is not triggered on failure.
			toastPrompt("获取作业信息失败");
		}

	};


	private HomeworkHttpHandler.HttpCallBack getHomeWorkDeailsCback = new HomeworkHttpHandler.HttpCallBack() {

		@Override
		public void success(String response) {
			int requestcode = CommonJsonParse.getRequestCode(response);

			if (requestcode != 1) {
				toastPrompt("数据获取失败,请重新尝试!");// 请求失败
				myHandler.sendEmptyMessage(DISMISS_DIALOG_MSG);
			} else {
				JSONTokener jsonParser = new JSONTokener(response);
				try {
					JSONObject projectJson = (JSONObject) jsonParser.nextValue();
					// Reads the obj field rather than json and replies through GET_ANSWER_MSG,
					// using the name stored by getWorkDetails.
					String result = projectJson.optString("obj");
					Message htmlmsg = new Message();
					htmlmsg.what = GET_ANSWER_MSG;
					htmlmsg.obj = result;
					Logging.writeLog("------HTTP-----request 教师JS请求截取字段-------" + result);

					myHandler.sendMessage(htmlmsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void fail(String msg) {
			toastPrompt("获取作业信息失败");
		}

	};

	@JavascriptInterface
	public void lookquestion(String jsonObject){

		Log.d("来自js的调用 lookquestion","workjson:"+jsonObject);
		Intent intent=new Intent(mContext, BankCardPageWithAnswerShell.class);
		intent.putExtra("workJson",jsonObject);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void lookElectronic(String shwid,String bqueid,String squeid){
		Intent intent = new Intent(mContext, ElectronicCardWithAnswerPageShell.class);
		intent.putExtra("shwid", shwid);
		intent.putExtra("bqueid", bqueid);
		intent.putExtra("squeid", squeid);
		((Activity)mContext).startActivity(intent);
	}
}
