/*
 * A recording widget that records microphone audio to a timestamped file, shows a live volume
 * meter and elapsed time, and then plays the take back or lets the user re-record or send it. One
 * button cycles through the states in mStatus. The RecorderManager calls back onStart,
 * onRecordData, onFinished, onError and onRecordInterrupt, and those callbacks open, feed and
 * close the AacFileWriter. Each data chunk's peak sample goes through mHandler to redraw the
 * meter. The duration measured in onFinished later sets how long the playback progress ring runs.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.recinbox.bl.dal.AacFileWriter;
import com.iflytek.recinbox.bl.record.IRecorderListener;
import com.iflytek.recinbox.bl.record.RecordParams;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.media.record.RecordSettingAdapter;
import com.iflytek.speech.utilities.FileUtil;
import com.iflytek.speech.utilities.LogUtil;

import java.io.IOException;

public class RecordView extends FrameLayout implements IRecorderListener
{
    private static final String TAG = "RecordView";

    private static final int MSG_DATA = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_START = 3;

    private RelativeLayout rl_record;
    private ImageView iv_record;
    private ImageView iv_voice_left;
    private ImageView iv_voice_right;
    private TextView tv_voice_info;
    private TextView tv_rerecord;
    private TextView tv_send;
    private CircleProgressBarByZdj mCircleProgressBar;

    /**
     * startTime is set in onStart and read by onVolumeUi for the elapsed-time label; endTime is
     * stamped when recording stops.
     */
    private long startTime;
    private long endTime;
    private long recordLength = 0;
    private int RECORD_MIN_LENGTH = 2000;
    private int RECORD_MAX_LENGTH = 60000;
    private String recordMp3Path = "";
    /**
     * Every click on iv_record branches on this value, so each callback and button handler that
     * changes it also decides what the next click does.
     */
    private Status mStatus = Status.NORMAL;//当前状态
    private double MAX_VOL = 20000.0;//相对应图片中lv3音量，非常大声

    //录音管理器
    private RecorderManager mRecorderManager;
    //写pcm的文件--aac
    private AacFileWriter mAacFile;
    //mp3播放器
    private MediaPlayer mMediaPlayer;
    private OnButtonClickListener mOnButtonClickListener;

    public RecordView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public RecordView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();

    }

    public RecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private enum Status
    {
        NORMAL,//初始状态
        RECORDING,//录音中
        PLAYING,//播放中
        STOP_RECORD,//停止录音
        STOP_PLAY//停止播放
    }

    /**
     * Closes any writer left from an earlier take, then opens a new file whose path getAudioFile
     * also stores in recordMp3Path. The writer is initialised with the recorder's sample rate.
     * Returning false reports the failure back to the recorder.
     */
    public boolean onStart(RecordParams recordParams)
    {
        mStatus = Status.RECORDING;
        startTime = System.currentTimeMillis();
        try {
            if (mAacFile!=null)
                mAacFile.close();
            mAacFile = new AacFileWriter();
            String audioFile = getAudioFile();
            mAacFile.open(audioFile);
            mAacFile.init(recordParams.getSampleRate());
        } catch (Exception e) {
            // Open and init failures are logged, the writer is dropped and false is returned.
            LogUtil.debug("", "", e.toString());
            if (mAacFile != null) {
                try {
                    mAacFile.close();
                } catch (Exception ignored) {
                }
                mAacFile = null;
            }
            mStatus = Status.NORMAL;
            return false;
        }
        return true;
    }

    /**
     * Drops back to NORMAL and closes the writer so a later onStart begins clean; the error code
     * is not used.
     */
    public void onError(RecordParams recordParams, int i)
    {
        mStatus = Status.NORMAL;
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }
    }

    /**
     * Each chunk is appended to the open file, if any, and its peak is posted as MSG_DATA so the
     * views are updated in handleMessage on the handler's thread rather than inside this callback.
     * The full byte count is returned as consumed.
     */
    public int onRecordData(final byte[] bytes)
    {
        mStatus = Status.RECORDING;
        if (mAacFile != null)
            mAacFile.appendPcmData(bytes, bytes.length);
        Message message = Message.obtain();
        message.what = MSG_DATA;
        message.arg1 = getDataVolume(bytes);
        mHandler.sendMessage(message);
        return bytes.length;
    }

    @Override
    public void onRecordInterrupt()
    {
        mStatus = Status.NORMAL;
    }

    /**
     * Closing the writer here ends the file that startPlay will open. recordLength, in
     * milliseconds, is what startPlay passes to the progress ring.
     */
    public void onFinished(RecordParams recordParams)
    {
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }
        mStatus = Status.STOP_RECORD;
        endTime = System.currentTimeMillis();
        Log.i("ACTION_END", "endTime" + endTime);
        Log.i("ACTION_LENGTH", "Time" + (endTime - startTime));
        recordLength = endTime - startTime;
    }

    /**
     * Inflates the layout, adds it as the only child and wires the three buttons. The recorder
     * manager is shared: the existing instance is reused and one is created only if none exists
     * yet.
     */
    private void init()
    {
        //创建布局
        rl_record = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_record_zdj, this, false);
        iv_record = (ImageView) rl_record.findViewById(R.id.iv_record);
        iv_voice_left = (ImageView) rl_record.findViewById(R.id.iv_voice_left);
        iv_voice_right = (ImageView) rl_record.findViewById(R.id.iv_voice_right);
        tv_voice_info = (TextView) rl_record.findViewById(R.id.tv_voice_info);
        tv_rerecord = (TextView) rl_record.findViewById(R.id.tv_re_record);
        tv_send = (TextView) rl_record.findViewById(R.id.tv_send);
        mCircleProgressBar = (CircleProgressBarByZdj) rl_record.findViewById(R.id.cpb);
        addView(rl_record);
        if (RecorderManager.getInstance() == null) {
            mRecorderManager = RecorderManager.createInstance(getContext());
        } else {
            mRecorderManager = RecorderManager.getInstance();
        }

        //开始或停止按钮点击事件
        iv_record.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Click cycle: NORMAL starts recording, RECORDING stops it, PLAYING stops
                // playback, and either stopped state starts playback. The icon shows what the next
                // click will do.
                if (mStatus == Status.NORMAL) {
                    startRecord();
                    iv_record.setImageResource(R.drawable.ic_record_stop);
                } else if (mStatus == Status.RECORDING) {
                    stopRecord();
                    iv_record.setImageResource(R.drawable.ic_record_play);
                    iv_voice_left.setImageResource(R.drawable.voice_none);
                    iv_voice_right.setImageResource(R.drawable.voice_none);
                } else if (mStatus == Status.PLAYING) {
                    stopPlay();
                    mCircleProgressBar.reset();
                    iv_record.setImageResource(R.drawable.ic_record_play);
                } else if (mStatus == Status.STOP_RECORD || mStatus == Status.STOP_PLAY) {
                    startPlay();
                    // The icon is chosen after startPlay returns because startPlay leaves the
                    // state at STOP_PLAY when the file cannot be prepared, so the play icon is
                    // kept in that case.
                    iv_record.setImageResource(mStatus == Status.PLAYING ? R.drawable.ic_record_stop : R.drawable.ic_record_play);
                }
            }
        });

        //重录按钮点击事件
        tv_rerecord.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Notifies the listener first, then stops playback and resets the view to its
                // initial look.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onRerecordClick();
                }
                iv_record.setImageResource(R.drawable.ic_record_start);
                stopPlay();
                // This comes after stopPlay, which sets STOP_PLAY; moving it earlier would leave
                // the next click starting playback instead of a new recording.
                mStatus = Status.NORMAL;
                mCircleProgressBar.reset();
                tv_voice_info.setText("点击开始录音");
                tv_rerecord.setVisibility(INVISIBLE);
                tv_send.setVisibility(INVISIBLE);
            }
        });

        //发送按钮点击事件
        tv_send.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same reset as re-record, but the listener hears a send instead.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onSendClick();
                }
                iv_record.setImageResource(R.drawable.ic_record_start);
                stopPlay();
                mStatus = Status.NORMAL;
                mCircleProgressBar.reset();
                tv_voice_info.setText("点击开始录音");
                tv_rerecord.setVisibility(INVISIBLE);
                tv_send.setVisibility(INVISIBLE);
            }
        });
    }

    public boolean isRecording()
    {
        if (mStatus == Status.RECORDING) {
            return true;
        } else {
            return false;
        }
    }

    public long getRecordLength()
    {
        return recordLength;
    }

    public String getRecordMp3Path()
    {
        return recordMp3Path;
    }

    /**
     * Turns milliseconds into minutes:seconds, with seconds padded to two digits. For example,
     * 75400 ms gives t = 75, m = 1 and s = 15, so "1:15"; 65000 ms gives "1:05".
     */
    private String getLengthFormart(long l)
    {
        int t;
        t = Math.round(l / 1000);
        int m = Math.round(t / 60);
        int s = t - m * 60;
        String s_string;
        if (s < 10) {
            s_string = "0" + String.valueOf(s);
            return String.valueOf(m) + ":" + s_string;
        } else {
            return String.valueOf(m) + ":" + String.valueOf(s);
        }
    }

    /**
     * A new recording is only requested when the manager is idle. This view is passed as the
     * listener so the callbacks above receive the data.
     */
    private void startRecord()
    {
        if (!mRecorderManager.isRecording()) {
            //录音参数
            RecordParams recordParams = new RecordParams();
            //录音
            mRecorderManager.startRecord(this, recordParams, RecordSettingAdapter.getInstance());
        }
    }

    /**
     * Creates the record directory if needed and names the file after the current millisecond
     * time. The path is kept in recordMp3Path, which playback and getRecordMp3Path read.
     */
    private String getAudioFile()
    {
        FileUtil.checkFileDirOrMk(MediaConstants.RECORD_PATH);
        String audioFile = MediaConstants.RECORD_PATH + System.currentTimeMillis() + ".mp3";
        recordMp3Path = audioFile;
        return audioFile;
    }

    /**
     * Only MSG_DATA is handled; arg1 carries the peak from getDataVolume.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {

            switch (msg.what) {
                case MSG_DATA:
                    onVolumeUi(msg.arg1);
                    break;
            }
        }
    };

    private void onVolumeUi(int vol)
    {
        // The peak is scaled against MAX_VOL and capped at 1.0, then mapped to five meter images.
        // For example, a peak of 10000 gives 0.5, above 0.45, so both sides show level 4; a peak
        // of 800 gives 0.04, which shows none.
        double rv = (double) vol / MAX_VOL;
        if (rv > 1.0) {
            rv = 1.0;
        }
        if (rv > 0.45) {
            iv_voice_left.setImageResource(R.drawable.voice_left4);
            iv_voice_right.setImageResource(R.drawable.voice_right4);
        } else if (rv > 0.30) {
            iv_voice_left.setImageResource(R.drawable.voice_left3);
            iv_voice_right.setImageResource(R.drawable.voice_right3);
        } else if (rv > 0.15) {
            iv_voice_left.setImageResource(R.drawable.voice_left2);
            iv_voice_right.setImageResource(R.drawable.voice_right2);
        } else if (rv > 0.05) {
            iv_voice_left.setImageResource(R.drawable.voice_left1);
            iv_voice_right.setImageResource(R.drawable.voice_right1);
        } else {
            iv_voice_left.setImageResource(R.drawable.voice_none);
            iv_voice_right.setImageResource(R.drawable.voice_none);
        }
        // The time label is refreshed on every data chunk, so it advances only while data arrives.
        tv_voice_info.setText(getLengthFormart(System.currentTimeMillis() - startTime));
    }

    /**
     * Reads the buffer as 16-bit little-endian samples and returns the largest. A trailing odd
     * byte is skipped. Because the maximum starts at 0, an empty or all-negative buffer returns 0.
     */
    private int getDataVolume(byte[] bytes)
    {
        short tmpMax = 0;
        //获取最大值
        for (int i = 0; i < bytes.length - 1; i += 2) {
            // The high byte keeps its sign and the low byte is masked to unsigned. For example,
            // bytes 0x10, 0x27 give 0x2710 = 10000.
            short val = (short) ((bytes[i + 1] << 8) | (bytes[i] & 0xff));

            if (tmpMax < val) {
                tmpMax = val;
            }
        }
        return tmpMax;
    }

    /**
     * Shows the re-record and send buttons. STOP_RECORD and the duration come later, from
     * onFinished.
     */
    private void stopRecord()
    {
        tv_rerecord.setVisibility(VISIBLE);
        tv_send.setVisibility(VISIBLE);
        mRecorderManager.stopRecord(this);
    }

    /**
     * For stopping from outside the widget: the state and endTime are set here directly, and the
     * manager is stopped with a null listener.
     */
    public void stopRecordByOther()
    {
        tv_rerecord.setVisibility(VISIBLE);
        tv_send.setVisibility(VISIBLE);
        mStatus = Status.STOP_RECORD;
        endTime = System.currentTimeMillis();
        mRecorderManager.stopRecord(null);
    }

    /**
     * The state is set to PLAYING before anything else. A player that already exists is left as it
     * is, and only a null player leads to a new one being created and started.
     */
    private void startPlay()
    {
        mStatus = Status.PLAYING;

        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
            try {
                //播放新的资源
                mMediaPlayer.setDataSource(recordMp3Path);
                //设置播放监听器
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        Log.e(TAG, "onCompletion: 播放完成");
                        // On natural completion the player releases itself and clears the field,
                        // so the next click builds a fresh one.
                        mStatus = Status.STOP_PLAY;
                        iv_record.setImageResource(R.drawable.ic_record_play);
                        mp.release();
                        mMediaPlayer = null;
                    }
                });
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // The ring runs for the recorded duration in milliseconds, taken from onFinished.
                mCircleProgressBar.start((int) recordLength);
            } catch (IOException e) {
                e.printStackTrace();
                // If setDataSource or prepare fails, the player is released and the state becomes
                // STOP_PLAY, so the click handler keeps the play icon.
                mMediaPlayer.release();
                mMediaPlayer = null;
                mStatus = Status.STOP_PLAY;
            }
        }
    }

    /**
     * Releases the player whether or not it is still playing and clears the field. It is a no-op
     * on a null player, so the reset buttons can call it from any state.
     */
    private void stopPlay()
    {
        mStatus = Status.STOP_PLAY;
        //停止播放，并释放MediaPlayer所占资源
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener)
    {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener
    {
        void onRerecordClick();

        void onSendClick();
    }


}
