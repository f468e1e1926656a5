/*
 * Wraps an AlertDialog listing names; a tap reports the tapped index into that array and then
 * dismisses the dialog, which fires any listener passed to setOnDismissListener.
 */
package com.iflytek.mcv.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 已导入课件的选择列表，点击一项回调其位置并关闭。
 */
public class ImportedListDialog {

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	private AlertDialog mDialog;

	public ImportedListDialog(Context context, String[] names, final ItemClickListener listener) {
		mDialog = new AlertDialog.Builder(context)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null listener still lets the tap close the dialog.
						if (listener != null) {
							listener.onItemClick(which);
						}
						dialog.dismiss();
					}
				}).create();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		mDialog.setOnDismissListener(l);
	}

	public void show() {
		mDialog.show();
	}
}
