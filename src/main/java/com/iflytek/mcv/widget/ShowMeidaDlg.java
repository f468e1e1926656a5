package com.iflytek.mcv.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.mcv.app.view.base.H5TouchView;

/**
 * H5 课件当前页的媒体列表：点击第 n 个媒体即在页面中播放它。
 */
public class ShowMeidaDlg {

	private Context mContext;
	private H5TouchView mTouchView;

	public ShowMeidaDlg(Context context, H5TouchView touchView) {
		mContext = context;
		mTouchView = touchView;
	}

	public void setTouchView(H5TouchView touchView) {
		mTouchView = touchView;
	}

	public void show() {
		int count = (mTouchView == null || mTouchView.getH5Settings() == null) ? 0
				: mTouchView.getH5Settings().getMediaCount(mTouchView.getH5Index());
		if (count <= 0) {
			new AlertDialog.Builder(mContext).setMessage("当前页没有媒体").setPositiveButton("确定", null).show();
			return;
		}
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = "媒体 " + (i + 1);
		}
		new AlertDialog.Builder(mContext).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mTouchView != null) {
					mTouchView.playVideo(which);
				}
			}
		}).show();
	}
}
