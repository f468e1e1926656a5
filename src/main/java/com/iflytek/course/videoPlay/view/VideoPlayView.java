/*
 * Wraps a Vitamio VideoView with a control console, a header, a loading overlay, a pause mask and
 * a centre play button, and drives them from the player's callbacks. setVideoPath must run first:
 * it calls initView to look up every child view, then setUp sets the URI and registers this view
 * as the player's listener. onPrepared records the duration and seeks to the resume point,
 * buffering info shows or hides the loading overlay, and the end of buffering calls play, which
 * starts a Handler loop that keeps the console's time and progress bar updated. mIsPlayComplete,
 * totalTime, mLastPosition and the static currentVideoPosition are shared between these callbacks
 * and the public controls.
 */
package com.iflytek.course.videoPlay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.course.videoPlay.interfaces.IConsoleOprationListener;
import com.iflytek.course.videoPlay.interfaces.IFullScreenOpration;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.playvideo.util.StringUtils;
import com.iflytek.playvideo.util.ToastUtil;
import com.iflytek.videoplayer.R;
import com.iflytek.videoplayer.view.VieoPlayerShell;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for the player's callbacks, for the console and header actions, and for
 * clicks on the centre play button and the centre area.
 */
public class VideoPlayView extends RelativeLayout implements IConsoleOprationListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnBufferingUpdateListener,View.OnClickListener {

    // 上下文环境
    private Context mContext = null;

    // 视频播放布局
    private View mView = null;

    // 播放控制台
    private VideoPlayConsole mConsole = null;

    //头部布局
    private VideoPlayHeader mHeader = null;

    // 加载布局
    private VideoPlayLoading mLoading = null;

    // 视频播放窗口
    private VideoView mVideo = null;

    // 音频管理器
    private AudioManager mAudioManager = null;

    // 屏幕高度和宽度
    int mScreenHeight = 0;
    int mScreenWidth = 0;

    // 是否显示控制台
    private boolean mIsControlShow = false;

    // 控制台的时间器
    private Timer mControlTimer = new Timer();

    /**
     * A cancelled Timer cannot schedule new tasks, so a fresh one is created when the view is
     * attached again after onDetachedFromWindow has nulled it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mControlTimer == null) {
            mControlTimer = new Timer();
        }
    }

    /**
     * Cancelling stops any pending hide task for the console and ends the timer thread once the
     * view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mControlTimer != null) {
            mControlTimer.cancel();
            mControlTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 是否是全屏的状态
     */
    private boolean mIsFullScreen = false;

    /**
     * 是否是播放完毕的状态
     */
    private boolean mIsPlayComplete = false;

    /**
     * 截屏幕遮罩层
     */
    private View mVMask = null;

    /**
     * 加载动画背景图片
     */
    private View mVLoadingBgc = null;

    /**
     * 播放按钮
     */
    private ImageView mIconCenterPlay = null;

    /**
     * <p>
     * 重新测量，当前的宽度和高度
     * </p>
     */
    private boolean hasMeasured = false;
    /**
     * The first non-zero size of the main layout, captured once by the pre-draw listener in
     * initView.
     */
    private int orHeight = 0;
    private int orWidth = 0;

    /**
     * An empty path is treated as unplayable by setVideoPath and setUp.
     */
    private String urlPath = "";

    // 全屏的时候，更改布局
    private RelativeLayout mRlVideoMainView = null;

    //点击居中布局
    private RelativeLayout mRlVideoCenterView = null;

    // 全屏播放的监听器
    private IFullScreenOpration listen = null;

    private String mCurrentDefinition = "/360p.mp4";


    /**
     * 当前地址
     */
    private String mCurrentVideoPath = "";

    // 隐藏控制台和头部
    private Handler controlBarHandler = new Handler() {
        // Receives message 1 from the console timer's background thread, so the views are hidden
        // on this Handler's thread and not on the timer thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch(msg.what)
            {
                case 1:
                    mConsole.setVisibility(View.GONE);
                    mHeader.setVisibility(View.GONE);
                    mIsControlShow = false;
                    break;
            }
            
       
        }

    };
    private TimerTask timeTask;
    private Uri mUri;
    /**
     * Static, so the playback position is shared by every instance; backExit and onCompletion
     * reset it to 0.
     */
    private static long currentVideoPosition;
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                // 视频正在播放且未播放完毕时更新进度
                case 1:
                    // Each pass posts message 1 again, so the refresh repeats while the video
                    // plays and stops by itself once it is paused or complete.
                    if (!mIsPlayComplete && mVideo.isPlaying()) {
                        if (mVideo!= null) {
                            currentVideoPosition = mVideo.getCurrentPosition();
                        }
                        // totalTime is in milliseconds; toTime turns it into the console's text,
                        // e.g. 95000 becomes "01:35".
                        mConsole.setTotalTime(toTime(totalTime));
                        // 当前时间点
                        mConsole.setCurrentTime(toTime((int) currentVideoPosition));
                        // 当前播放位置的设置
                        mConsole.setSkbVideoProgress((int) currentVideoPosition);
                        handler.sendEmptyMessage(1);
                    }
                    break;  
                    
            }
            
        }
        
    };
    /**
     * Duration in milliseconds, set in onPrepared; it stays 0 until the player is prepared.
     */
    private int totalTime = 0;
    private int currentSoundPosition = 0;

private Handler mHandlerDefinition = new Handler() {
	
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
    };
};
	// 上次播放的位置（毫秒）
	int mLastPosition = 0;
   


    /**
     * The layout is inflated straight into this view, but the child views are not looked up until
     * setVideoPath calls initView.
     */
    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        // 导入布局文件
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.include_playview, this);

        // 初始化音频管理器
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * <p>
     * 各种控件的初始化
     * </p>
     * 
     * @param mVUrlPath
     * @param lastPosition 上次播放的位置（秒）
     */
    public void setVideoPath(String mVUrlPath,int lastPosition) {
        // Must come first, because the rest of this method and setUp use the views that initView
        // assigns.
        initView();
        this.urlPath = mVUrlPath;
        // The caller passes seconds while the player seeks in milliseconds, e.g. 90 becomes 90000;
        // onPrepared uses this value.
        this.mLastPosition = lastPosition*1000;
        if (mHeader!= null) {
			mHeader.setTvVideoName("视频播放");
		}
        // With no path, no URI is set and no listeners are registered, so no player callback will
        // follow.
        if (StringUtils.isEmpty(urlPath)) {
            ToastUtil.showShort(mContext, "该视频无法播放");
            mLoading.setVisibility(View.GONE);
        } else {
                setUp();
        }
    }

    /**
     * 
    * @Description: 重新加载当前视频
     */
    private void switchDefinition() {
        // Stopping the player and calling setUp again reloads the same urlPath from the start;
        // onPrepared then seeks to mLastPosition.
        mVideo.pauseVideo();
        mVideo.stopPlayback();
        setUp();
        
        mLoading.setTvLoadeRate("");
        mLoading.setTvDownLoadeRate("");
        // Puts the progress bar back to the last recorded position while the reload is prepared.
        mConsole.setSkbVideoProgress((int) currentVideoPosition);
    }

    /**
     * <p>
     * 全屏播放的监听器
     * </p>
     * 
     * @param listen
     */
    public void setListen(IFullScreenOpration listen) {
        this.listen = listen;
    }

    /**
     * <p>
     * 初始化View
     * </p>
     */
    private void initView() {

        // 视频播放窗口初始化
        mVideo = (VideoView) mView.findViewById(R.id.video_view);
        // Sets the pixel format of the surface the VideoView draws into.
        mVideo.getHolder().setFormat(PixelFormat.RGBX_8888);

        // 播放控制台初始化
        mConsole = (VideoPlayConsole) mView.findViewById(R.id.videoConsole);
        mLoading = (VideoPlayLoading) mView.findViewById(R.id.videoLoading);
        mHeader = (VideoPlayHeader) mView.findViewById(R.id.videoHeader);
        // Inflating with this view as the root returns the root, so findViewById here searches the
        // same tree as mView.findViewById.
        mRlVideoCenterView = (RelativeLayout)findViewById(R.id.rl_video_center_view);
        mVMask = mView.findViewById(R.id.v_pauseFullView);

        mVLoadingBgc = mView.findViewById(R.id.v_video_bgc);

        mIconCenterPlay = (ImageView) mView.findViewById(R.id.icon_center_play_bt);
        mRlVideoMainView = (RelativeLayout)findViewById(R.id.rl_videoMainView);
        
        
        // 记录布局第一次测量出的宽度和高度
        ViewTreeObserver vto = mRlVideoMainView.getViewTreeObserver();
        // The listener stays in place while either dimension is 0, so a layout that has not been
        // measured yet is tried again on the next frame. It is removed once both values are
        // non-zero.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
               @Override  
               public boolean onPreDraw() {  
                   if(!hasMeasured&&orWidth==0&&orHeight==0){  
                       orWidth = mRlVideoMainView.getWidth();  
                       orHeight = mRlVideoMainView.getHeight();  
                       if(orWidth!=0&&orHeight!=0){  
                    	   hasMeasured = true;  
                       }  
                   }  
                   if (hasMeasured) {
                       mRlVideoMainView.getViewTreeObserver().removeOnPreDrawListener(this);
                   }
                   // Returning true lets the current frame draw as usual.
                   return true;  
               }  
           });  
        // 获取最大音量
        int maxSound = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
       
        // 获得当前音量
        int currentSound = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        // 声音的初始化
        mConsole.setSoundMax(maxSound);
        mConsole.setSkbSoundProgress(currentSound);
        mConsole.setSoundLeftVisibility(View.GONE);


        mIconCenterPlay.setOnClickListener(this);
        mRlVideoCenterView.setOnClickListener(this);
        
        //控制台监听
        mConsole.setListen(this);
        mHeader.setListen(this);
        //设置不可以播放
        mConsole.setLiConsolePlayEnable(false);
        //头部隐藏
        mHeader.setVisibility(View.GONE);

    }

    /**
     * <p>
     * 返回
     * </p>
     */
    public void backExit() {
        // Stops the player, clears the shared position and finishes the host, which must be an
        // Activity or the cast fails.
        mVideo.pauseVideo();
        mVideo.stopPlayback();
        currentVideoPosition = 0;
        ((Activity)mContext).finish();

    }

    

    /**
     * <p>
     * 锁定全屏之后，控制台的调节
     * </p>
     */
    public void showFullControlBar() {
        // Hides the console and header but keeps the current time shown and refreshes the total
        // time from totalTime.
        mVideo.setVisibility(View.VISIBLE);
        mConsole.setVisibility(View.GONE);
        mHeader.setVisibility(View.GONE);
        mConsole.setSoundLeftVisibility(View.GONE);
        mConsole.setLiFullScreenVisibility(View.GONE);
        mConsole.setCurrentTimeVisibility(View.VISIBLE);

        mConsole.setTotalTime(toTime(totalTime));
    }


    /**
     * <p>
     * 播放或者重播
     * </p>
     * 
     */
    public void playOrReplay() {
        // onCompletion has stopped playback, so a replay has to rebuild the player through setUp
        // and cannot just restart it.
        if (mIsPlayComplete) {
            currentVideoPosition = 0;
            mConsole.setSkbVideoProgress(0);
            mConsole.setTotalTime(toTime(mVideo.getDuration()));
            mVMask.setVisibility(View.GONE);
            mIconCenterPlay.setVisibility(View.GONE);
            mVLoadingBgc.setVisibility(View.VISIBLE);

            // onCompletion cleared mLastPosition, so the rebuilt player is not sent back to an
            // earlier point.
            setUp();
        } else {
            play();
        }

    }

    /**
     * 显示加载动画
     */
    private void showVideoLoading() {
        // 显示加载动画
        mLoading.setVisibility(View.VISIBLE);
    }
    /**
     * <p>
     * 设置播放地址并注册播放回调，地址为空时提示无法播放
     * </p>
     */
    public void setUp() {
        // In the shown code the video starts only when onInfo reports the end of buffering and
        // calls play; this method just loads it.
        mRlVideoMainView.setVisibility(View.VISIBLE);
        
        if (StringUtils.isEmpty(urlPath)) {
            //隐藏加载布局
            mLoading.setVisibility(View.GONE);
            ToastUtil.showShort(mContext, "该视频无法播放！");
        }else{

        // 开始想播放器设置播放地址
        mUri = Uri.parse(urlPath);
        mVideo.setVideoURI(mUri);
        // 显示加载动画
        showVideoLoading();
        // 播放数据获取的时候的回调函数
        try {
            // The listeners are registered only after the URI has been set, and any exception is
            // printed and otherwise ignored.
            mVideo.requestFocus();
            // 数据更新监听
            mVideo.setOnBufferingUpdateListener(this);
            //网络状态监听
            mVideo.setOnInfoListener(this);
            // 视频播放完毕的监听接口
            mVideo.setOnCompletionListener(this);
            // 视频播放异常的监听接口
            mVideo.setOnErrorListener(this);
            // 视频参数初始化的监听接口
            mVideo.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

    }

    /**
     * <p>
     * 显示控制条，并且在五秒之后隐藏
     * </p>
     */
    private void showContrlBar() {
        // 设置播放中的图标
        mConsole.setVisibility(View.VISIBLE);
        // mIsControlShow marks the console as shown so the timer task will hide it.
        mHeader.setVisibility(View.VISIBLE);
        mIsControlShow = true;

        // 设置定时器进行任务的时间安排
        if (timeTask != null) {
            // Cancelling the previous task makes every call restart the 5-second countdown, so
            // repeated taps keep the console on screen.
            timeTask.cancel();
        }

        timeTask = new TimerTask() {
            @Override
            public void run() {
                // If the console is no longer marked as shown, nothing is posted.
                if (mIsControlShow) {
                    Message msg = controlBarHandler.obtainMessage(1);
                    controlBarHandler.sendMessage(msg);
                }
            }
        };
        // Runs once, after 5000 ms.
        mControlTimer.schedule(timeTask, 5000);
    }

  
    // 时间的格式
    private String toTime(int time) {
        // Takes milliseconds, e.g. 3725000: 3725 s gives second 5, minute 62, then hour 1 and
        // minute 2, so the result is "01:02:05". Under an hour the hour part is left out.
        int hour, minute, second;
        time /= 1000;

        second = time % 60;
        minute = time / 60;

        hour = minute / 60;
        minute %= 60;

        return hour == 0 ? String.format("%02d:%02d", minute, second)
                : String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * <p>
     * 播放，进度，暂停
     * </p>
     */
    public void play() {
    	// Clears the completion flag before the progress loop starts, because that loop stops once
    	// the flag is set.
    	mIsPlayComplete = false;
        // 视频播放
        mVideo.startVideo();
      
        handler.sendEmptyMessage(1);
        
        // 同事更改播放按钮的显示图标
        mConsole.setImgPlayResource(R.drawable.pause);
        mVMask.setVisibility(View.GONE);
        mIconCenterPlay.setVisibility(View.GONE);

    }

    /**
     * 
     * @Description: 继续播放
     */
    public void continuePlay() {
    	  // 视频播放
    	if (!mIsPlayComplete) {
    		 // Does nothing after completion; playOrReplay is used instead to rebuild the player.
    		 mVideo.startVideo();
          
          handler.sendEmptyMessage(1);
          
          // 同事更改播放按钮的显示图标
          mConsole.setImgPlayResource(R.drawable.pause);
          mVMask.setVisibility(View.GONE);
          mIconCenterPlay.setVisibility(View.GONE);
		}
    }
    
    
    public boolean returnVideoIsplaying()
    {
        return mVideo.isPlaying();
    }

    public void videoPause() {
        // Shows the pause mask and the centre play button so a tap on it leads to playOrReplay.
        if (mVideo != null) {
            // 暂停视频
            mVideo.pauseVideo();
            // 改变按钮
            mConsole.setImgPlayResource(R.drawable.play_lit);
            mVMask.setVisibility(View.VISIBLE);
            mIconCenterPlay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 
     * @Description: 停止播放
     */
    public void stopPlayBack() {
        // After this the player needs setUp again before it can play.
        mVideo.stopPlayback();
    };
    // 回调函数的处理
    // 1.缓冲加载完毕时
    // 2.加载过程中
    // 3.加载异常
    // 4.播放完毕

    /**
     * <p>
     * 缓冲进度的改变
     * </p>
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    	// The buffering percentage is shown as text, e.g. 45 becomes "45%".
    	mLoading.setTvLoadeRate(percent+"%");
    }

    /**
     * <p>
     * 视频播放的总时长
     * </p>
     */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The duration in milliseconds becomes the progress bar's maximum, so seek bar values are
		// positions in milliseconds.
		mConsole.setVideoMax((int) mp.getDuration());
		totalTime = (int) mp.getDuration();
        currentVideoPosition = mLastPosition;
        // A resume point of 0 means the video plays from the start and no seek is made.
        if (mLastPosition > 0) {
            mVideo.seekTo(mLastPosition);
        }
        
	}

    /**
     * 播放信息回调
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // All three handled cases only update the UI, and any other info code is ignored.
        switch (what)  
        {  
            //开始缓冲，暂停播放  
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:  

                //进行缓冲  
                if (mp.isPlaying())  
                {  
                    //暂停视频播放  
                    mVideo.pauseVideo();
                    //设置不可以播放状态  
                    mConsole.setLiConsolePlayEnable(false);
                    //播放按钮状态改为播放  
                    mConsole.setImgPlayResource(R.drawable.play_lit);
                }  
                // The rates are cleared so that values from an earlier buffer do not stay on
                // screen.
                mLoading.setBarVideoLoadingVisibility(View.VISIBLE);

                mLoading.setTvLoadeRate("");
                mLoading.setTvDownLoadeRate("");
                mLoading.setVisibility(View.VISIBLE);

                break;  
            //缓冲结束，开始播放  
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:  
                // Ending the buffer enables the console, removes the loading background and
                // resumes playback through play, which also restarts the progress loop.
                mConsole.setLiConsolePlayEnable(true);
                mVLoadingBgc.setVisibility(View.GONE);
                play();
                mLoading.setBarVideoLoadingVisibility(View.GONE);

                mLoading.setVisibility(View.GONE);

                break;  
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:  
                // extra is shown as the download rate in kb/s.
                mLoading.setTvDownLoadeRate(extra+"kb/s  ");

               break;  
            default:  
                break;  
        }  
        
        // Returns true for every info code, including the ones that are ignored.
        return true;  
    }

    /**
     *出错
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is paused and stopped only if it was playing; the loading overlay is hidden
        // in either case.
        if (mp.isPlaying()) { 
            mVideo.pauseVideo();
            mVideo.stopPlayback();
        }
        mLoading.setVisibility(View.GONE);

        //判断是否有网络，没网络弹网络错误，有线提示视频解析错误
        if (!NetworkUtils.isnetWorkAvilable()) {
            ToastUtil.showShort(getContext(), "网络故障，请检查网络后再试");
        }else {
            ToastUtil.showShort(mContext, "该视频解析出错！");
        }
        
        // Returns true to report that the error was handled.
        return true;
    }

    /**
     *播放完毕 
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    	
        // Setting this flag makes playOrReplay rebuild the player and makes continuePlay do
        // nothing until play clears it.
        mIsPlayComplete = true;
        currentVideoPosition = 0;
        mConsole.setVisibility(View.GONE);

        mConsole.setImgPlayResource(R.drawable.play_lit);
        mConsole.setLiConsolePlayEnable(false);
        mVMask.setVisibility(View.VISIBLE);
        mIconCenterPlay.setVisibility(View.VISIBLE);
        
        //播放完毕,清空状态,再次调用进行体验
        mVideo.pauseVideo();
        mVideo.stopPlayback();
        
        // The resume point is cleared so a replay starts at 0; the host, which must be a
        // VieoPlayerShell, is then told that playback finished.
        mLastPosition = 0;
        mConsole.setVideoSeekBarEnable(true);
        //回调的播放完毕
        ((VieoPlayerShell)mContext).videoPlayonCompletion();

    }

    /**
     * 
     * @Description: 声音底
     */
    public void keyVolumeDown() {

        // Reads the level from the seek bar rather than from AudioManager. At 0 it stays at 0 and
        // shows a toast.
        currentSoundPosition = mConsole.getSkbSoundProgress();
        if (currentSoundPosition != 0) {

            currentSoundPosition--;
        }else {

            ToastUtil.showShort(mContext, "音量已调至最小！");
        }
        mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, currentSoundPosition,
                0);
        mConsole.setSkbSoundProgress(currentSoundPosition);

        showContrlBar();
    }

    /**
     * 
     * @Description: 声音加
     */
    public void keyVolumeUp() {
        // Raises the seek bar's value by one step, applies it to the music stream and shows the
        // console.
        currentSoundPosition = mConsole.getSkbSoundProgress();
        currentSoundPosition++;
        mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, currentSoundPosition,
                0);
        mConsole.setSkbSoundProgress(currentSoundPosition);
        showContrlBar();
    }
    
    /**
     * 改变声音
     */
    @Override
    public void seekBarSoundChange(int progress) {
        // progress is used directly as the volume index, since the seek bar's maximum is the
        // stream's maximum volume.
        mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, progress, 0);
    }

    /**
     * 拖动进度条
     */
	@Override
	public void seekBarVideoChange(int progress) {
		// progress is in milliseconds, because the seek bar's maximum is the duration.
		mVideo.seekTo(progress);
	}

	@Override
	public void btnPlayClick() {
		// Toggles between videoPause and play based on the player's current state.
		if (mVideo.isPlaying()) {
			videoPause();
		}else {
			play();
		}
	}
	@Override
	public void btnFullScreenClick() {
		
	}

	@Override
	public void btnDefinitionClick() 
	{
		
	}
	
	@Override
	public void playViewBack() 
	{
		backExit();
	}


	@Override
	public void onClick(View v) {
		
		// The centre button plays or replays, while a tap on the centre area only shows the
		// console for 5 seconds.
		if (v.getId() == R.id.icon_center_play_bt) {
			playOrReplay();
		}else if (v.getId() == R.id.rl_video_center_view) {
		    showContrlBar();
        }
	}

	/**
	 * True from onCompletion until play is called again.
	 */
	public boolean returnIsComplete() {
		return mIsPlayComplete;
	}
	
	public void setFullScreenHide() {
	    // Passes the call on to the console.
	    mConsole.setFullScreenHide();
    }
}
