/*
 * Shows a prompt with confirm and cancel buttons. The dialog is built on the first answerDialog
 * call and reused after that; every call sets the prompt text and rebinds both buttons. Confirm
 * notifies the listener set through setAnswerClickListener and then dismisses; cancel only
 * dismisses.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.homework.R;

public class AnswerDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;

	private TextView mConfirm_tv = null;
	private Button mSure_btn = null;
	private Button mCancel_btn = null;

	public AnswerDialog(Context ctx) {
		this.mCtx = ctx;
	}

	public Dialog answerDialog(String text) {
		// Views are looked up only on the first call. Later calls reuse the same Dialog and just
		// replace its text and click handlers.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.answer_dialog);
			mDialog.setCanceledOnTouchOutside(false);

			mConfirm_tv = (TextView) mDialog.findViewById(R.id.prompt_tv);

			mSure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
			mCancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

		}
		mConfirm_tv.setText(text);

		mSure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is read at click time, so one set after answerDialog is still
				// notified.
				if (mListener != null) {
					mListener.onSureClick();
				}
				mDialog.dismiss();
			}
		});
		mCancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		return mDialog;
	}

	/**
	 * 点击确定按钮后的监听
	 */
	public interface AnswerClickListener {
		public void onSureClick();
	}

	private AnswerClickListener mListener = null;

	public void setAnswerClickListener(AnswerClickListener listener) {
		mListener = listener;
	}
}
