/*
 * Builds a two-button confirmation dialog once and reuses it, reporting the pressed button to a
 * ConfirmClickListener. The message and both button labels are applied only when the dialog is
 * first created; later createDialog calls update only the title and rebind the click handlers.
 * Each button notifies the listener first and then dismisses the dialog.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.homework.R;

public class ConfirmDialog {
	private Dialog mDialog = null;
	private Context mCtx = null;
	private TextView mConfirm_tv = null;
	private TextView mMessage_tv=null;
	private Button mSure_btn = null;
	private Button mCancel_btn = null;
	
	
	private ConfirmClickListener mListener = null;
	
	public ConfirmDialog(Context ctx) {
		this.mCtx = ctx;
	}
	
	public Dialog createDialog(String text,String message,String lefttext,String righttext) {
		if(mDialog == null) {
			
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.confirm_dialog);
			// Touching outside does not close it, so the user normally closes it with a button;
			// the back key can still cancel it without either callback.
			mDialog.setCanceledOnTouchOutside(false);
			//设置标题
			mConfirm_tv = (TextView) mDialog.findViewById(R.id.prompt_tv);
			//设置具体信息
			mMessage_tv=(TextView) mDialog.findViewById(R.id.message_tv);
			// A null message or label keeps the text from the layout.
			if(message!=null){
				mMessage_tv.setText(message);
			}
			mSure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
			mCancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
			if(lefttext!=null){
				mCancel_btn.setText(lefttext);
			}
			if(righttext!=null){
				mSure_btn.setText(righttext);
			}
		}
		mConfirm_tv.setText(text);
		// The handlers read mListener when clicked, so a listener set after createDialog still
		// receives the click.
		mSure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mListener != null) {
					mListener.onSureClick();
				}
				
				mDialog.dismiss();
			}
		});
		
		mCancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mListener != null) {
					mListener.onCancelClick();
				}
				
				mDialog.dismiss();
			}
		});
		
		return mDialog;
	}
	
	/**
	 * May be called before or after createDialog; the newest listener replaces any earlier one.
	 */
	public void setConfirmClickListener(ConfirmClickListener listener) {
		this.mListener = listener;		
	}
	
	public interface ConfirmClickListener {
		public void onCancelClick();
		public void onSureClick();
	}
	
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismiss(){
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
}
