/*
 * Shows a sequence of bitmaps, loaded from an assets text file, in an ImageView, optionally
 * alongside an audio file played through MediaPlayer. readFrameFile fills two index-aligned lists
 * of frames and per-frame delays, setSize rescales them, and setAnimation picks the target view.
 * startOnlyAnimation runs a self-reposting task on the main looper. That task ends after the last
 * frame in one-shot mode, or when stopAnimation clears the running flag. startMp3Animation only
 * prepares and plays the sound; when playback ends or fails it calls stopAnimation and the
 * completion listener, so a caller that wants frames too starts them itself.
 */
package com.iflytek.elpmobile.framework.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画，可配合mp3播放。
 * 帧描述文件（assets中）每行一帧："图片文件名[,毫秒]"，图片与描述文件在同一目录，默认每帧100毫秒。
 * startMp3Animation准备音频，准备好后回调OnPrepareCompleteListener并开始播放，播放结束时停止动画。
 */
public class FrameAnimation {

    /**
     * 音频准备完成
     */
    public interface OnPrepareCompleteListener {
        void onPrepareComplete();
    }

    private static final int DEFAULT_DURATION = 100;

    private final Context mContext;
    /**
     * Bound to the main looper, so every frame update runs on the UI thread, whichever thread
     * started the animation.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mFrames and mDurations stay the same length; entry i of mDurations is how long frame i stays
     * on screen.
     */
    private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
    private final List<Integer> mDurations = new ArrayList<Integer>();
    private int mWidth = 0;
    private int mHeight = 0;
    private ImageView mImageView;
    /**
     * Index of the next frame to show, not the one currently displayed.
     */
    private int mIndex = 0;
    private boolean mOneShot = false;
    private boolean mRunning = false;

    private String mSoundPath;
    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnCompletionListener mMp3CompletionListener;
    private OnPrepareCompleteListener mPrepareListener;

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            // Also acts as the cancel check: a task still queued when mRunning turns false exits
            // without reposting.
            if (!mRunning || mImageView == null || mFrames.isEmpty()) {
                return;
            }
            // Going past the last frame either ends a one-shot run, leaving the last frame
            // visible, or wraps to 0 when looping.
            if (mIndex >= mFrames.size()) {
                if (mOneShot) {
                    mRunning = false;
                    return;
                }
                mIndex = 0;
            }
            mImageView.setImageBitmap(mFrames.get(mIndex));
            int duration = mDurations.get(mIndex);
            mIndex++;
            // Reposts with this frame's delay: with delays 100 and 80, frame 0 shows for 100 ms
            // and then frame 1 for 80 ms.
            mHandler.postDelayed(this, duration);
        }
    };

    public FrameAnimation(Context context) {
        mContext = context;
    }

    /**
     * 读取assets中的帧描述文件并加载各帧图片
     */
    public void readFrameFile(String assetPath) {
        mFrames.clear();
        mDurations.clear();
        // Frame images are found relative to the description file. "anim/list.txt" gives "anim/",
        // so a line "a.png,80" loads "anim/a.png" for 80 ms; a path with no slash gives "".
        String dir = assetPath.lastIndexOf('/') >= 0 ? assetPath.substring(0, assetPath.lastIndexOf('/') + 1) : "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(assetPath), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                String[] parts = line.split(",");
                int duration = DEFAULT_DURATION;
                // A missing or non-numeric second field falls back to DEFAULT_DURATION.
                if (parts.length > 1) {
                    try {
                        duration = Integer.parseInt(parts[1].trim());
                    } catch (NumberFormatException e) {
                        duration = DEFAULT_DURATION;
                    }
                }
                InputStream in = null;
                try {
                    in = mContext.getAssets().open(dir + parts[0].trim());
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // An image that fails to decode is skipped together with its delay, so the two
                    // lists stay aligned.
                    if (bitmap != null) {
                        mFrames.add(bitmap);
                        mDurations.add(duration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Applies any size already set through setSize to the newly loaded frames.
        scaleFrames();
    }

    /**
     * 帧的显示大小（dp），0表示原图大小
     */
    public void setSize(int widthDp, int heightDp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Rounds dp to the nearest pixel: 33 dp at density 1.5 gives 49.5 + 0.5, which truncates
        // to 50.
        mWidth = (int) (widthDp * density + 0.5f);
        mHeight = (int) (heightDp * density + 0.5f);
        scaleFrames();
    }

    private void scaleFrames() {
        // A zero or negative size keeps each decoded image at its own size.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        for (int i = 0; i < mFrames.size(); i++) {
            Bitmap b = mFrames.get(i);
            if (b.getWidth() != mWidth || b.getHeight() != mHeight) {
                mFrames.set(i, Bitmap.createScaledBitmap(b, mWidth, mHeight, true));
            }
        }
    }

    /**
     * 设置显示动画的视图
     */
    public void setAnimation(ImageView imageView) {
        mImageView = imageView;
    }

    /**
     * 只播放帧动画（不播放声音）
     *
     * @param oneShot true只播放一遍，false循环
     */
    public void startOnlyAnimation(boolean oneShot) {
        mOneShot = oneShot;
        // Drops any pending frame task, so a restart does not run two loops at double speed.
        mHandler.removeCallbacks(mFrameTask);
        mIndex = 0;
        mRunning = true;
        mHandler.post(mFrameTask);
    }

    public void stopAnimation() {
        mRunning = false;
        mHandler.removeCallbacks(mFrameTask);
        // Resets the view to the first frame, so a stopped animation shows its starting image.
        if (mImageView != null && !mFrames.isEmpty()) {
            mImageView.setImageBitmap(mFrames.get(0));
        }
    }

    public void setSoundPath(String path) {
        mSoundPath = path;
    }

    public void setMp3CompletionListener(MediaPlayer.OnCompletionListener listener) {
        mMp3CompletionListener = listener;
    }

    public void setOnPrepareCompleteListener(OnPrepareCompleteListener listener) {
        mPrepareListener = listener;
    }

    /**
     * 准备并播放声音；准备好后回调OnPrepareCompleteListener，播放完时停止动画
     *
     * @param looping 是否循环播放声音
     */
    public void startMp3Animation(boolean looping) {
        // Any previous player is stopped and released first; with no sound path the method returns
        // after that and nothing plays.
        releaseOnlyMp3();
        if (mSoundPath == null || mSoundPath.length() == 0) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(mSoundPath);
            player.setLooping(looping);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores a prepare callback from a player that a later startMp3Animation or
                    // releaseOnlyMp3 has already replaced or released.
                    if (mMediaPlayer != mp) {
                        return;
                    }
                    if (mPrepareListener != null) {
                        mPrepareListener.onPrepareComplete();
                    }
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The end of the sound also stops the frames and resets the view to frame 0,
                    // even when the frame loop was set to repeat.
                    stopAnimation();
                    if (mMp3CompletionListener != null) {
                        mMp3CompletionListener.onCompletion(mp);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAnimation();
                    if (mMp3CompletionListener != null) {
                        mMp3CompletionListener.onCompletion(mp);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener for it.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during setup releases the half-configured player and still reports
            // completion, so a caller waiting for the end is not left waiting.
            releaseOnlyMp3();
            if (mMp3CompletionListener != null) {
                mMp3CompletionListener.onCompletion(player);
            }
        }
    }

    /**
     * 释放声音播放器（动画不受影响）
     */
    public void releaseOnlyMp3() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
            }
            mMediaPlayer.release();
            // Clearing the field makes any later onPrepared callback from this player fail the
            // identity check.
            mMediaPlayer = null;
        }
    }
}
