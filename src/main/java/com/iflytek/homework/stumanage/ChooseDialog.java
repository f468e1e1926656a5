/*
 * Shows a message with left and right buttons and reports which one was pressed. The Dialog is
 * built on the first createDialog call and reused afterwards. Either button notifies the listener,
 * if one is set, and then dismisses the dialog.
 */
package com.iflytek.homework.stumanage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.homework.R;

//双选对话框
public class ChooseDialog implements View.OnClickListener {

	private Button left;
	private Button right;
	private TextView text;

	private Dialog mDialog = null;
	private Context context = null;

	private DialogClickListener mListener = null;

	public ChooseDialog(Context c) {
		this.context = c;
	}

	public void setDialogClickListener(DialogClickListener l) {
		this.mListener = l;
	}

	public Dialog createDialog(String txt) {
		// The dialog and its views are built only once; later calls only replace the message text
		// on the same Dialog.
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.MyDialog);
			mDialog.setContentView(R.layout.dialog_choose);
			mDialog.setCanceledOnTouchOutside(false);

			this.left = (Button) mDialog.findViewById(R.id.left);
			this.right = (Button) mDialog.findViewById(R.id.right);
			this.text = (TextView) mDialog.findViewById(R.id.text);

			this.left.setOnClickListener(this);
			this.right.setOnClickListener(this);
		}

		this.text.setText(txt);

		return mDialog;
	}

	public interface DialogClickListener {
		void onLeftClick();

		void onRightClick();
	}

	
	@Override
	public void onClick(View v) {

		// The listener is called before dismiss, so it runs while the dialog is still showing.
		// With no listener set, a click only closes the dialog.
		switch (v.getId()) {
		case R.id.left:
			if (mListener != null)
				mListener.onLeftClick();
			mDialog.dismiss();
			break;
		case R.id.right:
			if (mListener != null)
				mListener.onRightClick();
			mDialog.dismiss();
			break;
		}

	}
}
