/*
 * Shows one cell per entry of the caller's list: a fixed-size text view with a blue ring outline
 * and the entry's title. Cells are built in code rather than from a layout, and they are reused
 * through convertView.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;

import java.util.List;

/**
 * 题库答题卡格子：一格一个小题题号。
 */
public class BankCardGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BankCardGridModel> mList;

	/**
	 * Keeps the caller's list itself, so cells added to it show after notifyDataSetChanged.
	 */
	public BankCardGridAdapter(Context context, List<BankCardGridModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BankCardGridModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell;
		if (convertView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			// 40 dp in pixels, truncated by the cast: at density 2.0 the cell is 80 by 80 px.
			int size = (int) (40 * density);
			cell = new TextView(mContext);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.rgb(0x3e, 0x9c, 0xf6));
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			// The ring is at least 1 px wide: at density 0.75 the cast gives 0, which max lifts to
			// 1.
			circle.setStroke(Math.max(1, (int) density), Color.rgb(0x3e, 0x9c, 0xf6));
			cell.setBackgroundDrawable(circle);
			convertView = cell;
		} else {
			cell = (TextView) convertView;
		}
		// Style is set only when a cell is created, so a reused cell just gets its new title.
		cell.setText(getItem(position).getTitle());
		return convertView;
	}
}
