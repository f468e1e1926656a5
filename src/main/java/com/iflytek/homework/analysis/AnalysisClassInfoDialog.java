/*
 * Shows a list of class names in a PopupWindow that drops down below an anchor view and matches
 * the anchor's width. Tapping a row passes its position to OnChange and then dismisses the popup.
 * Every dismissal path, whether a row tap or a touch outside, reaches the popup's dismiss
 * listener, which forwards to OnDismiss. Call createDialog after the anchor has been laid out and
 * before showPopWindow, because the popup's width is read from the anchor at creation time.
 */
package com.iflytek.homework.analysis;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.homework.R;
import com.iflytek.homework.model.AnalysisInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *	切换课堂弹出框
 */
public class AnalysisClassInfoDialog {
	
	/* 所属上下文 */
	private Context mContext = null;
	
	/* dialog的父视图 */
	private View mAnchor = null;
	
	/* 要显示的记录信息 */
	private List<AnalysisInfo> mRecordQuesInfo = new ArrayList<AnalysisInfo>();
	
	/* 切换框视图 */
	private PopupWindow mPopWindow = null;
	private MyAdapter adapter;

	/* 事件监听回调 */
	public interface OnClassChangeListenner {
		/**
		 * The value passed here is the tapped row's list position, not any field of the class
		 * record.
		 */
		void OnChange(int id);
		void OnDismiss();
	}
	private OnClassChangeListenner mListener;
	
	/* 构造方法 */
	public AnalysisClassInfoDialog(Context ctx) {
		mContext = ctx;
	}
	
	/* 设置监听函数 */
	public void setOnShowRecordQuesInfoListener(OnClassChangeListenner listener) {
		mListener = listener;
	}
	
	/**
	 * 创建dialog
	 */
	public void createDialog(List<AnalysisInfo> info, View anchor) {
		mRecordQuesInfo = info;
		mAnchor = anchor;
		
		View rootView = ActivityCenter.getView(mContext, R.layout.analysisclassdialog);
		ListView listview = (ListView) rootView.findViewById(R.id.class_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mListener != null) {
					mListener.OnChange(position);
					dismiss();
				}
			}
		});
		adapter = new MyAdapter(mContext, mRecordQuesInfo, R.layout.analysisclassname);
		listview.setAdapter(adapter);
		
		// The width is the anchor's width at this moment; an anchor that has not been measured yet
		// reports 0, giving a zero-width popup.
		mPopWindow = new PopupWindow(rootView, mAnchor.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A focusable popup with a background drawable lets the back key and outside touches close
		// it; older platform versions need a background set for that to work.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// This is the single place OnDismiss is raised, so it also fires after a row tap, which
		// means a tap produces OnChange followed by OnDismiss.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(mListener != null) {
					mListener.OnDismiss();
				}
			}
		});
	}
	
	/**
	 * 显示弹层
	 */
	public void showPopWindow() {
		int[] location = new int[2];
		// Nothing is shown if the anchor is null, which includes every call made before
		// createDialog.
		if (mAnchor != null) {
			mAnchor.getLocationOnScreen(location);
			if (mPopWindow != null) {
				mPopWindow.showAsDropDown(mAnchor);
			}
		}
	}
	
	/**
	 * 是否正在显示
	 * @return
	 */
	public boolean isShowing() {
		return mPopWindow != null ? mPopWindow.isShowing() : false;
	}
	
	public void dismiss() {
		if(mPopWindow != null) {
			mPopWindow.dismiss();
		}
	}
	
	
	class MyAdapter extends BaseAdapterEx<AnalysisInfo> {

		public MyAdapter(Context context, List<AnalysisInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, AnalysisInfo item,
				boolean isselected, int position) {
			TextView classnameTxt = (TextView) helper.getView(R.id.classname_txt);
			// Each row shows the class name of its AnalysisInfo.
			classnameTxt.setText(item.getClassName());
		}
	}

}
