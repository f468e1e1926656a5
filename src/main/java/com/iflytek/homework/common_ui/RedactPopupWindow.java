/*
 * A wrap-content popup offering add and delete actions. Each action just calls the matching
 * McvListRedactInterface method.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.mcv.McvListRedactInterface;

public class RedactPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext = null;
	/**
	 * onClick calls this without a null check, so it must be set by the time an item is tapped.
	 */
	public McvListRedactInterface mInterfaces = null;

	public RedactPopupWindow(Context context, McvListRedactInterface interfaces) {
		super(context);
		mContext = context;
		mInterfaces = interfaces;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.redactpopupwindow, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup receive the back key and take input focus from the window
		// beneath.
		setFocusable(true);
		// 不设置背景的话，弹出的popwindow无法自动消失
		setBackgroundDrawable(new ColorDrawable(0));

		TextView addmcv = (TextView) view.findViewById(R.id.addmcv);
		TextView delmcv = (TextView) view.findViewById(R.id.delmcv);
		addmcv.setOnClickListener(this);
		delmcv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither action dismisses the popup here, so after a choice it stays open until it is
		// closed elsewhere or by an outside touch.
		switch (v.getId()) {
		case R.id.addmcv:
			mInterfaces.checkAddMcv();

			break;
		case R.id.delmcv:
			mInterfaces.checkDelMcv();
			break;
		default:
			break;
		}
	}

}
