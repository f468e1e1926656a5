/*
 * Shows a dialog with two wrapping groups of student names, one for right answers and one for
 * wrong answers, where each name is added as its own TextView. createDialog fills both groups and
 * builds the dialog, and showPopWindow displays it. Until createDialog has run, showPopWindow and
 * dismiss do nothing and isShowing returns false.
 */
package com.iflytek.homework.analysis;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.DensityUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.FlowGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示答对和答错学生的窗口
 */
public class RightWrongStuDialog {

	// 所属上下文和dialog的父View
	private Context mContext = null;
	private View mAnchor = null;

	// 答对、答错的学生姓名列表
	private List<String> mRightStuList = new ArrayList<String>();
	private List<String> mWrongStuList = new ArrayList<String>();
	private FlowGroup mRightView;
	private FlowGroup mWrongView;
	private Dialog mDialog;

	// 事件监听
	public interface OnAddRecordQuesInfoListener {

		void OnChange();

		void OnDismiss();
	}

	private OnAddRecordQuesInfoListener mListener;

	/* 构造方法 */
	public RightWrongStuDialog(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 创建显示答对、答错学生的dialog
	 * 
	 * @param rightlist
	 *            答对的学生姓名
	 * @param wronglist
	 *            答错的学生姓名
	 * @param anchor
	 *            弹层的父view
	 */
	public void createDialog(List<String> rightlist, List<String> wronglist,
			View anchor) {
		mRightStuList = rightlist;
		mWrongStuList = wronglist;
		mAnchor = anchor;
		View rootView = ActivityCenter.getView(mContext, R.layout.right_wrong_stu);
		mRightView = (FlowGroup) rootView.findViewById(R.id.rightstu_listview);
		mWrongView = (FlowGroup) rootView.findViewById(R.id.wrongstu_listview);

		// Each name list fills its own FlowGroup; an empty list hides that group's whole parent
		// section instead.
		setFlowGroupView(mRightStuList, mRightView);
		setFlowGroupView(mWrongStuList, mWrongView);

		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(rootView);
		mDialog.setCanceledOnTouchOutside(true);
	}

	private void setFlowGroupView(List<String> names, FlowGroup groupview) {
		// An empty list hides the parent of the FlowGroup, which is expected to be a LinearLayout,
		// so the whole section disappears rather than showing an empty area.
		if (names.size() == 0) {
			LinearLayout layout = (LinearLayout) groupview.getParent();
			layout.setVisibility(View.GONE);
		} else {
			for (String name : names) {
				// Each name gets its own layout params object because every view needs its own
				// instance, including its own left margin.
				ViewGroup.MarginLayoutParams pm = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView nametxt = new TextView(mContext);
				// setTextSize interprets its argument as scaled pixels, so the 30-pixel value is
				// first converted through px2dip.
				nametxt.setTextSize(DensityUtil.px2dip(mContext, 30.0F));
				nametxt.setText(name);
				pm.leftMargin = DensityUtil.dip2px(mContext, 10.0F);
				groupview.addView(nametxt, pm);
			}
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 是否正在显示
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}

	// 设置数据监听函数
	public void setOnShowRecordQuesInfoListener(
			OnAddRecordQuesInfoListener listener) {
		mListener = listener;
	}

	/**
	 * 显示弹层
	 */
	public void showPopWindow() {
		// This check skips show when the dialog is already visible.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
}
