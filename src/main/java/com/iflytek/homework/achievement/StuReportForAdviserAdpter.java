/*
 * Feeds a ListView with one header row followed by one row per homework-history entry. Position 0
 * builds a StuReportForAdviserTopView that draws the radar and line charts from the data given to
 * setData. Each later position shows a date and a stack of assignment entries, each coloured by
 * subject and labelled with rank, score or marking state, and a tap on one opens
 * AnswerPreviewNewShell. setData only swaps the stored references, so the list redraws only after
 * the adapter is notified.
 */
package com.iflytek.homework.achievement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.model.HwHistoryInfo;
import com.iflytek.homework.model.HwHistoryItemInfo;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StuReportForAdviserAdpter extends BaseAdapter {

	private Context mContext;
	private List<HwHistoryInfo> mHwHistoryList = new ArrayList<HwHistoryInfo>();
	private List<KeyModel> mRadarData;
	private List<List<KeyModel>> mChartData;
	/**
	 * Passed unchanged to the header view, which parses it as an integer.
	 */
	private String mStuCount;

	/**
	 * Palette that switchColor picks from; COLOR12 is the fallback.
	 */
	private final int COLOR1=Color.parseColor("#F76246");
	private final int COLOR2=Color.parseColor("#5AA5FA");
	private final int COLOR3=Color.parseColor("#AD5CA1");
	private final int COLOR4=Color.parseColor("#02B9AD");
	private final int COLOR5=Color.parseColor("#4278B7");
	private final int COLOR6=Color.parseColor("#8FC320");
	private final int COLOR7=Color.parseColor("#FFA126");
	private final int COLOR8=Color.parseColor("#32B16C");
	private final int COLOR9=Color.parseColor("#B38850");
	private final int COLOR10=Color.parseColor("#FA386E");
	private final int COLOR11=Color.parseColor("#7650E3");
	private final int COLOR12=Color.parseColor("#8995A5");
	/**
	 * Supplies the name and photo put into the preview request; it must be set before a submitted
	 * entry is tapped.
	 */
	private StudentInfo mStudentInfo;

	public void setData(List<KeyModel> radarData, List<List<KeyModel>> chartData, List<HwHistoryInfo> HwHistoryList,String stuCount,StudentInfo studentInfo){
		mHwHistoryList=HwHistoryList;
		mRadarData=radarData;
		mChartData=chartData;
		mStuCount=stuCount;
		mStudentInfo = studentInfo;
	}

	public StuReportForAdviserAdpter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Counts the header row as well: 3 history entries give 4 rows, an empty list gives 1
		// (header only), and a null list gives 0, hiding the header too.
		return mHwHistoryList != null ? mHwHistoryList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to skip the header, so position 1 returns entry 0; the header and
		// out-of-range positions return null.
		return (mHwHistoryList != null && position > 0 && position < getCount()) ? mHwHistoryList
				.get(position - 1) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// Together with getViewTypeCount, keeps ListView from handing a recycled header to a
		// history row or the reverse, which getView relies on when it reads the holder from the
		// tag.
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

	/**
	 * Caches a row's child views; only the header fills mStuReportForAdviserTopView, and only
	 * history rows fill the other three fields.
	 */
	class ViewHolder {
		StuReportForAdviserTopView mStuReportForAdviserTopView;
		TextView mDate_tv;
		LinearLayout mItem_lly;
		View mTopline;
	}

	public interface PostViewType {
		public static final int TOP_VIEW = 0;
		public static final int SCREEN_VIEW = 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder=new ViewHolder();
			if (position == 0) {

				StuReportForAdviserTopView topView = new StuReportForAdviserTopView(mContext);
				convertView=topView;
				mViewHolder.mStuReportForAdviserTopView=topView;
				convertView.setTag(mViewHolder);
			}else{
				convertView = ActivityCenter.getView(mContext, R.layout.stureport_item);
				mViewHolder.mDate_tv=(TextView) convertView.findViewById(R.id.date_tv);
				mViewHolder.mItem_lly=(LinearLayout) convertView.findViewById(R.id.item_lly);
				mViewHolder.mTopline=convertView.findViewById(R.id.topline);
				convertView.setTag(mViewHolder);
			}
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		// History rows: position p maps to mHwHistoryList index p-1.
		if (position >= 1) {
			if(position==1){
				// The divider above a row is hidden for the first history row only.
				mViewHolder.mTopline.setVisibility(View.GONE);
			}else {
				mViewHolder.mTopline.setVisibility(View.VISIBLE);
			}
			mViewHolder.mDate_tv.setText(mHwHistoryList.get(position-1).getmCreateTime());
			final List<HwHistoryItemInfo> itemInfos=mHwHistoryList.get(position-1).getmItemList();
			// A recycled row still holds the previous entry's children, so they are cleared before
			// the current items are added.
			mViewHolder.mItem_lly.removeAllViews();
			for(int i=0;i<itemInfos.size();i++){
				View view = ActivityCenter.getView(mContext, R.layout.stureport_item_item);
				final HwHistoryItemInfo itemInfo=itemInfos.get(i);

				TextView worktype = (TextView) view.findViewById(R.id.worktype);
				TextView worktitle = (TextView) view.findViewById(R.id.worktitle);
				TextView rank_tv = (TextView) view.findViewById(R.id.rank_tv);
				TextView tote = (TextView) view.findViewById(R.id.tote);
				TextView score = (TextView) view.findViewById(R.id.score);
				// The separator under an item is hidden for the last item in the row.
				if(i==itemInfos.size()-1){
					view.findViewById(R.id.line).setVisibility(View.GONE);
				}else{
					view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
				worktype.setText("【" + itemInfo.getmBankname() + "】");
				worktype.setTextColor(switchColor(itemInfo.getmBankname()));
				// A rank of 0 is shown as a dash instead of a number.
				if(itemInfo.getmRank() == 0){
					rank_tv.setText("-");
				}else{
					rank_tv.setText("" + itemInfo.getmRank());
				}
				// Not submitted takes precedence; otherwise mIsCompleted 0, 1 and 2 pick the
				// unmarked, marking and scored labels, and any other value leaves the inflated
				// layout's own text.
				if(itemInfo.getMisSubmit()==0){
					score.setText("未提交");
				}else {
					if(itemInfo.getMisCompleted()==0){
						score.setText("未批改");
					}else if(itemInfo.getMisCompleted()==1){
						score.setText("批改中");
					}else if(itemInfo.getMisCompleted()==2){
						score.setText(itemInfo.getmScore() + "分");
					}
				}
				// The count is prefixed by a slash, so 40 shows as /40.
				tote.setText("/"+itemInfo.getmStuHwCount());
				worktitle.setText("" + itemInfo.getmHwTitle());

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Unsubmitted entries only show a toast, and no preview starts.
						if(itemInfo.getMisSubmit()==0){
							ToastUtil.showShort(mContext,"此作业暂未提交");
						}else{

							// mContext must be an Activity, since it is cast to one to start the
							// preview.
							Intent intent = new Intent(mContext, AnswerPreviewNewShell.class);
							// The preview receives a one-element JSON list whose entry carries the
							// submission id and a student object holding that same id plus the
							// student's name and photo; index 0 selects that entry.
							JSONArray array = new JSONArray();
							JSONObject obj = new JSONObject();
							try {
								obj.put("shwid", itemInfo.getmShwid());
								JSONObject student = new JSONObject();
								student.put("id", itemInfo.getmShwid());
								student.put("name", mStudentInfo.getStuname());
								student.put("avator", mStudentInfo.getPhoto());
								obj.put("student", student);
								array.put(obj);
							} catch (Exception e) {

							}
							intent.putExtra("list", array.toString());
							intent.putExtra("workid", itemInfo.getmWorkID());
							intent.putExtra("index", 0);
							intent.putExtra("voiceType", itemInfo.getmVoiceType());
							intent.putExtra("isreport", true);
							((Activity) mContext).startActivity(intent);
						}

					}
				});
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mViewHolder.mItem_lly.addView(view,lp);
			}
		}else{
			// The header is rebuilt from the current chart data on every bind, whether or not its
			// view was recycled.
			mViewHolder.mStuReportForAdviserTopView.setData(mRadarData, mChartData, mStuCount);
		}
		return convertView;
	}

	/**
	 * Checks the subject keywords in a fixed order and returns the colour of the first one found
	 * in the name, so a name holding two keywords gets the earlier one's colour; a name matching
	 * none gets COLOR12.
	 */
	private int switchColor(String name) {
		int color=COLOR12;
		if (name.indexOf("语文")>-1) {
			color=COLOR1;
		} else if (name.indexOf("数学")>-1) {
			color=COLOR2;
		} else if (name.indexOf("英语")>-1) {
			color=COLOR3;
		} else if (name.indexOf("物理")>-1) {
			color=COLOR4;
		} else if (name.indexOf("化学")>-1) {
			color=COLOR5;
		} else if (name.indexOf("生物")>-1) {
			color=COLOR6;
		} else if (name.indexOf("政治")>-1) {
			color=COLOR7;
		} else if (name.indexOf("地理")>-1) {
			color=COLOR8;
		} else if (name.indexOf("历史")>-1) {
			color=COLOR9;
		} else if (name.indexOf("美术")>-1) {
			color=COLOR10;
		} else if (name.indexOf("信息技术")>-1) {
			color=COLOR11;
		}else {
			color=COLOR12;
		}
		return color;
	}


}
