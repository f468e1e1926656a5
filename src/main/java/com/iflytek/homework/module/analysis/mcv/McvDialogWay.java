/*
 * Offers two choices, createNewMcv and openMcv, plus cancel, and reports the choice through
 * McvClickListener. The class extends Dialog but builds and drives a separate inner Dialog. Until
 * createDialog has run, show and dismiss do nothing. Each choice or cancel dismisses that inner
 * dialog.
 */
package com.iflytek.homework.module.analysis.mcv;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.homework.R;

//显示方式弹出的对话框
public class McvDialogWay extends Dialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private McvClickListener mListener = null;
	private TextView mCreateNew,mOpenMcv,showquemcv_cancel_tv;
	
	public McvDialogWay(Context ctx) {
		super(ctx);
		mCtx = ctx;
	}
	
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyFullScreenDialog);
			mDialog.setContentView(R.layout.mcv_ways);
			mDialog.setCanceledOnTouchOutside(true);
			
			mCreateNew = (TextView) mDialog.findViewById(R.id.item_popupwindows_newmvc);
			mOpenMcv = (TextView) mDialog.findViewById(R.id.item_popupwindows_hasmvc);
			showquemcv_cancel_tv = (TextView) mDialog.findViewById(R.id.showquemcv_cancel_tv);
		}
		
		// Listeners are reattached on every createDialog call and replace the earlier ones, while
		// the views are looked up only once.
		mCreateNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.createNewMcv();
				}
				// The dialog is dismissed after the callback whether or not a listener is set.
				mDialog.dismiss();
			}
		});
		
		mOpenMcv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.openMcv();
				}
				mDialog.dismiss();
			}
		});
		
		showquemcv_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		return mDialog;
	}
	
	public void setMcvClickListener(McvClickListener listener) {
		mListener = listener;
	}
	
	@Override
	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	@Override
	public void dismiss() {
		// The isShowing guard makes this a no-op when the inner dialog is absent or already
		// hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public interface McvClickListener {
		public void createNewMcv();
		public void openMcv();
	}
}
