/*
 * Turns a list of big questions, each holding small questions, into an expandable list for
 * homework analysis. Group rows show a big question's title and small-question count, with an
 * arrow that follows expansion. Child rows show a small question's number, a right-rate bar and a
 * picture/video count. setData must run before the list asks for counts or views, because every
 * lookup reads mCurrentBigQuestionlist. setBQueMcvInfos supplies the media counts, which each
 * child row looks up by option id. Taps start other screens through intents that carry the
 * homework id, class id and types stored by setData.
 */
package com.iflytek.homework.module.analysis;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.auto_alter.AutoAlterRightWrongStuListShell;
import com.iflytek.homework.checkhomework.rightwrongstulist.QuizStudentsListShell;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.BQueMcvInfo;
import com.iflytek.homework.model.SQueMcvInfo;
import com.iflytek.homework.module.analysis.mcv.PicAndMcvManagerActivity;

import java.util.Iterator;
import java.util.List;

public class AnalysisAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Group list; each group's getSmallQuestionInfos supplies its children. It is null until
	 * setData runs, so getGroupCount would fail before then.
	 */
	private List<AnalysisBigQuestionInfo> mCurrentBigQuestionlist;
	private ExpandableListView mAnaylsisList ;
	private String mCurHomeworkId;
	/**
	 * Source of the class id sent in every intent and of the submitted-student count checked
	 * before opening details.
	 */
	private AnalysisInfo mCurrentWorkInfo;
	private String mHwTitle;
	private String mAllClsIds;
	private String homeWorkType;
	private String voiceType;
	/**
	 * Media entries per big question, each holding per-small-question counts. While this is null,
	 * media taps do nothing and every count reads as zero.
	 */
	private List<BQueMcvInfo> mBQueMcvInfos;

	public AnalysisAdapter(Context context) {
		this.mContext = context;
	}
	public void setBQueMcvInfos(List<BQueMcvInfo> bQueMcvInfos) {
		mBQueMcvInfos = bQueMcvInfos;
	}

	/**
	 * Only stores references, so later changes to the passed list show up in the next getView
	 * pass.
	 */
	public void setData(List<AnalysisBigQuestionInfo> currentBigQuestionlist,
			ExpandableListView anaylsisList,AnalysisInfo currentWorkInfo,String workid,String title,String allclsids, String homeType, String voicetype) {
		this.mCurrentBigQuestionlist = currentBigQuestionlist;
		this.mAnaylsisList = anaylsisList;
		this.mCurrentWorkInfo = currentWorkInfo;
		this.mCurHomeworkId = workid;
		this.mHwTitle = title;
		this.mAllClsIds = allclsids;
		this.homeWorkType = homeType;
		this.voiceType = voicetype;
	}
	@Override
	public AnalysisSmallQuestionInfo getChild(int groupPosition, int childPosition) {
		return this.mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A fresh row is inflated only when none is recycled. Every visibility, text and listener
		// below is set on each call because a recycled row keeps the previous child's state.
		if(convertView==null){
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.analysis_item,null);
		}

		View rowView =  convertView;
		RelativeLayout item_rly=ViewHolder.get(rowView, R.id.item_rly);
		TextView num_text=ViewHolder.get(rowView, R.id.num);
		RelativeLayout progress_ll=ViewHolder.get(rowView, R.id.right_rate_ll);
		ProgressBar progressbar=ViewHolder.get(rowView, R.id.right_rate_progress);
		TextView rightrate=ViewHolder.get(rowView, R.id.right_rate);
		RelativeLayout ask_rl=ViewHolder.get(rowView, R.id.ask_sman_rl);
		TextView ask_tv=ViewHolder.get(rowView, R.id.ask_sman_tv);
		RelativeLayout mcv_rl=ViewHolder.get(rowView, R.id.mcv_count_rl);
		TextView mcvcount_tv=ViewHolder.get(rowView, R.id.mcv_count_tv);
		final AnalysisBigQuestionInfo binfo=this.mCurrentBigQuestionlist.get(groupPosition);
		final AnalysisSmallQuestionInfo sinfo=this.getChild(groupPosition, childPosition);

		// Only the first child of a group shows item_rly; GONE on the others removes its space
		// too.
		if (childPosition == 0) {
			item_rly.setVisibility(View.VISIBLE);
		} else {
			item_rly.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the number's space, so rows stay aligned when numbers
		// are hidden.
		if(binfo.isCheckSmall()){
			num_text.setVisibility(TextView.VISIBLE);
		}else{
			num_text.setVisibility(TextView.INVISIBLE);
		}

		// The ask marker needs both quizzes on this small question and a big question checked per
		// small question; otherwise the group row carries it (see isShowCount).
		if(sinfo.getQuizCount()>0&&binfo.isCheckSmall()){
			ask_tv.setVisibility(TextView.VISIBLE);
		}else{
			ask_tv.setVisibility(TextView.GONE);
		}

		if(sinfo.getTypeid()==7){// 自动填空题
			// Index "0" marks the first blank. The other blanks override the visibility set above,
			// hiding both the number and the ask marker.
			if(StringUtils.isEqual("0", sinfo.getIntdex())){//大题下的第一个自动填空
				num_text.setText(""+sinfo.getShowNum());
			}else{//其他空的内容都不显示
				num_text.setVisibility(TextView.INVISIBLE);
				ask_tv.setVisibility(TextView.GONE);
			}
		}else{
			num_text.setText(""+sinfo.getShowNum());
		}

		// The bar takes the rate truncated to int, so 66.7 gives progress 66, while the text keeps
		// one decimal through CommonUtils.getNumber and then adds "%".
		progressbar.setProgress((int)sinfo.getRightRate());
		rightrate.setText(CommonUtils.getNumber(sinfo.getRightRate(),1)+"%");

		ask_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isBigQ false, so toAskManDetail sends an empty type with this small question's
				// option id.
				toAskManDetail(sinfo.getOptionId(),binfo.isCheckSmall(),false);
			}
		});

		progress_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCheckOutTheDetails(), BigDataModulelID.newInstance().getModuleIdPart1006(), true);
				// Group and child are read again at click time by position, shadowing the captured
				// ones, so a setData after binding changes which entry opens.
				AnalysisBigQuestionInfo binfo=getGroup(groupPosition);
				AnalysisSmallQuestionInfo sinfo=getChild(groupPosition,childPosition);
				int submitStuCount = mCurrentWorkInfo.getSubmitStuCount();
				if(sinfo.getTypeid()==7){//自动填空题
					// Both branches open nothing while no student has submitted and show a toast
					// instead.
					if(submitStuCount!=0){
						toAutoFillDetail(sinfo.getOptionId(),sinfo.getRightRate(),sinfo.getIntdex(),groupPosition,sinfo.getVolumeIndex(), homeWorkType);
					}else{
						ToastUtil.showShort(mContext, "还没有人提交哦");
					}
				}else{
					String title="";
					// With per-small checking, a big title "Part A" and show number "3" give "Part
					// A 3"; otherwise only "Part A".
					if(binfo.isCheckSmall()){
						title=binfo.getTitle()+" "+sinfo.getShowNum();
					}else{
						title=binfo.getTitle();
					}
					if(submitStuCount!=0){
						toDetail(title,sinfo,binfo,groupPosition,sinfo.getVolumeIndex());
					}else{
						ToastUtil.showShort(mContext, "还没有人提交哦");
					}
				}
			}
		});

		mcv_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The media screen opens whenever the list is non-null, even when it is empty.
				if (mBQueMcvInfos != null) {
					//大题下的小题
					SQueMcvInfo smcvinfo=new SQueMcvInfo();
					smcvinfo.setSQueId(sinfo.getOptionId());
					smcvinfo.setQueType(1);
					// The homework title and big title are joined directly, with "_" and the show
					// number appended only when that number is non-empty; "Unit1", "Part A" and
					// "3" give "Unit1Part A_3".
					String mcvtitle=mHwTitle+binfo.getTitle();
					if(!StringUtils.isEmpty(sinfo.getShowNum())){
						mcvtitle+="_"+sinfo.getShowNum();
					}
					Intent intent = new Intent(mContext,PicAndMcvManagerActivity.class);
					intent.putExtra("workid",mCurHomeworkId);
					intent.putExtra("classid",mCurrentWorkInfo.getClassId());
					intent.putExtra("smcvinfo",smcvinfo);
					intent.putExtra("homeWorkType",homeWorkType);
					intent.putExtra("mcvtitle", mcvtitle);
					intent.putExtra("mAllClsIds", mAllClsIds);
					intent.putExtra("bigOrsmall", binfo.isCheckSmall());
					intent.putExtra("quesid",binfo.getMainId());
					mContext.startActivity(intent);
				}
			}
		});

		// Zero shows the add drawable with no text; any other count shows the number on the modify
		// drawable.
		int sQueMcvCount = getSQueMcvCount(sinfo);
		if(sQueMcvCount==0){//不显示具体多少图
			mcvcount_tv.setText("");
			mcvcount_tv.setBackgroundResource(R.drawable.analysis_add);
		}else{
			mcvcount_tv.setText(sQueMcvCount+"");
			mcvcount_tv.setBackgroundResource(R.drawable.mcv_modify);
		}
		return rowView;
	}

	/**
	 * Scans every big question's entries and returns the count of the first entry whose sQueId
	 * equals this option id, so a duplicate id under another big question is never reached. Each
	 * getMcvInfo must be non-null, and so must the option id, because equals is called on it.
	 * Returns 0 for a null or empty list or when nothing matches.
	 */
	private int getSQueMcvCount(AnalysisSmallQuestionInfo sinfo) {
		if(!CommonUtils.isEmpty(mBQueMcvInfos)){
			for (int i = 0; i < mBQueMcvInfos.size(); i++) {
				List<SQueMcvInfo> mcvInfo = mBQueMcvInfos.get(i).getMcvInfo();
				for (int j = 0; j < mcvInfo.size(); j++) {
					String sQueId = mcvInfo.get(j).getSQueId();
					if(sinfo.getOptionId().equals(sQueId)){
						return mcvInfo.get(j).getMcvCount();
					}
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Matches by main id with TextUtils.equals, which treats two nulls as equal. Returns null when
	 * the group is null, the media list is empty, or nothing matches.
	 */
	private BQueMcvInfo getBQueMcvInfo(int groupPosition){
		AnalysisBigQuestionInfo analysisBigQuestionInfo = getGroup(groupPosition);
		if(analysisBigQuestionInfo==null)return null;
		if(CommonUtils.isEmpty(mBQueMcvInfos))return null;
		String mainId = analysisBigQuestionInfo.getMainId();
		for(BQueMcvInfo info:mBQueMcvInfos){
			if(TextUtils.equals(info.getBQueId(),mainId))
				return info;
		}
		return null;
	}

	/**
	 * Works from the big question's entry found by getBQueMcvInfo. Returns the entry for the
	 * child's option id, or null as soon as any step yields nothing.
	 */
	private SQueMcvInfo getSQueMcvInfo(BQueMcvInfo bQueMcvInfo,int groupPosition,int childPosition){
		if(bQueMcvInfo==null)return null;
		AnalysisSmallQuestionInfo analysisSmallQuestionInfo = getChild(groupPosition,childPosition);
		if(analysisSmallQuestionInfo==null)return null;
		String optionId = analysisSmallQuestionInfo.getOptionId();
		List<SQueMcvInfo> smcvinfos = bQueMcvInfo.getMcvInfo();
		if(CommonUtils.isEmpty(smcvinfos))return null;
		for(SQueMcvInfo info:smcvinfos){
			if(TextUtils.equals(info.getSQueId(),optionId))
				return info;
		}
		return null;
	}

	/**
	 * sindex is the caller's volume index, not the child position. The small-question object goes
	 * in as "data", so its class must be Serializable or Parcelable for putExtra to accept it.
	 */
	private void toDetail(String title,AnalysisSmallQuestionInfo sinfo,AnalysisBigQuestionInfo binfo,int bindex,int sindex){
		Intent intent = new Intent(mContext,StatisticalQueDetailShell.class);
		intent.putExtra("workid",mCurHomeworkId);
		intent.putExtra("clsid",mCurrentWorkInfo.getClassId());
		intent.putExtra("title",title);
		intent.putExtra("bigId",binfo.getMainId());
		intent.putExtra("data",sinfo);
		intent.putExtra("homeType",homeWorkType);
		intent.putExtra("type",""+sinfo.getTypeid());
		intent.putExtra("mainId",sinfo.getmSmallMainId());
		intent.putExtra("voiceType", voiceType);
		intent.putExtra("bigOrsmall", binfo.isCheckSmall());
		intent.putExtra("bindex",bindex);
		intent.putExtra("sindex",sindex);
		mContext.startActivity(intent);
	}

	/**
	 * The rate travels as a string, so 66.5f arrives as "66.5".
	 */
	private void toAutoFillDetail(String resid,float rightRate,String intdex,int bindex,int sindex, String worktype){
		Intent intent = new Intent(mContext,AutoAlterRightWrongStuListShell.class);
		intent.putExtra("optionId",resid);
		intent.putExtra("rightRate",""+rightRate);
		intent.putExtra("workid",mCurHomeworkId);
		intent.putExtra("intdex", intdex);
		intent.putExtra("classId",mCurrentWorkInfo.getClassId());
		intent.putExtra("worktype",worktype);
		intent.putExtra("bindex",bindex);
		intent.putExtra("sindex",sindex);
		mContext.startActivity(intent);
	}

	@Override
	public AnalysisBigQuestionInfo getGroup(int groupPosition) {
		return mCurrentBigQuestionlist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mCurrentBigQuestionlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * True only for groups not checked per small question, when the big question or any of its
	 * small questions has quizzes. Groups checked per small question show the marker on their
	 * children instead.
	 */
	private boolean isShowCount(AnalysisBigQuestionInfo binfo) {
		if(!binfo.isCheckSmall()){
			if(binfo.getQuizCount()>0){
				return true;
			}else{
				List<AnalysisSmallQuestionInfo> sinfos = binfo.getSmallQuestionInfos();
				for(AnalysisSmallQuestionInfo sinfo:sinfos){
					if(sinfo.getQuizCount()>0){
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			// Same recycling rule as child rows: every state below is reset on each call.
			convertView=View.inflate(mContext, R.layout.anaylsis_chapter, null);
		}
		final AnalysisBigQuestionInfo binfo=getGroup(groupPosition);
		RelativeLayout ask_ll=ViewHolder.get(convertView, R.id.ask_bman_ll);
		TextView ask_tv=ViewHolder.get(convertView, R.id.ask_bman_tv);
		ImageView arrow_iv=ViewHolder.get(convertView, R.id.itemrightarrow_iv);
		ImageView line_iv=ViewHolder.get(convertView, R.id.groupline_iv);

		if(isShowCount(binfo)){
			ask_tv.setVisibility(View.VISIBLE);
		}else{
			ask_tv.setVisibility(View.GONE);
		}
		ask_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isBigQ true sends type "1" with the big question's main id.
				toAskManDetail(binfo.getMainId(),binfo.isCheckSmall(),true);
			}
		});

		// Expanded groups show the down arrow and the divider; collapsed ones show the right arrow
		// and drop the divider's space.
		if(isExpanded){
			arrow_iv.setBackgroundResource(R.drawable.fenxi_arrowbot);
			line_iv.setVisibility(View.VISIBLE);
		}else{
			arrow_iv.setBackgroundResource(R.drawable.fenxi_arrowright);
			line_iv.setVisibility(View.GONE);
		}
		TextView title =ViewHolder.get(convertView, R.id.chapter_title);

		// A big question "Part A" with four small questions reads "Part A(4)".
		title.setText(binfo.getTitle()+"("+binfo.getSmallQuestionInfos().size()+")");

		return convertView;
	}

	/**
	 * iscorrect is "" when checking per small question and "1" otherwise. type is "1" for a
	 * big-question tap and "" for a small-question tap. The whole parameter set is passed as one
	 * extra for the student list screen.
	 */
	private void toAskManDetail(String optionId,boolean isSmallCheck,boolean isBigQ){
		RequestParams p=new RequestParams();
		p.put("classid",mCurrentWorkInfo.getClassId());
		p.put("workid", mCurHomeworkId);
		p.put("optionid",optionId);
		p.put("iscorrect",isSmallCheck?"":"1");
		p.put("type",isBigQ?"1":"");

		Intent intent=new Intent(mContext,QuizStudentsListShell.class);
		intent.putExtra("param",p);
		intent.putExtra("workid",mCurHomeworkId);
		mContext.startActivity(intent);
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
