/*
 * Shows names from one of three kinds of statistics record in a list, and opens a contact screen
 * for the name that is tapped. setData chooses which list is live through a type string. getCount,
 * getItem and getView all branch on that same string, so setData must run before the adapter is
 * attached, and a null type would throw. Each row's click builds an Intent from that entry's id
 * and name.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.model.McvStatisticsStandInfo;
import com.iflytek.homework.model.McvUnLookStatisticsStandInfo;
import com.iflytek.homework.model.McvUnStatisticsStandInfo;
import com.iflytek.homework.schoolcontact.SchoolContactShell;

import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<McvStatisticsStandInfo> mStandInfo = new ArrayList<McvStatisticsStandInfo>();
	private List<McvUnStatisticsStandInfo> mUnStandIno = new ArrayList<McvUnStatisticsStandInfo>();
	private List<McvUnLookStatisticsStandInfo> mUnLookStandIno = new ArrayList<McvUnLookStatisticsStandInfo>();
	/**
	 * Chooses the live list: "Student" selects the first list, "UnStudent" the second, and any
	 * other value the third. The lists that are not chosen keep whatever they held before.
	 */
	private String mType;

	public StatisticsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The cast is not checked at runtime. If the element type does not match the type string, the
	 * error only appears when getView or the click handler reads a field from an element.
	 */
	@SuppressWarnings("unchecked")
	public void setData(List<?> info, String type) {
		mType = type;
		if (type.equals("Student")) {
			mStandInfo = (List<McvStatisticsStandInfo>) info;
		} else if (type.equals("UnStudent")) {
			mUnStandIno = (List<McvUnStatisticsStandInfo>) info;
		} else {
			mUnLookStandIno = (List<McvUnLookStatisticsStandInfo>) info;
		}
	}

	@Override
	public int getCount() {
		return mType.equals("Student") ? mStandInfo.size() :
				mType.equals("UnStudent")? mUnStandIno.size() :mUnLookStandIno.size();
	}

	@Override
	public Object getItem(int position) {
		return mType.equals("Student") ? mStandInfo.get(position) :
				mType.equals("UnStudent") ? mUnStandIno.get(position) :mUnLookStandIno.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so only its text and click listener are set again for
		// each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.statistics_item, null);}
		TextView text = (TextView) convertView.findViewById(R.id.subject_item_text);

		if (mType.equals("Student")) {
			text.setText(mStandInfo.get(position).getStandName());
		} else if (mType.equals("UnStudent")) {
			text.setText(mUnStandIno.get(position).getUnstandName());
		} else {
			text.setText(mUnLookStandIno.get(position).getmUnLookStandName());
		}
		// The listener captures this position. Rebinding a recycled row replaces the listener, so
		// the row never opens the contact for an earlier position.
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				String reuserid,rename;
				if (mType.equals("Student")) {
					reuserid = mStandInfo.get(position).getStandId();
					rename = mStandInfo.get(position).getStandName();
				} else if (mType.equals("UnStudent")) {
					reuserid = mUnStandIno.get(position).getUnstandId();
					rename = mUnStandIno.get(position).getUnstandName();
				} else {
					reuserid = mUnLookStandIno.get(position).getmUnLookStandId();
					rename = mUnLookStandIno.get(position).getmUnLookStandName();
				}
				intent = new Intent();
				intent.setClass(mContext, SchoolContactShell.class);
				// Only the entry's id and name change between rows. The flag value and the empty
				// avatar string are the same for every row.
				int flag = 1028;
				intent.putExtra("flag",flag);
				intent.putExtra("reuserid", reuserid);
				intent.putExtra("avator", "");
				intent.putExtra("rename", rename);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
