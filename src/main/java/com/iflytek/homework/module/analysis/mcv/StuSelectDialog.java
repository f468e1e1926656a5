/*
 * Lets the user pick one of three student rows and passes the tapped row's displayed text to
 * StuClickListener. Like McvDialogWay, it extends Dialog but controls an inner Dialog that
 * createDialog builds the first time it is called. show and dismiss touch only that inner dialog,
 * so they do nothing until createDialog has run. Any pick or cancel closes it.
 */
package com.iflytek.homework.module.analysis.mcv;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;

//选择学生范围弹出的对话框
public class StuSelectDialog extends Dialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	public StuSelectDialog(Context ctx) {
		super(ctx);
		mCtx = ctx;
	}
	private StuClickListener mListener = null;
	private TextView all_stu, special_stu, error_stu;
	private RelativeLayout re_all_stu, re_special_stu, re_error_stu;
	private RelativeLayout showquemcv_cancel_tv;
	private ImageView iv_select1,iv_select2,iv_select3;

	
	public Dialog createDialog() {
		// Views are looked up only on the first call. Later calls reuse the same inner dialog and
		// rebind the click listeners below, replacing the earlier ones.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyFullScreenDialog);
			mDialog.setContentView(R.layout.stu_style);
			mDialog.setCanceledOnTouchOutside(true);
			
			
			re_all_stu = (RelativeLayout) mDialog.findViewById(R.id.re_all_stu);
			re_error_stu = (RelativeLayout) mDialog.findViewById(R.id.re_error_stu);
			re_special_stu = (RelativeLayout) mDialog.findViewById(R.id.re_special_stu);
			
			all_stu = (TextView) mDialog.findViewById(R.id.all_stu);
			error_stu = (TextView) mDialog.findViewById(R.id.error_stu);
			special_stu = (TextView) mDialog.findViewById(R.id.special_stu);
			
			showquemcv_cancel_tv = (RelativeLayout) mDialog.findViewById(R.id.showquemcv_cancel_tv);
			
			iv_select1 = (ImageView) mDialog.findViewById(R.id.iv_select1);
			iv_select2 = (ImageView) mDialog.findViewById(R.id.iv_select2);
			iv_select3 = (ImageView) mDialog.findViewById(R.id.iv_select3);
		}
		
		re_all_stu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The title is read from the row's TextView at click time, so the listener
					// gets whatever text the layout currently shows.
					String title = all_stu.getText().toString();
					mListener.allStu(title);
				}
				// The listener is notified before dismiss. With no listener set, the tap just
				// closes the dialog.
				mDialog.dismiss();
			}
		});
		
		re_error_stu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					String title = error_stu.getText().toString();
					mListener.errorStu(title);
				}
				mDialog.dismiss();
			}
		});
		
		re_special_stu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					String title = special_stu.getText().toString();
					mListener.SpecialStu(title);
				}
				mDialog.dismiss();
			}
		});
		
		
		
		// The cancel row closes the dialog without notifying the listener.
		showquemcv_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		return mDialog;
	}
	
	public void setStuClickListener(StuClickListener listener) {
		mListener = listener;
	}
	
	@Override
	public void show() {
		// Showing is skipped when the inner dialog is absent or already visible, so repeated calls
		// never stack a second show.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	@Override
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Each method receives the label text of the row that was tapped, not a fixed code, so callers
	 * comparing it depend on the layout's strings.
	 */
	public interface StuClickListener {
		public void allStu(String title);
		public void errorStu(String title);
		public void SpecialStu(String title);
	}
}
