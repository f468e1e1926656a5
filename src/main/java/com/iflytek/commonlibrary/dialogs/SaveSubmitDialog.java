/*
 * Wraps a three-button dialog offering cancel, save (left) and submit (right), created once by
 * createDialog and reused. Save and submit call the ClickListenner set through setClickListenner
 * and then close the dialog; cancel closes it and sends an AppModule broadcast instead.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;

public class SaveSubmitDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private TextView mMessage_tv = null;
	private Button mSubmit_btn = null;
	private Button mSave_btn = null;
	private ClickListenner mClickListenner = null;

	public SaveSubmitDialog(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * @Title: createDialog
	 * @Description: 创建Dialog
	 * @param message 提示内容
	 * @param lefttext 左侧（暂存）按钮文字
	 * @param righttext 右侧（提交）按钮文字
	 */
	public Dialog createDialog(String message, String lefttext, String righttext) {
		// message, lefttext and righttext apply only on the first call; later calls return the
		// cached dialog unchanged.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.fragment_dialog);
			mDialog.setCanceledOnTouchOutside(false);

			mMessage_tv = (TextView) mDialog.findViewById(R.id.msg_title);
			// A null argument keeps the text from the layout.
			if (message != null) {
				mMessage_tv.setText(message);
			}
			mSubmit_btn = (Button) mDialog.findViewById(R.id.submit_btn);
			mSave_btn = (Button) mDialog.findViewById(R.id.save_btn);

			mDialog.findViewById(R.id.cancel_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
							// Broadcasts code 3000 through AppModule with no data; no
							// ClickListenner method is called on cancel.
							AppModule.instace().broadcast(mCtx, 3000, null);
						}
					});
			if (lefttext != null) {
				mSave_btn.setText(lefttext);
			}
			if (righttext != null) {
				mSubmit_btn.setText(righttext);
			}
			mSubmit_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The listener runs before dismiss; without one, the button only closes the
					// dialog.
					if (mClickListenner != null) {
						mClickListenner.submit();
					}
					mDialog.dismiss();
				}
			});
			// 暂存
			mSave_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListenner != null) {
						mClickListenner.save();
					}
					mDialog.dismiss();
				}
			});

		}
		return mDialog;
	}

	/**
	 * Uses mDialog directly, so createDialog must be called first.
	 */
	public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		mDialog.setOnKeyListener(onKeyListener);
	}

	/**
	 * @Title: dismiss
	 * @Description: 关闭Dialog
	 */
	public void dismiss() {
		// Does nothing if the dialog was never created or is not showing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public interface ClickListenner {
		/**
		 * 提交
		 */
		public void submit();

		/**
		 * 保存
		 */
		public void save();
	}

	public void setClickListenner(ClickListenner listenner) {
		mClickListenner = listenner;
	}

}
