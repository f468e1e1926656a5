/*
 * Collects settings for a recorded lesson and passes them to an OnRecordInfoListener: a name, the
 * chosen big and small questions, a grade, a publish flag and up to six tag buttons. A single
 * Dialog is built on the first createDialog call and reused on later calls. Each call starts a
 * loading view and chains requests: labels then grades in the editable mode, or grades only in the
 * locked mode. The grade response fills the tag buttons and default selections. Selection state
 * lives on the caller's BigQuestionInfo and SmallQuestionInfo objects and on the GradeInfo
 * objects, which the question popup, grade popup, confirm and cancel paths read or reset. The
 * confirmed grade is saved through IniUtils together with the current user id and restored for
 * that same user next time.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.McvLabelInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/**
 * 设置查看一题多讲信息
 */
public class SetRecordInfoDialog implements View.OnClickListener {

	/**
	 * Created only on the first createDialog call, so view lookups and click wiring happen once
	 * however often the dialog is reopened.
	 */
	private Dialog mDialog = null;
	private Context mCtx = null;

	private TextView mShowTitle_tv = null;
	private ImageView mTitle_triangle_img = null;
	private EditText mName_et = null;
	private Button mKnowledge;
	private Button mExercises;
	private Button mProblem;
	private Button mCompetition;
	private Button mOther;
	private Button mReserve;
	private TextView mShowGrade_tv = null;
	private ToggleButton mTogBtn;
	private LinearLayout mTogBtn_lly;
	private OnRecordInfoListener mListener = null;
	/**
	 * Replaced on each createDialog call; the selected flags on these caller-owned objects are
	 * what setNum and getQuesNumInfo read and what cancelClick clears.
	 */
	private List<BigQuestionInfo> mBigQuestionList = new ArrayList<BigQuestionInfo>();
	/**
	 * Name shown when the dialog was last created; cancelClick puts it back into the edit text.
	 */
	private String mCurName = "";
	

	private ImageView mGrade_triangle_img;
	/**
	 * Set either from saved preferences in createDialog or from the selected GradeInfo in
	 * getGradeInfo, and saved back on confirm.
	 */
	private String mGradeId;
	private String mGradeName;
	private ShowClassSelectDialog mShowClassSelectDialog;
	private TransparentLoadingView mLoadView = null;
	private ShowRecordQuesInfoDialog mShowQuesDialog = null;
	/**
	 * Null until the first httpGrades call, then filled asynchronously when the grade response
	 * arrives.
	 */
	private List<GradeInfo> mGradeInfos;
	
	/**
	 * Id of the big question that initDefaultValue preselects.
	 */
	private String mCurQueId = null;
	/**
	 * Bank value that initDefaultValue uses to choose which grade to select by default.
	 */
	private String mCurBank = null;
	/**
	 * Rebuilt without duplicates by getQuesNumInfo before each confirm.
	 */
	private List<String> mSelectedBigs = new ArrayList<String>();
	private List<String> mSelectedSmalls = new ArrayList<String>();
	/**
	 * Parsed from the label response; setLabel shows at most its first six entries.
	 */
	private List<McvLabelInfo> mLabelList = new ArrayList<McvLabelInfo>();
	
	
	public SetRecordInfoDialog(Context ctx) {
		mCtx = ctx;
		mShowQuesDialog = new ShowRecordQuesInfoDialog(mCtx);
	}

	public void setOnRecordInfoListener(OnRecordInfoListener listener) {
		mListener = listener;
	}
	
	public void clearData(){
		
		if(mName_et != null){
			mName_et.setText("");
		}
		
	}

	/**
	 * A null bigList returns null before any state changes. isCanCloseDialog picks the mode: true
	 * makes the name editable and requests labels, false locks the name and hides the publish
	 * toggle.
	 */
	public Dialog createDialog(List<BigQuestionInfo> bigList, String curName, String curQueId, String curBank, boolean isCanCloseDialog) {
		if(bigList == null){
			return null;
		}
		mBigQuestionList = bigList;
		mCurQueId = curQueId;
		mCurBank = curBank;
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.setrecordinfo_dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mShowTitle_tv = (TextView) mDialog
					.findViewById(R.id.show_title_tv);
			mShowGrade_tv = (TextView) mDialog
					.findViewById(R.id.show_grade_tv);
			mLoadView = (TransparentLoadingView) mDialog
					.findViewById(R.id.loadviewmcv);
			mKnowledge = (Button) mDialog
					.findViewById(R.id.knowledge);
			mExercises = (Button) mDialog
					.findViewById(R.id.exercises);
			mProblem = (Button) mDialog
					.findViewById(R.id.problem);
			mCompetition = (Button) mDialog
					.findViewById(R.id.competition);
			mReserve = (Button) mDialog
					.findViewById(R.id.Reserve);
			mOther = (Button) mDialog
					.findViewById(R.id.other);
			mTogBtn = (ToggleButton) mDialog
					.findViewById(R.id.togBtn);
			mTitle_triangle_img = (ImageView) mDialog
					.findViewById(R.id.title_triangle_img);
			mGrade_triangle_img = (ImageView) mDialog
					.findViewById(R.id.grade_triangle_img);
			mName_et = (EditText) mDialog
					.findViewById(R.id.record_name_et);
			mTogBtn_lly = (LinearLayout) mDialog
					.findViewById(R.id.togBtn_lly);
			mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
			mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
			mKnowledge.setOnClickListener(this);
			mShowTitle_tv.setOnClickListener(this);
			mExercises.setOnClickListener(this);
			mProblem.setOnClickListener(this);
			mCompetition.setOnClickListener(this);
			mOther.setOnClickListener(this);
			mReserve.setOnClickListener(this);
			mShowGrade_tv.setOnClickListener(this);
		}
		// The loader runs until the grade request succeeds or handFail stops it.
		mLoadView.loadView();
		mLoadView.startLoadingView();
		// The saved grade is restored only when it was saved for the user who is now logged in;
		// otherwise mGradeId and mGradeName keep their earlier values.
		String onceuserid = IniUtils.getString("onceuseid", "");
		if(onceuserid.equals(GlobalVariables.getCurrentUserInfo().getUserId())){
			mGradeId = IniUtils.getString("gradeid", "");
			mGradeName = IniUtils.getString("gradename", "");
			mShowGrade_tv.setText(mGradeName);
		}
		// 设置信息
		TextView prompt_tv = (TextView) mDialog
				.findViewById(R.id.prompt_tv);
		if(isCanCloseDialog){
			prompt_tv.setText("将新微课应用于");
			mName_et.setEnabled(true);
			// Grades are requested only after the label request succeeds, inside its callback.
			httpMcvLabel();
		}else{
			prompt_tv.setText("将已录微课应用于");
			mName_et.setEnabled(false);
			mTogBtn_lly.setVisibility(View.GONE);
			// This mode skips the label request, so setLabel later uses whatever mLabelList
			// already holds.
			httpGrades();
		}
		
		
		// The name is set first and then captured into mCurName, so cancelClick restores the text
		// passed in here.
		mName_et.setText(curName);
		/*
		 * 先重置当前选中
		 */
		mShowTitle_tv.setText("");
		// The title is left empty until setNum or initDefaultValue fills it.
		mCurName = mName_et.getText().toString();
		

		return mDialog;
	}

	/**
	 * Needs a non-empty name and question title. Selections are collected, then getGradeInfo
	 * copies the selected grade into mGradeId and mGradeName before they are checked and sent.
	 */
	private void sureClick(){
		if (!StringUtils.isEmpty(mName_et)
				&& !StringUtils.isEmpty(mShowTitle_tv.getText())) {
			if (mListener != null) {
				getQuesNumInfo();
			}
			GradeInfo info = getGradeInfo();
			// Passes when a GradeInfo is selected in the popup or when a grade id was restored
			// from preferences.
			if(info == null && (mGradeId == null || mGradeId.isEmpty())){
				ToastUtil.showShort(mCtx, "请选择年级");
				return;
			}
			String ispublish = "" ;
			// Reads the toggle's checked state in both modes, including the mode where the toggle
			// is hidden.
			if(mTogBtn.isChecked()){
				ispublish = "1";
			}else{
				ispublish = "0";
			}
			
			String tags = getMcvTags();
			// Removes the trailing comma, e.g. "A,B," becomes "A,B"; an empty string stays empty.
			if(tags.length() > 0){
				tags = tags.substring(0, tags.length() - 1);
			}
			mListener.onSureClick(mSelectedBigs, mSelectedSmalls, mName_et
					.getText().toString(), mGradeId, mGradeName, ispublish, tags);
			
			// Saved after the listener call so the next createDialog for this user starts with
			// this grade.
			IniUtils.putString("onceuseid", GlobalVariables.getCurrentUserInfo().getUserId());
			IniUtils.putString("gradeid", mGradeId);
			IniUtils.putString("gradename", mGradeName);
			
			mDialog.dismiss();
		} else {
			ToastUtil.showShort(mCtx, "输入不能为空");
		}
	}

	/**
	 * Clears every big and small question flag and restores the name. Grade and tag selections are
	 * left as they are.
	 */
	private void cancelClick(){
		for(BigQuestionInfo biginfo : mBigQuestionList){
			biginfo.setSelected(false);
			for(SmallQuestionInfo sinfo : biginfo.getSmallQuesInfos()){
				sinfo.setSelected(false);
			}
		}
		mName_et.setText(mCurName);
		// Moves the cursor to the end of the restored text.
		mName_et.setSelection(mName_et.getText().length());
		mDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.show_title_tv || v.getId() == R.id.title_triangle_img) {// 点击题号
			clickShowQuesDialog();
		} else if(v.getId() == R.id.show_grade_tv){
			showClassSelectDialog();
		}else if (v.getId() == R.id.sure_btn) {// 点击确定
			sureClick();
		} else if (v.getId() == R.id.cancel_btn) {// 取消
			cancelClick();
		}else if(v.getId() == R.id.knowledge){
			// Each tag button toggles its own selected state; getMcvTags reads these states on
			// confirm.
			if(mKnowledge.isSelected()){
				mKnowledge.setSelected(false);
			}else{
				mKnowledge.setSelected(true);
			}
		}else if(v.getId() == R.id.exercises){
			if(mExercises.isSelected()){
				mExercises.setSelected(false);
			}else{
				mExercises.setSelected(true);
			}
		}else if(v.getId() == R.id.problem){
			if(mProblem.isSelected()){
				mProblem.setSelected(false);
			}else{
				mProblem.setSelected(true);
			}
		}else if(v.getId() == R.id.competition){
			if(mCompetition.isSelected()){
				mCompetition.setSelected(false);
			}else{
				mCompetition.setSelected(true);
			}
		}else if(v.getId() == R.id.other){
			if(mOther.isSelected()){
				mOther.setSelected(false);
			}else{
				mOther.setSelected(true);
			}
		}else if(v.getId() == R.id.Reserve){
			if(mReserve.isSelected()){
				mReserve.setSelected(false);
			}else{
				mReserve.setSelected(true);
			}
		}
	}
	
	/**
	 * Appends the text of each selected button in a fixed order, each followed by a comma. Returns
	 * "" when none are selected.
	 */
	private String getMcvTags(){
		String tags = "";
		if(mKnowledge.isSelected()){
			tags = tags + mKnowledge.getText() + ",";
		}
		if(mExercises.isSelected()){
			tags = tags + mExercises.getText() + ",";
		}
		if(mProblem.isSelected()){
			tags = tags + mProblem.getText() + ",";
		}
		if(mCompetition.isSelected()){
			tags = tags + mCompetition.getText() + ",";
		}
		if(mOther.isSelected()){
			tags = tags + mOther.getText() + ",";
		}
		if(mReserve.isSelected()){
			tags = tags + mReserve.getText() + ",";
		}
		return tags;
	}

	/**
	 * Returns the first selected grade and, as a side effect, overwrites mGradeId and mGradeName
	 * with its values. Returns null when the list is null or nothing is selected, and leaves both
	 * fields unchanged.
	 */
	private GradeInfo getGradeInfo(){
		if(mGradeInfos != null){
			int size = mGradeInfos.size();
			for(int i = 0;i<size;i++){
				GradeInfo info = mGradeInfos.get(i);
				if(info.getIsSelect()){
					mGradeId = info.getGradeId();
					mGradeName = info.getGradeName();
					return info;
				}
				
			}
		}else{
			return null;
		}
		return null;
	}

	
	/**
	 * Rebuilds the popup content from mGradeInfos on every click, then either dismisses it or
	 * shows it. The arrow rotates 0→180 when opening and 180→360 when closing.
	 */
	private void showClassSelectDialog(){
		if(mShowClassSelectDialog == null){
			mShowClassSelectDialog = new ShowClassSelectDialog();
		}
		mShowClassSelectDialog.createDialog();
		if(mShowClassSelectDialog.isShowing()){
			mShowClassSelectDialog.dismiss();
			Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
			mGrade_triangle_img.startAnimation(animation);
		}else{
			mShowClassSelectDialog.showPopWindow();
			Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
			mGrade_triangle_img.startAnimation(animation);
		}
	}

	/**
	 * Drop-down list of grades anchored under the grade text view, using the outer class's views
	 * and mGradeInfos.
	 */
	public class ShowClassSelectDialog{
		private PopupWindow mPopWindow = null;
		
		
		public void createDialog(){
			View root = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog);
			LinearLayout linear = (LinearLayout) root.findViewById(R.id.show_history_class_select_linear);
			
			addItemView(linear);
			// The width matches the grade text's current width; the height is 250 pixels.
			mPopWindow = new PopupWindow(root,mShowGrade_tv.getWidth(),250);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			
			// The arrow rotates back however the popup closes, including when a row is clicked.
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
				@Override
				public void onDismiss() {
					Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
					mGrade_triangle_img.startAnimation(animation);
				}
			});
		}
		/**
		 * Adds one row per grade with its tick image hidden.
		 */
		private void addItemView(LinearLayout root) {
			int size = mGradeInfos.size();
			for(int i = 0;i<size;i++){
				final GradeInfo info = mGradeInfos.get(i);
				View itemView = ActivityCenter.getView(mCtx, R.layout.resend_history_class_select_dialog_item);
				TextView name_tv = (TextView) itemView.findViewById(R.id.class_name_tv);
				ImageView img = (ImageView) itemView.findViewById(R.id.class_name_select_img);
				img.setVisibility(View.GONE);
				name_tv.setText(info.getGradeName());
				
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Earlier selections are cleared first, so getGradeInfo returns the grade
						// clicked last.
						for(GradeInfo g : mGradeInfos){
							g.setIsSelect(false);
						}
						info.setIsSelect(true);
						// Only the display and flags change here; getGradeInfo copies the id and
						// name when the user confirms.
						mShowGrade_tv.setText(info.getGradeName());
						mPopWindow.dismiss();
					}
				});
				root.addView(itemView);
			}
		}
		/**
		 * Does nothing until createDialog has built the window or while the grade text view is
		 * null.
		 */
		public void showPopWindow(){
			
			int[] location = new int[2];
			if (mShowGrade_tv != null) {
				mShowGrade_tv.getLocationOnScreen(location);
				if(mPopWindow!=null){
					mPopWindow.showAsDropDown(mShowGrade_tv);
				}
				
			}
			
		}
		public boolean isShowing() {
			if(mPopWindow!=null){
				return mPopWindow.isShowing();
			}else{
				return false;
			}
			
		}
		
		public void dismiss(){
			if(mPopWindow!=null){
				mPopWindow.dismiss();
			}
			
		}
	}

	/**
	 * 确认后获取题号
	 */
	private void getQuesNumInfo() {
		// Collects the ids of selected big questions and, separately, the ids of every selected
		// small question even when its big question is not selected.
		if(mBigQuestionList != null){
			mSelectedBigs.clear();
			mSelectedSmalls.clear();
			for(BigQuestionInfo info : mBigQuestionList){
				if(info.isSelected())
				{
					if(!mSelectedBigs.contains(info.getBigQuesId())){
						mSelectedBigs.add(info.getBigQuesId());
					}
				}
				for(SmallQuestionInfo sinfo : info.getSmallQuesInfos()){
					if(sinfo.isSelected()){
						if(!mSelectedSmalls.contains(sinfo.getSmallQuesId())){
							mSelectedSmalls.add(sinfo.getSmallQuesId());
						}
					}
				}
			}
		}
	}

	/**
	 * The tags are comma-joined without a trailing comma; ispublish is "1" or "0".
	 */
	public interface OnRecordInfoListener {
		void onSureClick(List<String> selectedBigs, List<String> selectedSmalls, String name, String gradeId, String gradeName, String ispublish, String tags);
	}
	
	/**
	 * The same list and title view are passed on every click, and the listener is set again each
	 * time. OnChange refreshes the title through setNum.
	 */
	private void clickShowQuesDialog(){
		
		mShowQuesDialog.createDialog(mBigQuestionList, mShowTitle_tv);
		mShowQuesDialog.setOnShowRecordQuesInfoListener(new ShowRecordQuesInfoDialog.OnShowRecordQuesInfoListener() {
			
			@Override
			public void OnDismiss() {
				Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
				mTitle_triangle_img.startAnimation(animation);
			}
			
			@Override
			public void OnChange(){
				setNum();
			}
		});
		if(mShowQuesDialog.isShowing()){
			mShowQuesDialog.dismiss();
			Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
			mTitle_triangle_img.startAnimation(animation);
		}else{
			mShowQuesDialog.show();
			Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180);
			mTitle_triangle_img.startAnimation(animation);
		}
	}
	
	/**
	 * Joins the titles of selected big questions with "、". For example, with "A" and "C" selected
	 * the text becomes "A、C、", and the last character is then removed, giving "A、C".
	 */
	public void setNum(){
		String text = "";
		
		for(BigQuestionInfo rinfo : mBigQuestionList){
			if(rinfo.isSelected()){
				text += rinfo.getBigQuesTitle() + "、";
			}
		}
		
		if(text.length() > 1){
			text = text.substring(0, text.length() - 1);
		}
		
		if(StringUtils.isEqual(text, "")){
			mShowTitle_tv.setText("");
		}else{
			mShowTitle_tv.setText(text);
		}
		
	}

	/**
	 * 请求标签
	 */
	private void httpMcvLabel(){
		// The request is sent with no parameters. A response code of 1 parses the labels and
		// chains to httpGrades; any other code or a failure calls handFail.
		HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactory.getMcvLabel(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if(CommonJsonParse.getRequestCode(result) != 1){
					handFail();
				}else{
					JsonParse.parseMcvLabel(mLabelList, result);
					httpGrades();
				}
			}
			
			@Override
			public void fail(String result) {
				handFail();
			}

		});
		
	}
	
	/**
	 * Shared failure path for both requests: it stops the loader, shows a toast and closes the
	 * dialog.
	 */
	private void handFail(){
		mLoadView.stopLoadingView();
		ToastUtil.showShort(mCtx, "初始化信息失败，请重试！");
		mDialog.dismiss();
	}
	
	/**
	 * Label index i fills the button in the fixed order used by getMcvTags. Labels past the sixth
	 * are ignored, and buttons without a label keep their current visibility and text.
	 */
	private void setLabel(){
		
		for(int i = 0; i < mLabelList.size(); i++){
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
	 * 设置默认值
	 */
	private void initDefaultValue(){
		// Clears every big question flag, then selects each one whose id equals mCurQueId and
		// shows its title in the title field.
		for(BigQuestionInfo rinfo : mBigQuestionList){
			rinfo.setSelected(false);
			if(StringUtils.isEqual(mCurQueId, rinfo.getBigQuesId())){
				rinfo.setSelected(true);
				mShowTitle_tv.setText(rinfo.getBigQuesTitle());
			}
		}
		
		String gname = "";
		
		// Bank "1", bank "2" and any other value each choose a fixed grade name. Every grade whose
		// name contains that text is selected, and getGradeInfo later takes the first of them.
		if(StringUtils.isEqual("1", mCurBank)){
			gname = "一年级";
		}else if(StringUtils.isEqual("2", mCurBank)){
			gname = "初一";
		}else{
			gname = "高一";
		}
		boolean issel = false;
		for(GradeInfo ginfo : mGradeInfos){
			if(ginfo.getGradeName().contains(gname)){
				ginfo.setIsSelect(true);
				issel = true;
			}
		}
		// Falls back to the first grade, so this step requires a non-empty parsed grade list.
		if(!issel){
			GradeInfo info = mGradeInfos.get(0);
			info.setIsSelect(true);
			gname = info.getGradeName();
		}
		mShowGrade_tv.setText(gname);
		// The third tag button is selected by default.
		mProblem.setSelected(true);
	}
	
	/**
	 * 请求年级
	 */
	private void httpGrades(){
		// A fresh list on each call, so grade selections from an earlier open do not carry over.
		mGradeInfos = new ArrayList<GradeInfo>();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getGetGrade(), new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					// Grades must be parsed before initDefaultValue reads them and before the
					// grade popup is built.
					if(CommonJsonParse.getRequestCode(result) == 1){
						mLoadView.stopLoadingView();
						JsonParse.parseGrade(mGradeInfos, result);
						setLabel();
						initDefaultValue();
					}else{
						handFail();
					}
					
				}
				
				@Override
				public void fail(String result) {
					handFail();
				}
			});
	}
}
