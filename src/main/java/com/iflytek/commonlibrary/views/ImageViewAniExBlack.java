/*
 * Plays a placeholder frame animation on this view while a sound-backed frame animation gets
 * ready, then switches to the sound one. Both FrameAnimation instances are built in the
 * constructors and draw into this same view. startAnimation starts mLoadAnimation's frames, and
 * mAnimation's prepare-complete callback stops them and starts mAnimation's frames instead.
 * setMp3Path hands the sound path and completion listener to mAnimation, and stopAnimation stops
 * both animations and releases the sound.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.ui.anim.FrameAnimation;

public class ImageViewAniExBlack extends ImageView {
    /**
     * Set true as soon as startAnimation has called startMp3Animation, before the prepare callback
     * fires; this class clears it only in stopAnimation.
     */
    private boolean isPlaying = false;
    private int mResId = 0;
    private FrameAnimation mAnimation = null;
    private FrameAnimation mLoadAnimation = null;

    public ImageViewAniExBlack(Context context) {
        super(context);
        initAnimationBlack();
        initLoadAnimation();
    }

    public ImageViewAniExBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimationBlack();
        initLoadAnimation();
    }

    private void initAnimationBlack() {
        mAnimation = new FrameAnimation(getContext());
        mAnimation.readFrameFile("voiceblack/anim.txt");
        // initLoadAnimation sets the same params again.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mAnimation.setSize(20, 20);
    }

    private void initLoadAnimation() {
        if (mLoadAnimation == null) {
            mLoadAnimation = new FrameAnimation(getContext());
        }
        mLoadAnimation.readFrameFile("load/anim0.txt");
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mLoadAnimation.setSize(20, 20);
    }

    private void startLoadAnimation() {
        mLoadAnimation.setAnimation(this);
        mLoadAnimation.startOnlyAnimation(false);
    }

    private void stopLoadAnimation() {
        mLoadAnimation.stopAnimation();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void startAnimation() {
        startLoadAnimation();
        // The listener is registered before startMp3Animation is called; when it fires it stops
        // the load frames and points mAnimation at this view before starting its frames.
        mAnimation.setOnPrepareCompleteListener(new FrameAnimation.OnPrepareCompleteListener() {
            @Override
            public void onPrepareComplete() {
                stopLoadAnimation();
                mAnimation.setAnimation(ImageViewAniExBlack.this);
                mAnimation.startOnlyAnimation(false);
            }
        });
        mAnimation.startMp3Animation(false);
        isPlaying = true;
    }

    public void setMp3Path(String filepath, MediaPlayer.OnCompletionListener listener) {
        mAnimation.setSoundPath(filepath);
        mAnimation.setMp3CompletionListener(listener);
    }

    /**
     * Stops the load frames too, because a stop can come before the prepare callback has replaced
     * them.
     */
    public void stopAnimation() {
        stopLoadAnimation();
        mAnimation.stopAnimation();
        mAnimation.releaseOnlyMp3();
        isPlaying = false;
    }
}
