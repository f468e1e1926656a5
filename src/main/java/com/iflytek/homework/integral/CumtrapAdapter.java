/*
 * Lists IntegralInfo entries as rows built entirely in code, each a horizontal LinearLayout with a
 * weighted date TextView on the left and a wrap-content points TextView on the right. setData only
 * swaps the list reference, so the view is not redrawn until the caller refreshes the adapter.
 * Recycled rows are read back by child index, so the order in which children are added must match
 * the reads in getView.
 */
package com.iflytek.homework.integral;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.model.IntegralInfo;

import java.util.List;

/**
 * 累计积分列表：每行左边是日期，右边是当天获得的积分
 */
public class CumtrapAdapter extends BaseAdapter
{
	private Context mContext;
	private List<IntegralInfo> mList;

	public CumtrapAdapter(Context context)
	{
		mContext = context;
	}

	public void setData(List<IntegralInfo> list)
	{
		// Does not notify the view; the caller refreshes the adapter after setting data.
		mList = list;
	}

	@Override
	public int getCount()
	{
		// The list is null before setData, which shows as no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public IntegralInfo getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout row = (LinearLayout) convertView;
		if (row == null)
		{
			// 12dp of padding converted to pixels, e.g. 24 px at density 2.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView date = new TextView(mContext);
			date.setTextColor(Color.DKGRAY);
			// Width 0 with weight 1 lets the date take all space left over after the points text.
			row.addView(date, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView records = new TextView(mContext);
			records.setTextColor(Color.parseColor("#ff8a00"));
			records.setGravity(Gravity.RIGHT);
			row.addView(records, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Child 0 is the date view and child 1 the points view, matching the order they were
		// added.
		IntegralInfo info = getItem(position);
		((TextView) row.getChildAt(0)).setText(info.getmRdate());
		((TextView) row.getChildAt(1)).setText("+" + (int) info.getRecords());
		return row;
	}
}
