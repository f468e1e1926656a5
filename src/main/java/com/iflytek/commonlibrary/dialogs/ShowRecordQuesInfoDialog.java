/*
 * Shows a dialog that lists question groups in an expandable list. The user taps a group header to
 * toggle its selection, and the choice is written straight into the caller's BigQuestionInfo and
 * SmallQuestionInfo objects. createDialog must run first, because show, isShowing and dismiss only
 * act on the Dialog it builds. clickSelect changes the models and then calls notifyDataSetChanged,
 * and the adapter redraws each header from the models' isSelected flags. The confirm button
 * reports OnChange and then closes the dialog, and every close, whatever its cause, reports
 * OnDismiss.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowRecordQuesInfoDialog implements View.OnClickListener {
	private Dialog mDialog;
	private Context mContext = null;
	private View mAnchor = null;
	private OnShowRecordQuesInfoListener mListener;
	/**
	 * Starts empty, so the adapter counts zero groups before createDialog runs. createDialog
	 * replaces it with the caller's own list reference, so selection changes land in the caller's
	 * objects.
	 */
	private List<BigQuestionInfo> mRecordQuesInfo = new ArrayList<BigQuestionInfo>();
	/**
	 * After a confirm tap, OnChange fires and then OnDismiss follows from the dismissal. Cancel,
	 * an outside touch or dismiss() fire only OnDismiss.
	 */
	public interface OnShowRecordQuesInfoListener {
		void OnDismiss();
		
		void OnChange();
	}
	
	public ShowRecordQuesInfoDialog(Context ctx) {
		mContext = ctx;
	}
	
	public void setOnShowRecordQuesInfoListener(OnShowRecordQuesInfoListener l) {
		mListener = l;
	}
	
	public  void createDialog(List<BigQuestionInfo> info , View anchor) {
		this.mRecordQuesInfo = info;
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
		ExpandableListView quesExpandList = (ExpandableListView) mDialog.findViewById(R.id.ques_listview);
		// Consume group clicks so the groups can't be collapsed
        quesExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
        });
        
        // A new adapter is made on each createDialog and kept in the field so that clickSelect can
        // refresh it.
        adapter = new MyExpandableListViewAdapter(mContext);
        quesExpandList.setAdapter(adapter);
        
        // Expanding every group here, together with the consumed group clicks, keeps all groups
        // open for the life of the dialog.
        for (int i = 0; i < mRecordQuesInfo.size(); i++) {
        	quesExpandList.expandGroup(i);
        }
	} 
	
	/**
	 * Linear search, compared with StringUtils.isEqual, for the first group whose id equals the
	 * small question's parent id; returns null when no group matches.
	 */
	private BigQuestionInfo getBigQueInfo(SmallQuestionInfo sInfo) {
		BigQuestionInfo bInfo = null;
		String bqueid = sInfo.getBigQueId();
		for (int i = 0; i < mRecordQuesInfo.size(); i++) {
			if (StringUtils.isEqual(bqueid, mRecordQuesInfo.get(i).getBigQuesId())) {
				bInfo = mRecordQuesInfo.get(i);
				break;
			}
		}
		return bInfo;
	}
	
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter{
		private Context context;
		
		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
		}
		 
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mRecordQuesInfo.get(groupPosition).getSmallQuesInfos().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition; 
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mRecordQuesInfo.get(groupPosition).getSmallQuesInfos().size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Children are empty placeholder views, so only the group headers show content, even
			// though getChildrenCount still reports each group's number of small questions.
			return new View(mContext);
		}

		@Override
		public BigQuestionInfo getGroup(int groupPosition) {
			return mRecordQuesInfo.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mRecordQuesInfo.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return  groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Rows are reused, so the title, tag, image and a fresh click listener bound to this
			// row's views are set again on every bind.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.addrecordquesinfo_dialog_head_item, null);
			} 
			final TextView num_text = (TextView) ViewHolder.get(convertView, R.id.ques_num_tv);
			num_text.setText(getGroup(groupPosition).getBigQuesTitle());
			
			final ImageView select_img = (ImageView) ViewHolder.get(convertView, R.id.ques_num_select_img);
			BigQuestionInfo info = getGroup(groupPosition);
			// The title's tag carries the model that clickSelect edits. In this adapter it is
			// always the group's BigQuestionInfo.
			num_text.setTag(info);
			if(info.isSelected()) {
				// The image's "true"/"false" string tag mirrors info.isSelected(), and clickSelect
				// reads it to decide which way to toggle.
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

		/**
		 * Toggles the image and writes the new state into the model held in the title's tag. A
		 * group and its small questions stay exclusive: selecting or clearing a group clears all
		 * of its small questions, and selecting or clearing a small question clears its group. For
		 * example, tapping a cleared group that has two selected small questions leaves the group
		 * selected and both small questions cleared.
		 */
		private void clickSelect(TextView quesTitle_tv, ImageView ques_img) {
			if (StringUtils.isEqual("true", ques_img.getTag().toString())) {
				ques_img.setTag("false");
				ques_img.setBackgroundResource(R.drawable.record_nor);
				if (quesTitle_tv.getTag() instanceof SmallQuestionInfo) {
					SmallQuestionInfo sinfo = (SmallQuestionInfo) quesTitle_tv.getTag();
					sinfo.setSelected(false);
					getBigQueInfo(sinfo).setSelected(false);
				} else if (quesTitle_tv.getTag() instanceof BigQuestionInfo) {
					BigQuestionInfo chapter = (BigQuestionInfo) quesTitle_tv.getTag();
					chapter.setSelected(false);
					for (SmallQuestionInfo section : chapter.getSmallQuesInfos()) {
						section.setSelected(false);
					}
				}
			} else if (StringUtils.isEqual("false", ques_img.getTag().toString())) {
				ques_img.setTag("true");
				ques_img.setBackgroundResource(R.drawable.record_pre);
				if (quesTitle_tv.getTag() instanceof SmallQuestionInfo) {
					((SmallQuestionInfo) quesTitle_tv.getTag()).setSelected(true);
					getBigQueInfo((SmallQuestionInfo) quesTitle_tv.getTag()).setSelected(false);
				} else if (quesTitle_tv.getTag() instanceof BigQuestionInfo) {
					BigQuestionInfo chapter = (BigQuestionInfo) quesTitle_tv.getTag();
					chapter.setSelected(true);
					for (SmallQuestionInfo section : chapter.getSmallQuesInfos()) {
						section.setSelected(false);
					}
				}
			} 
			// Rebinding redraws every header from the models, replacing the tag and image set
			// above with what isSelected now says.
			adapter.notifyDataSetChanged();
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
	
	MyExpandableListViewAdapter adapter;
	
	/**
	 * Does nothing until createDialog has built the dialog.
	 */
	public void show() {
		if (mDialog != null)
			mDialog.show();
	}
	
	public boolean isShowing() {
		return (mDialog != null) ? mDialog.isShowing() : false;
	}
	
	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure_btn) {
			if (mListener != null)
				mListener.OnChange();
			dismiss();
		} else if (v.getId() == R.id.cancel_btn) {
			dismiss();
		}
	}
	
}
