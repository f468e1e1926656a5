/*
 * Shows a one-button message dialog. The Dialog is built on the first createDialog call and reused
 * afterwards, with only its text replaced. Pressing OK calls the optional DialogClickListener and
 * then dismisses the dialog.
 */
package com.iflytek.homework.stumanage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.homework.R;

public class InfoDialog implements View.OnClickListener{

	private Dialog mDialog = null;
	private Context context = null;
	private Button ok;
	private TextView text;
	private DialogClickListener mListener = null;
	
	public InfoDialog(Context mContext){
		context = mContext;
	}
	
	public void setDialogClickListener(DialogClickListener l){
		mListener = l;
	}
	
	/**
	 * 创建一个弹出框，外部只需调用即可
	 * @return
	 */
	public Dialog createDialog(String content){
		// Views and the click handler are set up only once; later calls skip this block and just
		// update the text.
		if (mDialog == null) { 
			mDialog = new Dialog(context, R.style.MyDialog);  
			mDialog.setContentView(R.layout.dialog_info);
			mDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
			
			ok = (Button) mDialog.findViewById(R.id.ok);
			
			text = (TextView) mDialog.findViewById(R.id.text);
			ok.setOnClickListener(this);
		} 
		text.setText(content);
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			if(mListener != null){
				// The listener runs before dismiss, while the dialog is still showing.
				mListener.onOkClick();
			}
			mDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 回调函数
	 *
	 */
	public interface DialogClickListener{
		public void onOkClick();
	}

}
