/*
 * Shows a modal list of acceptor entries by title: tapping a row passes that row's position to the
 * listener's OnChange and closes the dialog, and the cancel button only closes it. createDialog
 * must run first, because show, isShowing and dismiss each do nothing (or return false) while the
 * dialog field is still null. The list and anchor are stored as given.
 */
package com.iflytek.homework.analysis;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

/**
 *	选择接收对象的弹出框
 */
public class AnalysisAcceptorDialog implements View.OnClickListener {
	
	/* 所属上下文 */
	private Context mContext = null;
	
	/* dialog的父视图 */
	private View mAnchor = null;
	
	/* 要显示的接收对象信息 */
	private List<AcceptorInfo> mAcceptorInfo = new ArrayList<AcceptorInfo>();
	
	/* 切换框视图 */
	private Dialog mDialog;
	private MyAdapter adapter;
	
	/* 事件监听回调 */
	public interface OnAcceptorChangeListenner {
		void OnChange(int position);
		void OnDismiss();
	}
	private OnAcceptorChangeListenner mListener;
	
	/* 构造方法 */
	public AnalysisAcceptorDialog(Context ctx) {
		mContext = ctx;
	}
	
	/* 设置监听函数 */
	public void setOnAcceptorListener(OnAcceptorChangeListenner listener) {
		mListener = listener;
	}
	
	/**
	 * 创建dialog
	 */
	public void createDialog(List<AcceptorInfo> info, View anchor) {
		mAcceptorInfo = info;
		mAnchor = anchor;
		
		// Each call builds a fresh Dialog and overwrites the field, so an earlier dialog from a
		// previous call is replaced rather than reused.
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(R.layout.acceptor);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		ListView listview = (ListView) mDialog.findViewById(R.id.class_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row tap closes the dialog only when a listener is set; with no listener the
				// tap is ignored and the dialog stays open.
				if(mListener != null) {
					mListener.OnChange(position);
					dismiss();
				}
			}
		});
		adapter = new MyAdapter(mContext, mAcceptorInfo, R.layout.analysisclassname);
		listview.setAdapter(adapter);
	}
	
	/**
	 * 显示弹层
	 */
	public void show() {
		if(mDialog != null) {
			mDialog.show();
		}
	}
	
	/**
	 * 是否正在显示
	 * @return
	 */
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}
	
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the cancel button is registered with this listener, so other ids fall through to
		// the empty default.
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	class MyAdapter extends BaseAdapterEx<AcceptorInfo> {

		public MyAdapter(Context context, List<AcceptorInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, AcceptorInfo item,
				boolean isselected, int position) {
			// Each row shows only the acceptor's title; the selection flag and position are not
			// used.
			TextView classnameTxt = (TextView) helper.getView(R.id.classname_txt);
			classnameTxt.setText(item.getTitle());
		}
	}

}
