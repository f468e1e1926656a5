/*
 * Feeds a list whose row 0 is a ClassReportTopView chart header and whose later rows are one per
 * BankHwListInfo group. Each group row shows the group's time and homework count, then builds one
 * child view per homework item inside a LinearLayout. Tapping an item's total text opens
 * StudentListFragmentShell with the stored id, the item's homework id, submit count, voice type
 * and not-submitted count. setData swaps in the caller's lists by reference, and the caller has to
 * refresh the list afterwards.
 */
package com.iflytek.homework.achievement;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.BankHwCountInfo;
import com.iflytek.homework.model.BankHwListInfo;
import com.iflytek.homework.model.BankHwListItemInfo;
import com.iflytek.homework.model.HwCountListInfo;
import com.iflytek.homework.submitlist.StudentListFragmentShell;

import java.util.ArrayList;
import java.util.List;

public class ClassReportAdpter extends BaseAdapter {

	private Context mContext;
	/**
	 * Passed unchanged as the "id" extra when a student list is opened.
	 */
	private String mId = null;
	private List<HwCountListInfo> mHwCountListInfos = new ArrayList<HwCountListInfo>();
	private List<BankHwCountInfo> mBankHwCountInfos = new ArrayList<BankHwCountInfo>();
	private List<BankHwListInfo> mBankHwListInfos = new ArrayList<BankHwListInfo>();

	/**
	 * Row types used by getItemViewType; getViewTypeCount returns 2 to match, so ListView recycles
	 * header and group rows separately.
	 */
	public interface PostViewType {
		public int TOP_VIEW = 0;
		public int SCREEN_VIEW = 1;
	}

	public ClassReportAdpter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the given references, not copies, and does not notify the list, so the caller must
	 * trigger the redraw.
	 */
	public void setData(List<HwCountListInfo> hwCountListInfos, List<BankHwCountInfo> bankHwCountInfos,
			List<BankHwListInfo> bankHwListInfos, String id) {
		mHwCountListInfos = hwCountListInfos;
		mBankHwCountInfos = bankHwCountInfos;
		mBankHwListInfos = bankHwListInfos;
		mId = id;
	}

	@Override
	public int getCount() {
		// One row per group plus the header, so 3 groups give 4 rows; a null group list gives 0
		// rows, header included.
		return mBankHwListInfos != null ? mBankHwListInfos.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Group rows are shifted down by one for the header, so position 0 and out-of-range
		// positions return null.
		return mBankHwListInfos != null && position > 0 && position < getCount() ? mBankHwListInfos.get(position - 1)
				: null;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? PostViewType.TOP_VIEW : PostViewType.SCREEN_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Because there are two view types, a recycled convertView always matches its position, so
		// casting its tag to the holder finds the right fields.
		if (convertView == null) {
			holder = new ViewHolder();
			if (position == 0) {
				convertView = new ClassReportTopView(mContext);
				holder.mClassReportTopView = (ClassReportTopView) convertView;
				convertView.setTag(holder);
			} else {
				convertView = ActivityCenter.getView(mContext, R.layout.classreport_item);
				holder.mDate_tv = ((TextView) convertView.findViewById(R.id.date_tv));
				holder.mItem_lly = (LinearLayout) convertView.findViewById(R.id.item_lly);
				holder.mTopline = convertView.findViewById(R.id.topline);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position >= 1) {
			// The first group row follows the header directly, so its top divider is hidden.
			if(position==1){
				holder.mTopline.setVisibility(View.GONE);
			}else{
				holder.mTopline.setVisibility(View.VISIBLE);
			}
			holder.mDate_tv.setText(mBankHwListInfos.get(position - 1).getmTime() + "   "
					+ mBankHwListInfos.get(position - 1).getmBankHwListItemInfos().size() + "份作业");
			final List<BankHwListItemInfo> bankHwListItemInfos = mBankHwListInfos.get(position - 1)
					.getmBankHwListItemInfos();
			// A recycled row still holds the previous group's item views, so they are cleared
			// before this group's items are added.
			holder.mItem_lly.removeAllViews();
			for (int i = 0; i < bankHwListItemInfos.size(); i++) {
				View itemView = ActivityCenter.getView(mContext, R.layout.classreport_item_item);
				final BankHwListItemInfo itemInfo = bankHwListItemInfos.get(i);
				TextView worktype = ((TextView) itemView.findViewById(R.id.worktype));
				TextView worktitle = ((TextView) itemView.findViewById(R.id.worktitle));
				TextView date = ((TextView) itemView.findViewById(R.id.date));
				TextView submitcount = ((TextView) itemView.findViewById(R.id.submitcount));
				TextView tote = ((TextView) itemView.findViewById(R.id.tote));
				worktype.setText("【" + itemInfo.getmBankName() + "】");
				worktitle.setText("" + itemInfo.getmHwTitle());
				date.setText("" + itemInfo.getmWorkDate());
				submitcount.setText(itemInfo.getmSubmitCount() + "/");
				tote.setText(itemInfo.getmHwTotalCount() + "已提交");
				final String total = itemInfo.getmHwTotalCount();
				final String submit = itemInfo.getmSubmitCount();
				// Text that fails to parse counts as 0, so total "40" and submit "35" give 5, and
				// an unreadable total with submit "35" gives −35.
				final int noSubmit = StringUtils.parseInt(total, 0) - StringUtils.parseInt(submit, 0);

				// Each listener captures this item's own final values, so every row opens the list
				// for its own homework.
				tote.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, StudentListFragmentShell.class);
						intent.putExtra("id", mId);
						intent.putExtra("homeworkId", itemInfo.getHomeworkId());
						intent.putExtra("submitCount", submit);
						intent.putExtra("voiceType", itemInfo.getVoiceType() + "");
						intent.putExtra("NoneSubmitCount", noSubmit + "");
						mContext.startActivity(intent);
					}
				});
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				holder.mItem_lly.addView(itemView, lp);
			}
		} else {
			// The header is rebuilt from the current lists on every bind.
			holder.mClassReportTopView.setData(mHwCountListInfos, mBankHwCountInfos);
		}
		return convertView;
	}

	class ViewHolder {
		ClassReportTopView mClassReportTopView;
		TextView mDate_tv;
		LinearLayout mItem_lly;
		View mTopline;
	}
}
