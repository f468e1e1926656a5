/*
 * Builds view animations that share one duration. One is a rotation about the view's centre that
 * keeps its end state. The others are straight moves along one axis, chosen by a direction
 * constant. Callers get the lazily created shared instance.
 */
package com.iflytek.homework.common_ui;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
	private static AnimationUtils mInstance = null;

	public static AnimationUtils getInstance() {
		if (mInstance == null)
			mInstance = new AnimationUtils();
		return mInstance;
	}

	/**
	 * Duration in milliseconds given to every animation built here.
	 */
	private long mAnimationInterval = 300;

	public static final int FROM_LEFT_TO_RIGHT = 0;
	public static final int FROM_RIGHT_TO_LEFT = 1;
	public static final int FROM_TOP_TO_BOTTOM = 2;
	public static final int FROM_BOTTOM_TO_TOP = 3;

	/**
	 * Pivots at 0.5 of the view's own size, so it turns about the centre. Fill-after keeps the
	 * final angle, so 0 to 180 leaves the view upside down.
	 */
	public Animation showRotateAnimation(float fromDegrees, float toDegrees) {
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(mAnimationInterval);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Offsets are absolute pixels from -length to +length, so the view travels twice the length.
	 * With length 100, left-to-right moves from x -100 to x 100 relative to its layout position.
	 */
	public Animation showTranslateAnimation(int direct, float length) {
		TranslateAnimation anim = null;
		switch (direct) {
		case FROM_LEFT_TO_RIGHT:
			anim = new TranslateAnimation(Animation.ABSOLUTE, -length,
					Animation.ABSOLUTE, length, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			break;
		case FROM_RIGHT_TO_LEFT:
			anim = new TranslateAnimation(Animation.ABSOLUTE, length,
					Animation.ABSOLUTE, -length, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			break;
		case FROM_TOP_TO_BOTTOM:
			anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -length,
					Animation.ABSOLUTE, length);
			break;
		case FROM_BOTTOM_TO_TOP:
			anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, length,
					Animation.ABSOLUTE, -length);
			break;
		default:
			break;
		}
		anim.setDuration(mAnimationInterval);
		return anim;
	}
}
