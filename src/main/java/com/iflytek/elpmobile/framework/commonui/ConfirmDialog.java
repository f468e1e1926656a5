/*
 * Builds a two-button confirm dialog and reports which button was pressed. Either button dismisses
 * the dialog first, then calls the listener if one is set.
 */
package com.iflytek.elpmobile.framework.commonui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

public class ConfirmDialog {

	public interface ConfirmClickListener {
		void onSureClick();
		void onCancelClick();
	}
	
	/**
	 * Holds the last dialog created. setLeftRightTxt and dismiss act on it and do nothing before
	 * createDialog.
	 */
	private	Dialog	mDialog = null;
	private	Context	mCtx = null;
	private ConfirmClickListener mListener = null;
	
	public ConfirmDialog(Context ctx) {
		super();
		this.mCtx = ctx;
	}
	
	public Dialog createDialog(String message) {
		// Each call creates a new dialog and replaces mDialog. The final local copy lets each
		// click handler dismiss its own dialog even after a later call.
		final Dialog dialog = mDialog = new Dialog(mCtx, R.style.MyDialog);
		mDialog.setContentView(R.layout.confirm_dialog);
		mDialog.setCanceledOnTouchOutside(false);
	
		TextView msg_tv = (TextView) mDialog.findViewById(R.id.message_tv);
		Button sure_btn = (Button) mDialog.findViewById(R.id.sure_btn); 
		Button cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

		// A null message keeps whatever text the layout already gives.
		if (message != null)
			msg_tv.setText(message);
		sure_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The listener is read at click time, so it may be set before or after
				// createDialog.
				if (mListener != null)
					mListener.onSureClick();
			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mListener != null)
					mListener.onCancelClick();
			}
		});
		return mDialog;
	}
	
	/**
	 * 设置两个按钮的文字
	 * @param ltxt 左侧(取消)按钮文字
	 * @param rtxt 右侧(确定)按钮文字
	 */
	public void setLeftRightTxt(String ltxt, String rtxt) {
		if (mDialog != null) {
			Button sure_btn = (Button) mDialog.findViewById(R.id.sure_btn); 
			Button cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
			sure_btn.setText(rtxt);
			cancel_btn.setText(ltxt);			
		}
	}
	
	public void setConfirmClickListener(ConfirmClickListener l) {
		this.mListener = l;
	}
	
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
}
