/*
 * Plays an audio URL in a non-cancelable dialog with a seek bar, elapsed and total time labels,
 * and play/pause, replay and close buttons. The constructor at once shows a loading ProgressDialog
 * and builds the player dialog. start() then creates and starts a MediaPlayerHelper on a new
 * HandlerThread. Player callbacks reach the UI as mHandler messages: preparation swaps the loading
 * dialog for the player, progress refreshes the labels, and an error shows a toast. Closing the
 * player dialog always ends in release(), and the context must be an Activity because several
 * methods cast it to check isFinishing().
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.ImageButtonEx;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.audio.AudioPlayer;
import com.iflytek.elpmobile.utils.audio.IAudioPlayer;
import com.iflytek.elpmobile.utils.audio.MediaPlayerHelper;

public class MusicPlayDialog implements DialogInterface.OnDismissListener, IAudioPlayer.OnCompletionListener,
        IAudioPlayer.OnProgressListener, SeekBar.OnSeekBarChangeListener,
        IAudioPlayer.OnPreparedListener, IAudioPlayer.OnErrorListener, View.OnClickListener {

    /**
     * mHandler handles these codes. PLAY shows the player and UPDATE refreshes the labels, with
     * arg1 as elapsed and arg2 as total milliseconds. PAUSE sets the button to paused, and
     * PLAY_ERROR drops the loading dialog and shows a toast.
     */
    private static final int PLAY = 1;
    private static final int UPDATE = 2;
    private static final int PAUSE = 3;
    private static final int PLAY_ERROR = 4;

    private Dialog mDialog;
    private SeekBar mProgressBar;
    private ProgressDialog mProgressDialog;
    private Context mCxt;
    private TextView mCurrentTime, mTotalTime;
    private ImageButtonEx mBtn;
    private MediaPlayerHelper mMedialplayhelp = null;
    private HandlerThread mPlayThread = null;
    /**
     * Set to true when the loading dialog is dismissed and cleared by start(). onPrepared checks
     * it to decide between releasing the player and showing it.
     */
    private boolean stop = false;
    /**
     * Holds the wall-clock time in ms of the last pause; on resume it is replaced by how long
     * playback stayed paused.
     */
    private long mStopTime = 0;

    /**
     * The Handler is created without a Looper argument, so messages run on the thread that
     * constructed this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    // Dismissing the loading dialog here also fires its dismiss listener, which
                    // sets stop to true after preparation has already been handled.
                    if (!((Activity) mCxt).isFinishing()) {
                        mProgressDialog.dismiss();
                        mDialog.show();
                    }
                    break;
                case UPDATE:
                    mCurrentTime.setText(formatLongToTimeStr(msg.arg1));
                    mTotalTime.setText(formatLongToTimeStr(msg.arg2));
                    break;
                case PAUSE://暂停
                    setPlayerStatus(false);
                    break;
                case PLAY_ERROR://播放错误
                    mProgressDialog.dismiss();
                    ToastUtil.showShort(mCxt, "音频播放失败");
                    break;

                default:
                    break;
            }
        }
    };

    public MusicPlayDialog(Context cxt) {
        mCxt = cxt;
        createDialog(cxt);
    }

    private void setPlayerStatus(boolean isPlay) {
        mBtn.setCheck(isPlay);
    }

    public boolean isPlaying() {
        // Returns false until start() has created the player on the background thread.
        return mMedialplayhelp == null ? false : mMedialplayhelp.isPlaying();
    }

    public void showProgressDialog() {
        if (!((Activity) mCxt).isFinishing()) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    private void createDialog(Context cxt) {

        // If the Activity is already finishing, nothing is built and the dialogs, views and button
        // stay null.
        if (!((Activity) mCxt).isFinishing()) {
            View view = View.inflate(cxt, R.layout.music_play, null);

            if (mDialog == null) {
                mProgressDialog = new ProgressDialog(cxt);
                mProgressDialog.setMessage("正在加载请稍等");
                mProgressDialog.setCanceledOnTouchOutside(false);
                /**
                 * 加载框关闭后 播放取消
                 */
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stop = true;
                    }
                });

                if (!((Activity) mCxt).isFinishing()) {
                    mProgressDialog.show();
                }

                mDialog = new Dialog(cxt, R.style.MyDialog);
                mDialog.setContentView(view);
                mDialog.setOnDismissListener(this);

                mProgressBar = (SeekBar) mDialog.findViewById(R.id.progress_seekbar);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mProgressBar.setOnSeekBarChangeListener(this);
                mDialog.findViewById(R.id.music_close_btn).setOnClickListener(this);
                mDialog.findViewById(R.id.replay_btn).setOnClickListener(this);
                mCurrentTime = (TextView) mDialog.findViewById(R.id.current_time_txt);
                mTotalTime = (TextView) mDialog.findViewById(R.id.total_time_txt);
                mBtn = (ImageButtonEx) mDialog.findViewById(R.id.play_pause_btn);
                mBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Needs start() to have created the player; keeps the button's checked
                        // state in step with the pause or resume.
                        if (mMedialplayhelp.isPlaying()) {//暂停状态
                            mStopTime = System.currentTimeMillis();
                            mMedialplayhelp.pause();
                            setPlayerStatus(false);
                        } else {
                            // Example: a pause at time 10000 and a resume at 13000 pass 3000 to
                            // ContinueToPlay. With no pause before, 0 is passed.
                            if (mStopTime > 0) {
                                mStopTime = System.currentTimeMillis() - mStopTime;
                            }
                            mMedialplayhelp.ContinueToPlay(mStopTime);
                            setPlayerStatus(true);
                        }

                    }
                });
            }
        }

    }

    /**
     * Either way release() runs, because dismissing a showing dialog triggers onDismiss, which
     * calls it.
     */
    private void dismiss() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            release();
        }

    }

    public void start(final String url) {
        if (!((Activity) mCxt).isFinishing()) {
            stop = false;
            // Each call starts a new HandlerThread so that the player is created and started off
            // the calling thread. mPlayThread keeps the latest thread so release() can quit it.
            HandlerThread handlerThread = new HandlerThread("musicplay");
            handlerThread.start();
            mPlayThread = handlerThread;
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {

                    mMedialplayhelp = MediaPlayerHelper.create(mCxt, Uri.parse(url));
                    mMedialplayhelp.setOnPreparedListener(MusicPlayDialog.this);
                    mMedialplayhelp.setOnErrorListenner(MusicPlayDialog.this);
                    mMedialplayhelp.setProgressListener(MusicPlayDialog.this);
                    mMedialplayhelp.setOnCompletionListener(MusicPlayDialog.this);
                    mMedialplayhelp.start();
                    // Goes back to mHandler's thread to update the play/pause button.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPlayerStatus(true);
                        }
                    });

                }
            });

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        release();

    }

    private void release() {
        if (mMedialplayhelp != null) {
            mMedialplayhelp.release();

        }
        if (mPlayThread != null) {
            mPlayThread.quit();
            mPlayThread = null;
        }

    }

    @Override
    public void onCompletion(IAudioPlayer mp) {
        dismiss();
    }

    @Override
    public void OnProgress(IAudioPlayer player, int v) {
        // The max is reset to the duration on every tick, so the bar and the UPDATE labels use the
        // same millisecond scale.
        mProgressBar.setMax(mMedialplayhelp.getDuration());
        mProgressBar.setProgress(v);
        Message msg = Message.obtain(mHandler);
        msg.arg1 = v;
        msg.arg2 = mMedialplayhelp.getDuration();
        msg.what = UPDATE;
        msg.sendToTarget();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the bar position to a time in ms. Because OnProgress sets max to the duration, this
        // is normally the progress itself: 30000 of 60000 on a 60000 ms track seeks to 30000. A
        // max of 0 gives NaN, which casts to 0.
        double currTime = (Double.valueOf(seekBar.getProgress()) / Double.valueOf(seekBar.getMax())) * mMedialplayhelp.getDuration();
        mMedialplayhelp.seekTo((int) currTime);
    }

    @Override
    public void onPrepared(IAudioPlayer mp) {
        // stop means the user closed the loading dialog before preparation finished. The player
        // dialog is not showing then, so dismiss() calls release() directly.
        if (!stop) {
            mHandler.sendEmptyMessage(PLAY);
        } else {
            dismiss();
        }

    }

    public void pause() {
        if (mMedialplayhelp != null) {
            if (mMedialplayhelp.isPlaying()) {
                mMedialplayhelp.pause();
                mHandler.sendEmptyMessage(PAUSE);
            }
        }
    }

    @Override
    public boolean onError(AudioPlayer mp, int what, int extra) {
        mHandler.sendEmptyMessage(PLAY_ERROR);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_close_btn) {
            dismiss();
            release();
        } else if (v.getId() == R.id.replay_btn) {
            replay();
        }
    }

    private void replay() {
        // Acts only while playing, so a paused track is left as it is. The progress listener is
        // registered again after the restart.
        if (mMedialplayhelp != null) {
            if (mMedialplayhelp.isPlaying()) {
                mMedialplayhelp.seekTo(0);
                mMedialplayhelp.start();
                mMedialplayhelp.setProgressListener(this);

            }
        }

    }

    /**
     * Turns milliseconds into HH:MM:SS, dropping the sub-second part and padding each field to two
     * digits. Example: 3725000 ms is 3725 s, then 62 min 5 s, then 1 h 2 min, giving "01:02:05".
     * Hours of 100 or more print with three digits.
     */
    public static String formatLongToTimeStr(int mss) {
        int hour = 0;
        int minute = 0;
        int second = mss / 1000;
        if (second >= 60) {
            minute = second / 60; // 取整
            second = second % 60; // 取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String str = "";
        if (hour < 10) {
            str += "0" + hour + ":";
        } else {
            str += hour + ":";
        }

        if (minute < 10) {
            str += "0" + minute + ":";
        } else {
            str += minute + ":";
        }
        if (second < 10) {
            str += "0" + second;
        } else {
            str += second;
        }
        return str;
    }

}
