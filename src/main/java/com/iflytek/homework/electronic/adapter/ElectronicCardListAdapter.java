/*
 * Binds a list of ElectronicCardListModel rows, one per big question, each showing a numbered
 * title above a GridView of its small questions. getView reuses rows through a ViewHolder tag and
 * builds a fresh inner SmallGridAdapter for the row's small list on every bind. It also routes the
 * grid's clicks to the shared ItemClickListener with the row position and the cell position.
 * SmallGridAdapter draws each cell in code as a 40dp circle holding the small question's sort
 * value, using the outer adapter's context for sizes.
 */
package com.iflytek.homework.electronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.R;

import java.util.List;

/**
 * 教辅答题卡列表：每个大题一行，标题下是小题题号格子，点击格子报告大题和小题位置。
 */
public class ElectronicCardListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ElectronicCardListModel> mList;
	/**
	 * May be null; taps on cells are then ignored.
	 */
	private ItemClickListener mItemClickListener;

	public ElectronicCardListAdapter(Context context, List<ElectronicCardListModel> list, ItemClickListener itemClickListener) {
		mContext = context;
		mList = list;
		mItemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing, while getItem assumes a non-null list and
		// a valid position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ElectronicCardListModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attachToRoot false keeps the row's layout params without
			// adding the view to the list twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.volume_card_list_item, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_big_question_title);
			viewHolder.grid = (GridView) convertView.findViewById(R.id.gv_answer_sheet);
			// The holder tag lets a recycled row skip the findViewById lookups on later binds.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ElectronicCardListModel bigModel = getItem(position);
		// Null title or content become empty strings so the joined title never shows the text
		// null.
		String bigTitle = bigModel.getBigTitle() == null ? "" : bigModel.getBigTitle();
		String bigContent = bigModel.getBigContent() == null ? "" : bigModel.getBigContent();
		// The sort label is asked for with the 1-based row number, so row 0 gets the label for 1.
		viewHolder.title.setText(ElectronicData.getBigSortStr(position + 1) + bigTitle + bigContent);
		// A new inner adapter per bind is needed because a recycled grid may still hold another
		// big question's small list.
		viewHolder.grid.setAdapter(new SmallGridAdapter(bigModel.getSmallList()));
		// Replaced on every bind, so a recycled row reports the big question it now shows.
		viewHolder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int smallPosition, long id) {
				if (mItemClickListener != null) {
					// position is the final parameter captured at bind time, so tapping the third
					// cell of the second row reports (1, 2).
					mItemClickListener.onItemClick(position, smallPosition);
				}
			}
		});
		return convertView;
	}

	/**
	 * Not static, so cells can read mContext for density and construction.
	 */
	private class SmallGridAdapter extends BaseAdapter {
		private List<ElectronicQuestionModel> smallList;

		SmallGridAdapter(List<ElectronicQuestionModel> smallList) {
			this.smallList = smallList;
		}

		@Override
		public int getCount() {
			// A null small list gives an empty grid rather than an exception.
			return smallList == null ? 0 : smallList.size();
		}

		@Override
		public ElectronicQuestionModel getItem(int position) {
			return smallList.get(position);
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
				// Cell side in pixels is 40dp times density, e.g. 40 px at density 1 and 120 px at
				// density 3.
				int size = (int) (40 * density);
				cell = new TextView(mContext);
				cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
				cell.setGravity(Gravity.CENTER);
				cell.setTextColor(Color.rgb(0x3e, 0x9c, 0xf6));
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				// The stroke is at least 1 px, since a density such as 0.75 would truncate to 0.
				circle.setStroke(Math.max(1, (int) density), Color.rgb(0x3e, 0x9c, 0xf6));
				cell.setBackgroundDrawable(circle);
				convertView = cell;
			} else {
				cell = (TextView) convertView;
			}
			// Size and style were set when the cell was created, so a recycled cell only needs its
			// text reset.
			cell.setText(String.valueOf(getItem(position).getQueSort()));
			return convertView;
		}
	}

	/**
	 * Holds a row's title and grid between binds.
	 */
	class ViewHolder {
		TextView title;
		GridView grid;
	}

	/**
	 * Both positions are 0-based: bigPosition indexes the outer list, smallPosition the cell
	 * within that row's grid.
	 */
	public interface ItemClickListener {
		void onItemClick(int bigPosition, int smallPosition);
	}
}
