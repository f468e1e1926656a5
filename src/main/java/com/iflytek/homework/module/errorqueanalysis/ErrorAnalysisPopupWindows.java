/*
 * Builds a filter popup for error-question analysis with four filters: a date range, an error-rate
 * range, a question type and an attachment filter, each set through preset buttons or input
 * fields. The constructor inflates the layout, wires the views, then fills in defaults (the last
 * month, error rate 100 down to 0) and writes them into the shared ErrorQueSelectInfo. Clicks and
 * the date results passed to handleMessage update private fields, and buttons are turned green or
 * back to gray to mirror the current choice. The fields are copied back into the
 * ErrorQueSelectInfo on confirm and on cancel's reset; confirm then notifies the ClickInterface
 * and closes the popup.
 */
package com.iflytek.homework.module.errorqueanalysis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ErrorQueSelectInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;

public class ErrorAnalysisPopupWindows extends PopupWindow implements View.OnClickListener  {

	/**
	 * Host callback: clickItem asks for a date, true for the start date and false for the end
	 * date, and the chosen value comes back in through handleMessage; clickOk fires after the
	 * filter has been saved.
	 */
	public static interface ClickInterface{
		void clickItem(boolean isStartDate);
		void clickOk();
	}
	
	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * 点击事件监听
	 */
	private ClickInterface mListener = null;
	/**
	 * 弹窗的视图
	 */
	private View mView;
	/**
	 * 开始时间选择
	 */
	private TextView mStartDate;
	/**
	 * 结束时间选择
	 */
	private TextView mEndDate;
	/**
	 * 近一周时间
	 */
	private TextView mOneMouthTxt;
	/**
	 * 近两周
	 */
	private TextView mTwoMouthTxt;
	/**
	 * 近一月
	 */
	private TextView mThreeMouthTxt;
	/**
	 * 开始错误率，从前到后
	 */
	private EditText mStartErrorTxt;
	/**
	 * 结束错误率，从后到前
	 */
	private EditText mEndErrorTxt;
	/**
	 * Question-type and attachment codes currently chosen; the empty string matches the "all"
	 * entries at index 0 of mSubj and mFile.
	 */
	private String mWorkSubject = "";
	private String mHasFile = "";
	/**
	 * 错误率选择：90%
	 */
	private TextView mNineTxt;
	/**
	 * 错误率选择：80%
	 */
	private TextView mEightTxt;
	/**
	 * 错误率选择：70%
	 */
	private TextView mSevenTxt;
	/**
	 * 错误率选择：60%
	 */
	private TextView mSixTxt;
	/**
	 * 错误率选择：50%
	 */
	private TextView mFiveTxt;
	
	/**
	 * 全部题目
	 */
	private TextView mAllSubj;
	/**
	 * 选择题
	 */
	private TextView mChoiceSubj;
	/**
	 * 判断
	 */
	private TextView mJudgeSubj;
	/**
	 * 填空题
	 */
	private TextView mFillSubj;
	/**
	 * 解答题
	 */
	private TextView mAnswerSubj;
	/**
	 * 全部文件
	 */
	private TextView mAllFlie;
	/**
	 * 有附件
	 */
	private TextView mHaveFlie;
	/**
	 * 无附件
	 */
	private TextView mNoFlie;
	
	/**
	 * Preset start dates as yyyy-MM-dd strings computed in initData: one week, two weeks and one
	 * month before today.
	 */
	private String mOneMouth;
	private String mTwoMouth;
	private String mThreeMouth;


	/**
	 * 错误率选择数据
	 */
	private String mError[]= {"0","10","20","30","40","50","60","70","80","90","100",};
	/**
	 * 题型：全部,选择...
	 */
	private String mSubj[] = {"","1","2","3","4","5","6"};
	/**
	 * 文件:全部，有，没有
	 */
	private String mFile[] = {"","1","0"};
	//data for start and end date
	private String mStartTime,mEndTime;
	/**
	 * Today's date, fixed when initData runs; every date preset uses it as the end, and
	 * matchDateSelect highlights a preset only when the end equals it.
	 */
	private String mNowTime;
	//data for searh error percentage 
	private String mStartError,mEndError;
	//整型的错误率
	private int MIN_MARK = 0;
	/**
	 * Bounds for the error-rate fields; -1 in either one turns off both the clamping and the
	 * syncing in setRegion's watcher. Neither is reassigned in this class.
	 */
	private int MAX_MARK = 100;
	
	/**
	 * Filter object owned by the caller; saveSetInfo overwrites all six of its fields.
	 */
	private ErrorQueSelectInfo mInfo;
	/**
	 * Order matters: initView needs mView from initPopView, and initData writes text into those
	 * views, which also fires the watchers setRegion installed. info must not be null, since
	 * initData ends by saving into it.
	 */
	public ErrorAnalysisPopupWindows(Context context,ErrorQueSelectInfo info) {
		super(context);
		mContext = context;
		mInfo = info;
		initPopView();
		initView();
		initData();
	}

	/**
	 * Must be set before the sure, start-date or end-date buttons are clicked, because onClick
	 * calls mListener directly.
	 */
	public void setClickInterface(ClickInterface callback){
		mListener = callback;
	}
	
	/**
	 * Width fills the parent and height wraps the content; focusable so the EditTexts inside can
	 * take keyboard input.
	 */
	private void initPopView() {
		//加載佈局
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mView = inflater.inflate(R.layout.test_date_select_err, null);  
		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Every view wired here except the two EditTexts gets this class as its click listener; the
	 * EditTexts get range watchers from setRegion instead.
	 */
	private void initView() {
		//开始时间
		mStartDate = (TextView) mView.findViewById(R.id.start_date);
		mStartDate.setOnClickListener(this);
		//结束时间
		mEndDate = (TextView) mView.findViewById(R.id.end_date);
		mEndDate.setOnClickListener(this);
		//近一周
		mOneMouthTxt = (TextView) mView.findViewById(R.id.one_mouth_date);
		mOneMouthTxt.setOnClickListener(this);
		//近两周
		mTwoMouthTxt = (TextView) mView.findViewById(R.id.two_mouth_date);
		mTwoMouthTxt.setOnClickListener(this);
		//近一个月
		mThreeMouthTxt = (TextView) mView.findViewById(R.id.three_mouth_date);
		mThreeMouthTxt.setOnClickListener(this);
		
		//开始错误率
		mStartErrorTxt = (EditText) mView.findViewById(R.id.start_error);
		//结束错误率
		mEndErrorTxt = (EditText) mView.findViewById(R.id.end_error);
		// true marks the start field (upper bound), false the end field (lower bound); this
		// decides which of mStartError or mEndError the watcher updates.
		setRegion(mStartErrorTxt,true);
		setRegion(mEndErrorTxt,false);
		//90%
		mNineTxt = (TextView) mView.findViewById(R.id.nine_error);
		mNineTxt.setOnClickListener(this);
		//80%
		mEightTxt = (TextView) mView.findViewById(R.id.eight_error);
		mEightTxt.setOnClickListener(this);
		//70%
		mSevenTxt = (TextView) mView.findViewById(R.id.seven_error);
		mSevenTxt.setOnClickListener(this);
		//60%
		mSixTxt = (TextView) mView.findViewById(R.id.six_error);
		mSixTxt.setOnClickListener(this);
		//50%
		mFiveTxt = (TextView) mView.findViewById(R.id.five_error);
		mFiveTxt.setOnClickListener(this);
		//全部题目
		mAllSubj = (TextView) mView.findViewById(R.id.all_subj);
		mAllSubj.setOnClickListener(this);
		//选择题
		mChoiceSubj = (TextView) mView.findViewById(R.id.choice_subj);
		mChoiceSubj.setOnClickListener(this);
		//判断题
		mJudgeSubj = (TextView) mView.findViewById(R.id.judge_subj);
		mJudgeSubj.setOnClickListener(this);
		//填空题
		mFillSubj = (TextView) mView.findViewById(R.id.fill_subj);
		mFillSubj.setOnClickListener(this);
		//解答题
		mAnswerSubj = (TextView) mView.findViewById(R.id.answer_subj);
		mAnswerSubj.setOnClickListener(this);
		//全部文件
		mAllFlie = (TextView) mView.findViewById(R.id.all_file);
		mAllFlie.setOnClickListener(this);
		//有附件
		mHaveFlie = (TextView) mView.findViewById(R.id.have_file);
		mHaveFlie.setOnClickListener(this);
		//无附件
		mNoFlie = (TextView) mView.findViewById(R.id.no_file);
		mNoFlie.setOnClickListener(this);
		//取消
		mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		//提交
		mView.findViewById(R.id.sure_btn).setOnClickListener(this);
	}
	
	
	/**
	 * Takes the date chosen by the host: what 1068 sets the start date and 1069 the end date from
	 * obj.toString(), which is later parsed as yyyy-MM-dd. A null obj and other codes are ignored,
	 * and the result is always false.
	 */
	public boolean handleMessage(Context ctx,int what,Object obj){
		switch (what) {
		//开始日期已选择
		case 1068:
			if(obj!=null){
				String temp  = obj.toString();
				mStartTime = temp;
				// A start later than the end is replaced by the end date, so the range shrinks to
				// that one day; equal dates are accepted.
				if(!CompareDate()){
					ToastUtil.showShort(mContext, "开始日期不能大于结束日期");
					mStartTime = this.mEndTime;
				}
				mStartDate.setText(mStartTime);
				mEndDate.setText(mEndTime);
				// Re-highlights a preset only if the new range still matches one exactly.
				matchDateSelect();
			}
			break;
		//结束日期已选择
		case 1069:
			if(obj!=null){
				String temp  = obj.toString();
				mEndTime = temp;
				// An end earlier than the start is replaced by the start date, giving a one-day
				// range.
				if(!CompareDate()){
					ToastUtil.showShort(mContext, "结束日期不能小于开始日期");
					mEndTime = this.mStartTime;
				}
				mEndDate.setText(mEndTime);
				matchDateSelect();
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Derives the preset dates from the current clock: one week back, then a further week back on
	 * the same calendar, then a reset and one month back. The month-back date is also the default
	 * start, so after this runs matchDateSelect highlights the one-month preset. Cancel reuses
	 * this method to restore the defaults.
	 */
	private void initData(){
		long systime = System.currentTimeMillis();
		Date nowDate = new Date(systime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowDate);
		cal.add(Calendar.WEEK_OF_MONTH, -1);
		mOneMouth = CommonUtilsEx.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");
		cal.add(Calendar.WEEK_OF_MONTH, -1);
		mTwoMouth = CommonUtilsEx.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");
		// Resets to today so the month is counted from now, not from two weeks earlier.
		cal.setTime(nowDate);
		cal.add(Calendar.MONTH, -1);
		mThreeMouth = CommonUtilsEx.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");
		
		//初始时间设置
		mStartTime = CommonUtilsEx.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");
		mEndTime = CommonUtilsEx.getStringDate(nowDate.getTime(), "yyyy-MM-dd");
		mNowTime = mEndTime;
		//显示初始时间
		mStartDate.setText(this.mStartTime);
		mEndDate.setText(this.mEndTime);
		mOneMouthTxt.setText("近一周");
		mTwoMouthTxt.setText("近半个月");
		mThreeMouthTxt.setText("近一个月");
		//错误率的初始化
		mStartError = "100";
		mEndError = "0";
		mStartErrorTxt.setText(mStartError);
		mEndErrorTxt.setText(mEndError);
		matchDateSelect();
		//保存初始设置
		saveSetInfo();
	}
	
	/**
	 * Clears all three date presets, then, only when the end equals today, highlights the one
	 * whose date equals the current start; any other range leaves none highlighted. Parse failures
	 * are printed and leave every preset cleared.
	 */
	private void matchDateSelect(){
		unSelectDate();
		try {
			Date Sdate = CommonUtilsEx.ConverToDate(mStartTime, "yyyy-MM-dd");
			Date Edate = CommonUtilsEx.ConverToDate(mEndTime, "yyyy-MM-dd");
			Date Ndate = CommonUtilsEx.ConverToDate(mNowTime, "yyyy-MM-dd");
			Date Odate = CommonUtilsEx.ConverToDate(mOneMouth, "yyyy-MM-dd");
			Date Tdate = CommonUtilsEx.ConverToDate(mTwoMouth, "yyyy-MM-dd");
			Date Hdate = CommonUtilsEx.ConverToDate(mThreeMouth, "yyyy-MM-dd");
			if(Edate.equals(Ndate)){
				if(Sdate.equals(Odate)){
					switchSelectState(mOneMouthTxt);
				}else if(Sdate.equals(Tdate)){
					switchSelectState(mTwoMouthTxt);
				}else if(Sdate.equals(Hdate)){
					switchSelectState(mThreeMouthTxt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false only when the start is strictly after the end; equal dates pass, and a parse
	 * failure also returns true.
	 */
	private boolean CompareDate(){
		boolean result = true;
		try {
			Date Sdate = CommonUtilsEx.ConverToDate(mStartTime, "yyyy-MM-dd");
			Date Edate = CommonUtilsEx.ConverToDate(mEndTime, "yyyy-MM-dd");
			if(!Sdate.before(Edate)){
				if(Sdate.after(Edate)){
					result = false;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Cancel and sure return early; every other branch, default included, falls through to
	 * highlighting the clicked view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Restores the defaults and writes them into mInfo, but keeps the popup open.
			initSetViewData();
			return;
		case R.id.sure_btn:
			// Both error fields must be non-empty; otherwise a toast shows and nothing is saved or
			// sent.
			if(mStartErrorTxt.getText().length()==0||mEndErrorTxt.getText().length()==0){
				ToastUtil.showLong(mContext, "错误率不能为空...");
				return;
			}
			saveSetInfo();
			mListener.clickOk();
			dismiss();
			return;
		case R.id.start_date:
			mListener.clickItem(true);
			break;
		case R.id.end_date:
			mListener.clickItem(false);
			break;
		case R.id.one_mouth_date:
			// Date presets always end today; unSelectDate clears the other presets before the
			// clicked one is highlighted at the end of onClick.
			mStartTime = mOneMouth;
			mEndTime = this.mNowTime;
			setStartEndDate();
			unSelectDate();
			break;
		case R.id.two_mouth_date:
			mStartTime = mTwoMouth;
			mEndTime = this.mNowTime;
			setStartEndDate();
			unSelectDate();
			break;
		case R.id.three_mouth_date:
			mStartTime = mThreeMouth;
			mEndTime = this.mNowTime;
			setStartEndDate();
			unSelectDate();
			break;
		case R.id.nine_error:
			// mError[9] is "90", so this preset sets the range to 100 down to 90. Setting the
			// field text fires the watchers, which clear the error highlights and store the new
			// values, so the highlight at the end of onClick must come after this.
			mEndError = mError[9];
			setStartEndError();
			unSelectError();
			break;
		case R.id.eight_error:
			mEndError = mError[8];
			setStartEndError();
			unSelectError();
			break;
		case R.id.seven_error:
			mEndError = mError[7];
			setStartEndError();
			unSelectError();
			break;
		case R.id.six_error:
			mEndError = mError[6];
			setStartEndError();
			unSelectError();
			break;
		case R.id.five_error:
			mEndError = mError[5];
			setStartEndError();
			unSelectError();
			break;
		// unSelectSubj stores the type code and clears every type button; the clicked one is
		// highlighted below.
		case R.id.all_subj:
			unSelectSubj(mSubj[0]);
			break;
		case R.id.choice_subj:
			unSelectSubj(mSubj[1]);
			break;
		case R.id.judge_subj:
			unSelectSubj(mSubj[2]);
			break;
		case R.id.fill_subj:
			unSelectSubj(mSubj[3]);
			break;
		case R.id.answer_subj:
			// Answer questions use code "6" from mSubj.
			unSelectSubj(mSubj[6]);
			break;
		case R.id.all_file:
			unSelectFile(mFile[0]);
			break;
		case R.id.have_file:
			unSelectFile(mFile[1]);
			break;
		case R.id.no_file:
			unSelectFile(mFile[2]);
			break;

		default:
			break;
		}
		// The cast requires each view that reaches this point to be a TextView.
		TextView tx = (TextView) v;
		switchSelectState(tx);
	}

	/**
	 * 保存数据至实体类
	 */
	private void saveSetInfo(){
		mInfo.setMaxTime(mEndTime);
		mInfo.setMinTime(mStartTime);
		// mStartError is the upper bound and mEndError the lower, hence max and min rate.
		mInfo.setMaxErrorRate(mStartError);
		mInfo.setMinErrorRate(mEndError);
		mInfo.setHasFile(mHasFile);
		mInfo.setQueType(mWorkSubject);
	}
	/**
	 * 重置设置界面的初始状态
	 */
	private void initSetViewData(){
		// initData highlights the matching date preset, but unSelectDate below clears it, so
		// matchDateSelect runs again at the end.
		initData();
		unSelectDate();
		unSelectError();
		// initData does not touch the subject or attachment codes, so they are set to the "all"
		// codes here before saving.
		unSelectSubj(mSubj[0]);
		unSelectFile(mFile[0]);
		saveSetInfo();
		switchSelectState(mAllSubj);
		switchSelectState(mAllFlie);
		matchDateSelect();
	}
	/**
	 * Only the highlights change; the stored dates stay as they are.
	 */
	private void unSelectDate(){
		switchUnSelectState(mOneMouthTxt);
		switchUnSelectState(mTwoMouthTxt);
		switchUnSelectState(mThreeMouthTxt);
	}
	private void setStartEndDate(){
		mStartDate.setText(mStartTime);
		mEndDate.setText(mEndTime);
	}
	
	private void unSelectError(){
		switchUnSelectState(mNineTxt);
		switchUnSelectState(mEightTxt);
		switchUnSelectState(mSevenTxt);
		switchUnSelectState(mSixTxt);
		switchUnSelectState(mFiveTxt);
	}
	/**
	 * Always forces the upper bound to 100; the lower bound comes from the chosen preset.
	 */
	private void setStartEndError(){
		mStartErrorTxt.setText("100");
		mEndErrorTxt.setText(mEndError);
	}
	/**
	 * Records type as the current question-type code, then clears the highlight on every type
	 * button.
	 */
	private void unSelectSubj(String type){
		mWorkSubject = type;
		switchUnSelectState(mAllSubj);
		switchUnSelectState(mChoiceSubj);
		switchUnSelectState(mJudgeSubj);
		switchUnSelectState(mFillSubj);
		switchUnSelectState(mAnswerSubj);
	}
	/**
	 * Records type as the current attachment code, then clears all three attachment buttons.
	 */
	private void unSelectFile(String type){
		mHasFile = type;
		switchUnSelectState(mAllFlie);
		switchUnSelectState(mHaveFlie);
		switchUnSelectState(mNoFlie);
	}
	/**
	 * Gray background with black text marks an unselected button; switchSelectState's green with
	 * white marks a selected one.
	 */
	private void switchUnSelectState(TextView v){
		v.setBackgroundResource(R.drawable.gray_round_rect);
		v.setTextColor(Color.BLACK);
	}
	private void switchSelectState(TextView v){
		v.setBackgroundResource(R.drawable.green_select_round_rect);
		v.setTextColor(Color.WHITE);
	}
	
	/**
	 * 限制错误率输入范围，并同步到开始或结束错误率
	 */
	private void setRegion(final EditText et,final boolean isFirst){
		// Clamps typed values to MAX_MARK and mirrors the field into mStartError (isFirst) or
		// mEndError, clearing any error preset highlight on each edit.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks only when an edit begins at index 2 or later, as when a third digit is
				// typed; a value above MAX_MARK is replaced by it, so typing 150 leaves 100.
				if(start>1&&(MIN_MARK!=-1&&MAX_MARK!=-1)){
					int num = StringUtils.parseInt(s.toString());
					if(num>MAX_MARK){
						String s1 = String.valueOf(MAX_MARK);
						et.setText(s1);
					}else if(num<MIN_MARK){
						String s2 = String.valueOf(MIN_MARK);
					}
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit clears the error presets, so typing by hand removes a preset
				// highlight; onClick highlights again after its own setText.
				if(s!=null&&!s.equals("")){
					if(MIN_MARK == -1 || MAX_MARK == -1){
						
					}else{
						unSelectError();
						int markVal = 0;
						try{
							markVal = StringUtils.parseInt(s.toString());
							if(isFirst){
								mStartError = String.valueOf(markVal);
							}else{
								mEndError = String.valueOf(markVal);
							}
						}catch(NumberFormatException  ex){
							
						}
						// Second clamp for values the onTextChanged check misses, such as a pasted
						// 150 whose edit starts at index 0; setText fires this watcher again,
						// which then stores the limit.
						if(markVal > MAX_MARK){
							if(isFirst){
								mStartError = String.valueOf(markVal);
							}else{
								mEndError = String.valueOf(markVal);
							}
							et.setText(String.valueOf(MAX_MARK));
						}
					}
				}
			}
		});
	}
	
	
}
