/*
 * List adapter over the chosen students that inflates group_student_horizontal_list_item. Each row
 * shows a student's avatar and display name. Rows are reused through a ViewHolder tag, and a null
 * list yields no rows.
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

import java.util.List;

/**
 * 描述：已选学生横向列表适配器（头像+姓名），点击项由调用者移除
 */
public class GroupSearchStudentHorizontalAdapter extends BaseAdapter {

	private List<GroupStudentModel> list;
	private LayoutInflater layoutInflater;

	public GroupSearchStudentHorizontalAdapter(Context context, List<GroupStudentModel> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupStudentModel getItem(int position) {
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
			// Inflated without a parent, so the layout's root layout_ attributes are not applied.
			convertView = layoutInflater.inflate(R.layout.group_student_horizontal_list_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupStudentModel student = list.get(position);
		String avatar = student.getAvatar();
		// Both branches set an image source, so a recycled row is always rebound. A null or empty
		// URL gets the bundled default, and any other is loaded by the image loader with circular
		// display options.
		if (avatar == null || avatar.length() == 0) {
			viewHolder.img.setImageResource(R.drawable.default_student_avatar);
		} else {
			ImageLoader.getInstance().displayImage(avatar, viewHolder.img,
					HomeworkApplication.getCircleImageOptions(), null);
		}
		viewHolder.name.setText(student.getDisplayName());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
