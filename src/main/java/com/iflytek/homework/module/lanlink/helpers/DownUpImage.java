/*
 * ImageView that shows a download or upload state by swapping its background among a wait icon, a
 * running frame animation, a success image and a failure image. Every method takes true for
 * download and false for upload.
 */
package com.iflytek.homework.module.lanlink.helpers;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.homework.R;

/**
 * 上传下载的图片
 *
 */
public class DownUpImage extends ImageView {

	public DownUpImage(Context context) {
		super(context);
	}
	
	public DownUpImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 等待状态,true 为下载，false为上传
	 * @param isdown
	 */
	public void startWait(boolean isdown)
	{
		if(isdown)
		{
			setBackgroundResource(R.drawable.wait_icon);
		}else {
			setBackgroundResource(R.drawable.lan_up_wait);
		}
	}
	
	public void startAni(boolean isdown)
	{
		if(isdown)
		{
			setBackgroundResource(R.anim.lan_down_ani);
		}else {
			setBackgroundResource(R.anim.lan_upload_ani);
		}
		// The cast holds only while the anim resources are frame animations; start must come after
		// setBackgroundResource because each call installs a new drawable.
		AnimationDrawable ani = (AnimationDrawable) getBackground() ;
		ani.start();
	}
	
	public  void setSuc(boolean isdown)
	{
		if(isdown)
		{
			setBackgroundResource(R.drawable.lan_down_suc);
		}else {
			setBackgroundResource(R.drawable.lan_up_suc);
		}
	}
	
	public  void setFail(boolean isdown)
	{
		if(isdown)
		{
			setBackgroundResource(R.drawable.redown_icon);
		}else {
			setBackgroundResource(R.drawable.reup_icon);
		}
	}
	
}
