/*
 * Keeps one shared instance that remembers which voice-playback image is animating, once for the
 * normal style and once for the black style. This means only one image of each style animates at a
 * time. Starting a different image stops the previous one and restores its static drawable, while
 * passing the same image again toggles it. The stop methods reset the current image and forget it.
 */
package com.iflytek.commonlibrary.helpers;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.commonlibrary.views.ImageViewAniExBlack;

public class VoiceAniManager {
	private static VoiceAniManager mInstance = null;
	private ImageViewAniEx mAniImg = null;
	private ImageViewAniExBlack mAniBlackImg = null;

	public static VoiceAniManager getInstance() {
		if (mInstance == null) {
			mInstance = new VoiceAniManager();
		}
		return mInstance;
	}
	
	/**
	 * Example: tapping image A starts it, and tapping A again stops it and restores the static
	 * drawable. Tapping B while A plays stops A, then makes B current and starts it.
	 */
	public void startImageAni(ImageViewAniEx img){
		if(mAniImg == img){
			if(mAniImg.isPlaying()){
				mAniImg.stopAnimation();
				mAniImg.setBackgroundResource(R.drawable.chatto_voice_playing);
			}else{
				mAniImg.startAnimation();
			}
		}else{
			if(mAniImg != null && mAniImg.isPlaying()){
				mAniImg.stopAnimation();
				mAniImg.setBackgroundResource(R.drawable.chatto_voice_playing);
			}
			mAniImg = img;
			mAniImg.startAnimation();
		}
	}

	public void startImageAni(ImageViewAniExBlack img){
		if(mAniBlackImg == img){
			if(mAniBlackImg.isPlaying()){
				mAniBlackImg.stopAnimation();
				mAniBlackImg.setBackgroundResource(R.drawable.chatto_voice_playing_b3);
			}else{
				mAniBlackImg.startAnimation();
			}
		}else{
			if(mAniBlackImg != null && mAniBlackImg.isPlaying()){
				mAniBlackImg.stopAnimation();
				mAniBlackImg.setBackgroundResource(R.drawable.chatto_voice_playing_b3);
			}
			mAniBlackImg = img;
			mAniBlackImg.startAnimation();
		}
	}
	
	/**
	 * The reference is cleared only when the image was still playing. A stopped image stays
	 * remembered, so the next start call with it toggles it instead of replacing it.
	 */
	public void stopImageAni(){
		if(mAniImg != null && mAniImg.isPlaying()){
			mAniImg.stopAnimation();
			mAniImg.setBackgroundResource(R.drawable.chatto_voice_playing);
			mAniImg = null;
		}	
	}
	
	/**
	 * Same rules as stopImageAni, but for the black-style image and its own static drawable.
	 */
	public void stopImageAniBlack(){
		if(mAniBlackImg != null && mAniBlackImg.isPlaying()){
			mAniBlackImg.stopAnimation();
			mAniBlackImg.setBackgroundResource(R.drawable.chatto_voice_playing_b3);
			mAniBlackImg = null;
		}
	}
}
