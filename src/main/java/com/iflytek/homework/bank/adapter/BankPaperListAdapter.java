/*
 * Shows the caller's papers one row each, with the paper's name, question count and last-modified
 * text. A tap on a row goes to the hosting BankPaperListShell, which gets the row's position. Rows
 * reuse their views through a ViewHolder kept in the view's tag.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankPaperListShell;
import com.iflytek.homework.bank.model.BankPaperModel;

import java.util.List;

/**
 * 考卷列表适配器：试卷名、题数、更新时间，点击打开试卷题目列表。
 */
public class BankPaperListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<BankPaperModel> list;

	/**
	 * Keeps the caller's list itself, so the caller's changes show after notifyDataSetChanged.
	 */
	public BankPaperListAdapter(Context context, List<BankPaperModel> list)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public BankPaperModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.bank_paper_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field and the click listener are set again on each bind. A reused row then shows,
		// and reports, the paper now at this position, not the one it was first built for.
		BankPaperModel model = list.get(position);
		holder.name.setText(model.getName());
		// A paper with count 12 reads 共12题.
		holder.count.setText("共" + model.getCount() + "题");
		holder.time.setText(model.getLastModify());

		// The context must be a BankPaperListShell, which opens the paper.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BankPaperListShell) context).ItemClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's three text views, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView count;
		TextView time;
	}
}
