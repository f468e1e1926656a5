/*
 * Loads the students of one homework into a popup grid and lets the user pick one. The data comes
 * either from a server request or from local offline storage. setParams reads a JSON parameter
 * string and then chooses the path: getHttpRequest when the network status is on and the homework
 * is not a LAN one, getLocalOffData otherwise. Both paths end in handleSucData, which refills the
 * shared mList, hands it to the listener, rebuilds the local status map and refreshes the adapter.
 * Tapping a student dismisses the popup, stores the choice and passes its shwid to the listener.
 * Call setInterface before setParams so the listener receives the loaded list.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.StudentsListInterface;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.StudentsListInfo;
import com.iflytek.commonlibrary.module.checkwork.helpers.HomeWorkCheckLocalServer;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class StudentsListPopupwindow extends PopupWindow {
	private Context mContext = null;
	private GridView mGridView = null;
	/** 数据源 */
	private List<StudentsListInfo> mList = new ArrayList<StudentsListInfo>();
	/**
	 * Maps "shwid,queId" (with ",correct" appended when revising) to a local status code; it is
	 * rebuilt on every load and lets getView override the server state label.
	 */
	private HashMap<String, Integer> mLocalKeys = null;
	
	private StudentsListAdapter mAdapter = null;
	private String mCurShwId = null;
	private String mCurHwId = null;
	private String mCurClassId = null;
	private String mQueId = null;
	
	/** 当前选择的学生*/
	private StudentsListInfo mCurStuInfo = null;
	/** 加载对话框*/
	protected LoadingView mLoadingView = null;
	private View mView;
	private StudentsListInterface mListener = null;
	/** 本地数据库操作实例 */
	private CheckHwInfoDAO mDao = null;
	/** 本地操作服务*/
	private HomeWorkCheckLocalServer mLocalServer = null;
	private boolean isRevise = false;
	private int mQueType = 0;
	private boolean mReCor = false;
	private int mCheckType = 0;
	private boolean mIsLanHw = false;

	/**
	 * 构造函数
	 * @param context
	 */
	public StudentsListPopupwindow(Context context) {
		super(context);
		mContext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mLayoutInflater.inflate(R.layout.student_list_popupwindow, null);
		mGridView = (GridView) mView.findViewById(R.id.id_grideview);
		mLoadingView = (LoadingView) mView.findViewById(R.id.loadview);
		mLoadingView.loadView();
		setContentView(mView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(mListener != null){
					mListener.dismiss();
				}
			}
		});
		
		//mView表示PopupWindow的布局
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//获取学生列表区域的底部位置
				int height = mView.findViewById(R.id.student_list_lly).getBottom();
				//获取触摸点的y坐标
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Indexes mList directly, which is safe because the adapter reads the same list;
				// the stored entry is what getCurStudentInfo returns.
				mCurStuInfo = mList.get(position);
				if(mListener != null){
					mListener.checkStudent(mList.get(position).getShwid());
				}
			}
		});
	}
	
	/**
	 * 设置参数
	 * @param params json格式的参数
	 */
	public void setParams(String params){
		// Missing keys fall back to the opt defaults (empty string, false or 0). A string that is
		// not valid JSON is swallowed, and the load below still runs with whatever fields were set
		// before.
		try {
			JSONObject data = new JSONObject(params);
			mCurShwId = data.optString("shwid");
			mCurClassId = data.optString("classid");
			mCurHwId = data.optString("hwid");
			mQueId = data.optString("queid");
			isRevise = data.optBoolean("isrevise");
			mQueType = data.optInt("qtype");
			mReCor = data.optBoolean("recor");
			mCheckType = data.optInt("checktype");
			mIsLanHw = data.optBoolean("islanhw");
		} catch (Exception e) {
		}
		// Both conditions are needed for the server request; a LAN homework always reads local
		// data, even when online.
		if(GlobalVariables.getNetWorkStatu() && !mIsLanHw){
			getHttpRequest();
		} else {
			getLocalOffData();
		}
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setInterface(StudentsListInterface listener){
		mListener = listener;
	}
	
	/** 
	 * 获取当前选择的学生
	 * @return
	 */
	public StudentsListInfo getCurStudentInfo(){
		return mCurStuInfo;
	}
	
	/**
	 * 离线获取本地数据
	 */
	private void getLocalOffData(){
		if(mLocalServer == null){
			mLocalServer = new HomeWorkCheckLocalServer();
		}
		JSONObject result = mLocalServer.getStuListByDialog(mCurHwId, mCurClassId, 
				mQueId, mQueType, isRevise, mReCor);
		// The local JSON goes through the same parser as a server response, so it must share that
		// response's shape.
		handleSucData(result.toString());
	}
	
	/**
	 * 请求参数
	 */
	private RequestParams getParams(){
		RequestParams params = new RequestParams();
		params.put("workid", mCurHwId);
		// mCheckType chooses the request body. 0 sends way=1 and classid. 1 sends the question
		// type, question id and classid. Any other value sends way=1, shwid, onlylist=1, the
		// current user id, and revise=1 when revising. workid is sent in every case.
		if(mCheckType == 0){
			params.put("way", "1");
			params.put("classid", mCurClassId);
		} else if (1 == mCheckType) {
			params.put("quetype", String.valueOf(mQueType));
			params.put("queid", mQueId);
			params.put("classid", mCurClassId);
		} else {
			params.put("way", "1");
			params.put("shwid", mCurShwId);
			params.put("onlylist", "1");
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			if (isRevise) {
				params.put("revise", "1");
			}
		}
		return params;
	}
	
	private void getHttpRequest(){
		if(mLoadingView != null){
			mLoadingView.startLoadingView();
		}
		// URL precedence: the default list URL is replaced by the correction URL when revising,
		// and mCheckType 2 overrides both. For example, isRevise true with mCheckType 2 uses
		// getSubyInfoByStuFirst, with the body from the last branch of getParams.
		String url = UrlFactory.getStuListByOptionId();
		if(isRevise){
			url = UrlFactory.getCorrectStuFirst();
		}
		if(2 == mCheckType){
			url = UrlFactory.getSubyInfoByStuFirst();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(getParams(), url, 
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if(mLoadingView != null){
							mLoadingView.stopLoadingView();
						}
						int code = CommonJsonParse.getRequestCode(result);
						// Only code 1 counts as success. Other codes and transport failures show
						// the same short toast.
						if (code == 1) {
							handleSucData(result);
						} else {
							Toast.makeText(mContext, "数据获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void fail(String result) {
						if(mLoadingView != null){
							mLoadingView.stopLoadingView();
						}
						Toast.makeText(mContext, "数据获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 数据处理
	 * @param data
	 */
	private void handleSucData(String data){
		// Old entries are cleared only when data is non-null.
		if(data != null){
			mList.clear();
		}
		JsonParse.parseStudentsList(mList, data);
		if(mListener != null){
			mListener.refreshStudentList(mList);
		}
		// Local statuses are recomputed before the adapter refresh, so getView reads statuses that
		// match the new list.
		mLocalKeys = getLocalCheckedStuList();
		// The adapter is created on the first load and reused for every later load.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new StudentsListAdapter();
			mGridView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * For each student, the key is built and looked up in the local database; a record found there
	 * supplies its status. Otherwise, if the local server reports the student's work as complete
	 * (2), the key gets 1050, meaning waiting for upload. Students with neither get no entry and
	 * keep their server state. For example, shwid "a1" with queId "q3" while revising gives the
	 * key "a1,q3,correct".
	 */
	private HashMap<String, Integer> getLocalCheckedStuList(){
		HashMap<String, Integer> keys = new HashMap<String, Integer>();
		if(mDao == null){
			mDao = new CheckHwInfoDAO(null);
		}
		if(mLocalServer == null){
			mLocalServer = new HomeWorkCheckLocalServer();
		}
		int size = mList.size();
		for(int i = 0; i < size; i++){
			StudentsListInfo info = mList.get(i);
			String key = info.getShwid() + "," + mQueId;
			if(isRevise){
				key = key + ",correct";
			}
			CheckHwInfo data = mDao.find(key);
			if(data != null){
				keys.put(key, data.getStatus());
			} else{
				int iscom = mLocalServer.isLocalComplete(info.getShwid());
				if(2 == iscom){
					// 本地已完成，标记为等待上传
					keys.put(key, 1050);
				}
			}
		}
		return keys;
	}
	
	/**
	 * Binds mList, owned by the outer class, to the grid, combining the server completion state
	 * with the local upload status.
	 */
	class StudentsListAdapter extends BaseAdapter {
		public StudentsListAdapter(){
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}
		
		@Override
		public StudentsListInfo getItem(int position) {
			// Out-of-range positions return null; getView dereferences the result without a check,
			// so it relies on the grid only asking for positions below getCount.
			return (position >= 0 && position <= getCount() - 1) ? mList.get(position) : null;
		}
						
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the grey background is reset on every bind; otherwise a
			// reused row would keep the selected background.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.students_list_checkhomework_item, null);
			}
			CircleProgressBar photo = (CircleProgressBar) convertView.findViewById(R.id.avator);
			
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView state = (TextView) convertView.findViewById(R.id.state);
			
			RelativeLayout item_rly = (RelativeLayout) convertView.findViewById(R.id.item_rly);
			item_rly.setBackgroundResource(R.drawable.studentsgrybk);
			String photourl = getItem(position).getPhoto();
			//要加这个，file://
			String photopath = photourl;
			if(!CommonUtils.isURL(photourl)){
				photopath =  "file://" + photourl;
			}
			if(photopath.contains("?tag=dl")){
				photopath = photopath.replace("?tag=dl", "");
			}
			ImageLoader.getInstance().displayImage(photopath,photo,CommonLibraryApplication.getDisplayOption(),null);
			name.setText(getItem(position).getStudentName() + ""+"");
			// iscom "0" hides the label, "1" shows "checking", and any other value shows
			// "checked"; a local status further down can override this.
			if(mList.get(position).getIscom().equals("0")){
				state.setVisibility(View.GONE);
			} else {
				state.setVisibility(View.VISIBLE);
				if(mList.get(position).getIscom().equals("1")){
					state.setText(mContext.getString(R.string.checking));
				} else {
					state.setText(mContext.getString(R.string.checked));
				}
			}
			// Highlights the student whose shwid was passed in setParams.
			if(mList.get(position).getShwid().equals(mCurShwId)){
				item_rly.setBackgroundResource(R.drawable.studentsselectbk);
			}
			if(mLocalKeys != null){
				String key = getItem(position).getShwid() + "," + mQueId;
				if(isRevise){
					key = key + ",correct";
				}
				// A local status always makes the label visible. Codes 1051, 1047, 1048 and 1050
				// set the not-uploaded, uploading, upload-failed and waiting texts; any other code
				// leaves the text as it was.
				if(mLocalKeys.containsKey(key)){
					state.setVisibility(View.VISIBLE);
					int status = mLocalKeys.get(key);
					switch(status){
					case 1051:
						state.setText(mContext.getString(R.string.unupload));
						break;
					case 1047:
						state.setText(mContext.getString(R.string.uploading));
						break;
					case 1048:
						state.setText(mContext.getString(R.string.uploadfail));
						break;
					case 1050:
						state.setText(mContext.getString(R.string.uploadwait));
						break;
					}
				}
			}
			return convertView;
		}
	}

}
