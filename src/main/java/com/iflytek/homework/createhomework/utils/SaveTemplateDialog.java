/*
 * Shows a reusable dialog that asks for a template name and reports a non-empty name to a
 * SaveTemplateListener. The dialog is built on the first createDialog call, and later calls only
 * swap the listener.
 */
package com.iflytek.homework.createhomework.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.iflytek.homework.R;
import com.iflytek.homework.utils.ToastUtil;

public class SaveTemplateDialog implements View.OnClickListener {

	private Context mCtx = null;
	private Dialog mDialog = null;

	private SaveTemplateListener mSaveTemplateListener;

	private EditText mTitle_et;

	public SaveTemplateDialog(Context context) {
		mCtx = context;
	}

	public Dialog createDialog(SaveTemplateListener l) {
		// The listener is replaced before the null check, so a reused dialog reports to the most
		// recent caller.
		mSaveTemplateListener=l;
		
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.savetemplate_dialog);
			mDialog.setCanceledOnTouchOutside(false);

			mTitle_et = (EditText) mDialog.findViewById(R.id.title_et);

			mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
			mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		}
		
		return mDialog;
	}

	public interface SaveTemplateListener {
		public void sure(String title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			mDialog.dismiss();
			break;
		case R.id.sure_btn:

			// Only a zero-length title is rejected, with a toast and the dialog left open.
			// Otherwise the dialog is dismissed before the listener receives the text.
			if (mTitle_et.getText().toString().isEmpty()) {
				ToastUtil.showShort(mCtx, "名称不能为空");
			} else {
				mDialog.dismiss();
				mSaveTemplateListener.sure(mTitle_et.getText().toString());
			}
			break;
		}
	}

}
