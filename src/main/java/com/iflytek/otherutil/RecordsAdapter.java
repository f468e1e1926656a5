/*
 * Feeds an ExpandableListView from a list of TutorMainInfo groups, each holding TutorInfo
 * children. A group row shows the creation time with the day count and the day's total amount. A
 * child row shows an avatar, name, school, a formatted duration, an amount and one flower icon per
 * star. Rows reuse convertView and look up their widgets through ViewHolder. Ids are plain
 * positions and are declared unstable.
 */
package com.iflytek.otherutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.model.TutorInfo;
import com.iflytek.nimsdk.model.TutorMainInfo;
import com.iflytek.smartbook.app.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Starts empty, so all counts are 0 until setData is called.
	 */
	private List<TutorMainInfo> mList = new ArrayList<TutorMainInfo>();

	public RecordsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, and the list must not be null because
	 * getGroupCount calls size on it. No observers are notified, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void setData(List<TutorMainInfo> list) {
		mList = list;
	}
	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child list must be non-null, since its size is read directly.
		return mList.get(groupPosition).getmList().size();

	}

	@Override
	public TutorMainInfo getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public TutorInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getmList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Position ids match hasStableIds returning false, so the view cannot track an item across
		// data changes.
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

		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext,
					R.layout.notes_group_item);
		}
		TextView date = ViewHolder.get(convertView, R.id.date);
		TextView money = ViewHolder.get(convertView, R.id.money);
		// Creation time T with a day count of 3 shows "T(3)". A day consume of 12.5 shows
		// "共12.5元".
		date.setText(mList.get(groupPosition).getmCreateTime() + "("
				+ mList.get(groupPosition).getmDayCount() + ")");
		money.setText("共" + mList.get(groupPosition).getmDayConsume() + "元");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ActivityCenter.getView(mContext,
					R.layout.notes_child_item);
		}
		CircleProgressBar head_img = ViewHolder.get(convertView, R.id.head_img);
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView grade = ViewHolder.get(convertView, R.id.grade);
		TextView second = ViewHolder.get(convertView, R.id.second);
		TextView money = ViewHolder.get(convertView, R.id.money);
		LinearLayout flower = ViewHolder.get(convertView, R.id.flower);
		HomeworkImageLoader.getInstance().displayImage(
				mList.get(groupPosition).getmList().get(childPosition)
						.getmAvatorUrl(), head_img,
				CommonLibraryApplication.getDisplayOption(), null);
		name.setText(mList.get(groupPosition).getmList().get(childPosition)
				.getmDisplayName());
		grade.setText(mList.get(groupPosition).getmList().get(childPosition)
				.getmSchoolName()
				+ "   |");
		// getmSecond is a numeric string of seconds. Multiplying by 1000 gives milliseconds, so
		// "90.5" becomes 90500. longValue truncates any fraction before getDateFormat formats the
		// value. A non-numeric string throws NumberFormatException.
		double second_d = Double.parseDouble(mList.get(groupPosition)
				.getmList().get(childPosition).getmSecond()) * 1000;
		long second_i = new Double(second_d).longValue();
		second.setText(CommonUtils.getDateFormat(second_i));
		money.setText(mList.get(groupPosition).getmList().get(childPosition)
				.getmConsume()
				+ "元");

		// 复用的视图需先清除之前的小红花
		flower.removeAllViews();
		// A star count of zero or less adds no icons, and the row stays empty after the clear
		// above.
		if (mList.get(groupPosition).getmList().get(childPosition)
				.getmStarCount() > 0) {
			int count = mList.get(groupPosition).getmList().get(childPosition)
					.getmStarCount();
			// Adds one new ImageView per star, so 3 stars give three flowers laid out by the
			// LinearLayout.
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.flower);
				flower.addView(imageView);
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child click events.
		return true;
	}

}
