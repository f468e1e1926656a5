/*
 * Backs a two-level expandable list: each group is an ExcellentStuVo and its children are the
 * ExcellentVo entries returned by its getDats(). Group rows show the group's type name, and child
 * rows show a student's photo and name. Tapping a child opens a detail screen chosen from the
 * child's work type, and the extras it passes come from both the child and its parent group. Both
 * view holders inflate their layouts from mContext in field initializers, so the constructor must
 * set the context before any row is built.
 */
package com.iflytek.homework.module.analysis.excellent_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.iflytek.homework.module.analysis.excellent_list.ExcellentStuHomeWorkDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ExcellentStuAdapter extends BaseExpandableListAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list object itself, so later
	 * changes to that list are what the adapter reads.
	 */
	private ArrayList<ExcellentStuVo> mHomeworkInfos = new ArrayList<ExcellentStuVo>();
	private Context mContext;

	/**
	 * The volume-type click branch casts this context to Activity, so any other context type fails
	 * on that path.
	 */
	public ExcellentStuAdapter(ArrayList<ExcellentStuVo> infos, Context context) {
		mHomeworkInfos = infos;
		this.mContext = context;
	}

	@Override
	public int getGroupCount() {
		return mHomeworkInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mHomeworkInfos.get(groupPosition).getDats().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHomeworkInfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mHomeworkInfos.get(groupPosition).getDats().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is returned, so children at the same index in different groups
		// share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ExcellentStuVo excellentStuVo = mHomeworkInfos.get(groupPosition);
		List<ExcellentVo> dats = excellentStuVo.getDats();
		
		GroupViewHolder groupViewHolder;
		// A fresh row builds a holder that inflates the layout and is stored as the view's tag. A
		// recycled row gets its holder back from that tag instead of inflating again.
		if(convertView==null)
		{
			groupViewHolder=new GroupViewHolder();
			
			convertView=groupViewHolder.groupView;
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder=(GroupViewHolder) convertView.getTag();
		}
		
		// A group with no children keeps its row but hides the label. For example, an empty dats
		// list gives a blank header rather than a type name.
		if (dats.size() == 0) {
			groupViewHolder.tv_type.setVisibility(View.GONE);
		} else {
			groupViewHolder.tv_type.setVisibility(View.VISIBLE);
			groupViewHolder.tv_type.setText(excellentStuVo.getTypeName());
		}
		return convertView;
	}
	
	/**
	 * 列表视图展开时定义布局
	 *  
	 */
	
	 class GroupViewHolder {
		/**
		 * These initializers run when the holder is created, and because the holder is an inner
		 * class they use the enclosing adapter's mContext.
		 */
		private final View groupView=View.inflate(mContext, R.layout.fragment_excellent_group, null);
		private final TextView tv_type = (TextView) groupView.findViewById(R.id.tv_type);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, 
			ViewGroup parent) {
		final ExcellentVo excellentStu = mHomeworkInfos.get(groupPosition).getDats().get(childPosition);
		
		ChilderViewHolder childViewHolder=null;
		if(convertView==null){
			childViewHolder=new ChilderViewHolder();
			
			convertView=childViewHolder.childView; 
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder=(ChilderViewHolder) convertView.getTag();
		}
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(excellentStu.getPhoto(), childViewHolder.iv_left);
		childViewHolder.tv_name.setText(excellentStu.getStudentName());
		// The listener is set again on every bind, so a recycled row always opens the student it
		// currently shows. It captures the final excellentStu and groupPosition for that reason.
		childViewHolder.re_excellent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断作业类型
				if (!StringUtils.isEmpty(excellentStu.getWorkType()) && (excellentStu.getWorkType().equals("0")
						|| excellentStu.getWorkType().equals("3"))) {
					Intent intent = new Intent(mContext, ExcellentStuHomeWorkDetailActivity.class);
					intent.putExtra("name", excellentStu.getStudentName());
					intent.putExtra("shwid", excellentStu.getShwid());
					intent.putExtra("studentid", excellentStu.getStudentid());
					intent.putExtra("voiceType", excellentStu.getVoiceType());
					intent.putExtra("typeName", mHomeworkInfos.get(groupPosition).getTypeName());
					intent.putExtra("mainid", mHomeworkInfos.get(groupPosition).getTypeId());
					intent.putExtra("quesType", "0");
					// The whole group list goes in as a Serializable extra, since ArrayList is
					// Serializable. Every ExcellentStuVo in it must therefore be serializable when
					// the intent is sent.
					intent.putExtra("list", mHomeworkInfos);
					mContext.startActivity(intent);
				} else if (!StringUtils.isEmpty(excellentStu.getWorkType()) && excellentStu.getWorkType().equals("1")) {
						Intent intent = new Intent(mContext, BankCardPageWithAnswerShell.class);
						intent.putExtra("stuName", excellentStu.getStudentName());
						intent.putExtra("studentid", excellentStu.getStudentid());
						intent.putExtra("shwid", excellentStu.getShwid());
						intent.putExtra("workId", mHomeworkInfos.get(groupPosition).getWorkId());
						intent.putExtra("subId", "");
						intent.putExtra("mainId", mHomeworkInfos.get(groupPosition).getTypeId());
						intent.putExtra("isSelf", false);
						intent.putExtra("fromAnalysis", true);
						intent.putExtra("fromExcellent", true);
						mContext.startActivity(intent);
				} else if (!StringUtils.isEmpty(excellentStu.getWorkType()) && (excellentStu.getWorkType().equals("4")
						|| excellentStu.getWorkType().equals("5"))) {
					Intent intent = new Intent(mContext, ElectronicCardWithAnswerPageShell.class);
					intent.putExtra("stuName", excellentStu.getStudentName());
					intent.putExtra("shwid", excellentStu.getShwid());
					
					intent.putExtra("bqueid", mHomeworkInfos.get(groupPosition).getTypeId());
					intent.putExtra("squeid", "");
					
					intent.putExtra("fromAnalysis", true);
					intent.putExtra("fromExcellent", true);
					mContext.startActivity(intent);
				} else if(!StringUtils.isEmpty(excellentStu.getWorkType()) &&excellentStu.isVolumeType()){
					
					// The state is marked as a teacher's view before it is handed to the volume
					// detail screen.
					HomeworkState state = new HomeworkState();
					state.isTeacher = true;
					VolumeDetailLookActivity.start((Activity)mContext, 
							excellentStu.getStudentName(), 
							groupPosition,
							state,
							excellentStu.getShwid(),
							mHomeworkInfos.get(groupPosition).getTypeId(),
							false
							);
				}
				
			}
		});
		
		return convertView;
	}

	/**
	 * 列表视图子节点展开时定义布局
	 *
	 */
	
	class ChilderViewHolder{
		private final View childView=View.inflate(mContext, R.layout.fragment_excellent_child, null);
		private final CircleProgressBar iv_left = (CircleProgressBar) childView.findViewById(R.id.iv_left);
		private final TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
		private final RelativeLayout re_excellent = (RelativeLayout) childView.findViewById(R.id.re_excellent);
		
	}

	/**
	 * Returning true lets child rows be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
