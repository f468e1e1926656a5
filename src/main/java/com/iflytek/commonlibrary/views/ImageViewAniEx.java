/*
 * Drives two FrameAnimation objects on one ImageView: a loading animation read from load/anim0.txt
 * and a voice animation read from voice/anim.txt, each sized 20 by 20. startAnimation shows the
 * loading frames and calls startMp3Animation on the voice animation, then swaps to the voice
 * frames once that animation reports preparation complete. setMp3Path hands the sound file and
 * completion listener to the voice animation, and stopAnimation stops both animations and releases
 * the mp3.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.ui.anim.FrameAnimation;

public class ImageViewAniEx extends ImageView {
	private boolean isPlaying = false;
	private int mResId = 0;

	private FrameAnimation mAnimation = null;
	private FrameAnimation mLoadAnimation = null;

	public ImageViewAniEx(Context context) {
		super(context);
		initAnimation();
		initLoadAnimation();
	}

	public ImageViewAniEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
		initLoadAnimation();
	}

	private void initAnimation() {
		mAnimation = new FrameAnimation(getContext());
		mAnimation.readFrameFile("voice/anim.txt");
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mAnimation.setSize(20,20);
	}

	private void initAnimationBlack() {
		mAnimation = new FrameAnimation(getContext());
		//如果需要黑色的动画
		mAnimation.readFrameFile("voiceblack/anim.txt");
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mAnimation.setSize(20,20);
	}

	/**
	 * Reuses an existing load animation, so calling this again only reapplies its frame file and
	 * size.
	 */
	private void initLoadAnimation() {
		if (mLoadAnimation == null) {
			mLoadAnimation = new FrameAnimation(getContext());
		}
		mLoadAnimation.readFrameFile("load/anim0.txt");
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoadAnimation.setSize(20,20);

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
	/**
	 * isPlaying turns true as soon as this runs, before preparation completes, and within this
	 * class only stopAnimation resets it.
	 */
	public void startAnimation() {

		startLoadAnimation();

		// Registered before startMp3Animation is called, so it is in place when that call leads to
		// the prepare-complete callback.
		mAnimation.setOnPrepareCompleteListener(new  FrameAnimation.OnPrepareCompleteListener() {
			@Override
			public void onPrepareComplete() {
				ImageViewAniEx.this.stopLoadAnimation();
				mAnimation.setAnimation(ImageViewAniEx.this);
				mAnimation.startOnlyAnimation(false);
			}
		});

		mAnimation.startMp3Animation(false);
		isPlaying = true;
	}

	public void setMp3Path(String filepath, MediaPlayer.OnCompletionListener completionListener) {
		mAnimation.setSoundPath(filepath);
		mAnimation.setMp3CompletionListener(completionListener);
	}

	public void stopAnimation() {
		// Releases the mp3 as well as stopping the frames. The loading animation is stopped
		// too.
		stopLoadAnimation();
		mAnimation.stopAnimation();
		mAnimation.releaseOnlyMp3();
		isPlaying = false;
	}
}
