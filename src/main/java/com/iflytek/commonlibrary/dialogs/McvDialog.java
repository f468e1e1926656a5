/*
 * Wraps a Dialog with two clickable rows, one to create and one to open. Each row calls the
 * matching McvClickListener method and then dismisses the dialog. createDialog() must run before
 * show() or dismiss() can have any effect.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;

/**
 * MCV弹框
 * 
 */
public class McvDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private McvClickListener mListener = null;

	private LinearLayout mCreateNew;
	private LinearLayout mOpenMcv;

	public interface McvClickListener {

		/**
		 * 新建mcv
		 */
		void createNewMcv();

		/**
		 * 打开mcv
		 */
		void openMcv();
	}

	public McvDialog(Context mcx) {
		this.mCtx = mcx;
	}

	/**
	 * 创建dialog
	 */
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mCtx,R.style.MyDialog);
			mDialog.setContentView(R.layout.common_mcv_dialog);
			mDialog.setCanceledOnTouchOutside(true);

			mCreateNew = (LinearLayout) mDialog.findViewById(R.id.item_popupwindows_newmvc);
			mOpenMcv = (LinearLayout) mDialog.findViewById(R.id.item_popupwindows_hasmvc);
		}

		mCreateNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.createNewMcv();
				}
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

		return mDialog;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setMcvClickListener(McvClickListener listener) {
		this.mListener = listener;
	}

	/**
	 *让dialog显示
	 */
	public void show() {
		// Does nothing before createDialog() or while the dialog is already showing.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 让dialog隐藏
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
