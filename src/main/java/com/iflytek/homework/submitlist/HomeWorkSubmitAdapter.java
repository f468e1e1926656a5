/*
 * Shows StudentHwSubmitListVo rows in homework_submit_list_item views, reusing child lookups
 * through a ViewHolder tag. Each bind sets the name, shows or hides the time, and asks ImageLoader
 * for the avatar URL. The adapter reads the shared list on every call, so contents refilled by a
 * caller show up after notifyDataSetChanged.
 */
package com.iflytek.homework.submitlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the submitted / unsubmitted student lists: avatar, name and time (none when empty).
 */
public class HomeWorkSubmitAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<StudentHwSubmitListVo> mVos;

	/**
	 * Keeps the caller's list itself; the fragments refill it and call notifyDataSetChanged.
	 */
	public HomeWorkSubmitAdapter(Context context, ArrayList<StudentHwSubmitListVo> vos) {
		mContext = context;
		mVos = vos;
	}

	@Override
	public int getCount() {
		return mVos == null ? 0 : mVos.size();
	}

	@Override
	public StudentHwSubmitListVo getItem(int position) {
		return mVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params to the row's root
			// without attaching it; the list view adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homework_submit_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudentHwSubmitListVo vo = getItem(position);
		holder.name.setText(vo.getStudentName());
		// Visibility is set on both branches because a recycled row may have been hidden by an
		// earlier empty time.
		if (TextUtils.isEmpty(vo.getTime())) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(vo.getTime());
		}
		// A request is made on every bind, so a recycled row's ImageView is pointed at the new
		// student's URL.
		ImageLoader.getInstance().displayImage(vo.getAvatorUrl(), holder.avatar);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
	}
}
