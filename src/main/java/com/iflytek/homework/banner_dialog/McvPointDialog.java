/*
 * Builds a reusable dialog, not closable by touching outside, whose only button dismisses it.
 */
package com.iflytek.homework.banner_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.homework.R;

public class McvPointDialog
{
	private Dialog mDialog = null;
	private Context mCtx = null ;
	
	public McvPointDialog(Context ctx)
	{
		mCtx = ctx ;
	}

	public Dialog createDialog()
	{
		if (mDialog == null)
		{
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.mcv_point_dialog);
			mDialog.setCanceledOnTouchOutside(false);
		}

		// The view is looked up and its listener replaced on each call because the dialog instance
		// is reused.
		TextView canceltv = (TextView) mDialog.findViewById(R.id.main_menu_cancel_tv);

		canceltv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});

		return mDialog;
	}
}
