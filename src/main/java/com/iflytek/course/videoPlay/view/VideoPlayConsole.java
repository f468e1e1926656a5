/*
 * A horizontal control bar for a video player, built entirely in code: play button, current time,
 * a stretching progress bar, total time, a volume group and a full-screen button. User actions go
 * out through the single IConsoleOprationListener set with setListen, and every callback is
 * skipped while none is set. State flows the other way through the setters, which the player calls
 * to show times, progress and volume, and to choose which controls are enabled or visible. Both
 * seek bars report only changes the user makes, so progress set by the player does not come back
 * as a seek.
 */
package com.iflytek.course.videoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.course.videoPlay.interfaces.IConsoleOprationListener;

/**
 * 播放控制台：播放/暂停、当前时间、进度条、总时长、音量条与全屏按钮，操作回调给 IConsoleOprationListener。
 */
public class VideoPlayConsole extends LinearLayout {
    private final ImageView mImgPlay;
    private final TextView mTvCurrentTime;
    private final SeekBar mSkbVideo;
    private final TextView mTvTotalTime;
    private final LinearLayout mLiSound;
    private final SeekBar mSkbSound;
    private final ImageView mImgFullScreen;
    private IConsoleOprationListener mListen;

    public VideoPlayConsole(Context context) {
        this(context, null);
    }

    public VideoPlayConsole(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black, with alpha 0x99, so the video shows through the bar.
        setBackgroundColor(0x99000000);
        // 8 dp left and right and 4 dp top and bottom, e.g. 16 px and 8 px at density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);

        mImgPlay = new ImageView(context);
        // Starts with the platform play icon; setImgPlayResource replaces it with any drawable
        // resource id.
        mImgPlay.setImageResource(android.R.drawable.ic_media_play);
        mImgPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListen != null) {
                    mListen.btnPlayClick();
                }
            }
        });
        addView(mImgPlay);

        mTvCurrentTime = newTimeText(context);
        addView(mTvCurrentTime);

        mSkbVideo = new SeekBar(context);
        mSkbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out setProgress calls made through setSkbVideoProgress, so only
                // the user's drag or tap is reported, and it is reported on every step of a drag.
                if (fromUser && mListen != null) {
                    mListen.seekBarVideoChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Width 0 with weight 1 lets the progress bar take all the space the fixed-width items
        // leave.
        addView(mSkbVideo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTvTotalTime = newTimeText(context);
        addView(mTvTotalTime);

        // The volume icon and bar share one container, so setSoundLeftVisibility shows or hides
        // them together.
        mLiSound = new LinearLayout(context);
        mLiSound.setGravity(Gravity.CENTER_VERTICAL);
        ImageView soundIcon = new ImageView(context);
        soundIcon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        mLiSound.addView(soundIcon);
        mSkbSound = new SeekBar(context);
        mSkbSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // As with the progress bar, volume changes set by the player through
                // setSkbSoundProgress are not reported back.
                if (fromUser && mListen != null) {
                    mListen.seekBarSoundChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The volume bar has a fixed width of 96 dp, e.g. 192 px at density 2.
        mLiSound.addView(mSkbSound, new LayoutParams((int) (96 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
        addView(mLiSound);

        mImgFullScreen = new ImageView(context);
        mImgFullScreen.setImageResource(android.R.drawable.ic_menu_crop);
        mImgFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListen != null) {
                    mListen.btnFullScreenClick();
                }
            }
        });
        addView(mImgFullScreen);
    }

    /**
     * Both time labels start as 00:00 in white, with 6 dp of padding on each side.
     */
    private static TextView newTimeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText("00:00");
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    public void setListen(IConsoleOprationListener listen) {
        mListen = listen;
    }

    public void setImgPlayResource(int resId) {
        mImgPlay.setImageResource(resId);
    }

    /**
     * Enables or disables only the play button; the progress bar has its own
     * setVideoSeekBarEnable.
     */
    public void setLiConsolePlayEnable(boolean enable) {
        mImgPlay.setEnabled(enable);
    }

    public void setCurrentTime(String time) {
        mTvCurrentTime.setText(time);
    }

    public void setCurrentTimeVisibility(int visibility) {
        mTvCurrentTime.setVisibility(visibility);
    }

    public void setTotalTime(String time) {
        mTvTotalTime.setText(time);
    }

    /**
     * Sets the range of the progress bar; seekBarVideoChange reports positions within this range.
     */
    public void setVideoMax(int max) {
        mSkbVideo.setMax(max);
    }

    public void setSkbVideoProgress(int progress) {
        mSkbVideo.setProgress(progress);
    }

    public void setVideoSeekBarEnable(boolean enable) {
        mSkbVideo.setEnabled(enable);
    }

    public void setSoundMax(int max) {
        mSkbSound.setMax(max);
    }

    public void setSkbSoundProgress(int progress) {
        mSkbSound.setProgress(progress);
    }

    public int getSkbSoundProgress() {
        return mSkbSound.getProgress();
    }

    public void setSoundLeftVisibility(int visibility) {
        mLiSound.setVisibility(visibility);
    }

    public void setLiFullScreenVisibility(int visibility) {
        mImgFullScreen.setVisibility(visibility);
    }

    /** 隐藏全屏按钮 */
    public void setFullScreenHide() {
        // Same effect as setLiFullScreenVisibility(View.GONE).
        mImgFullScreen.setVisibility(View.GONE);
    }
}
