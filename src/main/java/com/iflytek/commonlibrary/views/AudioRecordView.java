/*
 * A compound view for recording a short MP3 clip and then playing it back with a seek bar. Nothing
 * is inflated until setData runs, and setData chooses between the record panel and the playback
 * panel depending on whether a clip path is present. Recording runs through switchAudioStartStop:
 * it updates the chronometer and buttons, then starts or stops an Mp3Recorder that writes to a new
 * temp file. Confirming a recording switches to the playback panel and prepares a MediaPlayer.
 * While playing, a Handler reposts a progress message every 10 ms. mAudioPath, mAudioDuration,
 * isRecording, isPlaying and isLoadAudio are shared across all of these paths.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.velrono.garage.android.lame.Mp3Recorder;

public class AudioRecordView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context mContext;

    private AudioingView mAudioViewBtn = null;
    private LinearLayout mBotRecordLinear = null;
    private RelativeLayout mBotPlayLinear = null;

    private Chronometer mAudioTimeCr = null;
    private ImageView mAudioCancelIv = null;
    private ImageView mAudioDeleteIv = null;
    private ImageView mAudioSureIv = null;
    private ImageView mAudioPlayIv = null;
    private SeekBar mAudioPbr = null;
    private TextView mAudioTotalTime = null;
    private TextView mAudioCurTime = null;

    private boolean isPlaying = false;
    private boolean isRecording = false;
    private Mp3Recorder mMp3Recorder = null;
    private MediaPlayer mMp3Player = null;

    /**
     * Holds the local path or URL of the current clip. An empty value means there is no clip. It
     * becomes a fresh temp file on each recording start and is reset to "" on delete.
     */
    public String mAudioPath = "";
    /**
     * The clip length, treated as seconds throughout this class: it is multiplied by 1000 for the
     * seek bar and formatted by getTimeFormat.
     */
    public int mAudioDuration = 0;

    /**
     * The only message the handler acts on. Pausing and releaseMP3 remove it, which ends the
     * progress loop.
     */
    private final static int PROGRESS_ID_BAR = 102;
    private MyAudioRecordHandler mHandler = null;

    private boolean mIsDel;
    /**
     * Both flags are set from setData. mIsDel shows and wires the second delete button;
     * mIsShowaudio_cancel_iv decides whether the cancel icon is ever visible.
     */
    private boolean mIsShowaudio_cancel_iv;

    /**
     * Becomes true only after prepare succeeds and false when loading throws; switchPlayStopMp3
     * reloads on demand while it is false.
     */
    private boolean isLoadAudio = false;

    /**
     * Only stores the context; every view field and the handler stay null until setData is called.
     */
    public AudioRecordView(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(String path, int audioDuration, boolean isDel, boolean isShowaudio_cancel_iv){
        mAudioPath = path;
        mAudioDuration = audioDuration;
        mIsDel = isDel;
        mIsShowaudio_cancel_iv = isShowaudio_cancel_iv;
        initView();
    }

    private void initView(){
        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.record_bottom_view, this);

        mBotRecordLinear = (LinearLayout)findViewById(R.id.bot_view_ll);
        mBotPlayLinear = (RelativeLayout)findViewById(R.id.bot_view_ll2);

        mAudioTimeCr = (Chronometer)findViewById(R.id.audio_time_cr);
        mAudioViewBtn = (AudioingView)findViewById(R.id.audio_iv);
        mAudioCancelIv = (ImageView)findViewById(R.id.audio_cancel_iv);
        mAudioDeleteIv = (ImageView)findViewById(R.id.audio_delete_iv);
        mAudioSureIv = (ImageView)findViewById(R.id.audio_sure_iv);
        mAudioPlayIv = (ImageView)findViewById(R.id.audio_play_iv);

        mAudioPbr = (SeekBar)findViewById(R.id.audio_time_pbar);
        mAudioTotalTime = (TextView)findViewById(R.id.audio_totaltime_tv);
        mAudioCurTime = (TextView)findViewById(R.id.audio_curtime_tv);

        // Forces the record button's layout params to 80x80 once the layout has given it params.
        mAudioViewBtn.resize();
        if(!mIsShowaudio_cancel_iv) {
            mAudioCancelIv.setVisibility(View.GONE);
        }
        if(mIsDel){
            findViewById(R.id.audio_delete2_iv).setOnClickListener(this);
        }else{
            findViewById(R.id.audio_delete2_iv).setVisibility(View.GONE);
        }

        mAudioViewBtn.setBackgroundResource(R.drawable.audio_nor);

        mAudioViewBtn.setOnClickListener(this);
        mAudioCancelIv.setOnClickListener(this);
        mAudioDeleteIv.setOnClickListener(this);
        mAudioSureIv.setOnClickListener(this);
        mAudioPlayIv.setOnClickListener(this);
        mAudioPbr.setOnSeekBarChangeListener(this);

        // The chronometer stays hidden until the first recording starts.
        mAudioTimeCr.setVisibility(View.GONE);

        String baseurl = UrlFactory.getBaseUrl();
        // Drops the last character of the base URL, so a path equal to the base URL without that
        // character counts as no clip; a base of "x/" becomes "x".
        baseurl = baseurl.substring(0, baseurl.length()-1);
        if(mAudioPath == null || mAudioPath.isEmpty() || mAudioPath.equals(baseurl)){
            mBotRecordLinear.setVisibility(View.VISIBLE);
            mBotPlayLinear.setVisibility(View.GONE);
        }else{
            mBotRecordLinear.setVisibility(View.GONE);
            mBotPlayLinear.setVisibility(View.VISIBLE);
        }

        // The no-argument Handler binds to the Looper of the thread calling setData, which is
        // where progress updates will run.
        mHandler = new MyAudioRecordHandler();
    }

    /**
     * Creates the player once, resets the UI to a paused state at 00:00:00, then resets the player
     * and loads mAudioPath synchronously; isLoadAudio records whether this succeeded.
     */
    private void loadPlayAudio(){
        if(mMp3Player == null) {
            mMp3Player = new MediaPlayer();
            mMp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Shows the full time and fills the bar, since the progress loop stops before
                    // the exact end. switchPlayStopMp3 then takes its playing branch, which pauses
                    // the player and clears pending messages.
                    mAudioCurTime.setText(getTimeFormat(mAudioDuration));
                    mAudioPbr.setProgress(mAudioDuration * 1000);
                    switchPlayStopMp3();
                }
            });
        }

        isPlaying = false;
        mAudioPlayIv.setBackgroundResource(R.drawable.play_blue);
        mAudioTotalTime.setText(getTimeFormat(mAudioDuration));
        mAudioCurTime.setText("00:00:00");
        mAudioPbr.setProgress(0);
        // The maximum is in milliseconds, so progress can be set straight from getCurrentPosition;
        // a 5-second clip gives a max of 5000.
        mAudioPbr.setMax(mAudioDuration * 1000);

        try {
            try {
                mMp3Player.stop();
            } catch (IllegalStateException ignored) {
                // a new or unprepared player cannot be stopped; reset below still applies
            }
            // reset returns the player to the idle state, which is required before setDataSource
            // can be called again.
            mMp3Player.reset();

            // URLs go through a Uri with the context, and anything else is treated as a file path.
            if(CommonUtils.isURL(mAudioPath)) {
                Uri uri = Uri.parse(mAudioPath);
                mMp3Player.setDataSource(mContext, uri);
            } else {
                mMp3Player.setDataSource(mAudioPath);
            }

            // prepare blocks until the source is ready, including for a URL.
            mMp3Player.prepare();
            isLoadAudio = true;
        } catch (Exception e) {
            isLoadAudio = false;
            e.printStackTrace();
        }
    }

    private void switchPlayStopMp3(){
        if(isPlaying){
            isPlaying = false;
            mAudioPlayIv.setBackgroundResource(R.drawable.play_blue);
            mMp3Player.pause();
            mHandler.removeMessages(PROGRESS_ID_BAR);
        }else{
            // Loads lazily. The second check returns when loading failed, so start is never called
            // on an unprepared player.
            if(isLoadAudio == false)
                loadPlayAudio();
            if(isLoadAudio == false)
                return;

            isPlaying = true;
            mAudioPlayIv.setBackgroundResource(R.drawable.pause);
            mMp3Player.start();
            // Starts the progress loop that MyAudioRecordHandler keeps reposting.
            mHandler.sendEmptyMessageDelayed(PROGRESS_ID_BAR, 10);
        }
    }

    private void switchAudioStartStopView(boolean isstart){
        // Resets the chronometer base on both start and stop, so each recording counts from zero.
        mAudioTimeCr.setBase(SystemClock.elapsedRealtime());
        if(isstart){
            mAudioTimeCr.setVisibility(View.VISIBLE);
            mAudioViewBtn.startAnimation();
            mAudioCancelIv.setVisibility(View.GONE);
            mAudioDeleteIv.setVisibility(View.VISIBLE);
            mAudioSureIv.setVisibility(View.VISIBLE);
            mAudioTimeCr.start();
        }else{
            mAudioViewBtn.stopAnimation();
            mAudioViewBtn.setBackgroundResource(R.drawable.audio_nor);
            if(!mIsShowaudio_cancel_iv) mAudioCancelIv.setVisibility(View.GONE);
            else mAudioCancelIv.setVisibility(View.VISIBLE);
            mAudioTimeCr.setVisibility(View.VISIBLE);
            mAudioDeleteIv.setVisibility(View.GONE);
            mAudioSureIv.setVisibility(View.GONE);
            mAudioTimeCr.stop();
        }
        // The record button relies on this flag to decide between discarding and starting.
        isRecording = isstart;
    }

    /**
     * Cancels an active recording, stops the player if one exists, and clears the path and
     * duration so the view holds no clip.
     */
    public void deleteRecorderFile(){
        if(Mp3Recorder.isRecording()){
            mMp3Recorder.cancel();
        }

        if(mMp3Player != null){
            mMp3Player.stop();
        }
        mAudioPath = "";
        mAudioDuration = 0;
    }

    private void switchAudioStartStopMp3(boolean isstart){
        if(isstart){
            // A new file is created for every start, named as the temp directory plus the current
            // millis plus ".mp3".
            mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
            // A recorder is built when none exists or the last one has zero duration; otherwise
            // the existing one is reused with the new file path.
            if(mMp3Recorder == null || mMp3Recorder.getDuration() == 0){
                mMp3Recorder = Mp3Recorder.instance(mAudioPath, 16000);
                mMp3Recorder.setHandle(mHandler);
            }

            mMp3Recorder.setFilePath(mAudioPath);
            mMp3Recorder.start(mContext);
        }else{
            // If recording was never started, there is nothing to stop and the duration is left
            // unchanged.
            if(mMp3Recorder == null) return;
            if(Mp3Recorder.isRecording()){
                mMp3Recorder.stop();
            }
            // The duration is read after stopping, so it covers the whole recording.
            mAudioDuration = mMp3Recorder.getDuration();
        }
        isRecording = isstart;
    }

    public void switchAudioStartStop(boolean isstart){
        // The view is switched before the recorder, so the UI state changes even if the recorder
        // call fails.
        switchAudioStartStopView(isstart);
        switchAudioStartStopMp3(isstart);
    }

    class MyAudioRecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case PROGRESS_ID_BAR :
                    // Integer division happens before widening, so 2750 ms becomes 2.0 seconds.
                    // The loop reposts only while that value is below mAudioDuration, and the
                    // completion listener sets the final values.
                    double currSecond = mMp3Player.getCurrentPosition() / 1000;
                    if(currSecond < mAudioDuration){
                        mAudioPbr.setProgress(mMp3Player.getCurrentPosition());
                        mAudioCurTime.setText(getTimeFormat(Math.round(currSecond)));
                        mHandler.sendEmptyMessageDelayed(PROGRESS_ID_BAR, 10);
                    }
                break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // the player only exists once playback has been loaded
        if(seekBar!= null && mMp3Player != null){
            // Maps the bar's fraction onto the player's real duration; progress 2500 of 5000 with
            // a 5200 ms track seeks to 2600 ms.
            double currTime = (Double.valueOf(seekBar.getProgress())
                            / Double.valueOf(seekBar.getMax()))
                            * mMp3Player.getDuration();
            mMp3Player.seekTo((int)currTime);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.audio_iv){
            // A second tap while recording discards the clip instead of keeping it: the view is
            // reset, and deleteRecorderFile cancels the recorder.
            if(isRecording){
                switchAudioStartStopView(false);
                deleteRecorderFile();
            }else{
                switchAudioStartStop(true);
            }
        }else if(view.getId() == R.id.audio_cancel_iv){
            // Cancel hides the playback panel, stops and discards any recording, and hides the
            // chronometer and the cancel icon.
            mBotPlayLinear.setVisibility(View.GONE);
            switchAudioStartStop(false);
            deleteRecorderFile();
            mAudioTimeCr.setVisibility(View.GONE);
            mAudioCancelIv.setVisibility(View.GONE);
        }else if(view.getId() == R.id.audio_delete_iv){
            switchAudioStartStopView(false);
            deleteRecorderFile();
        }else if(view.getId() == R.id.audio_delete2_iv){
            deleteFile();
        }else if(view.getId() == R.id.audio_sure_iv){
            // Confirm stops recording first, so mAudioDuration is set before loadPlayAudio sizes
            // the seek bar.
            mBotRecordLinear.setVisibility(View.GONE);
            mBotPlayLinear.setVisibility(View.VISIBLE);
            switchAudioStartStop(false);
            loadPlayAudio();
        }else if(view.getId() == R.id.audio_play_iv){
            switchPlayStopMp3();
        }
    }

    /**
     * Goes back to the record panel and clears the clip.
     */
    public void deleteFile() {
        mBotRecordLinear.setVisibility(View.VISIBLE);
        mBotPlayLinear.setVisibility(View.GONE);
        deleteRecorderFile();
    }

    // formats a duration in seconds as hh:mm:ss
    private String getTimeFormat(long seconds) {
        String time="";
        int hours = (int)(seconds/(60*60));
        int minutes = (int)(seconds - hours*60*60)/60 ;
        int secs = (int)(seconds - hours*60*60 - minutes*60);

        time+=hours<10?"0"+hours:""+hours;
        time+=":";

        time+=minutes<10?"0"+minutes:""+minutes;
        time+=":";

        time+=secs<10?"0"+secs:""+secs;

        return time;
    }

    public void releaseMP3(){
        // Pending progress messages are removed first so the handler does not read the released
        // player.
        mHandler.removeMessages(PROGRESS_ID_BAR);
        if(mMp3Player != null) {
            mMp3Player.release();
        }
    }
}
