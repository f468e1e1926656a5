/*
 * Wraps a confirm dialog that shows a message with OK and Cancel buttons and passes each press to
 * an optional listener before closing. The Dialog and its views are built only on the first
 * createDialog call. Later calls reuse them, ignore the message argument and only attach new
 * button handlers. The caller shows the returned Dialog.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.homework.R;

public class UploadDialog {
	private Dialog mDialog = null ;
	private Context mCtx = null ;
	private TextView mMessage_tv = null ;
	private Button mSure_btn = null ;
	private Button mCancel_btn = null ;
	private UploadClickListener mListener = null ;
	public interface UploadClickListener{
		void onSureClick();
		void onCancelClick();
	}
	
	public UploadDialog(Context ctx){
		this.mCtx = ctx ;
	}
	
	public Dialog createDialog(String message){
		if(mDialog == null){
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.umeng_update_dialog);
			// With both flags off, the dialog can't be closed by an outside touch or the back key,
			// so only the two buttons close it.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			
			mMessage_tv = (TextView) mDialog.findViewById(R.id.umeng_update_content);
			if(message != null){
				mMessage_tv.setText(message);
			}
			mSure_btn = (Button)mDialog.findViewById(R.id.umeng_update_id_ok);
			mCancel_btn = (Button)mDialog.findViewById(R.id.umeng_update_id_cancel);
		}
		// mListener is read at click time, so setUploadClickListener may be called before or after
		// createDialog.
		mSure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onSureClick();
				}
				mDialog.dismiss();
			}
		});
		
		mCancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onCancelClick();
				}
				mDialog.dismiss();;
			}
		});
		
		return mDialog ;
	}
	
	public void setUploadClickListener(UploadClickListener listener){
		this.mListener = listener ;
	}
	
	/**
	 * Does nothing if createDialog was never called or the dialog isn't showing.
	 */
	public void dismiss(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	
}
