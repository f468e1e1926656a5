/*
 * Collects the details of a micro-lesson recording (name, chosen questions, recipients, grade,
 * public flag and tags) in a dialog and hands them to a listener on confirm. createDialog builds
 * the dialog and, when GlobalVariables.isLoaclMcv is false, pre-marks questions from the selected
 * teacher MCV and hides the grade, publish and tag controls. Clicks route through onClick to child
 * dialogs for questions, acceptors and students, and to a grade popup filled from a grade request.
 * Question selection lives as flags on the caller's AnalysisBigQuestionInfo and
 * AnalysisSmallQuestionInfo objects, which setNum renders and getQuesNumInfo collects. The
 * selected grade is saved to IniUtils per user, and a later createDialog restores it.
 */
package com.iflytek.homework.analysis;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.McvLabelInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业-录制微课页面，设置微课信息
 * 
 */
public class AnalysisSetRecordInfoDialog implements View.OnClickListener {
	
	private Dialog mDialog = null;
	private Context mCtx = null;
	private ToggleButton mTogBtn;
	private Button mSure_btn = null;
	private Button mCancel_btn = null;
	private ImageView mGrade_triangle_img;
	private ImageView mTitle_triangle_img = null;
	private ImageView mAccept_triangle_img = null;
	private TextView mShowTitle_tv = null;
	private TextView mAccept_ShowTitle_tv = null;
	private EditText mName_et = null;
	private Button mKnowledge = null;
	private Button mExercises = null;
	private Button mProblem = null;
	private Button mCompetition = null;
	private Button mOther = null;
	private Button mReserve = null;
	private RelativeLayout mGrade_rly;
	private TextView mShowGrade_tv = null;
	/**
	 * Grade for a local MCV, set from IniUtils in createDialog, by a tapped grade item, or by
	 * getGradeInfo; on confirm it is saved back to IniUtils.
	 */
	private String mGradeId;
	private String mGradeName;
	private OnAnalysisRecordInfoListener mListener = null;
	private List<GradeInfo> mGradeInfos;
	/**
	 * Replaced by the list passed to createDialog, and indexed by position in the acceptor
	 * OnChange callback.
	 */
	private List<AcceptorInfo> mAcceptors = new ArrayList<AcceptorInfo>();
	private List<AnalysisBigQuestionInfo> mBigQuestionList = new ArrayList<AnalysisBigQuestionInfo>();
	private AnalysisAcceptorDialog mAcceptorSelectDialog = null;
	private AnalysisShowStudentGridViewDialog mStudentGridViewDialog = null;
	private List<SimpleStudentInfo> mStuInfos;
	private ShowClassSelectDialog mShowClassSelectDialog;
	/**
	 * Reset at the start of createDialog, then taken from the selected teacher MCV title or the
	 * name field.
	 */
	private String mCurName = "";// 微课名称
	private AnalysisShowRecordQuesInfoDialog mShowQuesDialog=null;
	/**
	 * Filled again on each confirm by getQuesNumInfo, and passed to onSureClick as the same list
	 * objects, so a later confirm clears and refills what the listener received.
	 */
	private List<AnalysisBigQuestionInfo> mSelectedBigs=new ArrayList<AnalysisBigQuestionInfo>();
	private List<AnalysisSmallQuestionInfo> mSelectedSmalls=new ArrayList<AnalysisSmallQuestionInfo>();
	/**
	 * The three child dialogs are built once here and reused by every createDialog call.
	 */
	public AnalysisSetRecordInfoDialog(Context ctx, List<SimpleStudentInfo> stuInfos) {
		mCtx = ctx;
		mStuInfos = stuInfos;
		mShowQuesDialog=new AnalysisShowRecordQuesInfoDialog(mCtx);
		mAcceptorSelectDialog = new AnalysisAcceptorDialog(mCtx);
		mStudentGridViewDialog = new AnalysisShowStudentGridViewDialog(mCtx);
	}

	public void setOnRecordInfoListener(OnAnalysisRecordInfoListener l) {
		mListener = l;
	}

	// 显示学生Diilog
	private void showStudentGridView() {
		mStudentGridViewDialog.createDialog(mStuInfos).show();
		mStudentGridViewDialog
				.setOnShowRecordGridViewListener(new AnalysisShowStudentGridViewDialog.OnAnalysisShowRecordGridViewListener() {

					@Override
					public void OnDismiss() {
					}
				});
	}

	// 清除数据
	public void clearData() {
		if (mName_et != null) {
			mName_et.setText("");
		}
	}
	/**
	 * Tag definitions from the label request; setLabel copies the first six of them onto the six
	 * tag buttons.
	 */
	private List<McvLabelInfo> mLabelList=new ArrayList<McvLabelInfo>();
	// 显示录微课信息页面
	public Dialog createDialog(List<AnalysisBigQuestionInfo> infos,List<AcceptorInfo> acceptors) {
		if (infos == null) {
			return null;
		}
		mCurName = "";
		mAcceptors = acceptors;
		mBigQuestionList = infos;
		McvInfo selectedAirMcv=null;
		// In non-local mode the first selected MCV from Director's teacher list supplies the title
		// and the ids of the questions to pre-mark.
		if (!GlobalVariables.isLoaclMcv) {
			List<McvInfo> teacherMcvList = Director.getTeacherAllMcvList();
			for (McvInfo mcvInfo : teacherMcvList) {
				if (mcvInfo.getSelected()) {
					selectedAirMcv = mcvInfo;
					break;
				}
			}
			// mainIds is comma-separated. An id equal to a big question's mainId marks that big
			// question. An id equal to a small question's optionId marks the small one. For
			// example "m1,o3" marks big m1 and small o3.
			String mainids =selectedAirMcv.getMainIds();
			if(mainids!=null){
				String[] split = mainids.split(",");
				for (String id : split) {
					for (AnalysisBigQuestionInfo bigInfo : mBigQuestionList) {
						if(StringUtils.isEqual(id, bigInfo.getMainId())){
							bigInfo.setIsSelected(true);
							// The continue moves on to the next big question, so once an id
							// matches a big question, that question's small questions are not
							// checked against the same id.
							continue;
						}
						List<AnalysisSmallQuestionInfo> smallQuestionInfos = bigInfo
								.getSmallQuestionInfos();
						for (AnalysisSmallQuestionInfo smallinfo : smallQuestionInfos) {
							if(StringUtils.isEqual(id, smallinfo.getOptionId())){
								smallinfo.setIsSelected(true);
								// When a small question is marked, its parent big question is
								// unmarked, so the parent is listed only through its small
								// question.
								smallinfo.getBigQuetionInfo().setIsSelected(false);
							}
						}
					}
				}
			}
			mCurName=selectedAirMcv.getTitle();
		}

		// Child views are looked up again on each call because every call creates a new Dialog.
		mDialog = new Dialog(mCtx, R.style.MyDialog);
		mDialog.setContentView(R.layout.analysis_recod);
		mDialog.setCanceledOnTouchOutside(false);

		mSure_btn = (Button) mDialog.findViewById(R.id.sure_btn);
		mCancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
		mShowTitle_tv = (TextView) mDialog.findViewById(R.id.show_title_tv);

		mKnowledge = (Button) mDialog.findViewById(R.id.knowledge);
		mExercises = (Button) mDialog.findViewById(R.id.exercises);
		mProblem = (Button) mDialog.findViewById(R.id.problem);
		mCompetition = (Button) mDialog.findViewById(R.id.competition);
		mReserve = (Button) mDialog.findViewById(R.id.Reserve);
		mOther = (Button) mDialog.findViewById(R.id.other);
		mTogBtn = (ToggleButton) mDialog.findViewById(R.id.togBtn);
		mGrade_rly = (RelativeLayout) mDialog.findViewById(R.id.grade_rly);
		mGrade_triangle_img = (ImageView) mDialog
				.findViewById(R.id.grade_triangle_img);
		mShowGrade_tv = (TextView) mDialog.findViewById(R.id.show_grade_tv);
		
		LinearLayout publish = (LinearLayout)mDialog.findViewById(R.id.publish_lly);
		
		// A chosen teacher MCV needs no tags, publish switch or grade, so those controls are
		// hidden; in local mode the tag buttons are set by setLabel once labels arrive.
		if (!GlobalVariables.isLoaclMcv) {
			mKnowledge.setVisibility(View.GONE);
			mExercises.setVisibility(View.GONE);
			mProblem.setVisibility(View.GONE);
			mCompetition.setVisibility(View.GONE);
			mReserve.setVisibility(View.GONE);
			mOther.setVisibility(View.GONE);
			publish.setVisibility(View.GONE);
			mGrade_rly.setVisibility(View.GONE);
		}
		
		// The saved grade is restored only if it was saved by the current user; for another user
		// mGradeId and mGradeName keep their earlier values.
		String onceuseid = IniUtils.getString("onceuseid", "");
		if(onceuseid.equals(GlobalVariables.getCurrentUserInfo().getUserId())){
		mGradeId = IniUtils.getString("gradeid", "");
		mGradeName = IniUtils.getString("gradename", "");
		mShowGrade_tv.setText(mGradeName);
		}

		
		mAccept_ShowTitle_tv = (TextView) mDialog
				.findViewById(R.id.accept_show_title_tv);
		mTitle_triangle_img = (ImageView) mDialog
				.findViewById(R.id.title_triangle_img);
		mAccept_triangle_img = (ImageView) mDialog
				.findViewById(R.id.accept_title_triangle_img);
		mName_et = (EditText) mDialog.findViewById(R.id.record_name_et);
		mName_et.setText(mCurName);
		TextView tv = (TextView)mDialog.findViewById(R.id.prompt_tv);
		// Only a new local MCV may be renamed and needs tag labels; the name of a chosen teacher
		// MCV stays fixed.
		if(GlobalVariables.isLoaclMcv){
			tv.setText("将新微课应用于");
			mName_et.setEnabled(true);
			getMcvLabel();
		}else{
			tv.setText("将微课应用于");
			mName_et.setEnabled(false);
		}

		mSure_btn.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);
		mShowTitle_tv.setOnClickListener(this);
		mAccept_ShowTitle_tv.setOnClickListener(this);

		mKnowledge.setOnClickListener(this);
		mShowTitle_tv.setOnClickListener(this);
		mExercises.setOnClickListener(this);
		mProblem.setOnClickListener(this);
		mCompetition.setOnClickListener(this);
		mReserve.setOnClickListener(this);
		mOther.setOnClickListener(this);

		mShowGrade_tv.setOnClickListener(this);

		// Fills the question title from the flags set above, so a pre-marked MCV starts with its
		// questions shown and passes the empty check on confirm.
		setNum();
		mCurName = mName_et.getText().toString();
		
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Cancel clears every selection flag on the shared question objects, so the next
			// createDialog starts unmarked unless an MCV marks them again.
			for (AnalysisBigQuestionInfo bigQuestionInfo : mBigQuestionList) {
				bigQuestionInfo.setIsSelected(false);
				List<AnalysisSmallQuestionInfo> list = bigQuestionInfo.getSmallQuestionInfos();
				for (AnalysisSmallQuestionInfo smallQuestionInfo : list) {
					smallQuestionInfo.setIsSelected(false);
				}
			}
			mName_et.setText("");
			mShowTitle_tv.setText("");
			if (mListener != null) {
				mListener.onCancelClick();
			}
			mDialog.dismiss();
			break;
		case R.id.show_title_tv:
		case R.id.title_triangle_img:
			// 显示题目选择页面
			clickShowQuesDialog();
			break;

		case R.id.accept_show_title_tv:// 接收者信息
			// 显示接收者对话框
			clickAcceptorDialog();
			break;
		case R.id.show_grade_tv:
			showClassSelectDialog();
			break;

		// Each tag button toggles its own selected state, which getMcvTags reads on confirm.
		case R.id.knowledge:
			if (mKnowledge.isSelected()) {
				mKnowledge.setSelected(false);
			} else {
				mKnowledge.setSelected(true);
			}
			break;
		case R.id.exercises:
			if (mExercises.isSelected()) {
				mExercises.setSelected(false);
			} else {
				mExercises.setSelected(true);
			}
			break;
		case R.id.problem:
			if (mProblem.isSelected()) {
				mProblem.setSelected(false);
			} else {
				mProblem.setSelected(true);
			}
			break;
		case R.id.competition:
			if (mCompetition.isSelected()) {
				mCompetition.setSelected(false);
			} else {
				mCompetition.setSelected(true);
			}
			break;

		case R.id.other:
			if (mOther.isSelected()) {
				mOther.setSelected(false);
			} else {
				mOther.setSelected(true);
			}
			break;
		case R.id.Reserve:
			if (mReserve.isSelected()) {
				mReserve.setSelected(false);
			} else {
				mReserve.setSelected(true);
			}
			break;

		case R.id.sure_btn:
			// Name, question title and acceptor title must all be non-empty; the question title is
			// empty when nothing is selected, because setNum writes "" then.
			if (StringUtils.isEmpty(mName_et)
					|| StringUtils.isEmpty(mShowTitle_tv.getText())
					|| StringUtils.isEmpty(mAccept_ShowTitle_tv.getText())) {
				ToastUtil.showShort(NetworkUtils.getApplicationContext(),"输入不能为空");
				return;
			}
			// Rebuilds mSelectedBigs and mSelectedSmalls from the current flags before they are
			// passed on.
			if (mListener != null) {
				getQuesNumInfo();
			}
			
			// getGradeInfo may also overwrite mGradeId and mGradeName. The grade check blocks only
			// in local mode, and only when neither a selected GradeInfo nor a stored grade id
			// exists.
			GradeInfo getGradInfo = getGradeInfo();
			if(getGradInfo==null&&(mGradeId==null||mGradeId.isEmpty())&&GlobalVariables.isLoaclMcv){
				ToastUtil.showShort(mCtx, "请选择年级");
				return;
			}
			if(GlobalVariables.isLoaclMcv){
			
				String ispublish="";
				// The toggle becomes "1" when checked and "0" when not.
				if(mTogBtn.isChecked())
					ispublish="1";
				else
					ispublish="0";
				
				// 去掉末尾的逗号
				String tags = getMcvTags();
				// Drops the trailing comma, for example "A,B," becomes "A,B". An empty string
				// stays empty.
				if(tags.length()>0)
					tags=tags.substring(0, tags.length()-1);
			
				mListener.onSureClick(mSelectedBigs,mSelectedSmalls,mName_et.getText().toString(),mGradeId,mGradeName,ispublish,tags);
				
				// Saving the user id with the grade lets createDialog restore this grade only for
				// the same user.
				IniUtils.putString("onceuseid", GlobalVariables.getCurrentUserInfo().getUserId());
				IniUtils.putString("gradeid", mGradeId);
				IniUtils.putString("gradename", mGradeName);
			}
			else{
				// A chosen teacher MCV sends empty strings for grade id, grade name, status and
				// tags.
				mListener.onSureClick(mSelectedBigs,mSelectedSmalls,mName_et.getText().toString(),"","","","");
			}

			mDialog.dismiss();
			break;
		default:
			break;
		}
	}

	// 显示题目页面
	private void clickShowQuesDialog() {
		mShowQuesDialog
				.createDialog(mBigQuestionList,mShowTitle_tv);
		mShowQuesDialog
				.setOnShowRecordQuesInfoListener(new AnalysisShowRecordQuesInfoDialog.OnAnalysisShowRecordQuesInfoListener() {

					@Override
					public void OnDismiss() {
						Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(180f,360f);
						mTitle_triangle_img.startAnimation(loadAnimation);
					}

					@Override
					public void OnChange() {
						setNum();
					}

				});
		// Opening turns the arrow from 0 to 180 degrees and closing turns it from 180 to 360, so
		// it ends back where it started.
		if (mShowQuesDialog.isShowing()) {
			mShowQuesDialog.dismiss();
			Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(180f,360f);
			mTitle_triangle_img.startAnimation(loadAnimation);
		} else {
			mShowQuesDialog.show();
			Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(0f,180f);
			mTitle_triangle_img.startAnimation(loadAnimation);
		}
	}

	// 显示接收者对话框
	private void clickAcceptorDialog() {
		mAcceptorSelectDialog.createDialog(mAcceptors, mAccept_ShowTitle_tv);
		mAcceptorSelectDialog
				.setOnAcceptorListener(new AnalysisAcceptorDialog.OnAcceptorChangeListenner() {

					@Override
					public void OnDismiss() {
						Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(180f,360f);
						mAccept_triangle_img.startAnimation(loadAnimation);

					}

					@Override
					public void OnChange(int position) {
						// The chosen acceptor is also stored globally in GlobalVariables, and its
						// title fills the field that the confirm check needs.
						AcceptorInfo mCurrentAcceptor = mAcceptors
								.get(position);
						GlobalVariables.setCurrentAcceptorInfo(mCurrentAcceptor);
						Log.i("", mCurrentAcceptor.toString());
						mAccept_ShowTitle_tv.setText(mCurrentAcceptor
								.getTitle());
						// Only the SPECIFIED acceptor type opens the student grid for picking
						// individual students.
						if (mCurrentAcceptor.getType() == AcceptorInfo.AcceptType.SPECIFIED) {
							showStudentGridView();
						}
					}
				});
		if (mAcceptorSelectDialog.isShowing()) {
			mAcceptorSelectDialog.dismiss();
			Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(180f,360f);
			mAccept_triangle_img.startAnimation(loadAnimation);
		} else {
			mAcceptorSelectDialog.show();
			Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(0f,180f);
			mAccept_triangle_img.startAnimation(loadAnimation);
		}
	}

	// 设置题号
	public void setNum() {
		 String text="第";
		for (AnalysisBigQuestionInfo rinfo : mBigQuestionList) {
			if(rinfo.isSelected()){
				text+=rinfo.getNum()+"、";
			}
			List<AnalysisSmallQuestionInfo> list = rinfo.getSmallQuestionInfos();
			for (AnalysisSmallQuestionInfo sinfo : list) {
				if(sinfo.isSelected()){
					text+=rinfo.getNum()+"-"+sinfo.getNum()+"、";
				}
			}
		}
		// With nothing selected the text is still just "第" (length 1), so nothing is stripped.
		if(text.length()>1)
			text=text.substring(0, text.length()-1);
		text+="题";
		// When nothing was selected the result is "第题", which is turned into "" so the empty check
		// on confirm catches it.
		if(StringUtils.isEqual("第题", text)){
			text="";
		}
		mShowTitle_tv.setText(text);
	}
	/**
	 * Walks the big and small question lists in order, adding each selected item to the cleared
	 * result lists.
	 */
	private void getQuesNumInfo(){
		if(mBigQuestionList!=null){
			mSelectedBigs.clear();
			mSelectedSmalls.clear();
			for (AnalysisBigQuestionInfo info : mBigQuestionList) {
				if(info.isSelected()){
					if(!mSelectedBigs.contains(info.getNum())){
						mSelectedBigs.add(info);
					}
				}
				for (AnalysisSmallQuestionInfo sinfo : info.getSmallQuestionInfos()) {
					if(sinfo.isSelected()){
						if(!mSelectedSmalls.contains(sinfo.getOptionId())){
							mSelectedSmalls.add(sinfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Joins the text of each selected tag button in a fixed button order, each followed by a
	 * comma; the caller removes the final comma.
	 */
	private String getMcvTags() {
		String tags = "";
		if (mKnowledge.isSelected()) {
			tags += mKnowledge.getText() + ",";
		}
		if (mExercises.isSelected()) {
			tags += mExercises.getText() + ",";
		}
		if (mProblem.isSelected()) {
			tags += mProblem.getText() + ",";
		}
		if (mCompetition.isSelected()) {
			tags += mCompetition.getText() + ",";
		}
		if (mOther.isSelected()) {
			tags += mOther.getText() + ",";
		}
		if (mReserve.isSelected()) {
			tags += mReserve.getText() + ",";
		}
		return tags;
	}
	
	/**
	 * Returns the first GradeInfo in list order whose select flag is set, after copying its id and
	 * name into the fields; returns null when no list has been loaded or none is flagged.
	 */
	private GradeInfo getGradeInfo() {
		if(mGradeInfos!=null){
			int size = mGradeInfos.size();
			for(int i = 0; i < size; i++) {
				GradeInfo info = mGradeInfos.get(i);
				if(info.getIsSelect()){
					mGradeId = info.getGradeId();
					mGradeName = info.getGradeName();
				return info;
			}
			}
		}
		return null;
	}
	
	/**
	 * The popup holder is created once, but its createDialog runs on every tap and fetches the
	 * grades again.
	 */
	private void showClassSelectDialog(){
		if(mShowClassSelectDialog==null)
			mShowClassSelectDialog = new ShowClassSelectDialog();
		mShowClassSelectDialog.createDialog();
		if(mShowClassSelectDialog.isShowing()){
			mShowClassSelectDialog.dismiss();
			Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(180f,360f);
			mGrade_triangle_img.startAnimation(loadAnimation);
		}else{
			mShowClassSelectDialog.showPopWindow();
			Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(0f,180f);
			mGrade_triangle_img.startAnimation(loadAnimation);
		}
	}
	/**
	 * Popup for choosing a grade, placed under the grade text view and filled from the grade
	 * request.
	 */
	public class ShowClassSelectDialog {
		private PopupWindow mPopWindow=null;
		/**
		 * Builds a new PopupWindow on each call and starts the grade request that fills its list
		 * when the response arrives.
		 */
		public void createDialog() {
			View rootView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog);
			LinearLayout vertiLinear = (LinearLayout) rootView.findViewById(R.id.show_history_class_select_linear);
			initGradeList(vertiLinear);
			// The popup is made as wide as the grade text view it drops down from.
			mPopWindow = new PopupWindow(rootView,mShowGrade_tv.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			// Turns the arrow back to its starting position however the popup closes, including
			// when a grade is tapped.
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					Animation loadAnimation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
					mGrade_triangle_img.startAnimation(loadAnimation);
				}
			});
		}
		/**
		 * Adds one row per parsed grade; the selection icon in each row is hidden.
		 */
		private void addItemView(LinearLayout vertiLinear){
			int size = mGradeInfos.size();
			for(int i = 0; i < size; i++) {
				final GradeInfo info = mGradeInfos.get(i);
				final View itemView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog_item);
				TextView name_tv = (TextView)itemView.findViewById(R.id.class_name_tv);
				ImageView name_select_img = (ImageView)itemView.findViewById(R.id.class_name_select_img);
				name_select_img.setVisibility(View.GONE);
				name_tv.setText(info.getGradeName());
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a grade flags it, stores its id and name, shows its name and
						// closes the popup; flags set on other grades by earlier taps are not
						// cleared.
						info.setIsSelect(true);
						mGradeId = info.getGradeId();
						mGradeName = info.getGradeName();
						mShowGrade_tv.setText(info.getGradeName());
						mPopWindow.dismiss();
					}
				});
				vertiLinear.addView(itemView);
			}
			
		}
		/**
		 * Shows the popup only once the grade view and the popup both exist.
		 */
		public void showPopWindow(){
			int[] location = new int[2];  
			if(mShowGrade_tv!=null){
			mShowGrade_tv.getLocationOnScreen(location);  
			if(mPopWindow!=null)
			mPopWindow.showAsDropDown(mShowGrade_tv);
			}
		}
		public boolean isShowing(){
			return mPopWindow!=null?mPopWindow.isShowing():false;
		}
		public void dismiss(){
			if(mPopWindow!=null)
			mPopWindow.dismiss();
		}
		/**
		 * mGradeInfos is replaced by a new empty list before the request, so until the response
		 * arrives getGradeInfo finds nothing flagged.
		 */
		public void initGradeList(final LinearLayout vertiLinear){
			mGradeInfos = new ArrayList<GradeInfo>();
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,UrlFactoryEx.getGetGrade(),
					new HomeworkHttpHandler.HttpCallBack() {
						@Override
						public void success(String result) {
							// Only a request code of 1 counts as success; any other code or a
							// failed request shows the grade-load-failed toast and leaves the list
							// empty.
							if (CommonJsonParse.getRequestCode(result) == 1) {
								JSONParse.parseGrade(mGradeInfos, result);
								addItemView(vertiLinear);
							} else {
								ToastUtil.showShort(NetworkUtils.getApplicationContext(), "年级信息获取失败");
							}

						}
						@Override
						public void fail(String result) {
							ToastUtil.showShort(NetworkUtils.getApplicationContext(), "年级信息获取失败");
						}
					});
		}
	
	}

	/**
	 * Requests the tag labels with no parameters; this is called only in local mode from
	 * createDialog.
	 */
	private void getMcvLabel(){
		HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactoryEx.getMcvLabel(),
				new HomeworkHttpHandler.HttpCallBack() {
					
					@Override
					public void success(String result) {
						// Cleared before parsing so a repeated request does not append to the old
						// labels.
						mLabelList.clear();
						if (CommonJsonParse.getRequestCode(result) == 1) {
							JSONParse.parseMcvLabel(mLabelList, result);
							setLabel();
						} else {
							ToastUtil.showShort(NetworkUtils.getApplicationContext(), "标签信息获取失败");
						}
					}
					
					@Override
					public void fail(String result) {
						ToastUtil.showShort(NetworkUtils.getApplicationContext(), "标签信息获取失败");
					}
				});
	}
	
	/**
	 * Label i goes to the i-th tag button in the order knowledge, exercises, problem, competition,
	 * other, reserve; labels past the sixth are ignored, and buttons with no label keep the
	 * visibility they had.
	 */
	private void setLabel(){
		for(int i=0;i<mLabelList.size();i++){
			switch (i) {
			case 0:
				mKnowledge.setVisibility(View.VISIBLE);
				mKnowledge.setText(mLabelList.get(i).getTag());
				break;
			case 1:
				mExercises.setVisibility(View.VISIBLE);
				mExercises.setText(mLabelList.get(i).getTag());
				break;
			case 2:
				mProblem.setVisibility(View.VISIBLE);
				mProblem.setText(mLabelList.get(i).getTag());
				break;
			case 3:
				mCompetition.setVisibility(View.VISIBLE);
				mCompetition.setText(mLabelList.get(i).getTag());
				break;
			case 4:
				mOther.setVisibility(View.VISIBLE);
				mOther.setText(mLabelList.get(i).getTag());
				break;
			case 5:
				mReserve.setVisibility(View.VISIBLE);
				mReserve.setText(mLabelList.get(i).getTag());
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Called on confirm with the selected questions and the name-field text as usage; in non-local
	 * mode the remaining four strings are empty.
	 */
	public interface OnAnalysisRecordInfoListener {
		// 微课名称，年级 id，年级名称，公开状态，标签
		public void onSureClick(List<AnalysisBigQuestionInfo> bigs,List<AnalysisSmallQuestionInfo> smalls,
				String usage,String gradeId,String gradeName,String status,String tags);

		public void onCancelClick();
	}
}
