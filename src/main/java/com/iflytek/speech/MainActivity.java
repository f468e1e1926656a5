/*
 * Records microphone audio, shows a live volume meter and elapsed time, then lets the user play
 * the take back, record again or finish. A button click moves opType through its states: 0 idle, 1
 * recording, 2 recorded and ready to play, 3 playing. Recorder callbacks from IRecorderListener
 * write each PCM buffer to an AAC writer and a Speex writer. They change no views; they post
 * messages to RecordHandler, which calls the matching UI method. Those methods share mBeginTime,
 * recordLength, fileName and opType to decide whether a take is long enough to keep.
 */
package com.iflytek.speech;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.bl.dal.AacFileWriter;
import com.iflytek.recinbox.bl.dal.SpeexFileWriter;
import com.iflytek.recinbox.bl.record.IRecorderListener;
import com.iflytek.recinbox.bl.record.RecordParams;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.speech.media.record.RecordSettingAdapter;
import com.iflytek.speech.utilities.FileUtil;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.homework.resultanalysis.newresult.RoundProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements IRecorderListener {

    /**
     * Opened in onStart, fed in onRecordData, and closed and set to null in onFinished or onError,
     * so it is non-null only while a recording is open.
     */
    private SpeexFileWriter mSpeexFile;//录音文件
    private AacFileWriter mAacFile; // 录音Aac写文件,由音频录音回调响应

    /**
     * Set only when playback starts, so it stays null until the first play; reRecord, complete and
     * quitView check it before stopping.
     */
    private IflyAudioPlay audio;
    private RecorderManager mRecorder; // 录音接口，用于控制录音

    // 线程通信定义
    private static final int MSG_START_RECORD = 10;
    /**
     * Codes that RecordHandler switches on; recorder callbacks and button handlers send them so
     * the work runs through one handler.
     */
    private static final int MSG_STOP_RECORD = 11;
    private static final int MSG_VOLUME = 12;
    private static final int MSG_START_OK = 13;
    private static final int MSG_START_ERROR = 14;
    private static final int MSG_FINISH = 15;
    private Handler mRecordHandler;

    /**
     * Fixed once in onCreate, so every take in this activity instance reopens the same Speex path,
     * while the AAC file gets a new name each time.
     */
    private String mEvaluateFilePath = null;
    private String recordSpxPath; // 录音文件路径
    private String recordSpxName; // 录音文件名称

    /**
     * Stays zero until the first MSG_START_OK arrives; onMsgFinish uses a value above zero to tell
     * that a recording really started.
     */
    private long mBeginTime; // 录音开始时间，单位毫秒

    /**
     * Set by getAudioFile when recording starts; playback and complete build the full path as
     * RECORD_PATH plus this name.
     */
    private String fileName;

    private ImageView voice_left;
    private ImageView voice_right;
    private TextView voice_info;

    private ImageView media_button;
    private TextView record_reset;
    private RoundProgressBar playProgress;

    /**
     * Runs progressRunnable on the thread that created the activity.
     */
    Handler handle = new Handler();

    // 操作类型
    // 0：录音，1：停止录音，2：播放，3：播放停止
    private int opType = 0;
    /**
     * Divisor for the peak sample; a peak of 7000 gives 0.35, which shows the third meter level.
     */
    private double MAX_VOL = 20000;

    /**
     * Length of the last kept take in milliseconds, set in onMsgFinish and cleared on re-record or
     * failure.
     */
    private long recordLength = 0;
    private String recordUrl = "";
    private String urlPath = "";

    /**
     * Minimum take in milliseconds; anything shorter is thrown away in onMsgFinish.
     */
    private int MIN_RECORD_LENGTH = 2000;
    /**
     * Set by complete; afterwards the elapsed-time text is no longer updated.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常开
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before RecorderManager.getInstance below, which returns the instance created
        // here.
        RecorderManager.createInstance(this);
        setContentView(R.layout.main);

        // 停止播放
        IflyAudioPlay.getInstansce(this).stopPlay();

        // 初始化录音
        mRecorder = RecorderManager.getInstance();
        // Built on the main thread with the default Handler constructor, so every message is
        // handled on the UI thread and may touch views.
        mRecordHandler = new RecordHandler(this);

        // 1、 初始化录音路径
        FileUtil.checkFileDirOrMk(MediaConstants.RECORD_PATH); // 检查路径是否存在，不存在则创建
        recordSpxPath = MediaConstants.RECORD_PATH;
        // The timestamp in the name keeps each activity launch on its own Speex file.
        recordSpxName = "record_" + System.currentTimeMillis() + ".spx";
        mEvaluateFilePath = recordSpxPath + recordSpxName;

        ((AudioPlayView)findViewById(R.id.audioplayview_image_play)).initData(4300,"record_1468908992926","http://media.example/upload/audio/record_1468908992926.mp3",true);

        voice_left = (ImageView) findViewById(R.id.voice_left);
        voice_right = (ImageView) findViewById(R.id.voice_right);
        voice_info = (TextView) findViewById(R.id.voice_info);

        playProgress = (RoundProgressBar)findViewById(R.id.play_progress);

        media_button = (ImageView)findViewById(R.id.media_button);
        record_reset = (TextView)findViewById(R.id.record_reset);

        // The tag holds fractional progress as a Double; progressRunnable casts it back to double,
        // so it must be reset to 0.0, not an Integer.
        playProgress.setProgress(0);
        playProgress.setTag(0.0);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null stops the recorder without this activity as listener.
        if (null != mRecorder && mRecorder.isRecording()) {
            mRecorder.stopRecord(null);
        }
    }

    /**
     * Routes clicks by view id; ids not listed here are ignored.
     */
    public void buttonClick(View v) {
        if (v.getId() == R.id.media_button) {
            audioImple();
        } else if (v.getId() == R.id.record_reset) {
            reRecord();
        } else if (v.getId() == R.id.finish) {
            complete();
        }
    }

    /**
     * Acts on the current opType; recording states change here or in onMsgFinish, and playback
     * states change here or in the completion listener.
     */
    private void audioImple() {

        if (opType == 0)
        {
            // 开始录音
            record_reset.setVisibility(View.GONE);
            playProgress.setVisibility(View.GONE);

            // Both calls post to the UI thread in order, so the button ends up showing the
            // stop-record image.
            setMediaButtonState(2);

            setMediaButtonState(1);
            opType = 1;
            // Recording starts through the handler; the start time is set only when the recorder
            // confirms with MSG_START_OK.
            mRecordHandler.sendEmptyMessage(MSG_START_RECORD);
        }
        else if (opType == 1)
        {
            // 停止录音
            voice_left.setBackgroundResource(R.drawable.voice_none);
            voice_right.setBackgroundResource(R.drawable.voice_none);
            // opType stays 1 here; onMsgFinish moves it to 2 or 0 once the recorder reports that
            // it has finished.
            mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);
        }
        else if (opType == 2)
        {
            // 开始播放录音
            setMediaButtonState(3);
            playProgress.setVisibility(View.VISIBLE);

            audio = IflyAudioPlay.getInstansce(this);

            try {
                // Plays the AAC file named by getAudioFile, not the Speex file.
                audio.startPlay(MediaConstants.RECORD_PATH, fileName);
            } catch (Exception e) {
                // On failure the UI returns to the ready-to-play state and opType stays 2, so the
                // user can try again.
                if(audio != null)
                    audio.stopPlay();
                setMediaButtonState(2);
                playProgress.setVisibility(View.GONE);
                return;
            }

            // The progress ring starts only after playback has begun without error.
            opType = 3;
            handle.post(progressRunnable);
            // On natural completion the UI and progress reset, and the released player is swapped
            // for a new MediaPlayer, because a released player cannot be used again.
            audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    setMediaButtonState(2);
                    playProgress.setVisibility(View.GONE);
                    opType = 2;
                    handle.removeCallbacks(progressRunnable);
                    playProgress.setProgress(0);
                    playProgress.setTag(0.0);

                    audio.player.stop();
                    audio.player.release();
                    audio.player = new MediaPlayer();
                }
            });
        }
        else if (opType == 3)
        {
            // User stop: the progress ticks end and the ring resets, so the next play starts from
            // zero.
            setMediaButtonState(2);
            playProgress.setVisibility(View.GONE);
            if(audio != null){
                audio.stopPlay();
            }
            opType = 2;
            handle.removeCallbacks(progressRunnable);
            playProgress.setProgress(0);
            playProgress.setTag(0.0);
        }
    }

    /**
     * Returns the screen and state to idle; recorded files stay on disk, and the next start
     * creates a new AAC file name.
     */
    private void reRecord () {

        if(audio != null){
            audio.stopPlay();
        }

        // 恢复初始状态
        setMediaButtonState(0);
        playProgress.setVisibility(View.GONE);
        record_reset.setVisibility(View.GONE);
        voice_info.setText("开始朗读");
        voice_left.setBackgroundResource(R.drawable.voice_none);
        voice_right.setBackgroundResource(R.drawable.voice_none);

        playProgress.setProgress(0);
        playProgress.setTag(0.0);
        handle.removeCallbacks(progressRunnable);

        opType = 0;
        recordUrl = "";
        recordLength = 0;
    }

    private void complete () {
        // Set first so that later volume or finish messages no longer overwrite voice_info.
        isFinish = true;

        if(audio != null){
            audio.stopPlay();
        }

        // Stops with this activity as listener, so onFinished still closes the writers and posts
        // MSG_FINISH.
        mRecorder.stopRecord(this);

        long fileLength = 0;
        // A missing file leaves fileLength at 0.
        File record_file = new File(MediaConstants.RECORD_PATH + fileName);
        if (record_file.exists () && record_file.isFile ()) {
            fileLength = record_file.length();
        }

        // recordLength is in milliseconds, so any kept take passes the second check; a file under
        // 2000 bytes then counts as a failed recording and the state resets to idle.
        if (fileLength < 2000 && recordLength >= 2)
        {
            // 没有录音权限
            Log.e("xrx", "录音失败\n请尝试开启录音权限");

            playProgress.setProgress(0);
            playProgress.setTag(0.0);
            handle.removeCallbacks(progressRunnable);

            Toast.makeText(this, "录音失败\n请检查录音权限是否开启", Toast.LENGTH_SHORT).show();

            setMediaButtonState(0);
            opType = 0;
            recordUrl = "";
            recordLength = 0;
        }
        else
        {
            Log.e("urlPath", urlPath);
            Log.e("recordLength", ""+recordLength);
            Log.e("recordUrl", ""+recordUrl);
            Log.e("fileName", ""+fileName);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled here and consumed; other keys return false and are not handled by this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitView();
            return true;
        }
        return false;
    }

    private void quitView()
    {
        // With too short a take and no recording running, the activity closes right away;
        // otherwise playback is stopped first.
        if((recordLength < MIN_RECORD_LENGTH && (null == mRecorder || !mRecorder.isRecording()))){
            // 录音时长不足且未在录音时直接返回
            finish();

            if (null != mRecorder) {
                mRecorder.stopRecord(this);
            }
        }
        else
        {

            // 停止播放
            if(audio != null){
                // Stops the player directly and replaces it with a new MediaPlayer, as the
                // completion listener does.
                opType = 2;
                setMediaButtonState(0);
                playProgress.setVisibility(View.GONE);
                handle.removeCallbacks(progressRunnable);

                playProgress.setProgress(0);
                playProgress.setTag(0.0);

                audio.player.stop();
                audio.player.release();
                audio.player = new MediaPlayer();
            }

            finish();
            if (null != mRecorder) {
                mRecorder.stopRecord(this);
            }
        }
    }

    // 开始录音
    private void onStartRecord() {
        // Ignores a repeated start while the recorder is already running.
        if (mRecorder.isRecording()) {
            return;
        }
        RecordParams para = new RecordParams();

        // Starts with default RecordParams; onStart receives them and reads the sample rate from
        // them.
        mRecorder.startRecord(this, para, RecordSettingAdapter.getInstance());
    }

    // 停止录音
    private void onStopRecord(String hintText, boolean active){
        // With active true the listener is kept, so onFinished runs and drives onMsgFinish.
        if (active) {
            mRecorder.stopRecord(this);
        } else {
            mRecorder.stopRecord(null);
        }
    }

    private void onVolumeUi(int volume)
    {

        LogUtil.debug("xrx", "volume:"+volume);
        // Example: volume 9000 gives 0.45, which is not above 0.45, so the third level is shown.
        double _volume = (double) volume / MAX_VOL;

        // Clamps loud peaks to 1.0; every value above 0.45 shows the top level anyway.
        if(_volume > 1)
            _volume = 1.0;

        if(_volume > 0.45)
        {
            voice_left.setBackgroundResource(R.drawable.voice_left4);
            voice_right.setBackgroundResource(R.drawable.voice_right4);
        }else if (_volume > 0.3)
        {
            voice_left.setBackgroundResource(R.drawable.voice_left3);
            voice_right.setBackgroundResource(R.drawable.voice_right3);
        }else if (_volume > 0.15)
        {
            voice_left.setBackgroundResource(R.drawable.voice_left2);
            voice_right.setBackgroundResource(R.drawable.voice_right2);
        }else if (_volume > 0.05)
        {
            voice_left.setBackgroundResource(R.drawable.voice_left1);
            voice_right.setBackgroundResource(R.drawable.voice_right1);
        }else
        {
            voice_left.setBackgroundResource(R.drawable.voice_none);
            voice_right.setBackgroundResource(R.drawable.voice_none);
        }

        // Elapsed time counts from mBeginTime, so ticks are shown only after the start message.
        if(!isFinish)
            voice_info.setText(getLengthFormart(System.currentTimeMillis() - mBeginTime));

    }

    public void onMsgFinish(){
        // 结束界面显示
        LogUtil.debug("xrx", "onMsgFinish", "---->onMsgFinish");

        String stopHint = "录音结束，点击“开始”录音";
        onStopRecord(stopHint, false);

        // Time from the confirmed start to this finish message.
        recordLength = System.currentTimeMillis() - mBeginTime;

        // A take is kept only if the recorder has stopped, it lasted at least 2000 ms and a start
        // was confirmed.
        if(!mRecorder.isRecording() && recordLength >= MIN_RECORD_LENGTH && mBeginTime > 0){
            // 成功停止录音
            Log.e("录制时间", Math.round(recordLength/1000)+"''");

            opType = 2;
            setMediaButtonState(2);
            record_reset.setVisibility(View.VISIBLE);

            if(!isFinish)
                voice_info.setText(getLengthFormart(recordLength));

        }else{
            // 太短或未开始。
            recordLength = 0;
            // Back to idle, so the next click records again.
            opType = 0;
            setMediaButtonState(0);
            voice_info.setText("开始朗读");
            voice_left.setBackgroundResource(R.drawable.voice_none);
            voice_right.setBackgroundResource(R.drawable.voice_none);

            // recordLength was just set to 0, so this toast appears whenever a start had been
            // confirmed.
            if(recordLength < MIN_RECORD_LENGTH && mBeginTime > 0)
                Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a recorder error; the writers were already closed in onError before this message
     * came.
     */
    public void onMsgError(int errorType){
        // 停止录音
        LogUtil.debug("xrx", "onMsgError", "---->onMsgError");

        String stopHint = "开始朗读出错";
        onStopRecord(stopHint, false);

        Toast.makeText(this, "录音失败\n请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
    }

    public void onMsgStart(RecordParams obj){
        // Stamps the start when the recorder confirms, not when the button was pressed.
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * Static nested handler holding a direct reference to the activity; it maps each message code
     * to one activity method.
     */
    public static class RecordHandler extends Handler {
        private MainActivity mForm;

        public RecordHandler (MainActivity form) {
            mForm = form;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Codes not listed are ignored.
            switch (msg.what) {
                // 线程交互，启动mic录音
                case MSG_START_RECORD:
                    mForm.onStartRecord();
                    break;
                // 线程交互，停止mic录音
                case MSG_STOP_RECORD:
                    String stopHint = "录音停止";
                    mForm.onStopRecord(stopHint, true);
                    break;
                case MSG_START_OK: // 录音启动成功，记录开始时间
                    mForm.onMsgStart((RecordParams) msg.obj);
                    break;
                case MSG_START_ERROR: // 录音启动失败，提醒
                    mForm.onMsgError(msg.arg1);
                    break;
                case MSG_VOLUME: // 响应音量更新
                    mForm.onVolumeUi(msg.arg1);
                    break;
                case MSG_FINISH: // 录音停止后处理
                    mForm.onMsgFinish();
                    break;
            }
        }
    }

    /**
     * Opens both writers for the new take and returns true only if no IOException happened; on
     * failure MSG_START_OK is not sent and mBeginTime keeps its old value.
     */
    @Override
    public boolean onStart(RecordParams obj) {
        boolean ret = false;
        Message message = mRecordHandler.obtainMessage(MSG_START_OK);

        try {
            // Closes any writer left from an earlier take before opening a new one.
            if (null != mAacFile) mAacFile.close();
            mAacFile = new AacFileWriter();
            // Also sets fileName and recordUrl as side effects.
            String filePath = getAudioFile();
            mAacFile.open(filePath);
            mAacFile.init(obj.getSampleRate());

            if (null != mSpeexFile) mSpeexFile.close();
            // The Speex writer is created only when an evaluation path is set.
            if (!TextUtils.isEmpty(mEvaluateFilePath)) {
                mSpeexFile = new SpeexFileWriter();
                mSpeexFile.open(mEvaluateFilePath);
                mSpeexFile.init(obj.getSampleRate());
            }
            // Tags the params with the AAC path before they go to the UI thread.
            obj.setFileId(filePath);

            message.obj = obj;
            mRecordHandler.sendMessage(message);
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Closes and clears both writers, logging close failures instead of throwing, then reports the
     * error code to the UI.
     */
    @Override
    public void onError(RecordParams obj, int error) {
        if (null != mAacFile) {
            try {
            	mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
        	mAacFile = null;
        }

        if (null != mSpeexFile) {
        	try {
        		mSpeexFile.close();
        	} catch (IOException e) {
        		LogUtil.debug("", "", e.toString());
        	}
        	mSpeexFile = null;
        }

        Message msg = mRecordHandler.obtainMessage(MSG_START_ERROR);
        msg.arg1 = error;
        mRecordHandler.sendMessage(msg);
    }

    /**
     * Sends each buffer to both writers as they exist, then posts its peak for the meter;
     * returning the full length marks every byte as used.
     */
    @Override
    public int onRecordData(byte[] data) {
        if (null != mAacFile) {
        	mAacFile.appendPcmData(data, data.length);
        }

        // 写入speex音频数据
        if (null != mSpeexFile) {
        	mSpeexFile.appendPcmData(data, data.length, false);
        }

        Message msg = mRecordHandler.obtainMessage(MSG_VOLUME);
        msg.arg1 = getDataVolume(data);
        mRecordHandler.sendMessage(msg);
        // 返回有效的数据字节长度
        return data.length;
    }

    @Override
    public void onRecordInterrupt() {
    }

    /**
     * The Speex writer gets an empty final chunk with the end flag set before it closes; then
     * MSG_FINISH is posted.
     */
    @Override
    public void onFinished(RecordParams obj) {
        if (null != mAacFile) {
            try {
        	mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
    	mAacFile = null;
        }

        if (null != mSpeexFile) {
        	try {
        		byte[] endPcm = new byte[0];
        		mSpeexFile.appendPcmData(endPcm, 0, true);
        		mSpeexFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
        	mSpeexFile = null;
        }

        Message msg = mRecordHandler.obtainMessage(MSG_FINISH);
        mRecordHandler.sendMessage(msg);
    }

    /**
     * The pattern starts with an underscore, so names look like record__yyyyMMdd_HHmmss.mp3; two
     * starts in the same second get the same name.
     */
    private String getAudioFile() {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINESE);
        fileName = "record_" + dateFormat.format(date) + ".mp3";
        String ret = MediaConstants.RECORD_PATH + fileName;
        recordUrl = ret;

        return ret;
    }

    /**
     * Returns the largest 16-bit little-endian sample. Bytes 0x10, 0x27 form 0x2710, which is
     * 10000. The loop bound skips an odd trailing byte, and since res starts at 0, silence,
     * negative samples or empty data give 0.
     */
    private int getDataVolume(byte[] data) {
        short res = 0;
        // 16位小端PCM采样，低字节按无符号处理
        for (int i = 0; i < (data.length - 1); i+=2) {
            short tmp = (short)((data[i + 1] << 8) | (data[i] & 0xff));
            res = (res < tmp) ? tmp : res;
        }

        return res;
    }

    /**
     * Each tick adds 10000 / recordLength percent and reschedules itself after 100 ms. With a 5000
     * ms take that is 2 per tick, reaching 100 after 50 ticks, about 5 s. It stops once the value
     * passes 100.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            playProgress.setTag(((double)playProgress.getTag()) + (10000.0/recordLength));
            int p = (int)((double)playProgress.getTag());
            playProgress.setProgress(p);

            if(p > 100){
                handle.removeCallbacks(progressRunnable);
            }else{
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };

    /**
     * Formats milliseconds as m:ss using integer division; 125000 ms gives 125 s, which is 2
     * minutes and 5 seconds, shown as "2:05".
     */
    private String getLengthFormart(long length)
    {
        int totalSecond = Math.round(length/1000);
        int _minute = Math.round(totalSecond/60);
        int _second = totalSecond - 60 * _minute;
        return _second < 10 ? String.valueOf(_minute) + ":0" + String.valueOf(_second) : String.valueOf(_minute) + ":" + String.valueOf(_second);
    }

    /**
     * Posts the image change to the UI thread so it can be called from any thread; states other
     * than 0 to 3 leave the button unchanged.
     */
    private void setMediaButtonState(final int state)
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e("state", ""+state);
                switch (state) {
                    case 0://开始录音
                        media_button.setBackgroundResource(R.drawable.record_start);
                        break;
                    case 1://停止录音
                        media_button.setBackgroundResource(R.drawable.record_stop);
                        break;
                    case 2://播放音频
                        media_button.setBackgroundResource(R.drawable.play_start);
                        break;
                    case 3://停止播放音频
                        media_button.setBackgroundResource(R.drawable.play_stop);
                        break;
                }
            }
        });
    }
}
