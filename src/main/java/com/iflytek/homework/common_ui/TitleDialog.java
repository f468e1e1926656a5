/*
 * Prompts for a title in a dialog and passes a non-empty entry to a registered listener.
 * createDialog builds the dialog once and rebinds the confirm handler on every call. setTitle,
 * showKeyBoard and show rely on createDialog having been called first, since the edit field and
 * dialog stay null until then.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

public class TitleDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private EditText mTitleEdit;
	private LinearLayout mConfirmLly;
	private TitleChangeClickListener mListener = null;

	public TitleDialog(Context ctx) {
		mCtx = ctx;
	}

	public Dialog createDialog() {

		// Built only on the first call; later calls reuse the same dialog and views.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.question_title);
			mDialog.setCanceledOnTouchOutside(true);
			mTitleEdit = (EditText) mDialog.findViewById(R.id.title_edt);
			mConfirmLly = (LinearLayout) mDialog.findViewById(R.id.confirm_lly);
		}

		mConfirmLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty entry shows a toast and keeps the dialog open; any other text,
				// including only spaces, is accepted.
				if (mTitleEdit.getText().toString().length() == 0) {
					ToastUtil.showShort(mCtx, "题目名称不能为空");
				} else {

					if (mListener != null) {
						mListener.titleChange(mTitleEdit.getText().toString());
					}
					// The dialog is dismissed even when no listener is set.
					mDialog.dismiss();
				}
			}
		});

		return mDialog;

	}

	public void showKeyBoard() {
		CommonUtilsEx.showKeyboard(mCtx, mTitleEdit);
	}

	public void setTitle(String title) {
		mTitleEdit.setText(title);
	}

	public void setTitleChangeClickListener(TitleChangeClickListener listener) {
		mListener = listener;
	}

	public void show() {
		if (null != mDialog && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public interface TitleChangeClickListener {
		void titleChange(String newTitle);
	}
}
