/*
 * Backs an expandable list in which each group is a class and each child is one of that class's
 * students, so the user can tick students on and off. The selected-id list is the caller's own
 * list object. Ticks made here and ids added elsewhere therefore land in one shared list.
 * mCountList caches how many of each class's students are selected; it is rebuilt on construction
 * and on every notifyDataSetChanged, and a tick also adjusts it directly. After each tick the
 * optional listener is told, so the owner can update its own total.
 */
package com.iflytek.homework.module.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupStudentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 指定发送学生
 *
 */
public class SendStuSelectAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ClassInfo> mClassInfos;
	/**
	 * Students keyed by class id; refreshCountList and getChildsByCls look up each class's list
	 * here through ClassInfo.getClassId().
	 */
	private HashMap<String, List<GroupStudentModel>> mAllStuInfos;
	private refreshStuCountListener mListener;
	/**
	 * Stored by reference, not copied, so adds and removes from row clicks show up in the caller's
	 * list.
	 */
	private List<String> mSelectedIds;
	/**
	 * Selected-student count per group position, in the same order as mClassInfos; the group
	 * header reads it, so it must be rebuilt whenever the classes or the selection change.
	 */
	private List<Integer> mCountList = new ArrayList<>();
	
	public SendStuSelectAdapter(Context ctx, List<ClassInfo> clsinfos, HashMap<String, List<GroupStudentModel>> stuinfos, List<String> ids) {
		mContext = ctx;
		mClassInfos = clsinfos;
		mAllStuInfos = stuinfos;
		mSelectedIds = ids;
		refreshCountList();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		refreshCountList();
	}
	
	/**
	 * Counts, for each class, the students whose id is in the selected list. A class of 30 with 4
	 * of its ids selected stores 4, shown as 4 and /30. With no selected list every class gets 0.
	 */
	private void refreshCountList() {
		mCountList.clear();
		int size = mClassInfos.size();
		for (int i = 0; i < size; i++) {
			if (mSelectedIds == null) {
				mCountList.add(0);
			} else {
				int count = 0;
				String clsid = mClassInfos.get(i).getClassId();
				List<GroupStudentModel> stus = mAllStuInfos.get(clsid);
				for (int j = 0; j < stus.size(); j++) {
					GroupStudentModel stu = stus.get(j);
					if (mSelectedIds.contains(stu.getId())) {
						count++;
					}
				}
				mCountList.add(count);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mClassInfos == null ? 0 : mClassInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ClassInfo clsinfo = getGroup(groupPosition);
		return clsinfo == null ? 0 : getChildsByCls(groupPosition).size();
	}

	@Override
	public ClassInfo getGroup(int groupPosition) {
		return mClassInfos == null ? null : mClassInfos.get(groupPosition);
	}
	
	/**
	 * 根据班级获取学生列表
	 * @param groupPosition
	 */
	public List<GroupStudentModel> getChildsByCls(int groupPosition) {
		// Returns null when either the class list or the student map is absent.
		if (mClassInfos == null || mAllStuInfos == null) {
			return null;
		}
		ClassInfo clsinfo = getGroup(groupPosition);
		String clsid = clsinfo.getClassId();
		return mAllStuInfos.get(clsid);
	}
	
	@Override
	public GroupStudentModel getChild(int groupPosition, int childPosition) {
		List<GroupStudentModel> stus = getChildsByCls(groupPosition);
		// An empty student list yields null instead of indexing into it.
		return (stus == null || stus.size() == 0) ? null : stus.get(childPosition);
	}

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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupHolder groupHolder;
		// View-holder pattern: a new row caches its child views in a tag, and a recycled row
		// reuses them.
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext, R.layout.sendstu_list_item);
			groupHolder = new GroupHolder();
			groupHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
			groupHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			groupHolder.classname = (TextView) convertView.findViewById(R.id.classname);
			groupHolder.select = (TextView) convertView.findViewById(R.id.select);
			groupHolder.total = (TextView) convertView.findViewById(R.id.total);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// The arrow points right when the group is collapsed and down when it is expanded.
		if (!isExpanded) {
			groupHolder.arrow.setImageResource(R.drawable.group_expand_arrow_right);
		} else {
			groupHolder.arrow.setImageResource(R.drawable.group_expand_arrow_down);
		}
		
		groupHolder.classname.setText(getGroup(groupPosition).getClassName());
		// The header reads selected over total, for example 4 and /30, from the cached count and
		// the size of the class's list.
		groupHolder.select.setText(String.valueOf(mCountList.get(groupPosition)));
		groupHolder.total.setText("/" + getChildsByCls(groupPosition).size());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ItemHolder itemHolder;
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext, R.layout.sendstu_list_item_child);
			itemHolder = new ItemHolder();
			itemHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
			itemHolder.select = (ImageView) convertView.findViewById(R.id.select);
			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			itemHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		final GroupStudentModel info = getChild(groupPosition, childPosition);
		// The student id is stored on the row and read back in the click handler. A recycled row
		// gets a fresh tag and listener on each bind, so the id always matches the student shown.
		itemHolder.main.setTag(info.getId());
		itemHolder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = v.getTag().toString();
				// A tick toggles the student: a selected id is removed and the class count drops
				// by one, otherwise the id is added and the count rises by one.
				if (isChildSelect(id)) {
					mCountList.set(groupPosition, mCountList.get(groupPosition) - 1);
					mSelectedIds.remove(id);
				} else {
					mCountList.set(groupPosition, mCountList.get(groupPosition) + 1);
					mSelectedIds.add(id);
					notifyDataSetChanged();
				}
				// Redraws rows and headers, recounts every class from the shared list, then lets
				// the owner refresh its button text.
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.refreshCount();
				}
			}
		});
		
		// The check image is chosen from the shared list on each bind, so it follows selection
		// changes made anywhere.
		if (isChildSelect(info.getId())) {
			itemHolder.select.setImageResource(R.drawable.group_student_check_select);
		} else {
			itemHolder.select.setImageResource(R.drawable.group_student_check_normal);
		}
		
		// Without an avatar URL a local drawable is loaded; both paths use the app's circle image
		// options.
		if (StringUtils.isEmpty(info.getAvatar())) {
			ImageLoader.getInstance().displayImage("drawable://2130840513", 
					itemHolder.img, HomeworkApplication.getCircleImageOptions(), null);
		} else {
			ImageLoader.getInstance().displayImage(info.getAvatar(), itemHolder.img, 
					HomeworkApplication.getCircleImageOptions(), null);
		}
		itemHolder.name.setText(info.getDisplayName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private boolean isChildSelect(String stuid) {
		// False for a null or empty selection list, otherwise a plain contains on the id.
		return mSelectedIds != null && mSelectedIds.size() != 0 && mSelectedIds.contains(stuid);
	}
	
	/**
	 * Cached views of one class header row.
	 */
	class GroupHolder {
		public LinearLayout main;
		public ImageView arrow;
		public TextView classname;
		public TextView select;
		public TextView total;
	}

	class ItemHolder {
		public LinearLayout main;
		public ImageView select;
		public ImageView img;
		public TextView name;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setrefreshStuCountListener(refreshStuCountListener listener){
		this.mListener = listener;
	}
	
	public interface refreshStuCountListener {
		void refreshCount();
	}

}
