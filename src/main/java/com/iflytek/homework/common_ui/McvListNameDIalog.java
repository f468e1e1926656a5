/*
 * Builds a name-entry dialog once per instance. Confirm passes the typed text to
 * McvListRedactInterface.checkMcvName; cancel or a touch outside just closes it.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.homework.R;
import com.iflytek.homework.mcv.McvListRedactInterface;

public class McvListNameDIalog {
	private Dialog mDialog = null;

	private Context mCtx = null;
	private Button mCancel;
	private Button mConfirm;
	private EditText mNameEdit;

	private McvListRedactInterface mInterfaces;

	public McvListNameDIalog(Context ctx, McvListRedactInterface interfaces) {
		mCtx = ctx;
		mInterfaces = interfaces;
	}

	public Dialog createDialog() {
		// Repeated calls return the same Dialog, so text typed earlier stays in the field.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.mcvlist_recording_dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mNameEdit = (EditText) mDialog.findViewById(R.id.record_name_et);
			mCancel = (Button) mDialog.findViewById(R.id.cancel_btn);
			mConfirm = (Button) mDialog.findViewById(R.id.sure_btn);

			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			mConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text goes out as it is, even when empty, and the dialog closes after the
					// callback returns.
					mInterfaces.checkMcvName(mNameEdit.getText().toString());
					mDialog.dismiss();

				}
			});
		}

		return mDialog;

	}

}
