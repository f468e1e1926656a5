/*
 * Shows a dialog with an expandable list in which big questions are groups and their small
 * questions are children; every group is expanded and group clicks are consumed, so groups cannot
 * collapse. Selection is stored on the model objects in the list passed to createDialog. Each
 * row's text view carries its model as a tag, and its image view carries a "true"/"false" tag that
 * mirrors that model's isSelected. clickSelect reads these tags, updates the models in place, and
 * refreshes the adapter. Confirm calls OnChange and then dismisses; cancel or an outside touch
 * only dismisses; every dismissal raises OnDismiss.
 */
package com.iflytek.homework.analysis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目选择dialog
 * 
 */
public class AnalysisShowRecordQuesInfoDialog implements View.OnClickListener {

	// 题目列表
	private List<AnalysisBigQuestionInfo> mRecordQuesInfo = new ArrayList<AnalysisBigQuestionInfo>();

	// 设置数据监听函数
	public interface OnAnalysisShowRecordQuesInfoListener {
		void OnChange();

		void OnDismiss();
	}

	private Dialog mDialog = null;
	private OnAnalysisShowRecordQuesInfoListener mListener;
	private Context mContext = null;
	private View mAnchor = null;
	MyExpandableListViewAdapter adapter;

	public AnalysisShowRecordQuesInfoDialog(Context ctx) {
		mContext = ctx;
	}

	// 设置listener函数
	public void setOnShowRecordQuesInfoListener(
			OnAnalysisShowRecordQuesInfoListener listener) {
		mListener = listener;
	}

	// 创建dialog
	public void createDialog(List<AnalysisBigQuestionInfo> infos, View anchor) {
		mRecordQuesInfo = infos;
		mAnchor = anchor;

		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(R.layout.qustionnum);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.OnDismiss();
				}
			}
		});
		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);

		ExpandableListView quesExpandList = (ExpandableListView) mDialog
				.findViewById(R.id.ques_listview);
		quesExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, which keeps groups from collapsing;
				// selecting a big question is handled by its title's own click listener instead.
				return true;
			}
		});
		// 默认展开全部分组
		adapter = new MyExpandableListViewAdapter(mContext);
		quesExpandList.setAdapter(adapter);
		// Groups are expanded after the adapter is set, because expandGroup depends on the
		// adapter's group count.
		int size = mRecordQuesInfo.size();
		for (int i = 0; i < size; i++)
			quesExpandList.expandGroup(i);
	}

	// 单击事件
	private void clickSelect(final TextView quesTitle_tv,
			final ImageView ques_img) {
		// The toggle direction comes from the image's tag, which getView always sets to "true" or
		// "false". Selecting a big question clears all its small questions, and selecting a small
		// question clears its big question, so a parent and its children are never selected
		// together. For example, if big question 2 is selected and small question 2.1 is tapped,
		// 2.1 becomes selected and big question 2 becomes unselected. Deselecting a small question
		// also clears its parent.
		if (StringUtils.isEqual("true", ques_img.getTag().toString())) {
			ques_img.setTag("false");
			ques_img.setBackgroundResource(R.drawable.record_nor);
			if (quesTitle_tv.getTag() instanceof AnalysisSmallQuestionInfo) {
				AnalysisSmallQuestionInfo sinfo = (AnalysisSmallQuestionInfo) quesTitle_tv
						.getTag();
				sinfo.setIsSelected(false);
				sinfo.getBigQuetionInfo().setIsSelected(false);
			} else if (quesTitle_tv.getTag() instanceof AnalysisBigQuestionInfo) {
				AnalysisBigQuestionInfo chapter = (AnalysisBigQuestionInfo) quesTitle_tv
						.getTag();
				chapter.setIsSelected(false);
				for (AnalysisSmallQuestionInfo section : chapter
						.getSmallQuestionInfos()) {
					section.setIsSelected(false);
				}
			}
		} else if (StringUtils.isEqual("false", ques_img.getTag().toString())) {
			// The tag and background changed here are immediately redrawn by the
			// notifyDataSetChanged below, which rebuilds both from the models.
			ques_img.setTag("true");
			ques_img.setBackgroundResource(R.drawable.record_pre);

			if (quesTitle_tv.getTag() instanceof AnalysisSmallQuestionInfo) {
				((AnalysisSmallQuestionInfo) quesTitle_tv.getTag())
						.setIsSelected(true);
				((AnalysisSmallQuestionInfo) quesTitle_tv.getTag())
						.getBigQuetionInfo().setIsSelected(false);
			} else if (quesTitle_tv.getTag() instanceof AnalysisBigQuestionInfo) {
				AnalysisBigQuestionInfo chapter = (AnalysisBigQuestionInfo) quesTitle_tv
						.getTag();
				chapter.setIsSelected(true);
				for (AnalysisSmallQuestionInfo section : chapter
						.getSmallQuestionInfos()) {
					section.setIsSelected(false);
				}
			}
		}
		// A refresh is needed because one tap can change other rows' models, the parent or the
		// siblings, whose marks would otherwise stay stale.
		adapter.notifyDataSetChanged();
	}

	// 展示
	public void show() {
		// This check skips show when the dialog is already visible, so a second call does nothing.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	// 是否正在显示
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.sure_btn:
			// OnChange runs before dismiss, so on confirm the listener receives OnChange first and
			// then OnDismiss.
			if (mListener != null) {
				mListener.OnChange();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mRecordQuesInfo.get(groupPosition).getSmallQuestionInfos()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mRecordQuesInfo.get(groupPosition).getSmallQuestionInfos()
					.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Recycled views are reused; ViewHolder.get looks up the child widgets by id on the
			// given view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.addrecordquesinfo_dialog_child_item, null);
			}

			// 孩子节点
			final TextView num_text = (TextView) ViewHolder.get(convertView,
					R.id.ques_num_tv);
			final ImageView select_img = (ImageView) ViewHolder.get(
					convertView, R.id.ques_num_select_img);
			AnalysisSmallQuestionInfo info = (AnalysisSmallQuestionInfo) getChild(
					groupPosition, childPosition);

			// 大题下是否显示小题
			if (mRecordQuesInfo.get(groupPosition).isCheckSmall()) {
				convertView.setVisibility(View.VISIBLE);
				select_img.setVisibility(View.VISIBLE);
				num_text.setVisibility(View.VISIBLE);
			} else {
				convertView.setVisibility(View.GONE);
				select_img.setVisibility(View.GONE);
				num_text.setVisibility(View.GONE);
			}

			// A numeric show number is wrapped as a question label, so "3" becomes "第 3 题"; any
			// other text is shown unchanged.
			if (CommonUtils.isNumber(info.getShowNum())) {
				num_text.setText("第 " + info.getShowNum() + " 题");
			} else {
				num_text.setText(info.getShowNum());
			}
			// clickSelect depends on this tag to find which model the row belongs to.
			num_text.setTag(info);
			// Both the tag and the background are reset on every bind, because a recycled view may
			// still hold the previous row's state.
			if (info.isSelected()) {
				select_img.setTag("true");
				select_img.setBackgroundResource(R.drawable.record_pre);
			} else {
				select_img.setTag("false");
				select_img.setBackgroundResource(R.drawable.record_nor);
			}

			// The whole child row is clickable, and the listener is replaced on each bind so it
			// always acts on this row's current widgets.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickSelect(num_text, select_img);
				}
			});
			return convertView;
		}

		@Override
		public AnalysisBigQuestionInfo getGroup(int groupPosition) {
			return mRecordQuesInfo.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mRecordQuesInfo.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.addrecordquesinfo_dialog_head_item, null);
			}

			// 大类节点
			final TextView num_text = (TextView) ViewHolder.get(convertView,
					R.id.ques_num_tv);
			final ImageView select_img = (ImageView) ViewHolder.get(
					convertView, R.id.ques_num_select_img);
			final AnalysisBigQuestionInfo info = getGroup(groupPosition);
			// Only the title text of a group row takes clicks, because clicks on the group itself
			// are consumed by the group click listener.
			num_text.setText(info.getTitle());
			num_text.setTag(info);
			if (info.isSelected()) {
				select_img.setTag("true");
				select_img.setBackgroundResource(R.drawable.record_pre);
			} else {
				select_img.setTag("false");
				select_img.setBackgroundResource(R.drawable.record_nor);
			}

			num_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickSelect(num_text, select_img);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
