/*
 * Lets a teacher attach micro-lessons to an assignment, either by recording a new one or by
 * picking from a server list, and shows the chosen ones in a grid. Both paths first call
 * setMvcInfo, which rebuilds question-number entries from the AssignmentInfo singleton and opens
 * SetMvcInfoDialog so the user can mark questions. Recording fills mCurLocalMvc with metadata and
 * starts the recorder; the recorder's result comes back later through handleMessage, which
 * completes that item. Picking loads server entries into mAirMvcInfos, and when the list dialog is
 * dismissed the flagged ones are copied into mSelectAirMvcInfos. initView must run before any
 * click, because it creates the adapter and stores the handler that cancel and confirm post to.
 */
package com.iflytek.homework.mcv.question;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.commonlibrary.dialogs.McvDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.question.impl.AutoFillBigQuestion;
import com.iflytek.homework.createhomework.question.impl.AutoFillSmallQuestion;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class McvExView extends LinearLayout implements View.OnClickListener{

	/**
	 * Defaults to 17, which the AttributeSet constructor keeps; only when it is 17 are chosen
	 * items also added to the AssignmentInfo singleton.
	 */
	private int mType = 17;
	private Context mContext = null;
	private View mRootView = null;
	private TextView mSure_tv = null;
	private TextView mCancel_tv = null;
	private TextView mTitle_tv = null;
	private GridView mGridView = null;
	private McvDialog mMcvDialog = null;
	private boolean isEdit = false;
	private List<UploadQuesInfo> mAllQuesInfos = new ArrayList<UploadQuesInfo>();
	private List<McvInfo> mAirMvcInfos = new ArrayList<McvInfo>(); //微课资源
	private List<McvInfo> mSelectAirMvcInfos = new ArrayList<McvInfo>(); //选择的微课资源
	/**
	 * Filled in two stages: title, grade, tags and question numbers before the recorder starts,
	 * then url, duration and paths in addNewMvcItem, after which a fresh instance replaces it.
	 */
	private McvInfo mCurLocalMvc = new McvInfo();
	/**
	 * Handed to the recorder as its page images; getQuestionPicUrl clears and refills this list in
	 * place, so a list given through setQuesPicPaths is emptied and rebuilt when recording starts.
	 */
	private ArrayList<String> mQuesPicPaths = new ArrayList<String>();
	private McvGridAdapter mAdapter = null;
	private Handler mMyHandler = null;
	private AirMcvGridDialog mAirMvcGridDialog = null;
	private SetMvcInfoDialog mSetMvcInfoDialog = null;
	private static final String C_EDIT_S = "完成编辑";
	private static final String EDIT_S= "编辑";
	public McvExView(Context context,int type) {
		super(context);
		this.mType = type;
		mContext = context;
		initPhotoDialog(mContext);
		init();
	}

	public McvExView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		initPhotoDialog(mContext);
		init();
	}
	
	/**
	 * The dialog's two choices lead to selectHasMvc (pick an existing lesson) and recordNewMvc
	 * (record a new one).
	 */
	private void initPhotoDialog(Context context){
		mMcvDialog = new McvDialog(context);
		mMcvDialog.createDialog();
		mMcvDialog.setMcvClickListener(new McvDialog.McvClickListener(){

			@Override
			public void openMcv() {
				selectHasMvc();
			}

			@Override
			public void createNewMcv() {
				recordNewMvc();
			}
			
		});
	}
	
	public void setQuesPicPaths(ArrayList<String> paths){
		mQuesPicPaths = paths;
	}
	
	/**
	 * Only sub-images whose type is Normal are kept, in material order then sub-image order.
	 */
	private void getQuestionPicUrl(){
    	mQuesPicPaths.clear();
    	List<MaterialInfoItem> queFileList = AssignmentInfo.getInstance().getQueFileList();
		for (MaterialInfoItem material : queFileList) {
			for(ImageItemInfo iteminfo : material.getSubImgs()){
				if(iteminfo.getType() == MaterialInfoItem.MaterialType.Normal){
					mQuesPicPaths.add(iteminfo.getPath());
				}
			}
		}
    }
	
	public List<McvInfo> getSelectMcvInfos(){
		return mSelectAirMvcInfos;
	}
	
	/**
	 * The list is refilled rather than replaced because initView handed this same instance to the
	 * grid adapter; a new list would no longer be shown.
	 */
	public void setSelectMcvInfos(List<McvInfo> infos){
		if(mSelectAirMvcInfos == null){
			mSelectAirMvcInfos = new ArrayList<McvInfo>();
		}
		mSelectAirMvcInfos.clear();
		mSelectAirMvcInfos.addAll(infos);
	}
	
	public void notifyDataSetChanged(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The layout is inflated only once; the grid itself has no adapter or click handling until
	 * initView is called.
	 */
	private void init(){
		if (mRootView == null) {
			mRootView = ActivityCenter.getView(mContext,R.layout.mvc_ex_view);
		}
		mCancel_tv = (TextView) mRootView.findViewById(R.id.mvc_cancel_tv);
		mSure_tv = (TextView) mRootView.findViewById(R.id.mvc_sure_tv);
		mTitle_tv = (TextView) mRootView.findViewById(R.id.mvc_title_tv);
		mGridView = (GridView) mRootView.findViewById(R.id.mvc_gv);
		mCancel_tv.setOnClickListener(this);
		mTitle_tv.setOnClickListener(this);
		mSure_tv.setOnClickListener(this);
		isEdit = false;
		mTitle_tv.setText(EDIT_S);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(layoutParams);
		addView(mRootView);
	}
	
	/**
	 * Rebuilds mAllQuesInfos with every flag unselected. Small questions are numbered in one
	 * running count across all big questions, so big question 1 with three small questions gets 1
	 * to 3 and big question 2 with two gets 4 and 5. An AutoFillSmallQuestion that is not the
	 * first of its group is skipped without using a number. A big question with a null
	 * small-question list is not added, but later big questions still number themselves as i+1.
	 */
	private void setUploadQuesNumInfos(){
		mAllQuesInfos.clear();
		if( AssignmentInfo.getInstance().getBigQuestions()!= null ){
			int bsize = AssignmentInfo.getInstance().getBigQuestions().size();
			int num = 0;
			for(int i=0;i<bsize;i++){
				UploadQuesInfo binfo = new UploadQuesInfo();
				List<UploadQuesInfo.UploadDetailQuesInfo> sinfos = new ArrayList<UploadQuesInfo.UploadDetailQuesInfo>();
				if(AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions()!=null){
					int ssize = AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestionCount();
					// For an AutoFillBigQuestion the loop bound is the real list size rather than
					// getSmallQuestionCount.
					if(AssignmentInfo.getInstance().getBigQuestions().get(i) instanceof AutoFillBigQuestion){
						ssize = AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().size();
					}
					
					String title = AssignmentInfo.getInstance().getBigQuestions().get(i).getTitle();
					for(int j=0;j<ssize;j++){
						if((AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().get(j) instanceof AutoFillSmallQuestion)){
							if(!AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().get(j).isFirst()){
								continue;
							}
						}
						String startQuesNumber = AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().get(j).getQueSort();
						// The inner class needs an outer instance, so a throwaway UploadQuesInfo
						// is made; the link back to the real parent is set through setBQuesInfo.
						UploadQuesInfo.UploadDetailQuesInfo sinfo = (new UploadQuesInfo()).new UploadDetailQuesInfo();
						sinfo.setQuesNum(++num);
						sinfo.setDisplayQuesNumber(startQuesNumber);
						sinfo.setSelect(false);
						sinfo.setBQuesInfo(binfo);
						sinfos.add(sinfo);
					}
					binfo.setQuesInfos(sinfos);
					binfo.setQuesNum(i+1);
					binfo.setSelect(false);
					binfo.setTitle(title);
					this.mAllQuesInfos.add(binfo);
				}
			}
		}
	}
	
	/**
	 * Must be called before cancel or confirm is clicked, since those post to mMyHandler.
	 */
	public void initView(Handler handler){
		mMyHandler = handler;
		mGridView.setSelector(new ColorDrawable(0));
		mAdapter = new McvGridAdapter(mContext);
		// The adapter shares mSelectAirMvcInfos itself, so adding to that list and calling
		// notifyDataSetChanged updates the grid.
		mAdapter.setData(mSelectAirMvcInfos);
		mAdapter.setOnMvcItemDeleteCompleteListener(new McvGridAdapter.OnMvcItemDeleteCompleteListener(){

			@Override
			public void complete() {
				mTitle_tv.setText(EDIT_S);
				isEdit = false;
			}
			
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The last position acts as the add entry and opens the choice dialog; any other
				// position plays that item.
				if(arg2==(mAdapter.getCount()-1)){
					mMcvDialog.show();
				}else{
					McvInfo info = (McvInfo) mAdapter.getItem(arg2);
					clickPlaying(info.getType(), info);
				}
			}

		});
	}
	
	/**
	 * 按微课类型打开播放
	 * @param id 微课类型，0为本地录制
	 * @param info 微课信息
	 */
	private void clickPlaying(int id,McvInfo info){
		// A null or empty url shows a toast. Type 0 opens the player with the flag true, any other
		// type with false.
		String path = info.getUrl();
		if(path == null ||StringUtils.isEmpty(path)){
			ToastUtil.showShort(
					NetworkUtils.getApplicationContext(), "找不到该文件");
		}else{
			if(id==0){
				CommonUtils.startCoursewareBasePlayerActivity(
						NetworkUtils.getApplicationContext(), true,path,info.getLessonId());
			}else{
				CommonUtils.startCoursewareBasePlayerActivity(
						NetworkUtils.getApplicationContext(), false,path,info.getLessonId());
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mvc_cancel_tv:
			cancelSelectMvc();
			break;

		case R.id.mvc_title_tv:
			clickEdit();
			break;
			
		case R.id.mvc_sure_tv:
			clickSure();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Message 7 is posted only outside edit mode; clickSure posts message 8 in either mode.
	 */
	private void cancelSelectMvc(){
		if(isEdit){
			ToastUtil.showShort(mContext, "正在编辑状态,请完成编辑");
		}else{
			mMyHandler.sendEmptyMessage(7);
		}
	}
	
	private void clickSure(){
		mMyHandler.sendEmptyMessage(8);
	}
	
	/**
	 * With nothing selected, edit mode cannot be entered; otherwise the title text and the
	 * adapter's edit flag are toggled together.
	 */
	private void clickEdit(){
		if(mSelectAirMvcInfos.size()==0){
			ToastUtil.showShort(mContext, "还没有选择微课哦！");
		}else{
			if(isEdit){
				mTitle_tv.setText(EDIT_S);
				isEdit = false;
			}else{
				mTitle_tv.setText(C_EDIT_S);
				isEdit = true;
			}
			mAdapter.setIsEdit(isEdit);
			mAdapter.notifyDataSetChanged();
		}
	}
	

	private void cancelOpen(){

	}

	/**
	 * Once the info dialog is confirmed, the marked question numbers are read (which clears the
	 * marks) and the picture list is rebuilt before the recorder starts; any exception there shows
	 * a failure toast instead.
	 */
	private void recordNewMvc() {
		setMvcInfo(0, new MvcInfoCompleteListener(){

			@Override
			public void onComplete(int type, String name, String gradeId, String gradename, String ispublish, String tags) {
				try{
					mCurLocalMvc.setTitle(name);
					mCurLocalMvc.SetNum(getMvcQuesNums());
					mCurLocalMvc.setGradeName(gradename);
					mCurLocalMvc.setGradeid(gradeId);
					mCurLocalMvc.setIsPublish(ispublish);
					mCurLocalMvc.setTags(tags);
					getQuestionPicUrl();
					CommonUtils.startCoursewareRecorderActivity(getContext(),
							mQuesPicPaths, GlobalVariables.getMcvRecordPath());
				}catch(Exception e){
					e.printStackTrace();
					ToastUtil.showShort(mContext, "微课录制启动失败");
				}
			}
			
		});
		cancelOpen();
	}

	/**
	 * 添加当前选中的网络微课
	 */
	private void notifySelectMvcInfos() {
		McvInfo info = null;
		// Read once for all picks; the call also clears the question selection.
		String quesNums = getMvcQuesNums();
		int size = this.mAirMvcInfos.size();
		for (int i = 0; i < size; ++i) {
			// Every selected entry is added, and its flag is cleared.
			if (this.mAirMvcInfos.get(i).getSelected()) {
				info = new McvInfo();
				info.setAcceptor(this.mAirMvcInfos.get(i).getAcceptors());
				info.setLessonId(this.mAirMvcInfos.get(i).getLessonId());
				info.setMlId(this.mAirMvcInfos.get(i).getMlId());
				info.setMainIds(this.mAirMvcInfos.get(i).getMainIds());
				info.SetNum(quesNums);
				info.setPakagePath(this.mAirMvcInfos.get(i).getPakagePath());
				info.setPhoto(this.mAirMvcInfos.get(i).getPhoto());
				info.setTitle(this.mAirMvcInfos.get(i).getTitle());
				info.setType(1);
				info.setUrl(this.mAirMvcInfos.get(i).getUrl());
				info.setSourceType(this.mAirMvcInfos.get(i).getSourceType());
				this.mAirMvcInfos.get(i).setIsSelected(false);
				// Duplicates are detected only by equal photo values. For example, if a lesson
				// with photo p is already chosen, a newly flagged lesson with photo p is skipped,
				// though its flag was still cleared above.
				int ssize = this.mSelectAirMvcInfos.size();
				if (ssize != 0) {
					boolean sicom = false;
					for (int a = 0; a < ssize; ++a) {
						if (StringUtils.isEqual(
								this.mSelectAirMvcInfos.get(a).getPhoto(),
								info.getPhoto())) {
							sicom = true;
							break;
						}
					}
					if (!sicom) {
						if(mType == 17){
							AssignmentInfo
									.getInstance().addAirMcvInfo(info);
						}
						this.mSelectAirMvcInfos.add(info);
					}
				} else {
					if(mType == 17){
						AssignmentInfo.getInstance().addAirMcvInfo(info);
					}
					this.mSelectAirMvcInfos.add(info);
				} 
			}
		}
		// info is non-null whenever at least one entry was flagged, even if every one was a
		// duplicate, so the grid may refresh with no change.
		if (info != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通过 binfo的isSelect,sinfo的isSelect属性获取题目、及小题序号
	 * @return
	 */
	private String getMvcQuesNums(){
		JSONArray array = new JSONArray();
		try{
			for(UploadQuesInfo binfo : mAllQuesInfos){
				if(binfo.isSelect()){
					JSONObject bobj = new JSONObject();
					bobj.put("quetype", "0");
					bobj.put("quesort", binfo.getQuesNum());
					array.put(bobj);
					binfo.setSelect(false);
				}
				if(binfo.getQuesInfos()!=null){
					for(UploadQuesInfo.UploadDetailQuesInfo sinfo : binfo.getQuesInfos()){
						if(sinfo.isSelect()){
							JSONObject sobj = new JSONObject();
							sobj.put("quetype", "1");
							sobj.put("quesort", sinfo.getQuesNum());
							array.put(sobj);
							sinfo.setSelect(false);
						}
					}
				}
			}
		}catch(Exception e){}
		return array.toString();
	}
	
	/**
	 * Receives the six values confirmed in SetMvcInfoDialog.
	 */
	interface MvcInfoCompleteListener{
		void onComplete(int type,String name,String gradeId,String gradename,String ispublish,String tags);
	}
	
	/**
	 * The question entries are rebuilt on each call, so every dialog starts with nothing marked.
	 * On cancel, getMvcQuesNums is called only to clear any marks made.
	 */
	private void setMvcInfo(int type,final MvcInfoCompleteListener listener){
		setUploadQuesNumInfos();
		mSetMvcInfoDialog = new SetMvcInfoDialog(mContext);
		mSetMvcInfoDialog.setSetMvcInfoCompleteListener(new SetMvcInfoDialog.SetMvcInfoCompleteListener(){

			@Override
			public void onSure(int type,String name,String gradeId,String gradename, String ispublish, String tags) {
				if(listener!=null){
					listener.onComplete(type, name,gradeId,gradename, ispublish, tags);
				}
			}

			@Override
			public void onCancel(int type) {
				getMvcQuesNums();
			}
			
		});
		mSetMvcInfoDialog.createDialog(type,this.mAllQuesInfos).show();
	}
	
	/**
	 * The confirmed values are not used here. The first page is requested with an empty lesson id.
	 * Pull-down clears the list and reloads; pull-up passes the last loaded lessonId so the server
	 * can continue after it.
	 */
	private void selectHasMvc() {
		setMvcInfo(1, new MvcInfoCompleteListener(){

			@Override
			public void onComplete(int type ,String name ,String gradename, String ispublish,String ispublish2, String tags) {
				if (mAirMvcGridDialog == null) {
					mAirMvcGridDialog = new AirMcvGridDialog(mContext);
				}
				mAirMvcInfos.clear();
				httpTeacherAllNetworkMvcList(rslistener, "","");
				mAirMvcGridDialog.setOnAirMvcGridDialog(new AirMcvGridDialog.OnAirMvcGridDialog() {

					@Override
					public void dismiss() {
						notifySelectMvcInfos();
					}

				});
				mAirMvcGridDialog.createDialog(mAirMvcInfos,
						new PullToRefreshBase.OnRefreshListener2<GridView>() {

							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								if (mAirMvcInfos != null) { //需要清除数据呀
									mAirMvcInfos.clear();
								}
								
								httpTeacherAllNetworkMvcList(rslistener, "","");
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								String currentid = "";
								if (mAirMvcInfos != null && mAirMvcInfos.size() > 0) {
									currentid = mAirMvcInfos.get(mAirMvcInfos.size() - 1).getLessonId();
								}
								httpTeacherAllNetworkMvcList(rslistener, currentid,"");
							}

						}).show();
			}
			
		});
		cancelOpen();
	}

	/**
	 * Both outcomes end the pull-to-refresh state and the loading view; only success refreshes the
	 * dialog's grid.
	 */
	RefreshSuccessListener rslistener = new RefreshSuccessListener() {

		@Override
		public void success() {
			if (mAirMvcGridDialog != null) {
				mAirMvcGridDialog.notifyDataSetChanged();
				mAirMvcGridDialog.getPullToRefreshGridView()
						.onRefreshComplete();
				mAirMvcGridDialog.stopLoadingView();
			}
		}

		@Override
		public void failed() {
			if (mAirMvcGridDialog != null) {
				mAirMvcGridDialog.getPullToRefreshGridView()
						.onRefreshComplete();
				mAirMvcGridDialog.stopLoadingView();
			}
		}

	};

	/**
	 * what and context are ignored and false is always returned. A null obj becomes the text
	 * "null", which is not valid JSON object text, so addNewMvcItem drops it in its catch.
	 */
	public boolean handleMessage(Context context,int what, Object obj) {
		addNewMvcItem(String.valueOf(obj));
		return false;
	}

	/**
	 * Expects JSON with "path" and "time". The thumbnail name is appended straight onto the path
	 * with no separator added. The package path stored is whatever McvUtils.pckMcv returns for the
	 * path and the package folder. A parse failure leaves mCurLocalMvc unchanged and unadded.
	 */
	private void addNewMvcItem(String msg){
		if (msg != null && !StringUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				mCurLocalMvc.setUrl(json.optString("path"));
				mCurLocalMvc.setDurationTime(json.optLong("time"));
				mCurLocalMvc.setType(0);
				mCurLocalMvc.setPhoto(mCurLocalMvc.getUrl()+"thumbnail.jpg");
				String path = McvUtils.pckMcv(json.optString("path"), GlobalVariables.getMcvPackagePath());
				mCurLocalMvc.setPakagePath(path);
				if(mType == 17){
					AssignmentInfo
						.getInstance().getAirMcvInfos().add(mCurLocalMvc);
				}
				mSelectAirMvcInfos.add(mCurLocalMvc);
				mCurLocalMvc = new McvInfo();
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When the network is down, only a toast is shown and the listener is not called. On success,
	 * JSONParse.setTeacherAllRecord writes the response into mAirMvcInfos before the listener
	 * runs. Every call in this file passes an empty hwid.
	 */
	public void httpTeacherAllNetworkMvcList(final RefreshSuccessListener listener,
			String lessonid, String hwid) {
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(
					NetworkUtils.getApplicationContext(), "网络连接不可用,请连接网络!");
		} else {
			try{
				String url = UrlFactoryEx.getMicLessonlist();

				RequestParams params = new RequestParams();
				params.put("userid", GlobalVariables.getCurrentUserInfo()
						.getUserId());
				params.put("lessonid", lessonid);
				params.put("workid", hwid);
				HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
						new HomeworkHttpHandler.HttpCallBack() {

							@Override
							public void fail(String result) {
								ToastUtil.showShort(
										NetworkUtils.getApplicationContext(),
										"网络微课列表获取失败！");
								if (listener != null) {
									listener.failed();
								}
							}

							@Override
							public void success(String result) {
								JSONParse.setTeacherAllRecord(mAirMvcInfos, result);
								if (listener != null) {
									listener.success();
								}
							}

						});
			}catch(Exception e){}
		}
	}

	/**
	 * Lets the fetch tell the list dialog when a request has finished, whether it succeeded or
	 * failed.
	 */
	interface RefreshSuccessListener {
		void success();

		void failed();
	}

}
