/*
 * Drives an expandable list where each group is a class from the shared
 * GroupData.INSTANCE.classList and each child is one of its students, and lets the user toggle
 * students into a selection list that the caller owns and passes in. A per-class counter in
 * countList is built in the constructor and rebuilt by refreshCountInvalidate. It counts the
 * students in that class who are either already in the group (existIds) or selected. Each tap on a
 * child edits selectList, moves that class's counter by one, asks the hosting GroupAddStudentShell
 * to refresh its horizontal strip and next button, then redraws. The Context must be that shell,
 * since it is cast to it.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupAddStudentExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * One entry per class, in classList order; getGroupView reads it by groupPosition, so it must
	 * be rebuilt whenever classList changes size.
	 */
	private List<Integer> countList = new ArrayList<Integer>();
	private List<String> existIds = new ArrayList<String>();
	/**
	 * Held by reference, not copied, so adds and removes made here are seen by the caller.
	 */
	private List<GroupStudentModel> selectList;

	public GroupAddStudentExpandableAdapter(Context context,
			List<String> existIds, List<GroupStudentModel> selectList) {
		this.context = context;
		this.existIds = existIds;
		this.selectList = selectList;
		// Example: a class of three students where one id is in existIds and a different one is in
		// selectList gets a count of 2.
		for (int i = 0; i < GroupData.INSTANCE.classList.size(); i++) {
			int temp = 0;
			for (int j = 0; j < GroupData.INSTANCE.classList.get(i)
					.getStudents().size(); j++) {
				if (existIds.contains(GroupData.INSTANCE.classList.get(i)
						.getStudents().get(j).getId())) {
					temp++;
				}
				
				// A student whose id is in existIds and also in selectList, or appears twice in
				// selectList, adds more than one to the count.
				for (GroupStudentModel model : selectList) {
					if (model.getId().equals(
							GroupData.INSTANCE.classList.get(i).getStudents()
									.get(j).getId())) {
						temp++;
					}
				}
			}
			countList.add(temp);
		}
	}

	public List<String> getExistIds() {
		return existIds;
	}

	/**
	 * Appends the student, then asks the shell to refresh its horizontal strip, with true marking
	 * an addition.
	 */
	public void addSelectStudent(GroupStudentModel student) {
		selectList.add(student);
		((GroupAddStudentShell) context).refreshHorizontalAdapter(true);
	}

	/**
	 * Removes only the first entry with a matching id. The break ends the loop right after the
	 * list changes, so the for-each never steps past a removal.
	 */
	public void removeSelectStudent(GroupStudentModel student) {
		for (GroupStudentModel stu : selectList) {
			if (student.getId().equals(stu.getId())) {
				selectList.remove(stu);
				((GroupAddStudentShell) context).refreshHorizontalAdapter(false);
				break;
			}
		}
	}

	@Override
	public int getGroupCount() {
		return GroupData.INSTANCE.classList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A class whose student list is null shows no children instead of failing.
		return GroupData.INSTANCE.classList.get(groupPosition).getStudents() != null ? GroupData.INSTANCE.classList.get(groupPosition).getStudents().size() : 0;
	}

	@Override
	public GroupModel getGroup(int groupPosition) {
		return GroupData.INSTANCE.classList.get(groupPosition);
	}

	@Override
	public GroupStudentModel getChild(int groupPosition, int childPosition) {
		// When the student list is null, this returns a fresh empty model instead of throwing.
		return GroupData.INSTANCE.classList.get(groupPosition).getStudents() != null ? GroupData.INSTANCE.classList.get(groupPosition).getStudents().get(childPosition) : new GroupStudentModel();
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_add_student_list_parent, null);
			groupHolder = new GroupHolder();
			groupHolder.main = (LinearLayout) convertView
					.findViewById(R.id.main);
			groupHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			groupHolder.classname = (TextView) convertView
					.findViewById(R.id.classname);
			groupHolder.select = (TextView) convertView
					.findViewById(R.id.select);
			groupHolder.total = (TextView) convertView.findViewById(R.id.total);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		if (!isExpanded) {
			groupHolder.arrow.setImageResource(R.drawable.group_expand_arrow_right);
		} else {
			groupHolder.arrow.setImageResource(R.drawable.group_expand_arrow_down);
		}
		groupHolder.classname.setText(getGroup(groupPosition).getName());
		// Shows the cached count next to the class total, for example "2" and "/30" for a class
		// whose getCount is 30.
		groupHolder.select.setText(String.valueOf(countList.get(groupPosition)));
		groupHolder.total.setText("/"
				+ String.valueOf(getGroup(groupPosition).getCount()));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_add_student_list_child, null);
			itemHolder = new ItemHolder();
			itemHolder.main = (LinearLayout) convertView
					.findViewById(R.id.main);
			itemHolder.select = (ImageView) convertView
					.findViewById(R.id.select);
			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			itemHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// The toggle listener is set on every bind because rows are recycled, so a listener left
		// over from another row would otherwise stay attached.
		itemHolder.main.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChildSelect(groupPosition, childPosition)) {
					// 如果这个就是已经选中了，就可以从列表中移除
					removeSelectStudent(getChild(groupPosition, childPosition));
					// Adjusts the cached count by one instead of recounting. refreshCount then
					// passes the new selection size to the shell's next button, and
					// notifyDataSetChanged redraws the checkmarks and counters.
					countList.set(groupPosition, countList.get(groupPosition) - 1);
					refreshCount();
					notifyDataSetChanged();
				} else {
					// 否则就是增加到选中列表中
					String id = getChild(groupPosition, childPosition).getId();
					// Adds the same object from classList that getChild returns, not a copy.
					addSelectStudent(GroupData.INSTANCE.classList.get(groupPosition)
							.getStudents().get(childPosition));
					countList.set(groupPosition, countList.get(groupPosition) + 1);
					refreshCount();
					notifyDataSetChanged();
				}
			}
		});
		// Students already in the group get a disabled check and a listener that does nothing,
		// which replaces the toggle set above so they can't be picked. This test runs before the
		// selected test.
		if (existIds.contains(getChild(groupPosition, childPosition).getId())) {
			itemHolder.select.setImageResource(R.drawable.group_student_check_disable);
			itemHolder.main.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 已在组中的学生不响应点击
				}
			});
		} else if (isChildSelect(groupPosition, childPosition)) {
			itemHolder.select.setImageResource(R.drawable.group_student_check_select);
		} else {
			itemHolder.select.setImageResource(R.drawable.group_student_check_normal);
		}
		// A null or empty avatar URL falls back to a bundled drawable. Both paths load through
		// ImageLoader with the app's circular display options.
		if (getChild(groupPosition, childPosition).getAvatar() != null && getChild(groupPosition, childPosition).getAvatar().length() != 0) {
			ImageLoader.getInstance().displayImage(getChild(groupPosition, childPosition).getAvatar(), itemHolder.img, HomeworkApplication.getCircleImageOptions(), null);
		} else {
			ImageLoader.getInstance().displayImage("drawable://2130840513", itemHolder.img, HomeworkApplication.getCircleImageOptions(), null);
		}
		itemHolder.name.setText(getChild(groupPosition, childPosition).getDisplayName());
		return convertView;
	}

	/**
	 * Caches the child row's views so findViewById runs only once per inflated row.
	 */
	class ItemHolder {
		public LinearLayout main;
		public ImageView select, img;
		public TextView name;
	}

	/**
	 * Caches the class header's views; select holds the count and total holds the "/count" suffix.
	 */
	class GroupHolder {
		public LinearLayout main;
		public ImageView arrow;
		public TextView classname;
		public TextView select;
		public TextView total;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Matches by id with a linear scan of selectList. It runs on each bind and tap, so its cost
	 * grows with the size of the selection.
	 */
	private boolean isChildSelect(int groupPosition, int childPosition) {
		for (GroupStudentModel student : selectList) {
			if (GroupData.INSTANCE.classList.get(groupPosition).getStudents().get(childPosition)
					.getId().equals(student.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only reports the selection size to the shell and leaves countList unchanged.
	 */
	public void refreshCount() {
		((GroupAddStudentShell) context).refreshNextButton(selectList.size());
	}

	/**
	 * Rebuilds countList from scratch with the same counting rule as the constructor, for when
	 * classList or selectList changed outside this adapter, then updates the next button.
	 */
	public void refreshCountInvalidate() {
		countList.clear();
		for (int i = 0; i < GroupData.INSTANCE.classList.size(); i++) {
			int temp = 0;
			for (int j = 0; j < GroupData.INSTANCE.classList.get(i).getStudents().size(); j++) {
				if (existIds.contains(GroupData.INSTANCE.classList.get(i)
						.getStudents().get(j).getId())) {
					temp++;
				}
				for (GroupStudentModel model : selectList) {
					if (model.getId().equals(
							GroupData.INSTANCE.classList.get(i).getStudents()
									.get(j).getId())) {
						temp++;
					}
				}
			}
			countList.add(temp);
		}
		((GroupAddStudentShell) context).refreshNextButton(selectList.size());
	}
}
