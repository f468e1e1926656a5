/*
 * An ImageView that plays a frame animation read from "audio/anim.txt" at 80x80. startAnimation
 * binds the animation to this view before running it, and stopAnimation halts it.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.ui.anim.FrameAnimation;

public class AudioingView extends ImageView{
    private FrameAnimation mAnimation = null;

    public AudioingView(Context context) {
        super(context);
        initAnimation();
    }

    public AudioingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation(){
        mAnimation = new FrameAnimation(getContext());
        mAnimation.readFrameFile("audio/anim.txt");
        mAnimation.setSize(80, 80);

        // Starts with wrap-content RelativeLayout params, which resize later overrides with a
        // fixed 80x80 size.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void resize(){
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = 80;
        lp.height = 80;
        setLayoutParams(lp);
    }

    public void startAnimation(){
        mAnimation.setAnimation(this);
        mAnimation.startOnlyAnimation(false);
    }

    public void stopAnimation(){
        mAnimation.stopAnimation();
    }

}
