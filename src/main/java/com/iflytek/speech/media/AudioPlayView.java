/*
 * A compound audio player view: it inflates a play button, seek bar, loading spinner and two time
 * labels, and drives a player obtained from AudioPlay.getInstance. A tap goes through onClick to
 * playOrPauseAudio, which picks a downloaded copy or the source URL, starts, pauses or resets the
 * player, and shows a spinner until playback starts. MediaPlayer callbacks and the download result
 * come back through mHandler and endPlay. Two clocks run side by side: a 500 ms Runnable moves the
 * seek bar, and a one-second Timer advances the elapsed-time label through the field timed, which
 * both threads lock on the view.
 */
package com.iflytek.speech.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.R;
import com.iflytek.speech.api.ApiHttpManager;
import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.media.intef.DownloadFileInterface;
import com.iflytek.speech.utilities.FileUtil;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.speech.utilities.NetUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  自定义view，播放音频多样式
 */
public class AudioPlayView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	private static final String TAG = AudioPlayView.class.getSimpleName();

	/**
	 * Values of the audiotype style attribute; they choose the inflated layout and whether
	 * playIcon uses the small or medium drawables.
	 */
	private static final int SINGLE_AUDIO_VIEW = 0;

	private static final int PIC_AUDIO_VIEW = 1;

	private static final int TXT_AUDIO_VIEW = 2;

	private static final int PIC_AUDIO_TWEET_VIEW = 3;

	private static final int SINGLE_PIC_AUDIO_VIEW = 4;

	private static final int SMALL_SINGLE_AUDIO_VIEW = 5;
	
	private static final int ARCHIVE_SINGLE_AUDIO_VIEW = 6;
	private static final int SINGLE_AUDIO_VIEW_SM = 7;
	private Context mContext;

	private int _viewType = SINGLE_AUDIO_VIEW;

	ImageButton mPlayPause_btn;

	SeekBar mSeekbar;

	private TextView mAudioDurationView;

	private ImageView mBackground;

	private View mCurrentView;

	private View mParentView;

	private String mAudioName = "";

	private String mAudioUri = "";

	private boolean isOnline = false;

	/**
	 * True while this view holds the player's current session; the seek listener, the refresh
	 * Runnable, setSynObj and release all do nothing for a view where it is false.
	 */
	private boolean isCurrentObject = false;

	/**
	 * Message codes for mHandler, so that error and download callbacks go back into playback
	 * through the handler's queue.
	 */
	private static final int MSG_PLAY_PAUSE = 1;

	private static final int MSG_DOWNLOAD_AUDIO = 2;

	/**
	 * Length shown in the duration label; setAudioFileDuration only fills it while it is still 0.
	 */
	private int mAudioFileDuration = 0;

	/**
	 * Guards downloadAudio so that repeated errors start at most one download at a time.
	 */
	private boolean isDownLoading = false;

	private String imageUrl = "";

	private String sourceDataUrl = "";

	protected AudioPlay player;

	/**
	 * Set by the first setSynObj call; later calls compare against it.
	 */
	private String synObject = null;

	/**
	 * Holds the last value passed to playIcon (true while the pause icon shows); the refresh
	 * Runnable stops once it is false.
	 */
	private boolean isSimulateView = true;// 是否为模拟机制

	ImageView loadingImg;

	/**
	 * Total length in milliseconds, set by initData; the timer stops before passing it, and seek
	 * positions are scaled by it.
	 */
	private long duration;

	/**
	 * Elapsed milliseconds shown in start_time, written by the Timer thread and the UI thread;
	 * every write locks on the view.
	 */
	private volatile long timed = 0;

	private TextView start_time;

	private Timer timerStart;
	//本地存储音频播放入口
	private boolean mPlayLocal = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_PAUSE:
				playOrPauseAudio();
				break;
			case MSG_DOWNLOAD_AUDIO:
				downloadAudio();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reposts itself every 500 ms while the player is playing; it stops by not reposting once
	 * playback ends or this view stops being current.
	 */
	Runnable mRefrshSeekbarProgress = new Runnable() {

		@Override
		public void run() {
			if (!isCurrentObject) {
				LogUtil.debug(TAG, "isCurrentObject is false");
				return;
			}
			if (player.isPlaying()) {
				// A pressed seek bar or a play icon means the user is seeking or playback is
				// paused, so the bar and the timer are reset instead of updated.
				if (mSeekbar.isPressed() || !isSimulateView) {
					mSeekbar.setProgress(0);
					// 关闭计时器
					stopTimer();
				} else {
					int progress = player.getCurrentProgress();
					LogUtil.debug(TAG, "is playing progress is " + progress);
					mSeekbar.setProgress(progress);
					mHandler.postDelayed(this, 500);// 500 为刷新频率
				}
			}
		}
	};

	public AudioPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(attrs);
		player = AudioPlay.getInstance(mContext);
	}

	private void initView(AttributeSet attrs) {
		// The style array is read and recycled before any layout is inflated.
		TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.audioview);
		_viewType = typeArray.getInt(R.styleable.audioview_audiotype, SINGLE_AUDIO_VIEW);
		typeArray.recycle();
		// 初始化布局文件
		switch (_viewType) {
		// Only these two types inflate a layout; for any other audiotype value the child view
		// fields stay unset.
		case SINGLE_AUDIO_VIEW:
			initView(R.layout.audio_single_view);
			break;
		case SINGLE_AUDIO_VIEW_SM:
			initView(R.layout.audio_single_view_sm);
			break;
		default:
			break;
		}

	}

	private void initView(@LayoutRes int layoutId) {
		LayoutInflater.from(mContext).inflate(layoutId, this);
		mPlayPause_btn = (ImageButton) findViewById(R.id.play_btn);
		mPlayPause_btn.setOnClickListener(this);
		// 控件不可用 拖动无效果
		//初始状态是不能拖动的
		mSeekbar = (SeekBar) findViewById(R.id.audio_seekbar);
		//持续时间,可以显示出来
		mAudioDurationView = (TextView) findViewById(R.id.audio_duration);
		// Stays disabled until playOrPauseAudio enables it, so a view that is not playing cannot
		// be dragged.
		mSeekbar.setEnabled(false);
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				///获取进度条触摸的点
				int progress = seekBar.getProgress();
				// A drop position becomes a player seek only for the current view; the paused
				// state uses pauseSeekTo so playback does not resume.
				if(isCurrentObject)  { 
					if (player.isPlaying()) {
						player.seekTo(progress);
					} else if (player.getState() == AudioPlay.PLAYERSTATE.PAUSED) {
						player.pauseSeekTo(progress);
					}
					// setSeekbarProgress calls startTimer, which can reset timed to 0, so timed is
					// computed afterwards; e.g. progress 50 of max 100 with duration 60000 gives
					// 30000, shown as 00:30.
					setSeekbarProgress(progress, seekBar.getMax());
					synchronized (AudioPlayView.this) {
						timed = (long) ((double)progress / (double)seekBar.getMax() * duration);
					}
					start_time.setText(getStringDate(timed, "mm:ss"));
				} else {
					setSeekbarProgress(0, seekBar.getMax());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		loadingImg = (ImageView) findViewById(R.id.imageview_audio_loading);
		start_time = (TextView) findViewById(R.id.audio_start);
	}
	
	//设置音频文件的时间长度
	public void setDuration(long time){
		// Milliseconds are cast to int, and the label uses this value as both position and total,
		// so it shows hours only for audio of an hour or more.
		mAudioFileDuration = (int) time;
		//将毫秒转换成真实时间
		mAudioDurationView.setText(formatTime(time, time));
	}
	
	//获取显示已播放时间的控件
	public TextView getStartTime() {
		if (start_time != null) {
			return start_time;
		} else {
			return (TextView) findViewById(R.id.audio_start);
		}
	}

	/**
	 *  处理其他view 事件 避免冲突问题
	 * 
	 * @param view
	 * @function setParentView
	 * 
	 */
	public void setParentView(View view) {
		mParentView = view;
	}

	public void setCurrentView(View view) {
		mCurrentView = view;
	}
	
	//设置是 哪个音频文件在获取焦点,只能单个文件.不能多个文件
	public void setFocusView(View parent, View current){
		mParentView = parent;
		mCurrentView = current;
	}
	
	
	//音频文件的getSource
	public void setSource(String url) {
		if (!TextUtils.isEmpty(url)) {
			sourceDataUrl = url;
		}
	}
	
	public void setAudioName(String name) {
		if (!TextUtils.isEmpty(name)) {
			mAudioName = name;
		}
	}
	
	

	public void setAudioFileDuration(int duration) {
		if (loadingImg.getVisibility() == View.VISIBLE) {
			loadingImg.clearAnimation();
			loadingImg.setVisibility(View.GONE);
			mPlayPause_btn.setEnabled(true);
		}
		LogUtil.debug(TAG, "setAudioFileDuration is " + duration);
		// A value already set, for example by initData, wins over later reports.
		if (mAudioFileDuration == 0) {
			mAudioFileDuration = duration;
			mAudioDurationView.setText(formatTime(duration, duration));
		}
	}

	public void isOnline(boolean isonline) {
		isOnline = isonline;
	}

	/**
	 * 初始化音频View数据
	 * 
	 * @param duration
	 *            播放时长
	 * @param audioName
	 *            音频文件名称
	 * @param sourceData
	 *            本地音频文件路径或服务器音频文件存储路径
	 * @param isonline
	 *            是否为服务器音频文件
	 */
	public void initData(@NonNull long duration, @NonNull String audioName, @NonNull String sourceData,
			@NonNull boolean isonline) {
		// Set before the other setters, because the timer and seek mapping read it.
		this.duration = duration;
		setDuration(duration);
		setAudioName(audioName);
		setSource(sourceData);
		isOnline(isonline);
		//该音频正在播放时恢复播放状态
		if (TextUtils.equals(sourceData, AudioPlay.audio_file_path) && player.isPlaying()) {
			// The shared player is already playing this source, so this view takes back the
			// current role and restarts its seek-bar refresh and timer.
			isCurrentObject = true;
			setSeekbarProgress(mSeekbar.getMax(), mSeekbar.getMax());
			playIcon(true);
		}
	}

	/**
	 * 
	 * @function initData
	 * @param duration
	 * @param audioName
	 * @param sourceData
	 * @param isonline
	 * @param playLocal
	 *            确定是否使用的本地录音入口,需要单独添加 本地播放开关
	 */
	public void initData(@NonNull long duration, @NonNull String audioName, @NonNull String sourceData, @NonNull boolean isonline, @NonNull boolean playLocal) {
		mPlayLocal = playLocal;
		initData(duration, audioName, sourceData, isonline);
	}

	/**
	 * 
	 * @function setSynObj
	 * @param obj
	 *            准同批次加载的Activity传参,需要initdata之后调用
	 */
	public void setSynObj(String obj) {
		// Only later calls, and only on the current view, update the icon: the pause icon when the
		// strings match ignoring case, the play icon otherwise.
		if (synObject == null) {
			synObject = obj;
		} else {
			if (isCurrentObject) {
				Log.e("isSync", "synObject is " + synObject + "| obj is " + obj);
				if (!synObject.equalsIgnoreCase(obj)) {
					playIcon(false);
				} else {
					playIcon(true);
				}
				// Posting at the front of the queue refreshes the seek bar right away.
				mHandler.postAtFrontOfQueue(mRefrshSeekbarProgress);
			}
		}
	}

	/**
	 * 初始化音频View数据
	 * 
	 * @param audioParams
	 *            音频参数 
	 *            格式为 JSONObject{
	 *            	duration:毫秒,
	 *            	audioname:"test.mp3",  //确定唯一的音频
	 *            	audiosource:"xxxxxx",  //音频播放地址
	 *            	isonline:是否为服务器音频文件}
	 */
	public void initData(String audioParams) {
		try {
			// Missing keys fall back to 0, "" or false through the opt getters; a string that does
			// not parse leaves the view unchanged.
			JSONObject audioJson = new JSONObject(audioParams);
			initData(audioJson.optLong(KEY_AUDIO_DURATION), audioJson.optString(KEY_AUDIO_NAME),
					audioJson.optString(KEY_AUDIO_SOURCE), audioJson.optBoolean(KEY_AUDIO_ISONLINE));
		} catch (JSONException e) {
		}
	}

	public final static String KEY_AUDIO_DURATION = "duration";
	public final static String KEY_AUDIO_NAME = "audioname";
	public final static String KEY_AUDIO_SOURCE = "audiosource";
	public final static String KEY_AUDIO_ISONLINE = "isonline";

	@Override
	public void onClick(View v) {
		// Focus moves away from the registered child before playback changes.
		setParentFocus();
		switch (v.getId()) {
		case R.id.play_btn:
			playOrPauseAudio();
			break;
		default:
			break;
		}
	}

	//还没有页面
	private void openImageBrows() {

	}
	
	//按钮的时间监听
	private void playOrPauseAudio() {
		// Without a network, playback is refused unless initData turned on local playback.
		if (!NetUtil.isNetOn(mContext) && !mPlayLocal) {
			Toast.makeText(mContext, "音频播放错误", Toast.LENGTH_LONG).show();
			return;
		}
		isCurrentObject = true;
		// The player serves one view at a time, so the view that held it is reset first.
		AudioPlayView audioObj = player.getAudioPlayObject();
		if (audioObj != null && audioObj != this) {
			audioObj.release();
		}
		boolean isplaying = player.isPlaying();
		LogUtil.debug(TAG, "ispalying " + isplaying);
		mSeekbar.setEnabled(true);
		// INITIALIZED means a start is still pending (the spinner is showing), so a second tap
		// cancels it.
		if (player.getState() == AudioPlay.PLAYERSTATE.INITIALIZED) {
			player.release();
			// 重置状态
			playIcon(false);
			//关闭计时器
			stopTimer();
		} else if (!isplaying) {
			playIcon(true);
			// A copy saved by downloadAudio under the audio name is preferred over the source,
			// which must be a web URL or an existing file.
			if (FileUtil.isFileExist(MediaConstants.RECORD_DOWNLOAD_PATH + mAudioName)) {
				mAudioUri = MediaConstants.RECORD_DOWNLOAD_PATH + mAudioName;
			} else {
				if (FileUtil.isWebUrlString(sourceDataUrl) || FileUtil.isFileExist(sourceDataUrl)) {
					mAudioUri = sourceDataUrl;
				} else {
					Toast.makeText(mContext, "对不起,未找到相应音频", Toast.LENGTH_LONG).show();
					isCurrentObject = false;
					playIcon(false);
					return;
				}
			}
			
			//音频播放  对应AudioPlay 
			AudioPlay.PLAYERSTATE state = player.play(mAudioUri, this);
			// Any state other than PAUSED or STARTED means playback has not begun yet; the button
			// stays disabled until setAudioFileDuration, playIcon(false) or endPlay hides the
			// spinner.
			if (state != AudioPlay.PLAYERSTATE.PAUSED && state != AudioPlay.PLAYERSTATE.STARTED) {
				loadingImg.setVisibility(View.VISIBLE);
				loadingImg.startAnimation(audioLoadingAnim(mContext));
				mPlayPause_btn.setEnabled(false);
			}
			// Only an immediate start begins progress updates here.
			if (state == AudioPlay.PLAYERSTATE.STARTED) {
				//延迟500插入任务  
				mHandler.postDelayed(mRefrshSeekbarProgress, 500);
				startTimer();

			}

		} else {
			// Pausing cancels the timer without resetting timed, so the label goes on from the
			// same second when startTimer runs again.
			playIcon(false);
			player.pause();
			// 关闭计时器
			if (timerStart != null) {
				timerStart.cancel();
				timerStart = null;
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percent is written as the secondary progress as it is.
		mSeekbar.setSecondaryProgress(percent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.error(TAG, "onError what is " + what + ";extra is " + extra);
		// A null player is taken as a signal to download the file and play it locally.
		if (mp == null) {
			// 下载音频
			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_AUDIO;
			mHandler.sendMessage(msg);
		} else {
			Toast.makeText(mContext, "音频播放错误", Toast.LENGTH_LONG).show();
			endPlay();
		}

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	// 加载动画
	private RotateAnimation audioLoadingAnim(Context mContext) {
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.loading_audio);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		return rotateAnimation;
	}

	/**
	 *  同播放结束后通知view状态
	 * 
	 * @function onCompletion
	 * @param mp
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.debug("yhtest", "onCompletion");
		endPlay();
	}

	/**
	 * Puts the view back in its idle state: no longer current, bar disabled and at zero, player
	 * released, timer stopped and spinner hidden.
	 */
	private void endPlay() {
		isCurrentObject = false;
		mSeekbar.setEnabled(false);
		player.release();
		playIcon(false);
		mSeekbar.setProgress(0);
		//关闭计时器
		stopTimer();
		if (loadingImg.getVisibility() == View.VISIBLE) {
			loadingImg.clearAnimation();
			loadingImg.setVisibility(View.GONE);
			mPlayPause_btn.setEnabled(true);
		}
	}

	/**
	 * 
	 * @function playIcon
	 * @param isPause
	 *            false 显示为播放按钮 true 显示暂停按钮
	 */
	public void playIcon(boolean isPause) {
		// Besides the icon, showing the play icon hides the spinner and enables the button again,
		// for every view type.
		isSimulateView = isPause;
		switch (_viewType) {
		case SINGLE_AUDIO_VIEW:
			if (isPause) {
				mPlayPause_btn.setImageResource(R.drawable.audio_pause_btn_np_s);
			} else {
				mPlayPause_btn.setImageResource(R.drawable.audio_play_btn_np_s);
				if (loadingImg.getVisibility() == View.VISIBLE) {
					loadingImg.clearAnimation();
					loadingImg.setVisibility(View.GONE);
					mPlayPause_btn.setEnabled(true);
				}

			}
			break;
		case PIC_AUDIO_TWEET_VIEW:
		case SMALL_SINGLE_AUDIO_VIEW:
		case ARCHIVE_SINGLE_AUDIO_VIEW:
		case SINGLE_AUDIO_VIEW_SM:
			if (isPause) {
				mPlayPause_btn.setImageResource(R.drawable.audio_pause_btn_np_s);
			} else {
				mPlayPause_btn.setImageResource(R.drawable.audio_play_btn_np_s);
				if (loadingImg.getVisibility() == View.VISIBLE) {
					loadingImg.clearAnimation();
					loadingImg.setVisibility(View.GONE);
					mPlayPause_btn.setEnabled(true);
				}

			}
			break;
		// Picture and text types use the medium-size drawables.
		case PIC_AUDIO_VIEW:
		case TXT_AUDIO_VIEW:
		case SINGLE_PIC_AUDIO_VIEW:
			if (isPause) {
				mPlayPause_btn.setImageResource(R.drawable.audio_pause_btn_np_m);
			} else {
				mPlayPause_btn.setImageResource(R.drawable.audio_play_btn_np_m);
				if (loadingImg.getVisibility() == View.VISIBLE) {
					loadingImg.clearAnimation();
					loadingImg.setVisibility(View.GONE);
					mPlayPause_btn.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 函数说明：duration为播放时间总长度  处理进度条  实现开始播放后  进度条更新,图标为暂停标志,点击操作,避免多个置零,同时 状态变化
	 * @param ms
	 * @param duration
	 */
	public void setSeekbarProgress(int ms, int duration) {
		// The ms argument is not read; the method sets the maximum, schedules the 500 ms refresh
		// and starts or resets the timer.
		mSeekbar.setMax(duration);
		mHandler.postDelayed(mRefrshSeekbarProgress, 500);
		startTimer();
	}

	private void setParentFocus() {
		// Does nothing unless setParentView/setCurrentView or setFocusView supplied both views.
		if (mParentView != null && mCurrentView != null) {
			//确定是那个控件获取焦点
			mParentView.setFocusable(true);
			mParentView.setFocusableInTouchMode(true);
			mCurrentView.clearFocus();
		}
	}

	// 时间显示函数
	@SuppressLint("DefaultLocale")
	private String formatTime(long ms, long duration) {
		// Example: 3725000 ms with a total of an hour or more gives 1:02:05; 125000 ms with a
		// shorter total drops the hours and gives 02:05.
		String result = String.valueOf(TimeUnit.MILLISECONDS.toHours(ms));//毫秒转化为小时
		result += ":" + String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(ms) % 60);// 取余结果是分钟
		result += ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(ms) % 60);//取余结果是秒
		
		//总的时长小于一个小时
		if (TimeUnit.MILLISECONDS.toHours(duration) == 0) {
			result = "" + String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(ms) % 60);
			result += ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(ms) % 60);
		}

		return result;
	}

	// 释放资源 支持当前view 使用
	public final void release() {
		// Called by another view taking over the player; a view that is not current is left
		// untouched.
		if (isCurrentObject) {
			endPlay();
			playIcon(false);
		}

	}

	private void downloadAudio() {
		// The file is saved under the same path that playOrPauseAudio checks first, so the replay
		// after success finds it there.
		if (isDownLoading) {
			return;
		}
		isDownLoading = true;
		// 保存文件至指定路径
		ApiHttpManager.getManager().downloadAudioVolley(mAudioUri, MediaConstants.RECORD_DOWNLOAD_PATH + mAudioName, new DownloadFileInterface() {

			@Override
			public void onSuccess(String filePath) {
				// The MSG_PLAY_PAUSE message sends the replay through the handler.
				mAudioUri = filePath;
				isOnline = false;
				isDownLoading = false;
				mHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
				Log.e(TAG, "download is success filepath is " + filePath);
			}

			@Override
			public void onFailure(String des) {
				Log.e(TAG, "download is faile msg is " + des);
				// A failed download resets the view like a playback error.
				endPlay();
				isDownLoading = false;
			}
		});
	}

	// 一般是和TimerTask一起使用来实现长期运行的定时任务。
	class TimerTaskImp extends TimerTask {

		/**
		 * Handler() binds to the Looper of the thread that builds the task; startTimer builds it,
		 * so the label and stopTimer run on that thread, not on the Timer thread.
		 */
		Handler myHandler = new Handler() {
			// handleMessage的执行位于创建handler的线程中，参数就是从别的线程发来的消息
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					start_time.setText(getStringDate(timed, "mm:ss"));
					break;
				case 2:
					// 关闭计时器
					stopTimer();
					break;
				}
			}
		};

		@Override
		public void run() {
			// Example: with duration 3500, the ticks set timed to 1000, 2000 and 3000; the fourth
			// finds 4000 not below 3500 and stops the timer, which resets the label to 00:00.
			synchronized (AudioPlayView.this) {
				//秒为单位 1000
				if (timed + 1000 < duration) {
					// 给handler发送消息
					timed = timed + 1000;
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 2;// 发送定时器停止消息
					myHandler.sendMessage(message);
				}
			}
		}
	}

	// 启动定时器
	private void startTimer() {
		// Only one Timer runs per view: a second call just restarts the count at 0, with a first
		// tick one second after scheduling.
		if (timerStart == null) {
			timerStart = new Timer();
			timerStart.schedule(new TimerTaskImp(), 1000, 1000);
		} else {
			synchronized (this) {
				timed = 0;
			}
		}
	}

	// 停止定时器
	private void stopTimer() {
		// Also resets timed and the label, so it must run on the thread that owns start_time.
		if (timerStart != null) {
			timerStart.cancel();
		}
		synchronized (this) {
			timed = 0;
		}
		timerStart = null;
		start_time.setText("00:00");
	}

	// 时间转换
	public static String getStringDate(Long date, String type) {
		// Formats milliseconds as a time of day in UTC, so no local offset gets in; with "mm:ss",
		// 30000 gives 00:30 and minutes wrap after an hour.
		SimpleDateFormat formatter = new SimpleDateFormat(type);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(date);
	}

}
