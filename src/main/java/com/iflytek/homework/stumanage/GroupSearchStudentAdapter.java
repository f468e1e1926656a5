/*
 * Filters the shared student roster in GroupData.INSTANCE.allStudents into a list for the search
 * screen. Each match is drawn with its avatar, display name, user name and a marker if the student
 * is already picked. The host activity passes in its list of picked students. search and
 * clearSearch rebuild the visible list from the roster, invalidate the view, and call back into
 * the host to show or hide its empty-result panel. The context must be a GroupSearchStudentShell,
 * because both methods cast it to reach showEmpty.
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
 * 描述：群组学生搜索适配器
 */
public class GroupSearchStudentAdapter extends BaseAdapter{

	/**
	 * Holds the current matches shown by the list; it starts as a copy of the whole roster and is
	 * refilled on every search.
	 */
	private  List<GroupStudentModel> list = new ArrayList<GroupStudentModel>();
	/**
	 * Holds the picked students from the host, which are compared by id to mark rows; the adapter
	 * only reads this list.
	 */
	private List<GroupStudentModel> selectList ;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public GroupSearchStudentAdapter(Context context,List<GroupStudentModel> selectList){
		this.context = context;
		layoutInflater =  LayoutInflater.from(context);
		this.selectList = selectList;
		if (GroupData.INSTANCE.allStudents != null) {
			list.addAll(GroupData.INSTANCE.allStudents);
		}
	}
	
	public void clearSearch(){
		list.clear();
		list.addAll(GroupData.INSTANCE.allStudents);
		this.notifyDataSetInvalidated();	
		
		GroupSearchStudentShell gsss = (GroupSearchStudentShell) context;
		gsss.showEmpty(false);
		
	}
	
	public void search(String key){
		// A null, empty or all-space key shows the whole roster again instead of filtering.
		if(key == null || key.trim().length() == 0){
			clearSearch();
			return;
		}
		list.clear();
		for (int i = 0; i < GroupData.INSTANCE.allStudents.size(); i++) {
			GroupStudentModel m = GroupData.INSTANCE.allStudents.get(i);
			// This is a case-sensitive substring match on the untrimmed key: "Li" matches "Li
			// Ming" and "Wang Li" but not "li ming", and " Li" only matches names that contain the
			// leading space.
			if(m.getDisplayName().indexOf(key) > -1){
				list.add(GroupData.INSTANCE.allStudents.get(i));
			}
		}
		this.notifyDataSetInvalidated();
		// The empty panel follows the result: zero matches shows it, and any match hides it.
		if(list.size() == 0){
			GroupSearchStudentShell gsss = (GroupSearchStudentShell) context;
			gsss.showEmpty(true);
		}else{
			GroupSearchStudentShell gsss = (GroupSearchStudentShell) context;
			gsss.showEmpty(false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupStudentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions in the filtered list, so the same student gets a different id
		// after a new search.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a view is inflated, and its child views are cached in a ViewHolder
		// tag, only when no convertView is supplied.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = layoutInflater.inflate(
					R.layout.group_student_search_list_item, null);

			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.user = (TextView) convertView.findViewById(R.id.user);
			viewHolder.hint = (TextView) convertView.findViewById(R.id.hint);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 加载头像
		if (list.get(position).getAvatar() == null || list.get(position).getAvatar().length() == 0) {
			// A student with a null or empty avatar gets a fixed drawable URI instead; both cases
			// load through Universal Image Loader with the app's circle options.
			ImageLoader.getInstance().displayImage("drawable://2130840513", viewHolder.img,
					HomeworkApplication.getCircleImageOptions(), null);
		} else {
			ImageLoader.getInstance().displayImage(
					list.get(position).getAvatar(),
					viewHolder.img, HomeworkApplication.getCircleImageOptions(), null);
		}

		viewHolder.name.setText(list.get(position).getDisplayName());
		viewHolder.user.setText("(" + list.get(position).getUserName() + ")");

		// The hint is set in both directions because a recycled row may still show the previous
		// student's state.
		if (isSelect(list.get(position))) {
			viewHolder.hint.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hint.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * true -- 代表已选
	 * @param groupStudent
	 * @return
	 */
	private boolean isSelect(GroupStudentModel groupStudent){
		// Does an exact, case-sensitive id match against each picked student and stops at the
		// first hit.
		boolean isSelect = false;
		for (GroupStudentModel student : selectList) {
			if(groupStudent.getId().equals(student.getId())){
				isSelect = true;
				break;
			}
		}
		return isSelect;
	}
	
	/**
	 * true -- 代表已选
	 * @param position
	 * @return
	 */
	public boolean isSelect(int position){
		// Runs the same check by list position, but compares ids ignoring case; the host uses this
		// to block clicks on picked rows.
		GroupStudentModel student = list.get(position);
		boolean isSelect = false;
		for (GroupStudentModel stu : selectList) {
			if(student.getId().equalsIgnoreCase(stu.getId())){
				isSelect = true;
				break;
			}
		}
		return isSelect;
	}
	
	/**
	 * Returns null instead of throwing when the position is outside the current list.
	 */
	public GroupStudentModel getSelectStudent(int position){
		try {
			return list.get(position);
		} catch (Exception e) {
		}
		return null;
	}

	class ViewHolder {
		ImageView img;

		TextView name;

		TextView user;

		TextView hint;
	}

}
