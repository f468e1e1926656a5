/*
 * Drives a screen that lists, for one homework, the students who have and have not submitted
 * through a classroom LAN link, and lets the teacher switch class, download submissions, upload
 * results and open them for checking or preview. onCreateView reads the homework id and title from
 * the intent, builds the views, opens a websocket to the classroom address kept in GlobalVariables
 * and requests the homework data over HTTP. The HTTP callback refills the class list and the two
 * student lists in place and binds the submitted list to the adapter. Websocket pushes,
 * download/upload progress and HTTP results all end in uiHandler or the callbacks, which update
 * per-student status, the bottom bar and the list. The class list, the two student lists and
 * mCurClsIndex are shared by nearly every method, and most of them assume the first load has
 * already filled these lists.
 */
package com.iflytek.homework.module.lanlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.msgservice.ConnectManger;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.module.lanlink.helpers.BottomLinear;
import com.iflytek.homework.module.lanlink.helpers.ILanDownUpListener;
import com.iflytek.homework.module.lanlink.helpers.LanStuAdapter;
import com.iflytek.homework.module.lanlink.helpers.MoreMenuDialog;
import com.iflytek.homework.utils.jsonparse.LanJsonParse;
import com.iflytek.online.net.MeetReceiver;
import com.iflytek.online.net.WebsocketControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

/**
 * Receives websocket events through IReceiver_Sink and list taps through OnItemClickListener; the
 * other callbacks are kept in fields below.
 */
public class LanHomeMainActor extends BaseViewWrapperEx implements MeetReceiver.IReceiver_Sink,AdapterView.OnItemClickListener {
	/**
	 * Public message codes that uiHandler reads as requests to download or upload one student
	 * again; msg.obj must be a StudentInfo.
	 */
	public static final int RE_DOWN = 2;
	public static final int RE_UP = 3;
	private static final int TYPE_UNSUB = 0;	//未提交
	private static final int TYPE_ISSUB = 1;	//已提交
	/**
	 * Chooses which list the adapter shows; onItemClick ignores taps while it is TYPE_UNSUB. It
	 * starts as TYPE_ISSUB because the adapter is first built on mSubStuInfo.
	 */
	private int nowType = TYPE_ISSUB;
	
	/**
	 * Connection-state codes for uiHandler; being 0 and 1, they stay distinct from RE_DOWN and
	 * RE_UP in the same switch.
	 */
	private final int CON_FAIL = 0;
	private final int CON_SUC = 1;
	private TextView mClsNameTv = null;
	private RelativeLayout mHeadRl = null;
	private Button mFinishBtn = null;
	private ImageView mAniIv = null;
	private TextView mSubStuTv = null;
	private TextView mUnSubStuTv = null;
	private BottomLinear mBotLl = null;		//底部(下载，上传)布局
	private ListView mListView = null;
	private TransparentLoadingView mLoadView = null;
	/**
	 * These three lists are created on the first successful load and later cleared and refilled in
	 * place, so the adapter keeps pointing at the same objects.
	 */
	private List<ClassInfo> mClsInfo = null;
	private List<StudentInfo> mSubStuInfo = null;
	private List<StudentInfo> mUnSubStuInfo = null;
	/**
	 * Index into mClsInfo of the class on screen; set by the class picker and used to pick the
	 * classid for every reload.
	 */
	private int mCurClsIndex = 0;
	private String mWorkId = null;
	private String mWorkTitle = null;
	/**
	 * Filled from the parsed homework data, but it reaches MoreMenuDialog only when that dialog is
	 * first built.
	 */
	private String mCheckType = "0";
	private LanStuAdapter mAdapter = null;
	private ConnectManger mConnectMger = null;
	private MoreMenuDialog mMenuDialog = null;
	private ILanDownUpListener mDownUpListener = null;
	
	/**
	 * Field initializers, including uiHandler, run once super returns, so the helper is given a
	 * handler that already exists.
	 */
	public LanHomeMainActor(Context ctx, int id) {
		super(ctx, id);
		if(mDownUpListener == null) {
			mDownUpListener = new LanDownUpHelper(getContext(),uiHandler);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.lan_home_main_layout;
	}

	@Override
	public void onReleaseView() {
		super.onReleaseView();
		mDownUpListener.destroy();
		if(mConnectMger != null) {
			mConnectMger.destroy();
			mConnectMger = null;
		}
	}

	@Override
	public void onCreateView() {
		// Views are set up before connecting or requesting because the callbacks of both use
		// mLoadView and the text views. The first request sends no classid.
		super.onCreateView();
		Intent intent = getIntent();
		if(intent != null) {
			mWorkId = intent.getStringExtra("workid");
			mWorkTitle = intent.getStringExtra("title");
		}
		initView();
		startConnect();
		httpWorkInfo(null);
	}
	
	private void initView() {
		// The loading view is prepared with loadView here and then shown and hidden by
		// startLoadingView and stopLoadingView around each request.
		initHeadView();
		mSubStuTv = (TextView) findViewById(R.id.lan_submit_tv);
		mUnSubStuTv = (TextView) findViewById(R.id.lan_unsubmit_tv);
		mListView = (ListView) findViewById(R.id.lan_stu_lv);
		mLoadView = (TransparentLoadingView) findViewById(R.id.httping);
		mSubStuTv.setOnClickListener(this);
		mUnSubStuTv.setOnClickListener(this);
		mLoadView.loadView();
		//底部(下载，上传）布局
		LinearLayout ll = (LinearLayout) findViewById(R.id.lan_bot_ll);
		mBotLl = new BottomLinear(getContext(), ll, downListener, upListener);
		mListView.setOnItemClickListener(this);
	}
	
	private void initHeadView() {
		// The "more" button keeps its open state as the string tag "false" or "true", which
		// clickMore reads. The title shows the disconnected icon until the socket reports CON_SUC.
		mClsNameTv = (TextView) findViewById(R.id.center_title);
		mAniIv = (ImageView) findViewById(R.id.center_title_iv);
		mFinishBtn = (Button) findViewById(R.id.finish);
		mHeadRl = (RelativeLayout) findViewById(R.id.head);
		
		mAniIv.setVisibility(View.VISIBLE);
		Drawable drawable = getResources().getDrawable(R.drawable.lan_nocontact);
		mClsNameTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mFinishBtn.setText("更多");
		mFinishBtn.setTag("false");
		mFinishBtn.setTextSize(20);
		mFinishBtn.setBackgroundResource(0);
		mFinishBtn.setOnClickListener(this);
		findViewById(R.id.fh).setOnClickListener(this);
		findViewById(R.id.center_title_ll).setOnClickListener(this);
	}
	
	private void startConnect() {
		if(mConnectMger == null) {
			mConnectMger = new ConnectManger();
		}
		mConnectMger.init(getContext());
		ClsRoomInfo info = GlobalVariables.getLanRoomInfo();
		String wsurl = "ws://"+info.getClsIp()+":"+info.getNsPort()+"/chat";
		mConnectMger.connect(wsurl, info.getClsId(), info.getClsName(), this);
	}
	
	HomeworkHttpHandler.HttpCallBack getHwInfoCallBack = new HomeworkHttpHandler.HttpCallBack() {
		@Override
		public void success(String result) {
			// Work is skipped when the context is gone or its Activity is destroyed, so no views
			// are touched after the screen closes.
			if(getContext() != null && (!(getContext() instanceof Activity) 
					||  !CommonUtils.isActivityDestroyed((Activity)getContext()))) {
				int code = CommonJsonParse.getRequestCode(result);
				// Any request code other than 1 counts as failure and leaves the old lists as they
				// were.
				if(1 != code) {
					mLoadView.stopLoadingView();
					ToastUtil.showShort(getContext(), "请求失败，请退出重试！");
				}else {
					if(mClsInfo == null) {
						mClsInfo = new ArrayList<ClassInfo>();
					}else {
						mClsInfo.clear();
					}
					if(mSubStuInfo == null) {
						mSubStuInfo = new ArrayList<StudentInfo>();
					}else {
						mSubStuInfo.clear();
					}
					if(mUnSubStuInfo == null) {
						mUnSubStuInfo = new ArrayList<StudentInfo>();
					}else {
						mUnSubStuInfo.clear();
					}
					// The parser fills the three lists and returns the check type. setCurCls then
					// marks the class at mCurClsIndex as selected before loadData reads that flag.
					mCheckType = LanJsonParse.parseLanHwInfo(mClsInfo, mSubStuInfo,
							mUnSubStuInfo, result);
					
					setCurCls(mCurClsIndex);
					loadData();
					mLoadView.stopLoadingView();
				}
			}
		}
		@Override
		public void fail(String result) {
			if(getContext() != null && (!(getContext() instanceof Activity) 
					||  !CommonUtils.isActivityDestroyed((Activity)getContext()))) {
				mLoadView.stopLoadingView();
				ToastUtil.showShort(getContext(), "请求失败，请退出重试！");
			}
		}
	};
	
	private void httpWorkInfo(String clsid) {
		// The spinner started here is stopped by getHwInfoCallBack on success or failure.
		mLoadView.startLoadingView();
		String url = UrlFactoryEx.getHwInfoByLan();
		RequestParams params = new RequestParams();
		params.put("workid", mWorkId);
		// A null or empty clsid sends no classid parameter.
		if(!StringUtils.isEmpty(clsid)) {
			params.put("classid", clsid);
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, getHwInfoCallBack);
	}
	
	private HashMap<String, Integer> getOffDownShwids(String workid,String clsid){
		// Maps each shwid saved in the offline table for this homework and class to its saved
		// status. It is never null; with no rows it is empty, and a repeated shwid keeps the
		// status of its last row.
		HashMap<String, Integer> shwids = new HashMap<String, Integer>();
		OffLineWorkFrameDAO dao = new OffLineWorkFrameDAO(null);
		List<OffLineWorkFrameInfo> infos = dao.findAllByWorkIdClassId(workid, clsid);
		if(infos != null) {
			int size = infos.size();
			for (int i = 0; i < size; i++) {
				OffLineWorkFrameInfo info = infos.get(i);
				shwids.put(info.getShwid(), info.getStatus());
			}
		}
		return shwids;
	}
	
	private void loadData() {
		// Takes the name of the last class whose selected flag is set; after setCurCls only one is
		// set.
		String clsname = null;
		for (ClassInfo cls:mClsInfo) {
			if(cls.getIsSelected()) {
				clsname = cls.getClassName();
			}
		}
		mClsNameTv.setText(clsname);
		mSubStuTv.setText("已提交"+mSubStuInfo.size());
		mUnSubStuTv.setText("未提交"+mUnSubStuInfo.size());
		mDownUpListener.initStatus(mSubStuInfo, mWorkId);
		// The adapter is built once on mSubStuInfo; later loads only notify it, since the lists
		// are refilled in place.
		if(mAdapter == null) {
			mAdapter = new LanStuAdapter(getContext(), mSubStuInfo, 
					R.layout.lanstu_list_item_layout, uiHandler);
			mListView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}
		// When the auto-download switch for this teacher and homework is on, every reload starts
		// downloading all submitted students with no prompt.
		boolean lan_onoff = IniUtils.getBoolean(getKey(R.string.lan_onoff), false);
		if(lan_onoff) {
			clickDownStu(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_title_ll:
			clickShowClsSel();
			break;
		case R.id.fh:
			clickBack();
			break;
		case R.id.finish:
			clickMore();
			break;
		case R.id.lan_submit_tv:
			clickSub();
			break;
		case R.id.lan_unsubmit_tv:
			clickUnSub();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Used by both the back icon and the back key.
	 */
	private void clickBack() {
		// The connection is closed here and cleared, so onReleaseView does not close it again.
		mConnectMger.destroy();
		mConnectMger = null;
		((Activity)getContext()).finish();
	}
	
	private void clickMore() {
		// The popup is built once; its dismiss listener resets the button whenever the popup
		// closes, including closes not made through this button.
		if(mMenuDialog == null) {
			mMenuDialog = new MoreMenuDialog(getContext(),mWorkId,mWorkTitle,mCheckType);
			mMenuDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mFinishBtn.setText("更多");
					mFinishBtn.setTag("false");
				}
			});
		}
		// The tag toggles the popup: "false" shows it under the header and sets "true", anything
		// else closes it.
		if(StringUtils.isEqual(mFinishBtn.getTag().toString(), "false")) {
			mFinishBtn.setText("收起");
			mFinishBtn.setTag("true");
			mMenuDialog.showAsDropDown(mHeadRl);
		}else {
			mFinishBtn.setText("更多");
			mFinishBtn.setTag("false");
			mMenuDialog.dismiss();
		}
	}
	
	/**
	 * Back is consumed so clickBack closes the socket first; other keys return false and are left
	 * to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
			return true;
		}
		return false;
	}

	private void clickShowClsSel() {
		if(getContext() != null && (!(getContext() instanceof Activity) 
				||  !CommonUtils.isActivityDestroyed((Activity)getContext()))) {
			// With no classes loaded yet, a toast is shown instead of an empty dialog.
			if(mClsInfo == null || mClsInfo.size() == 0) {
				Toast.makeText(getContext(), "没有班级可以选择", Toast.LENGTH_SHORT).show();
				return;
			}
			// The current index is preselected; the "cancel" button has no listener and only
			// closes the dialog.
			AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setTitle("请选择班级")
			.setSingleChoiceItems(getClasses(), mCurClsIndex, clsSelListener)
			.setPositiveButton("取消", null)
			.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	DialogInterface.OnClickListener clsSelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Choosing a class, even the current one, marks it and requests data again with its
			// classid.
			dialog.dismiss();
			mCurClsIndex = which;
			setCurCls(mCurClsIndex);
			httpWorkInfo(mClsInfo.get(mCurClsIndex).getClassId());
		}
	};
	
	/**
	 * Names keep the order of mClsInfo, so the dialog's which equals an index into mClsInfo.
	 */
	private String[] getClasses() {
		int size = mClsInfo.size();
		String[] classes = new String[size];
		for (int i = 0; i < size; i++) {
			classes[i] = mClsInfo.get(i).getClassName();
		}
		return classes;
	}
	
	private void setCurCls(int which) {
		// A negative index is ignored. Otherwise every flag is cleared first so exactly one class
		// is selected.
		if(which >= 0) {
			for (ClassInfo info:mClsInfo) {
				info.setSelected(false);
			}
			ClassInfo clsinfo = mClsInfo.get(which);
			clsinfo.setSelected(true);
			mClsNameTv.setText(clsinfo.getClassName());
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CON_SUC:
				Drawable drawable2 = getResources().getDrawable(R.drawable.lan_contact);
				mClsNameTv.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
				break;
			case CON_FAIL:
				Drawable drawable = getResources().getDrawable(R.drawable.lan_nocontact);
				mClsNameTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case RE_DOWN:
				StudentInfo dinfo = (StudentInfo) msg.obj;
				mDownUpListener.startSingleDown(dinfo,true);
				break;
			case RE_UP:
				StudentInfo uinfo = (StudentInfo) msg.obj;
				// A single student is wrapped in a list so the batch upload call can be reused.
				List<StudentInfo> uinfos = new ArrayList<StudentInfo>();
				uinfos.add(uinfo);
				mDownUpListener.startAllUp(uinfos);
				break;
			// These codes are handled only when the string contains "lan", and the shwid is the
			// text before the first comma; "s123,lan" gives "s123". When no uploads remain in
			// progress the current class is loaded again.
			case 1048:
			case 1049:
				String shwid = msg.obj.toString();
				if(shwid.contains("lan")) {
					shwid = shwid.substring(0,shwid.indexOf(","));
					mDownUpListener.setStatus(shwid, msg.what, true);
					setDownUpStatus(msg.what, shwid,true);
					if(mDownUpListener.getIngCount(true) == 0) {
						httpWorkInfo(mClsInfo.get(mCurClsIndex).getClassId());
					}
				}
				break;
			// msg.obj is either a StudentListItemInfo, whose code is rewritten to 1050 before it
			// is stored, or a string cut at its first comma, so "s9,x" gives "s9".
			case 1047: 
				String shwiding;
				if(msg.obj instanceof StudentListItemInfo) {
					StudentListItemInfo info = (StudentListItemInfo)msg.obj;
					shwiding = info.getStuHwId();
					msg.what = 1050;
				}else {
					shwiding = msg.obj.toString();
				}
				if(shwiding.contains(",")) {
					shwiding = shwiding.substring(0,shwiding.indexOf(","));
				}
				mDownUpListener.setStatus(shwiding, msg.what,true);
				setDownUpStatus(msg.what, shwiding,true);
				break;
			case 1059:
				// The status stored as the download status is the one carried by the
				// OffLineWorkFrameInfo, not the message code.
				OffLineWorkFrameInfo dlInfo = (OffLineWorkFrameInfo) msg.obj;
				mDownUpListener.setStatus(dlInfo.getShwid(), 
						dlInfo.getStatus(),false);
				setDownUpStatus(dlInfo.getStatus(), dlInfo.getShwid(),false);
				break;
			case 1060:
				// Here msg.obj as a whole string is the shwid, and 1060 itself is stored as the
				// download status.
				mDownUpListener.setStatus(msg.obj.toString(), msg.what,false);
				setDownUpStatus(msg.what, msg.obj.toString(),false);
				break;
			default:
				break;
			}
		}
	};
	
	private void clickSub() {
		mSubStuTv.setTextColor(getResources().getColor(R.color.head_bg_color));
		mSubStuTv.setBackgroundResource(R.drawable.trans_blue_down);
		mUnSubStuTv.setTextColor(Color.parseColor("#A1A1A1"));
		mUnSubStuTv.setBackgroundResource(R.drawable.trans_grey_down);
		// The tab style changes even before the first load, but nowType and the adapter data
		// change only once the adapter exists.
		if(mAdapter != null) {
			nowType = TYPE_ISSUB;
			mAdapter.setmDatas(mSubStuInfo);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void clickUnSub() {
		mUnSubStuTv.setTextColor(getResources().getColor(R.color.head_bg_color));
		mUnSubStuTv.setBackgroundResource(R.drawable.trans_blue_down);
		mSubStuTv.setTextColor(Color.parseColor("#A1A1A1"));
		mSubStuTv.setBackgroundResource(R.drawable.trans_grey_down);
		if(mAdapter != null) {
			nowType = TYPE_UNSUB;
			mAdapter.setmDatas(mUnSubStuInfo);
			mAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onOpen(WebsocketControl.IMsgSender sender) {
		// Connection events only post messages, so the icon change happens on uiHandler's thread.
		// onClose leaves the icon unchanged.
		uiHandler.sendEmptyMessage(CON_SUC);
	}

	@Override
	public void onClose(WebsocketControl.IMsgSender sender) {
	}

	@Override
	public void onFail(WebsocketControl.IMsgSender sender) {
		uiHandler.sendEmptyMessage(CON_FAIL);
	}

	@Override
	public void dispatchMsg(WebsocketControl.IMsgSender sender, Param param) {
		// Pushes that arrive before the first load fills mClsInfo are dropped.
		if(param == null || mClsInfo == null)
			return;
		// Slot 3 of the websocket param carries the JSON body; a missing key throws JSONException,
		// which is caught and the push ignored.
		String json = param.getString(3);
		try {
			JSONObject data = new JSONObject(json);
			String msgid = data.getString("msgid");
			String teaid = data.getString("teacherid");
			String clsid = data.getString("classid");
			String workid = data.getString("workid");
			String curclsid = mClsInfo.get(mCurClsIndex).getClassId();
			// Only a student-submit push for the signed-in teacher, the class on screen and this
			// homework is handled.
			if(StringUtils.isEqual("onStudentSubmit", msgid) 
					&& StringUtils.isEqual(GlobalVariables.getCurrentUserInfo().getUserId(), teaid)
					&& StringUtils.isEqual(clsid,curclsid) 
					&& StringUtils.isEqual(workid, mWorkId)) {
				String shwid = data.getString("shwid");
				HashMap<String, Integer> offdshwids = getOffDownShwids(mWorkId,curclsid);
				// Students already present in the offline table are skipped, so they are neither
				// added nor downloaded again.
				if(offdshwids == null || (offdshwids != null && !offdshwids.containsKey(shwid))) {
					String stuname = data.getString("studentname");
					String stuid = data.getString("studentid");
					// addStu returns null when the shwid is already in the submitted list, so a
					// repeated push changes no list and starts no download.
					StudentInfo stuinfo = addStu(shwid,stuname,stuid);
					removeStu(shwid);
					mSubStuTv.setText("已提交"+mSubStuInfo.size());
					mUnSubStuTv.setText("未提交"+mUnSubStuInfo.size());
					if(mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if(stuinfo != null) {
						mDownUpListener.startSingleDown(stuinfo, true);
					}
				}
			}
		} catch (JSONException e) {e.printStackTrace();}
	}

	/**
	 * 添加学生
	 * @param shwid
	 * @param stuname
	 * @param stuid
	 */
	private StudentInfo addStu(String shwid, String stuname, String stuid) {
		if(mSubStuInfo == null) {
			mSubStuInfo = new ArrayList<StudentInfo>();
		}
		// Counts submitted entries with this shwid and adds a new one marked as submitted only
		// when the count is zero; it returns the new entry, or null for a duplicate.
		int count = 0;
		StudentInfo info = null;
		for (StudentInfo stu:mSubStuInfo) {
			if(StringUtils.isEqual(shwid, stu.getShwid())) {
				count++;
			}
		}
		if(count == 0) {
			info = new StudentInfo();
			info.setShwid(shwid);
			info.setStuname(stuname);
			info.setStuid(stuid);
			info.setIsSubmit(1);
			mSubStuInfo.add(info);
		}
		return info;
	}
	
	/**
	 * 移除学生
	 * @param shwid
	 */
	private void removeStu(String shwid) {
		if(mUnSubStuInfo != null) {
			// Walks from the end so removing index i does not shift entries not yet checked; every
			// entry with the shwid is removed.
			for (int i=mUnSubStuInfo.size()-1;i>=0;i--) {
				StudentInfo stu = mUnSubStuInfo.get(i);
				if(StringUtils.isEqual(shwid,stu.getShwid())) {
					mUnSubStuInfo.remove(i);
				}
			}
		}
	}

	@Override
	public int getPriority(Param p) {
		return 0;
	}

	/**
	 * Forwards only the five listed codes and calls uiHandler.handleMessage directly, so the
	 * update runs at once on the caller's thread instead of being queued.
	 */
	public void handleMessage(Context ctx, int what, Object obj) {
		if(what == 1060 || what == 1047 || what == 1048 || what == 1049
				|| what == 1059) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			uiHandler.handleMessage(msg);
		}
	}
	
	/**
	 * 设置状态
	 * @param status
	 * @param shwid
	 * @param isup
	 */
	private void setDownUpStatus(int status,String shwid,boolean isup) {
		// Every submitted entry with this shwid gets the status, as upload or download status by
		// isup. The bottom bar and list refresh even when nothing matched.
		for (StudentInfo stu:mSubStuInfo) {
			if(StringUtils.isEqual(shwid, stu.getShwid())) {
				if(isup) {
					stu.setUpStatus(status);
				}else {
					stu.setDownStatus(status);
				}
			}
		}
		setBotLlStatus(isup);
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置底部按钮状态
	 * @param isup
	 */
	private void setBotLlStatus(boolean isup) {
		// In progress means not all are finished and at least one is running; e.g. all 5, finished
		// 3, running 2 shows "2 in progress". With all 5, finished 4, running 0 and failed 1, a
		// retry button is shown; with no failures the bar returns to its default.
		if(mDownUpListener.getAllCount(isup) != mDownUpListener.getFinishCount(isup) 
				&& mDownUpListener.getIngCount(isup) != 0) {
			//正在下载/上传
			int ingcount = mDownUpListener.getIngCount(isup);
			mBotLl.setDownUpingStatus(ingcount, isup);
		}else {
			int failcount = mDownUpListener.getFailCount(isup);
			if(failcount > 0) {
				mBotLl.setDownUpFailStatus(failcount, isup, new MyUpDownRefreshListener(isup));
			}else {
				mBotLl.setDefaultStatus();
			}
		}
	}
	
	/**
	 * The bottom download and upload buttons route to auto-download and batch upload.
	 */
	View.OnClickListener downListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openAutoDown();
		}
	};
	
	View.OnClickListener upListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickAutoUpload();
		}
	};
	
	/**
	 * 打开自动下载
	 */
	private void openAutoDown() {
		// If the switch is already on, downloading starts at once with a prompt. Otherwise the
		// classroom server is told over HTTP at /qry to set the flag; for teacher t1 and homework
		// w1 the data is {"teacherid":"t1","flag":1,"workid":"w1"}.
		boolean lan_onoff = IniUtils.getBoolean(getKey(R.string.lan_onoff), false);
		if(lan_onoff) {
			clickDownStu(true);
		}else {
			mLoadView.startLoadingView();
			RequestParams params = new RequestParams();
			params.put("classid", "homework");
			params.put("usetype", "teacher");
			params.put("iscache", "1");
			params.put("method", "send");
			params.put("msgid", "changeStuSubFlag");
			String data = "{\"teacherid\":\""
					+ GlobalVariables.getCurrentUserInfo().getUserId()
					+ "\",\"flag\":1,\"workid\":\"" + mWorkId + "\"}";
			params.put("data", data);
			ClsRoomInfo rinfo = GlobalVariables.getLanRoomInfo().clone();
			String url = "http://" + rinfo.getClsIp() + ":" + rinfo.getNsPort()
					+ "/qry";
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, openAutoDownCallBack);
		}
	}
	
	HomeworkHttpHandler.HttpCallBack openAutoDownCallBack = new HomeworkHttpHandler.HttpCallBack() {
		@Override
		public void success(String result) {
			// On success the switch is saved as on and the data reloaded; loadData then sees the
			// switch and starts the download without a prompt.
			if(getContext() != null && (!(getContext() instanceof Activity) 
					||  !CommonUtils.isActivityDestroyed((Activity)getContext()))) {
				mLoadView.stopLoadingView();
				IniUtils.putBoolean(getKey(R.string.lan_onoff), true);
				if(mClsInfo != null && mClsInfo.size() != 0) {
					httpWorkInfo(mClsInfo.get(mCurClsIndex).getClassId());
				}else {
					httpWorkInfo(null);
				}
			}
		}
		@Override
		public void fail(String result) {
			if(getContext() != null && (!(getContext() instanceof Activity) 
					||  !CommonUtils.isActivityDestroyed((Activity)getContext()))) {
				mLoadView.stopLoadingView();
				// On failure the switch is saved as off, so the next tap sends the request again.
				IniUtils.putBoolean(getKey(R.string.lan_onoff), false);
				ToastUtil.showShort(getContext(), "下载失败，请重试！");
			}
		}
	};
	
	/**
	 * The key is the resource text followed by user id and homework id, e.g. "K", "u1", "w7" gives
	 * "Ku1w7", so each teacher and homework has its own switch.
	 */
	private String getKey(int resId) {
		String uid = GlobalVariables.getCurrentUserInfo().getUserId();
		uid = uid + mWorkId;
		return  getResources().getString(resId) + uid;
	}
	
	/**
	 * 一键下载
	 */
	private void clickDownStu(boolean isprompt) {
		// Downloads every submitted student and redraws the bar in download mode; isprompt is
		// passed to the helper as is.
		mDownUpListener.startAllDown(mSubStuInfo, isprompt);
		setBotLlStatus(false);
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 一键上传
	 */
	private void clickAutoUpload() {
		// Uploads every submitted student and redraws the bar in upload mode.
		mDownUpListener.startAllUp(mSubStuInfo);
		setBotLlStatus(true);
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Retry action for the failure bar: clears the statuses of its own direction first, then
	 * starts that whole batch again.
	 */
	class MyUpDownRefreshListener implements View.OnClickListener {
		private boolean isUp = false;
		public MyUpDownRefreshListener(boolean isup) {
			this.isUp = isup;
		}
		@Override
		public void onClick(View v) {
			if(isUp) {
				mDownUpListener.clearUpStatus();
				clickAutoUpload();
			}else {
				mDownUpListener.clearDownStatus();
				clickDownStu(true);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mSubStuInfo, which is valid only while the submitted tab is shown.
		// Completion value 2 opens the preview, anything else the check screen.
		if(nowType != TYPE_UNSUB) {
			StudentInfo stu = mSubStuInfo.get(position);
			if(stu.getIsCompleted() == 2) {
				toPreviewHw(position);
			}else {
				toCheckHw(stu);
			}
		}
	}
	
	private void toPreviewHw(int position) {
		// The global status is set before launch. The preview gets only completed students, so the
		// index is remapped into that shorter list.
		GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.marked;
		Intent intent = new Intent(getContext(),AnswerPreviewNewShell.class);
		intent.putExtra("list", getCheckedStuString());
		intent.putExtra("index", getCurPosition(position));
		intent.putExtra("islan", true);
		intent.putExtra("workid", mWorkId);
		getContext().startActivity(intent);
	}
	
	private int getCurPosition(int oldposition) {
		// Counts completed entries up to the tapped one; with completion values [2,0,2,2] and
		// tapped position 2 the result is 1.
		int newposition = -1;
		StudentInfo info = mSubStuInfo.get(oldposition);
		for (int i=0;i<mSubStuInfo.size();i++) {
			StudentInfo tempinfo = mSubStuInfo.get(i);
			if(tempinfo.getIsCompleted() == 2) {
				newposition++;
				if(StringUtils.isEqual(info.getShwid(), tempinfo.getShwid())) {
					break;
				}
			}
		}
		return newposition;
	}
	
	private String getCheckedStuString() {
		// All submitted students are scanned; getStuObj keeps only completed ones in list order.
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			getStuObj(jsonArray,0,mSubStuInfo.size());
		} catch (Exception e) {}
		return jsonArray.toString();
	}
	
	private void getStuObj(JSONArray array,int start,int end) {
		// Each kept entry has shwid and a student object with id, name and avator. An exception
		// ends the scan, keeping the entries added so far.
		try {
			for(int index=start;index<end;index++){
				JSONObject obj = new JSONObject();
				StudentInfo info = mSubStuInfo.get(index);
				if(info.getIsCompleted() == 2){
					obj.put("shwid",info.getShwid());
					JSONObject student = new JSONObject();
					student.put("id",info.getStuid());
					student.put("name",info.getStuname());
					student.put("avator",info.getPhoto());
					obj.put("student",student);
					array.put(obj);
				}
			}
		} catch (Exception e) {}
	}
	
	private void toCheckHw(StudentInfo stu) {
		// Checking opens only when the student's download status is 1059; otherwise a toast asks
		// for the download first.
		if(stu.getDownStatus() != 1059) {
			ToastUtil.showShort(getContext(), "请先下载该学生作业！");
		}else {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("workid",mWorkId);
				jsonobj.put("classid",mClsInfo.get(mCurClsIndex).getClassId());
				jsonobj.put("shwid",stu.getShwid());
				jsonobj.put("islanhw",true);
				jsonobj.put("type",getContext().getString(R.string.unrevise));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 跳转批改作业
			GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.unmarked;
			Intent check_intent = new Intent(getContext(), HomeWorkCheckBaseShell.class);
			check_intent.putExtra("data", jsonobj.toString());
			startActivity(check_intent);
		}
	}
}
