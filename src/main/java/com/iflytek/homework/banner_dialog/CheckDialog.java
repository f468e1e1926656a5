/*
 * Builds a reusable dialog that offers to open a help page. Confirming dismisses the dialog and
 * starts CheckHelpActivity with a "url" extra, formed from the base URL plus a fixed page path.
 * Cancel only dismisses.
 */
package com.iflytek.homework.banner_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.CheckHelpActivity;
import com.iflytek.homework.director.UrlFactoryEx;

public class CheckDialog
{
	private Dialog mDialog = null;
	private Context mCtx = null ;
	
	public CheckDialog(Context ctx)
	{
		mCtx = ctx ;
	}
	
	public Dialog createDialog()
	{
		if(mDialog == null)
		{
			mDialog = new Dialog(mCtx , R.style.MyDialog);
			mDialog.setContentView(R.layout.check_dialog);
			// Only the two buttons can close the dialog. Touching outside it does nothing.
			mDialog.setCanceledOnTouchOutside(false);
		}
		
		// Listeners are re-attached on every call, replacing the ones set earlier on the same
		// reused dialog.
		TextView canceltv = (TextView) mDialog.findViewById(R.id.main_menu_cancel_tv);
		TextView suretv = (TextView) mDialog.findViewById(R.id.main_menu_sure_tv);
		
		canceltv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
		
		suretv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 打开帮助界面
				mDialog.dismiss();
				Intent help_intent = new Intent(mCtx, CheckHelpActivity.class);
				help_intent.putExtra("url",UrlFactoryEx.getBaseUrl()+"news/20170410/quickCorrections.html");
				mCtx.startActivity(help_intent);
			}
		});
		
		return mDialog;
	}
}
