/*
 * Binds GroupStudentModel rows to group_student_list_item views, keeping each row's child views in
 * a ViewHolder stored as the row's tag so recycled rows skip the findViewById lookups. Each bind
 * sets the avatar, the display name, the user name in parentheses, and a hint that is visible only
 * when the student cannot speak. When showCheck is on, the check image is drawn from
 * singleItemCheckList by row position. updateItemEnsureCheck and updateItemCancelChecked repaint
 * one visible row's check image without touching singleItemCheckList, so the caller must keep that
 * list in step or the next getView redraws the old state.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupStudentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：班级/分组学生列表适配器。普通模式显示头像、姓名和禁言标记；
 * 选择模式（showCheck）另显示勾选框，勾选状态来自 singleItemCheckList（0 已勾选即要禁言，1 未勾选）。
 */
public class GroupStudentAdapter extends BaseAdapter {

	private List<GroupStudentModel> list;
	private LayoutInflater layoutInflater;
	private boolean showCheck;
	/**
	 * Starts empty so that getView's size check works when the three-argument constructor is used
	 * and no list is ever set.
	 */
	private List<Integer> singleItemCheckList = new ArrayList<Integer>();

	public GroupStudentAdapter(Context context, List<GroupStudentModel> list, boolean showCheck) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.showCheck = showCheck;
	}

	public GroupStudentAdapter(Context context, List<GroupStudentModel> list, boolean showCheck,
			List<Integer> singleItemCheckList) {
		this(context, list, showCheck);
		// Goes through the setter so that a null list becomes an empty one.
		setSingleItemCheckList(singleItemCheckList);
	}

	/**
	 * Keeps the list itself; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setSingleItemCheckList(List<Integer> singleItemCheckList) {
		this.singleItemCheckList = singleItemCheckList == null ? new ArrayList<Integer>() : singleItemCheckList;
	}

	/** 把该行的勾选框显示为已勾选 */
	public void updateItemEnsureCheck(View view) {
		// The view must be a row made by getView. A view without a tag is ignored, while a tag of
		// another type throws ClassCastException.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			holder.check.setImageResource(R.drawable.im_choose_b);
		}
	}

	/** 把该行的勾选框显示为未勾选 */
	public void updateItemCancelChecked(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			holder.check.setImageResource(R.drawable.im_choose_g);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupStudentModel getItem(int position) {
		// Unlike getCount there is no null guard, so callers must pass a valid position over a
		// non-null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.group_student_list_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.user = (TextView) convertView.findViewById(R.id.user);
			viewHolder.hint = (TextView) convertView.findViewById(R.id.hint);
			viewHolder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupStudentModel student = list.get(position);
		String avatar = student.getAvatar();
		// Null or empty avatars get the default drawable explicitly, which also clears any image
		// left on a recycled row.
		if (avatar == null || avatar.length() == 0) {
			viewHolder.img.setImageResource(R.drawable.default_student_avatar);
		} else {
			ImageLoader.getInstance().displayImage(avatar, viewHolder.img,
					HomeworkApplication.getCircleImageOptions(), null);
		}
		viewHolder.name.setText(student.getDisplayName());
		viewHolder.user.setText("(" + student.getUserName() + ")");
		viewHolder.hint.setVisibility(student.isCanSay() ? View.GONE : View.VISIBLE);
		if (showCheck) {
			viewHolder.check.setVisibility(View.VISIBLE);
			// Rows beyond the list's end count as unchecked. For example, with [0, 1], position 0
			// is checked, position 1 is not, and position 2 falls back to unchecked.
			boolean checked = position < singleItemCheckList.size() && singleItemCheckList.get(position) == 0;
			viewHolder.check.setImageResource(checked ? R.drawable.im_choose_b : R.drawable.im_choose_g);
		} else {
			// Hidden explicitly so a recycled row from an earlier check-mode bind does not keep
			// its box.
			viewHolder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView user;
		TextView hint;
		ImageView check;
	}
}
