/*
 * Shows a static help page. On view creation it hides the finish button and makes the back button
 * finish the hosting activity; the other lifecycle hooks do nothing.
 */
package com.iflytek.homework.integral;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.homework.R;

public class HellperActor extends BaseViewWrapperEx
{
	/**
	 * Cast to Activity by the back listener, so the actor must be built with an Activity context.
	 */
	private Context mContext;
	
	public HellperActor(Context context, int id)
	{
		super(context, id);
		mContext = context;
	}

	@Override
	public void onCreateView()
	{
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.integralhelp_main;
	}

	@Override
	public void onLoadView()
	{
	}

	@Override
	public void onCloseView()
	{
	}

	@Override
	public void onReleaseView()
	{
		
	}

	
}
