/*
 * Feeds a list view whose first row is a summary header and whose other rows each show one
 * student's rank, name, total score and three counts. setData only stores its arguments and does
 * not refresh, so the caller must notify the adapter afterwards. The header row receives the
 * summary object and type, and student row p maps to list index p-1. Two view types keep recycled
 * header views and row views apart.
 */
package com.iflytek.homework.resultanalysis;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ResultAnalysisTopInfo;
import com.iflytek.homework.model.StudentRankInfo;

import java.text.DecimalFormat;
import java.util.List;

public class ResultAnalusisAdpter extends BaseAdapter {
	private Context mContext;
	private List<StudentRankInfo> mStudentLsit;
	private ResultAnalysisTopInfo mResultAnalysisTopInfo;
	private int mType;
	public interface PostViewType{
		public static final int TOP_VIEW = 0 ;
		public static final int SCREEN_VIEW = 1;
	}
	public ResultAnalusisAdpter(Context mContext){
		this.mContext = mContext;
		
	}
	public void setData(List<StudentRankInfo> studentLsit,ResultAnalysisTopInfo resultAnalysisTopInfo,int type){
		mResultAnalysisTopInfo = resultAnalysisTopInfo;
		mStudentLsit = studentLsit;
		mType = type;
	}
	@Override
	public int getCount() {
		// Adds one for the header row. A null list shows nothing, while an empty list still yields
		// the header alone, a count of 1.
		return mStudentLsit != null ? mStudentLsit.size()+1:0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no item. For example, position 3 returns the student at
		// index 2.
		return (mStudentLsit != null && position > 0 && position <getCount()) ? mStudentLsit.get(position -1) : null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The framework only hands back a recycled view of the same type, so a recycled view for
		// position 0 is always the header and any other is an item layout.
		return position == 0 ? PostViewType.TOP_VIEW :PostViewType.SCREEN_VIEW;
	}
	
	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Choosing the layout by position matches getItemViewType, since only position 0 has
			// type TOP_VIEW.
			if(position == 0){
				ResultAnalysisTopView mResultAnalysisTopView = new ResultAnalysisTopView(mContext);
				convertView = mResultAnalysisTopView;
				viewHolder.mResultAnalysisTopView = mResultAnalysisTopView;
				convertView.setTag(viewHolder);
			}else{
				convertView = ActivityCenter.getView(mContext, R.layout.resultanalysis_fragment_item);
				viewHolder.mStu_ranking_btn = (TextView) convertView.findViewById(R.id.stu_ranking_btn);
				viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.mTotal = (TextView) convertView.findViewById(R.id.total);
				viewHolder.mCollect = (TextView) convertView.findViewById(R.id.collect);
				viewHolder.mShare = (TextView) convertView.findViewById(R.id.share);
				viewHolder.mCorrect = (TextView) convertView.findViewById(R.id.correct);
				convertView.setTag(viewHolder);
			}
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows 1 to 3 get medal backgrounds with empty text. Later rows clear the background and
		// show their position, which equals the rank because row 1 holds the first student. Both
		// branches set background and text because a recycled view may still carry another row's
		// badge.
		if(position >=1 ){
			if(position == 1){
				viewHolder.mStu_ranking_btn.setBackgroundResource(R.drawable.top1);
				viewHolder.mStu_ranking_btn.setText("");
			}else if(position == 2){
				viewHolder.mStu_ranking_btn.setBackgroundResource(R.drawable.top2);
				viewHolder.mStu_ranking_btn.setText("");
			}else if(position == 3){
				viewHolder.mStu_ranking_btn.setBackgroundResource(R.drawable.top3);
				viewHolder.mStu_ranking_btn.setText("");
			}else{
				viewHolder.mStu_ranking_btn.setBackgroundResource(0);
				viewHolder.mStu_ranking_btn.setText(""+position);
			}
			viewHolder.mName.setText(mStudentLsit.get(position-1).getmStudentName()+"");
			viewHolder.mTotal.setText(getTotalScoreFormat(mStudentLsit.get(position-1).getmTotalScore()));
			viewHolder.mCollect.setText(mStudentLsit.get(position-1).getmCollectionCount()+"");
			viewHolder.mShare.setText(mStudentLsit.get(position-1).getmShareCount()+"");
			viewHolder.mCorrect.setText(mStudentLsit.get(position-1).getmReviCount()+"");
		}else{
			viewHolder.mResultAnalysisTopView.setData(mResultAnalysisTopInfo,mType);
		}
		return convertView;
	}
	/**
	 * Only values containing a decimal point are reformatted to one decimal place, for example
	 * "87.26" becomes "87.3". Values like "90" and text that fails to parse are returned
	 * unchanged.
	 */
	private String getTotalScoreFormat(String totalScore) {
		if (!TextUtils.isEmpty(totalScore) && totalScore.contains(".")) {
			try {
				double dTotalScore = Double.parseDouble(totalScore);
				DecimalFormat df = new DecimalFormat("0.0");
				totalScore = df.format(dTotalScore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return totalScore;
	}
	/**
	 * Caches a row's child views. For the header only mResultAnalysisTopView is set and the
	 * TextViews stay null.
	 */
	class ViewHolder{
		TextView mStu_ranking_btn;
		TextView mName;
		TextView mTotal;
		TextView mCollect;
		TextView mShare;
		TextView mCorrect;
		ResultAnalysisTopView mResultAnalysisTopView;
	}
}
