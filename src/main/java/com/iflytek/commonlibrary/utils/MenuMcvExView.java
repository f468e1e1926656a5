/*
 * Provides a panel for attaching up to nine micro-lesson items to the current assignment and
 * showing them in a grid. Grid position 0 opens McvDialog, which offers two paths. Both paths
 * first go through setMvcInfo, which rebuilds the question list from the AssignmentInfo singleton
 * and shows a dialog for marking questions. Recording launches the recorder, and its JSON result
 * comes back through handleMessage into mSelectAirMvcInfos. Picking loads a paged network list
 * into mAirMvcInfos, and the items selected there are copied into mSelectAirMvcInfos when the
 * picker closes. initView must run before any grid use, since the adapter and the handler for the
 * OK button are only set there.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.AirMcvGridDialog;
import com.iflytek.commonlibrary.dialogs.McvDialog;
import com.iflytek.commonlibrary.dialogs.MenuMvcSetInfoDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.helpers.McvAppHelper;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuMcvExView extends LinearLayout implements View.OnClickListener {

	private Button bt_ok;
	private TextView tv_head;
	private TextView tv_sub_head;
	
	/**
	 * Upper bound on selected items; the add cell checks it, and it is passed to AirMcvGridDialog
	 * along with the current count so the picker can enforce the same limit.
	 */
	private int maxNum = 9;

	interface MvcInfoCompleteListener {
		void onComplete(int type, String title, String gradeId, String gradeName, String isPublish, String tags);
	}
	
	interface RefreshSuccessListener {
		void success();
		void failed();
	}

	/**
	 * Only when this equals 17 is each added item also pushed into the AssignmentInfo singleton's
	 * list; other values keep additions local to this view.
	 */
	private int mType = 17;

	private Context mContext = null;
	private View mRootView = null;
	private GridView mGridView = null;
	private McvDialog mMcvDialog = null;

	/**
	 * Rebuilt by setUploadQuesNumInfos every time setMvcInfo opens the info dialog; the dialog
	 * sets selection flags on these objects and getMvcQuesNums reads them back.
	 */
	private List<UploadQuesInfo> mAllQuesInfos = new ArrayList<UploadQuesInfo>();

	/**
	 * Network items shown in the picker; cleared before each first-page load and on pull-down,
	 * while pull-up requests the next page after its last lessonId.
	 */
	private List<McvInfo> mAirMvcInfos = new ArrayList<McvInfo>();
	/**
	 * Items shown in this view's grid and returned to callers; it is checked for duplicates by
	 * lessonId when picked items are merged in.
	 */
	private List<McvInfo> mSelectAirMvcInfos = new ArrayList<McvInfo>();
	/**
	 * Metadata for a recording in progress: recordNewMvc fills title, grade and tags, and
	 * addNewMvcItem adds path and duration, then swaps in a fresh instance.
	 */
	private McvInfo mCurLocalMvc = new McvInfo();

	private ArrayList<String> mQuesPicPaths = new ArrayList<String>();
	private MenuMcvGridAdapter mAdapter = null;
	private Handler mMyHandler = null;

	private AirMcvGridDialog mAirMvcGridDialog = null;

	private MenuMvcSetInfoDialog mSetMvcInfoDialog = null;
	
	/**
	 * Chooses what the OK button sends (8 when true, 7 when false) and is handed to the adapter in
	 * initView, where it also decides whether position 0 acts as the add cell.
	 */
	private boolean deleteAble = true;

	public MenuMcvExView(Context context,int type,boolean deleteAble) {
		super(context);
		this.mType = type;
		this.deleteAble = deleteAble;
		mContext = context;
		initPhotoDialog(context);
		init();
	}

	/**
	 * Layout-inflated instances keep the defaults: mType 17 and deleteAble true.
	 */
	public MenuMcvExView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initPhotoDialog(context);
		init();
	}

	/**
	 * Both choices of the chooser dialog funnel into setMvcInfo, with type 1 for picking an
	 * existing item and type 0 for recording.
	 */
	private void initPhotoDialog(Context context) {
		mMcvDialog = new McvDialog(context);
		mMcvDialog.createDialog();
		mMcvDialog.setMcvClickListener(new McvDialog.McvClickListener() {
			@Override
			public void openMcv() {
				selectHasMvc();
			}

			@Override
			public void createNewMcv() {
				recordNewMvc("");
			}
		});
	}

	/**
	 * The list set here is later cleared and refilled in place by getQuestionPicUrl when a
	 * recording starts, so a caller's list is overwritten.
	 */
	public void setQuesPicPaths(ArrayList<String> paths) {
		this.mQuesPicPaths = paths;
	}

	/**
	 * Collects, in material order, the paths of sub-images of Normal type from every question
	 * file; these become the pages given to the recorder.
	 */
	private void getQuestionPicUrl() {
		this.mQuesPicPaths.clear();
		for (MaterialInfoItem material : AssignmentInfo.getInstance().getQueFileList()) {
			for (ImageItemInfo iteminfo : material.getSubImgs()) {
				if (iteminfo.getType() == MaterialInfoItem.MaterialType.Normal) {
					mQuesPicPaths.add(iteminfo.getPath());
				}
			}
		}
	}

	public List<McvInfo> getSelectMcvInfos() {
		return mSelectAirMvcInfos;
	}
	
	/**
	 * Fills the existing list in place rather than replacing the field; call notifyDataSetChanged
	 * afterwards to refresh the grid.
	 */
	public void setSelectMcvInfos(List<McvInfo> infos){
		if(this.mSelectAirMvcInfos==null){
			this.mSelectAirMvcInfos = new ArrayList<McvInfo>();
		}
		this.mSelectAirMvcInfos.clear();
		this.mSelectAirMvcInfos.addAll(infos);
	}
	
	public void notifyDataSetChanged(){
		if(this.mAdapter!=null){
			this.mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Inflates the layout only once and adds it full width, wrapping its height.
	 */
	private void init() {
		if (mRootView == null) {
			mRootView = ActivityCenter.getView(mContext, R.layout.menu_mvc_ex_view);
		}
		bt_ok = (Button) mRootView.findViewById(R.id.bt_ok);
		tv_head = (TextView) mRootView.findViewById(R.id.tv_head);
		tv_sub_head = (TextView) mRootView.findViewById(R.id.tv_sub_head);
		mGridView = (GridView) mRootView.findViewById(R.id.mvc_gv);
		tv_head.setText("添加微课");
		tv_sub_head.setText("（答案公布时间后学生才能看到微课哦）");
		bt_ok.setOnClickListener(this);
		mRootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRootView);
	}

	/**
	 * Builds one entry per big question that has small questions. Big numbers are i+1 over all big
	 * questions, so skipped ones still use a number. Small numbers run across the whole
	 * assignment; for example, a first big question with 3 small questions and a second with 2
	 * give small numbers 1–3 and 4–5.
	 */
	private void setUploadQuesNumInfos() {
		this.mAllQuesInfos.clear();
		if (AssignmentInfo.getInstance().getBigQuestions() != null) {
			int bsize = AssignmentInfo.getInstance().getBigQuestions().size();
			int num = 0;
			for (int i = 0; i < bsize; i++) {
				UploadQuesInfo binfo = new UploadQuesInfo();
				List<UploadQuesInfo.UploadDetailQuesInfo> sinfos = new ArrayList<UploadQuesInfo.UploadDetailQuesInfo>();
				if (AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions() != null) {
					int ssize = AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestionCount();
					// For fill-in-the-blank big questions the count comes from the list size
					// instead of getSmallQuestionCount.
					if(AssignmentInfo.getInstance().getBigQuestions().get(i) instanceof AutoFillBigQuestion){
						ssize = AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().size();
					}
					String title = AssignmentInfo.getInstance().getBigQuestions().get(i).getTitle();
					for (int j = 0; j < ssize; j++) {
						
						// A fill-in-the-blank question spans several small items; only the one
						// flagged first gets an entry, so a three-blank question uses a single
						// number.
						if(AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().get(j) instanceof AutoFillSmallQuestion){
							//填空题
							boolean isFirst = AssignmentInfo.getInstance().getBigQuestions().get(i).getSmallQuestions().get(j).isFirst();
							if(isFirst==false){
								continue;
							}
						}
						String startQuesNumber = AssignmentInfo.getInstance()
								.getBigQuestions().get(i).getSmallQuestions().get(j).getQueSort();
						UploadQuesInfo.UploadDetailQuesInfo sinfo = new UploadQuesInfo().new UploadDetailQuesInfo();
						num++;
						sinfo.setQuesNum(num);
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
	 * Stores the handler used by the OK button and binds the adapter to mSelectAirMvcInfos with
	 * the current deleteAble value.
	 */
	public void initView(Handler handler) {
		mMyHandler = handler;
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new MenuMcvGridAdapter(mContext);
		mAdapter.setData(mSelectAirMvcInfos,deleteAble);
		mAdapter.setOnMvcItemDeleteCompleteListener(new MenuMcvGridAdapter.OnMvcItemDeleteCompleteListener() {
			
			@Override
			public void complete() {
				
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// When the adapter is deletable, position 0 is the add cell and is blocked at
				// maxNum; otherwise every position, including 0, is a real item and is played.
				if (arg2 == 0 && mAdapter.isDeleteAble()) {
					if(mSelectAirMvcInfos.size()>=maxNum){
						XrxToastUtil.showNoticeToast(getContext(), "最多添加"+String.valueOf(maxNum)+"个微课哦");
						return;
					}
					mMcvDialog.show();
				} else {
					McvInfo info = mAdapter.getItem(arg2);
					clickPlaying(info.getType(),info);
				}
			}
		});
	}

	/**
	 * URLs ending in .mp4 play in the video player; any other URL opens in the courseware player,
	 * local mode for type 0 (set by addNewMvcItem) and download mode otherwise (type 1 from
	 * notifySelectMvcInfos).
	 */
	private void clickPlaying(int id, McvInfo info) {
		String path = info.getUrl();
		if (path == null || StringUtils.isEmpty(path)) {
			ToastUtil.showShort(mContext, "找不到该文件");
			return;
		}

		if (path.endsWith(".mp4")) {// 说明是网络微课
			McvAppHelper helper = new McvAppHelper(getContext());
			helper.startPlayVideoActivity(path);
		} else // 私有微课
		{
			if (id == 0) {// 本地录制 
				CommonUtils.startCoursewareBasePlayerActivity(mContext, true, path, info.getLessonId());
			} else {// 下载
				CommonUtils.startCoursewareBasePlayerActivity(mContext, false, path, info.getLessonId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bt_ok) {
			if(deleteAble){
				clickSure();
			}else{
				this.cancelSelectMvc();
			}
		}
	}
	
	/**
	 * Message 7 is interpreted by the host's handler; mMyHandler stays null until initView.
	 */
	private void cancelSelectMvc(){
		this.mMyHandler.sendEmptyMessage(7);
	}
	
	
	/**
	 * Posts message 8 to the host's handler; also public so the host can trigger it directly.
	 */
	public void clickSure(){
		mMyHandler.sendEmptyMessage(8);
	}
	
	private void cancelOpen(){
	}

	private void recordNewMvc(String bigQueId) {
		setMvcInfo(0, new MvcInfoCompleteListener() {
			@Override
			public void onComplete(int type, String name, String gradeId, String gradeName, String isPublish, String tags) {
				// A grade saved in settings is used only when it was stored for the current user;
				// otherwise study section "1" gives grade 1, "2" gives grade 7, and anything else
				// gives grade 10.
				try {
					String title = AssignmentInfo.getInstance().getTitle();
					String gradeid = "";
					String gradename = "";
					String isPublishs = "0";
					String tagss = "习题讲解";
					String g = GlobalVariables.getCurrentUserInfo().getStudySection();
					String onceuseid = IniUtils.getString("onceuseid", "");
					String usrid = GlobalVariables.getCurrentUserInfo().getUserId();
					if (onceuseid.equals(usrid)) {
						gradeid = IniUtils.getString("gradeid", "");
						gradename = IniUtils.getString("gradename", "");
					}
					if (gradename.length() == 0 || gradeid.length() == 0) {
						if (StringUtils.isEqual("1", g)) {
							gradename = "一年级";
							gradeid = "1";
						} else if (StringUtils.isEqual("2", g)) {
							gradename = "初一";
							gradeid = "7";
						} else {
							gradename = "高一";
							gradeid = "10";
						}
					}
					mCurLocalMvc.setTitle(title);
					// Records which questions were marked in the info dialog, as the JSON produced
					// by getMvcQuesNums.
					mCurLocalMvc.SetNum(getMvcQuesNums());
					mCurLocalMvc.setGradeName(gradename);// 录课模式--年级名称
					mCurLocalMvc.setGradeid(gradeid);
					mCurLocalMvc.setIsPublish(isPublishs);// 是否公开
					mCurLocalMvc.setTags(tagss);// 录课模式--标签
					// Refreshes the page images just before launching, so the recorder sees the
					// assignment's current files.
					getQuestionPicUrl();
					CommonUtils.startCoursewareRecorderActivity(getContext(),mQuesPicPaths,GlobalVariables.getMcvRecordPath());
				} catch (Exception e) {
				}
			}
		});
		cancelOpen();
	}

	/**
	 * For each picked network item it builds a copy with type 1 and the current question marks,
	 * then clears the picked flag so the next opening starts unpicked. The copy is added unless
	 * its lessonId is already selected. ssize is read per item, so duplicates within the same pass
	 * are also caught. If nothing was picked, the question marks are reset instead.
	 */
	private void notifySelectMvcInfos() {
		int size = this.mAirMvcInfos.size();
		boolean hasSelected = false;
		for (int i = 0; i < size; i++) {
			if (mAirMvcInfos.get(i).getSelected()) {
				McvInfo info = new McvInfo();
				info.setAcceptor(mAirMvcInfos.get(i).getAcceptors());
				info.setLessonId(mAirMvcInfos.get(i).getLessonId());
				info.setMlId(mAirMvcInfos.get(i).getMlId());
				info.setMainIds(mAirMvcInfos.get(i).getMainIds());
				info.SetNum(getMvcQuesNums());
				info.setPakagePath(mAirMvcInfos.get(i).getPakagePath());
				info.setPhoto(mAirMvcInfos.get(i).getPhoto());
				info.setTitle(mAirMvcInfos.get(i).getTitle());
				info.setType(1);
				info.setUrl(mAirMvcInfos.get(i).getUrl());
				info.setSourceType(mAirMvcInfos.get(i).getSourceType());
				mAirMvcInfos.get(i).setIsSelected(false);
				hasSelected = true;
				int ssize = this.mSelectAirMvcInfos.size();
				if (ssize != 0) {
					boolean sicom = false;
					for (int j = 0; j < ssize; j++) {
						if (StringUtils.isEqual(this.mSelectAirMvcInfos.get(j).getLessonId(), info.getLessonId())) {
							sicom = true;
							break;
						}
					}
					if (!sicom) {
						if (mType == 17) {
							AssignmentInfo.getInstance().addAirMcvInfo(info);
						}
						this.mSelectAirMvcInfos.add(info);
					}
				} else {
					if (mType == 17) {
						AssignmentInfo.getInstance().addAirMcvInfo(info);
					}
					this.mSelectAirMvcInfos.add(info);
				}
			}
		}
		if (!hasSelected) {
			this.clearMvcQuesNums();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A marked big question gives {"quetype":"0","quesort":n} and hides its marked small
	 * questions. Otherwise each marked small question gives quetype "1" with its assignment-wide
	 * number. Example: small 1 of big 1 marked plus big 2 marked yields
	 * [{"quetype":"1","quesort":1},{"quetype":"0","quesort":2}]; no marks yields "[]".
	 */
	private String getMvcQuesNums() {

		JSONArray array = new JSONArray();
		try {
			for (UploadQuesInfo binfo : this.mAllQuesInfos) {
				boolean bigSelected = false;
				if (binfo.isSelect()) {
					JSONObject bobj = new JSONObject();
					bobj.put("quetype", "0");
					bobj.put("quesort", binfo.getQuesNum());
					array.put(bobj);
					bigSelected = true;
				}

				if (binfo.getQuesInfos() != null) {
					for (UploadQuesInfo.UploadDetailQuesInfo sinfo : binfo.getQuesInfos()) {
						if (sinfo.isSelect() && !bigSelected) {
							JSONObject sobj = new JSONObject();
							sobj.put("quetype", "1");
							sobj.put("quesort", sinfo.getQuesNum());
							array.put(sobj);
						}
					}
				}
			}
		} catch (Exception err) {
		}
		return array.toString();
	}

	/**
	 * Unmarks every big and small question so the next info dialog starts blank.
	 */
	private void clearMvcQuesNums() {

		JSONArray array = new JSONArray();
		try {
			for (UploadQuesInfo binfo : this.mAllQuesInfos) {
				if (binfo.isSelect()) {
					binfo.setSelect(false);
				}

				if (binfo.getQuesInfos() != null) {
					for (UploadQuesInfo.UploadDetailQuesInfo sinfo : binfo.getQuesInfos()) {
						if (sinfo.isSelect()) {
							sinfo.setSelect(false);
						}
					}
				}
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Rebuilds mAllQuesInfos before each dialog, so marks from a previous run are not carried
	 * over; the listener only fires on confirm.
	 */
	private void setMvcInfo(int type, final MvcInfoCompleteListener listener) {
		setUploadQuesNumInfos();
		mSetMvcInfoDialog = new MenuMvcSetInfoDialog(mContext, this.mAllQuesInfos, type);
		mSetMvcInfoDialog.setSetMvcInfoCompleteListener(new MenuMvcSetInfoDialog.SetMvcInfoCompleteListener() {

			@Override
			public void onSure(int type, String name, String gradeId, String gradename, String ispublish, String tags) {
				if (listener != null) {
					listener.onComplete(type, name, gradeId, gradename, ispublish, tags);
				}
			}

			@Override
			public void onCancel(int type) {
				getMvcQuesNums();
			}
		});
		mSetMvcInfoDialog.show();
	}

	/**
	 * After confirm, it creates the picker once and reuses it, clears the list and requests the
	 * first page with an empty cursor. The picker is shown before the response arrives, and
	 * rslistener refreshes it later. Pull-up passes the last item's lessonId as the cursor, and
	 * closing the picker merges the picks.
	 */
	private void selectHasMvc() {
		setMvcInfo(1, new MvcInfoCompleteListener() {
			@Override
			public void onComplete(int type, String name, String gradename, String ispublish, String ispublish2, String tags) {
				if (mAirMvcGridDialog == null) {
					mAirMvcGridDialog = new AirMcvGridDialog(mContext);
				}
				mAirMvcInfos.clear();
				httpTeacherAllNetworkMvcList(rslistener,"","");
				mAirMvcGridDialog.setOnAirMvcGridDialog(new AirMcvGridDialog.OnAirMvcGridDialog(){

					@Override
					public void dismiss(){
						notifySelectMvcInfos();
					}
					
				});
				mAirMvcGridDialog.createDialog(mAirMvcInfos,new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						if(mAirMvcInfos!=null){
							mAirMvcInfos.clear();
						}
						httpTeacherAllNetworkMvcList(rslistener,"","");
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						String currentid = "";
						if(mAirMvcInfos!=null&&mAirMvcInfos.size()>0){
							currentid = mAirMvcInfos.get(mAirMvcInfos.size()-1).getLessonId();
						}
						httpTeacherAllNetworkMvcList(rslistener,currentid,"");
					}
					
				}, mSelectAirMvcInfos.size(), maxNum).show();
			}
		});
		cancelOpen();
	}

	/**
	 * Ignores what and always returns false; obj goes through String.valueOf, so a null becomes
	 * the text "null", which fails JSON parsing in addNewMvcItem and is only logged.
	 */
	public boolean handleMessage(Context context, int what, Object obj) {
		addNewMvcItem(String.valueOf(obj));
		return false;
	}

	/**
	 * Expects JSON with "path" and "time". The thumbnail path is "thumbnail.jpg" appended directly
	 * to the path with no separator added, and the package path is whatever McvUtils.pckMcv
	 * returns for the recording path.
	 */
	private void addNewMvcItem(String msg) {
		if (msg == null || StringUtils.isEmpty(msg)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(msg);
			mCurLocalMvc.setUrl(json.optString("path"));
			mCurLocalMvc.setDurationTime(json.optLong("time"));
			mCurLocalMvc.setType(0);
			mCurLocalMvc.setPhoto(mCurLocalMvc.getUrl() + "thumbnail.jpg");
			String path = McvUtils.pckMcv(json.optString("path"), GlobalVariables.getMcvPackagePath());
			mCurLocalMvc.setPakagePath(path);
			if (mType == 17) {
				AssignmentInfo.getInstance().getAirMcvInfos().add(mCurLocalMvc);
			}
			this.mSelectAirMvcInfos.add(mCurLocalMvc);
			// A fresh instance keeps the next recording from editing the item just added to the
			// lists.
			mCurLocalMvc = new McvInfo();
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取网络微课列表
	 */
	public void httpTeacherAllNetworkMvcList(final RefreshSuccessListener listener,String lessonid,String hwid) {
		// When offline, this notifies the listener of failure and returns, so the refresh views
		// are stopped.
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
			if(listener!=null){
				listener.failed();
			}
			return;
		}
		// An empty lessonid asks for the first page, and otherwise for the page after that lesson.
		// Results are parsed into mAirMvcInfos, and the listener then lets the picker redraw.
		try {
			String url = UrlFactory.getMicLessonlist();
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("lessonid", lessonid);
			params.put("workid", hwid);
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void fail(String result) {
					ToastUtil.showShort(mContext, "网络微课列表获取失败！");
					if(listener!=null){
						listener.failed();
					}
				}

				@Override
				public void success(String result) {
					JsonParse.setTeacherAllRecord(mAirMvcInfos, result);
					if(listener!=null){
						listener.success();
					}
				}
			});
		} catch (Exception err) {
		}
	}
	
	/**
	 * Shared by every list request; the null checks are needed because the picker is only created
	 * on the first pick.
	 */
	RefreshSuccessListener rslistener = new RefreshSuccessListener(){

		@Override
		public void success() {
			if(mAirMvcGridDialog!=null){
				mAirMvcGridDialog.notifyDataSetChanged();
				mAirMvcGridDialog.getPullToRefreshGridView().onRefreshComplete();
				mAirMvcGridDialog.stopLoadingView();
			}
		}

		@Override
		public void failed() {
			if(mAirMvcGridDialog!=null){
				mAirMvcGridDialog.getPullToRefreshGridView().onRefreshComplete();
				mAirMvcGridDialog.stopLoadingView();
			}
		}
		
	};

	public boolean isDeleteAble() {
		return deleteAble;
	}

	/**
	 * The adapter received its value in initView, so changing this later only affects what the OK
	 * button sends.
	 */
	public void setDeleteAble(boolean deleteAble) {
		this.deleteAble = deleteAble;
	}
	
}
