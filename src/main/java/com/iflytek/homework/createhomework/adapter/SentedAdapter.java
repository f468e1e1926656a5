/*
 * Backs an expandable list of sent homework items. Each group row shows one Timing_SentedBean, and
 * each group has exactly one child row holding action buttons. GroupView and ChildView inflate
 * their layouts, store themselves as the view's tag, and rebind through setPosition when a
 * recycled view comes back. Clicks in the child row go to the HomeWorkInterface with the group
 * position, or open a BottomDialog for that position.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.BottomDialog;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.createhomework.interfaces.HomeWorkInterface;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class SentedAdapter extends BaseExpandableListAdapter {
	/**
	 * Starts as an empty list so the counts are 0 before setData is called; setData(null) would
	 * make getGroupCount throw.
	 */
	private List<Timing_SentedBean> mList = new ArrayList<Timing_SentedBean>();
	private Context mContext = null;
	private HomeWorkInterface mInterface = null;

	


	public SentedAdapter(Context c, HomeWorkInterface inter) {
		mInterface = inter;
		mContext = c;
	}
	
	
	/**
	 * Keeps the caller's list reference as given and sends no notification, so the list view only
	 * redraws after the caller notifies it.
	 */
	public void setData(List<Timing_SentedBean> list) {
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	/**
	 * Every group has exactly one child, the action menu, so childPosition is always 0 and
	 * getChild returns a constant placeholder.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// 每条目有个是子菜单
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return "Menu";
	}

	/**
	 * Ids are plain positions; because hasStableIds returns false, the list does not rely on them
	 * across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// The GroupView constructor sets itself as the view's tag, which lets the else branch
		// recover the holder from a recycled view and rebind it to the new position.
		if (convertView == null) {
			convertView = new GroupView(mContext, groupPosition).getView();
		} else {
			((GroupView) convertView.getTag()).setPosition(groupPosition);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// setPosition runs on both paths, so mPostion (which the click handler reads) always
		// matches the group the recycled child view now shows.
		if (convertView == null) {
			ChildView childview = new ChildView(mContext, groupPosition);
			convertView = childview.getView();
			convertView.setTag(childview);
		}
		((ChildView) convertView.getTag()).setPosition(groupPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for one group row; the row view keeps it as its tag for reuse.
	 */
	class GroupView {

		

		public TextView mTvSendName;

		public TextView acceptor_tv;

		

		public LinearLayout send;

		public TextView ico_type_text;

		public TextView timingname_tv;

		public View mView = null;
		
		

		private TextView mTvSendTime;
		private TextView mTvAnswerTime;
		private LinearLayout mLlSend;
		


		/**
		 * Inflates with the adapter's mContext rather than c and no parent, then binds the row
		 * straight away through setPosition.
		 */
		public GroupView(Context c, int groupPosition) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.timing_work_group, null);

			mView = v;
			mView.setTag(this);
			setPosition(groupPosition);
		}

		/**
		 * Looks the views up again on every bind. Types 1, 2, 4 and 5 show simultaneous_exercises,
		 * 6 and 7 show phase_detection, and anything else shows daily_work. A positive voice type
		 * then overrides the label: type 6 with voiceType 1 ends up as speak_work.
		 */
		public void setPosition(int index) {
			Timing_SentedBean item = mList.get(index);

			timingname_tv = (TextView) mView.findViewById(R.id.timingname_tv);
			acceptor_tv = (TextView) mView.findViewById(R.id.acceptor_tv);
			
			mLlSend = (LinearLayout) mView.findViewById(R.id.ll_send);
			mTvSendName = (TextView) mView.findViewById(R.id.tv_send_name);
			
			ico_type_text = (TextView) mView.findViewById(R.id.ico_type_text);
            
			mTvSendTime = (TextView) mView.findViewById(R.id.tv_send_time);
			mTvAnswerTime = (TextView) mView.findViewById(R.id.tv_answer_time);
		
			
			
			timingname_tv.setText(item.getTimingName());
			if (item.getType() == 1) {
				ico_type_text.setText(mContext.getResources().getString(R.string.simultaneous_exercises));
			} else if (item.getType() == 2 || item.getType() == 4||item.getType()==5) {
				ico_type_text.setText(mContext.getResources().getString(R.string.simultaneous_exercises));
			} else if (item.getType() == 6 || item.getType() == 7) {
				ico_type_text.setText(mContext.getResources().getString(R.string.phase_detection));
			} else {
				ico_type_text.setText(mContext.getResources().getString(R.string.daily_work));
			}

			if (item.getVoiceType() >0) {
				ico_type_text.setText(mContext.getResources().getString(R.string.speak_work));
			}
			acceptor_tv.setText("接收班级：" + item.getTimingAcceptor());
			String sendTime = item.getTimingSendTime();
			String ansSendTime = item.getTimingAnsTime();
			// The answer-time line is shown only when voiceType is 0 or below, and is hidden for
			// items that get the speak_work label.
			boolean isShowAnswerTime = item.getVoiceType() <= 0;
			// Times arrive as strings and are parsed to long with 0L as the default, then
			// formatted as yyyy-MM-dd HH:mm behind a fixed label.
			mTvSendTime.setText("作业发送：" + CommonUtilsEx.getStringDate(StringUtils.parseLong(sendTime, 0L), "yyyy-MM-dd HH:mm"));
			if (isShowAnswerTime) {
				mTvAnswerTime.setText("答案公布：" + CommonUtilsEx.getStringDate(StringUtils.parseLong(ansSendTime, 0L), "yyyy-MM-dd HH:mm"));
				mTvAnswerTime.setVisibility(View.VISIBLE);
			} else {
				mTvAnswerTime.setVisibility(View.GONE);
			}
			// The sender row appears only when the sender type is exactly 1; both branches set
			// visibility because row views are recycled.
			if(item.getmSendertype() == 1){
				mLlSend.setVisibility(View.VISIBLE);
				
			}else{
				mLlSend.setVisibility(View.GONE);
			}
		}

		public View getView() {
			return mView;
		}
	}

	

	/**
	 * Holder for the single action row under a group, and also the click listener for all four of
	 * its buttons.
	 */
	class ChildView implements View.OnClickListener {
		public LinearLayout check_lly;

		public LinearLayout send_lly;

		public LinearLayout delete_lly;

		public View mView = null;

		/**
		 * The group this child row currently stands for; it stays -1 only until the constructor
		 * sets it.
		 */
		private int mPostion = -1;

		public View undo_diver;

		public View delete_diver;

		public LinearLayout undo_lly;

		/**
		 * All four action layouts share this listener, and onClick tells them apart by view id.
		 */
		public ChildView(Context c, int groupPosition) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.sented_child, null);

			mPostion = groupPosition;

			undo_lly =(LinearLayout) v.findViewById(R.id.undo_lly);
			check_lly = (LinearLayout) v.findViewById(R.id.check_lly);
			send_lly = (LinearLayout) v.findViewById(R.id.send_lly);
			delete_lly = (LinearLayout) v.findViewById(R.id.delete_lly);

			undo_diver = v.findViewById(R.id.undo_ioc);
			delete_diver = v.findViewById(R.id.delete_ioc);

			check_lly.setOnClickListener(this);
			send_lly.setOnClickListener(this);
			delete_lly.setOnClickListener(this);
			undo_lly.setOnClickListener(this);
			mView = v;
			mView.setTag(this);

		}

		/**
		 * For items where isLanHw is true, undo, delete and their dividers are hidden. The else
		 * branch restores them, because a recycled view may still hold the hidden state from
		 * another item.
		 */
		public void setPosition(int groupPosition) {
			mPostion = groupPosition;
			Timing_SentedBean item = mList.get(groupPosition);
			
			// 听说习题，只有查看和应用。
			boolean isLanHw = item.isLanHw();
			if (isLanHw) {
				undo_lly.setVisibility(View.GONE);
				delete_lly.setVisibility(View.GONE);
				undo_diver.setVisibility(View.GONE);
				delete_diver.setVisibility(View.GONE);
			} else {
				undo_lly.setVisibility(View.VISIBLE);
				delete_lly.setVisibility(View.VISIBLE);
				undo_diver.setVisibility(View.VISIBLE);
				delete_diver.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			// Each action passes the stored group position, so what the user clicks acts on the
			// item shown above it.
			switch (v.getId()) {
			
			case R.id.send_lly:
				// 应用
				showPopWindowDialog(mPostion);
				break;
			case R.id.check_lly:
				// 查看
				mInterface.checkInfo(mPostion);
				break;
			case R.id.delete_lly:
				// 删除
				mInterface.deleteInfo(mPostion);
				break;

			case R.id.undo_lly:
				// 撤销操作。
				mInterface.unDo(mPostion);
				break;
			default:
				break;
			}
		}

		public View getView() {
			return mView;
		}

		/**
		 * The parameter shadows the field of the same name. The dialog gets the interface and
		 * position, and closes on a touch outside it.
		 */
		public void showPopWindowDialog(Integer mPostion) {

			BottomDialog bottomDialog = new BottomDialog(mContext, mInterface,
					mPostion);

			bottomDialog.setCanceledOnTouchOutside(true);
			bottomDialog.show();

		}

	}
}
