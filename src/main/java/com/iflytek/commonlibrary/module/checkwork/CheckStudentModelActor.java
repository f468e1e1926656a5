/*
 * Drives the by-student homework-checking screen. onCreateView reads the work id, type, class id,
 * shwid and LAN flag from the intent's JSON "data" extra into mVarManager, builds the views and
 * asks mController for the first page. The micro-lessons of the current question are held in
 * mVarManager.mCurQuesInfo's network record list, and player_linear shows one thumbnail view per
 * entry. loadMcv rebuilds that row from the list, while addMcvBtn and the delete dialog change the
 * list and the row together. Recording results and loading events arrive through handleMsg, and
 * getRequestUrl and getParams choose the endpoint and parameters for the first and later list
 * requests.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.ShowRecordGridViewDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckStudentModelActor extends HomeWorkCheckBaseActor {
	private List<McvInfo> mAirRecordInfos = new ArrayList<McvInfo>();
	private McvInfo mCurRecordInfo = null;
	private ShowRecordGridViewDialog mShowTeaAirMcvGridDialog = null;
	private LinearLayout player_linear = null;
	public CheckStudentModelActor(Context context, int id) {
		super(context, id);
	}

	/**
	 * 获取当前录音对象
	 */
	public McvInfo getCurRecorder(){
		// Replaces mCurRecordInfo with a new McvInfo on every call, so message 274 fills in the
		// object most recently handed out here.
		mCurRecordInfo = new McvInfo();
		return mCurRecordInfo;
	}
	
	/**
	 * 获取空中批改列表
	 */
	public List<McvInfo> getAirRecordInfos(){
		return this.mAirRecordInfos;
	}
	
	/**
	 * 获取空中批改列表对话框
	 */
	public ShowRecordGridViewDialog getShowTeaAirMcvGridDialog(){
		return mShowTeaAirMcvGridDialog;
	}
	
	@Override
	public void onCreateView() {
		super.onCreateView();
		UMByStudent();
		Intent done = getIntent();
		try {
			// If parsing throws, the catch only logs it, so loadAllViews and the first request are
			// skipped while the LAN check below still runs with whatever mIsLanHw already held.
			JSONObject obj = new JSONObject(done.getStringExtra("data"));
			mVarManager.mCurHwId = obj.optString("workid");
			mVarManager.mCurHwType = obj.optString("type");
			mVarManager.mCurClassId = obj.optString("classid");
			mVarManager.mShwId = obj.optString("shwid");
			mVarManager.mIsLanHw = obj.optBoolean("islanhw");
			loadAllViews();
			mController.httpHwsByFirst();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// LAN homework hides the micro-lesson, withdraw, revise, share, collection and comment
		// controls.
		if(mVarManager.mIsLanHw){
			findViewById(R.id.weike_txt).setVisibility(View.GONE);
			findViewById(R.id.chehui_txt).setVisibility(View.GONE);
			findViewById(R.id.dingzheng_txt).setVisibility(View.GONE);
			findViewById(R.id.fenxiang_txt).setVisibility(View.GONE);
			findViewById(R.id.collection_txt).setVisibility(View.GONE);
			findViewById(R.id.comment).setVisibility(View.GONE);
		}
	}
	/**
	 * 统计按学生批改模式的使用
	 */
	private void UMByStudent() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("__ct__", "student");
		// Records one "bystudent" analytics event with value 1 each time the screen is created.
		MobclickAgent.onEventValue(getContext(), "bystudent", map, 1);
		
	}
	/**
	 * 统计微课点击
	 */
	private void UMClickMcvAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("__ct__", "mcv");
		MobclickAgent.onEventValue(getContext(), "click_mcv_id", map, 1);
		
	}
	@Override
	public void loadAllViews() {
		super.loadAllViews();
		// handleMsg cases 1041 and 1042 use this dialog, so they rely on loadAllViews having run
		// first.
		mShowTeaAirMcvGridDialog = new ShowRecordGridViewDialog(getContext()); 
		player_linear = (LinearLayout) findViewById(R.id.player_linear);
	}
	
	/**
	 * 控件统一点击事件
	 */
	@Override
	public void onClick(View v) {
		// The base class handles the shared controls first; this override adds only the
		// micro-lesson button.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.weike_txt) {// 微课
			mController.clickSetRecordInfo();
			UMClickMcvAction();
		}
	}
	
	/**
	 * 消息过滤器
	 */
	@Override
	boolean handleMsg(Message msg) {
		switch (msg.what) {
		case 274:// 接收录制结果后，添加微课
			// Acts only while the shell activity is current; HomeWorkCheckBaseShell sets this
			// global on creation and clears it on destroy.
			if (GlobalVariables.mCurrentActivity != null&& GlobalVariables.mCurrentActivity instanceof HomeWorkCheckBaseShell) {
				try {
					// The message text is JSON with "path" and "time"; a missing key gives "" or 0
					// through optString and optLong.
					JSONObject json = new JSONObject(msg.obj.toString());
					if (mCurRecordInfo==null) {
						mCurRecordInfo = new McvInfo();
					}
					mCurRecordInfo.setUrl(json.optString("path"));
					mCurRecordInfo.setDurationTime(json.optLong("time"));
					addMcvBtn(mCurRecordInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1041:// 开始加载空中批改微课
			mShowTeaAirMcvGridDialog.startLoadView();
			break;
		case 1042:// 结束加载空中批改微课
			mShowTeaAirMcvGridDialog.stopLoadView();
			mShowTeaAirMcvGridDialog.notifyData();
			break;
		case 1045://增加微课
			addMcvBtn((McvInfo)msg.obj);
			break;
		default:
			break;
		}
		// Always returns false, so the shell's handleMessage reports message 274 as not consumed.
		return false;
	}

	/**
	 * 清空原有本地微课
	 */
	private void clearOldData(){
		if (player_linear!=null) {
			player_linear.removeAllViews();
		}
		if (mAirRecordInfos!=null) {
			// Clears only the air-correction list returned by getAirRecordInfos; the question's
			// network record list is left as it is.
			mAirRecordInfos.clear();
		}
	}
	
	/**
	 * 增加微课
	 */
	private void addMcvBtn(McvInfo mcv) {
		// A null lesson, or one that hasSameMcv finds already present, is dropped without touching
		// the list or the row.
		if(mcv!=null&&!hasSameMcv(mcv)){//不能重复加载相同微课
			if(mcv.getType()==0){//本地微课
				try {
					String path = McvUtils.pckMcv(mcv.getUrl(),
							GlobalVariables.getMcvPackagePath());
					mcv.setPakagePath(path);
					// The URL is used as a directory prefix, so a URL "/x/y/" gives the thumbnail
					// "/x/y/thumbnail.jpg".
					String photo = mcv.getUrl()+"thumbnail.jpg";
					mcv.setPhoto(photo);
				} catch (Exception e) {
					// When packaging fails the lesson is still added, with an empty package path.
					mcv.setPakagePath("");
				}
			}
				// Appended to the question's list before its view is built, so loadMcv and the
				// delete dialog both see it.
				mVarManager.mCurQuesInfo.getNetworkRecordInfos().add(mcv);
				boolean isBigScreen = (getResources()
						.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
				int width = 150;
				if(isBigScreen){
					width = 100;
				}
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				player_linear.addView(getChildView(mcv), params);
		}
	}
	
	/**
	 * 获取显示微课信息的效果
	 */
	@SuppressLint("NewApi")
	private View getChildView(final McvInfo mcv){
		final View childView = ActivityCenter.getView(getContext(),
				R.layout.mcv);
		ImageView thumbIv = (ImageView) childView.findViewById(R.id.mcv_thumb_iv);
		TextView titleTv = (TextView) childView.findViewById(R.id.mcv_title_tv);
		ImageView deleteIv = (ImageView) childView.findViewById(R.id.mcv_delete_iv);
		titleTv.setText(mcv.getTitle());
		
		// Type 0 thumbnails are decoded from the local file path. Other thumbnails go through
		// ImageLoader, with the base URL prefixed when the stored photo is not already a full URL.
		if(mcv.getType()==0){
			thumbIv.setBackground(BitmapDrawable.createFromPath(mcv.getPhoto()));
		}else{
			if (CommonUtils.isURL(mcv.getPhoto())) {
				ImageLoader.getInstance().displayImage(
						mcv.getPhoto(), thumbIv, CommonLibraryApplication.getDisplayOption(), null);
			}else {
				ImageLoader.getInstance().displayImage(
						UrlFactory.getBaseUrl()+mcv.getPhoto(), thumbIv, CommonLibraryApplication.getDisplayOption(), null);
			}
		}
		
		thumbIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Playback is handed to the controller along with the lesson's type, source type
				// and URL.
				mController.clickPlaying(mcv.getType(),mcv.getSourceType(),mcv.getUrl());
			}
		});
		deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteSelectMcvFromLocal(childView,mcv);
			}
		});
		return childView;
	}
	
	/**
	 * 删除微课
	 */
	private void deleteSelectMcvFromLocal(final View view,final McvInfo mcv) {
		ConfirmDialog dialog = new ConfirmDialog(getContext());
		String text = "确定删除微课" + mcv.getTitle() + "?";
		dialog.createDialog(text).show();
		dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

			@Override
			public void onSureClick() {
				List<McvInfo> mcvInfos = mVarManager.mCurQuesInfo
						.getNetworkRecordInfos();
				int size = mVarManager.mCurQuesInfo
						.getNetworkRecordInfos().size();
				// Walks backward so that remove(i) never shifts an entry that has not been visited
				// yet. Every entry whose URL matches is removed, so two entries with the same URL
				// both go.
				for (int i = size - 1; i >= 0; i--) {
					boolean isEqual = StringUtils.isEqual(mcv.getUrl(),
							mcvInfos.get(i).getUrl());
					if (isEqual) {
						mcvInfos.remove(i);
						player_linear.removeView(view);
					}
				}
			}

			@Override
			public void onCancelClick() {
			}
		});
	}
	
	/**
	 * 判断微课是否重复
	 */
	private boolean hasSameMcv(McvInfo mMcv) {
		// A lesson with an empty URL or lesson id never counts as a duplicate. Otherwise only the
		// lesson id is compared with each entry in the question's list.
		if (StringUtils.isEmpty(mMcv.getUrl())
				|| StringUtils.isEmpty(mMcv.getLessonId())) {
			return false;
		}
		for (McvInfo mcv : mVarManager.mCurQuesInfo
				.getNetworkRecordInfos()) {
			if (StringUtils.isEqual(mMcv.getLessonId(), mcv.getLessonId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 批改列表接口地址
	 */
	@Override
	public String getRequestUrl(boolean isfirst) {
		if (isfirst) {
			// The student-check and student-check-revise modes use the by-student info endpoints.
			// Otherwise the revise state chooses between the correction endpoints and the plain
			// ones, and isfirst chooses the first-page or later variant.
			return mVarManager.isTrue(R.string.stucheck) || mVarManager.isTrue(R.string.stucheckrevise) ? UrlFactory.getSubyInfoByStuFirst()
					: (mVarManager.isRevise() ? UrlFactory.getCorrectStuFirst() : UrlFactory.getStuFirst());
		}else {
			return mVarManager.isTrue(R.string.stucheck) || mVarManager.isTrue(R.string.stucheckrevise) ? UrlFactory.getSubInfoByStu()
					: (mVarManager.isRevise() ? UrlFactory.getSubjectCorrectForTeaUrl() : UrlFactory.getSubjectForTeaUrl());
		}
	}
	@Override
	public RequestParams getParams(boolean isfirst) {
		RequestParams params = new RequestParams();
		// Only the first request carries way=1, workid, shwid and either userid (student check) or
		// classid. Later requests carry at most the revise flag.
		if (isfirst) {
			params.put("way", "1");
			params.put("workid", mVarManager.mCurHwId);
			params.put("shwid", mVarManager.mShwId);
			if (mVarManager.isStuCheck()) {
				params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			}else {
				params.put("classid", mVarManager.mCurClassId);
			}
		}
		if (mVarManager.isTrue(R.string.stucheckrevise)) {
			params.put("revise", "1");
		}
		return params;
	}
	@Override
	void loadMcv() {
		// The row is emptied before it is rebuilt so views do not pile up. Unlike addMcvBtn, this
		// path neither deduplicates nor appends to the list.
		clearOldData();
		List<McvInfo> recordInfo = mVarManager.mCurQuesInfo.getNetworkRecordInfos();
		if (recordInfo == null || recordInfo.size() == 0) {
			return;
		}
		for (McvInfo mcv : recordInfo) {
			boolean isBigScreen = (getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			int width = 150;
			if(isBigScreen){
				width = 100;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			player_linear.addView(getChildView(mcv), params);
		}
	}
	
	/**
	 * 离开Actor
	 */
	@Override
	void handleNextStep() {
		finishActor();
	}
	/**
	 * 返回当前批改模式
	 */
	@Override
	public int getCheckType() {
		// 0 identifies the by-student checking mode.
		return 0;
	}
	
	
}
