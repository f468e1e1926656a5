/*
 * List adapter over GroupModel items that inflates group_list_item for each row and fills in a
 * name and a headcount ending in "人". Views are looked up once per inflated row and kept in a
 * ViewHolder tag, so recycled rows are only rebound. A null list shows no rows.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.model.GroupModel;

import java.util.List;

/**
 * 描述：班级/分组列表适配器，每行显示名称和学生人数
 */
public class GroupAdapter extends BaseAdapter {

	private List<GroupModel> list;
	private LayoutInflater layoutInflater;

	public GroupAdapter(Context context, List<GroupModel> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupModel getItem(int position) {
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
			convertView = layoutInflater.inflate(R.layout.group_list_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupModel model = list.get(position);
		viewHolder.name.setText(model.getName());
		// The count falls back to the loaded students when the reply gave none.
		int count = model.getCount();
		if (count == 0 && model.getStudents() != null) {
			// A group with count 0 and three loaded students shows "3人"; with count 0 and no
			// student list it shows "0人".
			count = model.getStudents().size();
		}
		viewHolder.count.setText(count + "人");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView count;
	}
}
