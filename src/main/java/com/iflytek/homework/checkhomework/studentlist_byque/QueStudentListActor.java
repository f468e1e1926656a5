/*
 * Shows the students of one class for one homework, using the workid and classid from the
 * launching intent. When the view is created, it loads the locally stored upload statuses for that
 * homework, requests the student list over HTTP and fills a ListView. Tapping a submitted student
 * opens answer preview with a JSON list of the submitted students and that student's place in the
 * list. A RESULT_OK return triggers a new request, so the hosting activity must forward
 * onActivityResult here.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.OffLineWorkFrameDAO;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.OffLineWorkFrameInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.QuesJsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class QueStudentListActor extends BaseViewWrapper{

	private ListView mListView;
	private MyAdapter mAdapter;
	private List<StudentInfo> mStuinfos = new ArrayList<StudentInfo>();
	private String mWorkId;
 	public static final int REQUEST_CODE_ANSWER_PREVIEW_FINISH = 0x1001; 
	private LoadingView mLoadingView;
	private OffLineWorkFrameDAO mDLDao = null;
	/**
	 * Maps each student homework id to its status. getDaoData fills it for the current workid
	 * only, and the adapter reads it to show the downsuccess marker.
	 */
	public HashMap<String, Integer> mUpLoadKeys = null;
	private String mClassId;
	public QueStudentListActor(Context context, int id) {
		super(context, id);
	}

	/**
	 * Rebuilds mUpLoadKeys from all local offline records, keeping only those whose workid equals
	 * mWorkId; if the DAO returns null, the old map is kept. It needs mWorkId, mDLDao and
	 * mUpLoadKeys set first.
	 */
	private void getDaoData() {
		// 获取本地所有数据
		List<OffLineWorkFrameInfo> offLineWorkFrameInfos = mDLDao.findAll("");
		if (offLineWorkFrameInfos != null) {
			mUpLoadKeys.clear();
			for (OffLineWorkFrameInfo offLineWorkFrameInfo: offLineWorkFrameInfos) {
				if (!StringUtils.isEqual(mWorkId, offLineWorkFrameInfo.getWorkId())) {
					continue;
				}
				mUpLoadKeys.put(offLineWorkFrameInfo.getShwid(), offLineWorkFrameInfo.getStatus());
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.newstudentlist;
	}

	@Override
	public void onLoadView() {

	}

	
	@Override
	public void onCreateView() {
		super.onCreateView();
		mListView = (ListView) findViewById(R.id.stulist_listview);
		mLoadingView=(LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mWorkId=getIntent().getStringExtra("workid");
		mClassId=getIntent().getStringExtra("classid");
		// 本地数据上传状态列表
		if (mDLDao == null) {
			mDLDao = new OffLineWorkFrameDAO(null);
		}
		if (mUpLoadKeys == null) {
			mUpLoadKeys = new HashMap<String, Integer>();
		}
		// Order matters: the workid is read before getDaoData filters by it, and the map exists
		// before the adapter's first bind reads it.
		initHead();
		getDaoData();
		getStudentList();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StudentInfo info= mAdapter.getItem(position);
				if(info.getIsSubmit()==0){
					ToastUtil.showShort(getContext(), "该学生作业没有提交!");
					return;
				}
				
				Intent intent=new Intent(getContext(),AnswerPreviewNewShell.class);
				intent.putExtra("list", setStudentString());
				// Converts the tapped row position into a position among submitted students only,
				// matching the list built by setStudentString. For example, rows [submitted, not
				// submitted, submitted] tapped at 2 give index 1.
				int index = 0;
				for (int i = 0; i < position; i++) {
					if (mStuinfos.get(i).getIsSubmit() != 0) {
						index++;
					}
				}
				intent.putExtra("index", index);
				intent.putExtra("workid", mWorkId);
				((Activity)getContext()).startActivityForResult(intent,REQUEST_CODE_ANSWER_PREVIEW_FINISH);
			}
			
		});
	}
	private void initHead() {
		findViewById(R.id.fh).setOnClickListener(this);
		((TextView)findViewById(R.id.center_title)).setText("学生列表");
		findViewById(R.id.finish).setVisibility(View.GONE);
		
	}

	//获取学生列表
	private void getStudentList(){
		mLoadingView.startLoadingView();
		RequestParams params=new RequestParams();
		params.put("workid", mWorkId);
		params.put("classid", mClassId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuList(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// The callback can arrive after the activity is gone; returning here avoids
				// touching the views of a destroyed screen.
				if(null == getContext() || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())){
					return;
				}
				
				mLoadingView.stopLoadingView();
				// A request code other than 1 counts as failure and leaves the shown list
				// untouched.
				if(CommonJsonParse.getRequestCode(result)!=1){
					ToastUtil.showShort(getContext(), "请求失败,请重试!");
					return;
				}
				QuesJsonParse.parseStuList(mStuinfos, result);
				// The adapter is created once over mStuinfos, and later loads reuse it, so parsing
				// into the same list and notifying is enough to refresh.
				if(mAdapter==null){
					mAdapter=new MyAdapter(getContext(),mStuinfos,R.layout.studentlistitem);
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				Log.i("", "");
			}
			
			@Override
			public void fail(String result) {
				if(null == getContext() || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())){
					return;
				}
				mLoadingView.stopLoadingView();
				ToastUtil.showShort(getContext(), "请求失败,请重试!");
			}
		});
	}
	
	public class MyAdapter extends BaseAdapterEx<StudentInfo>{

		public MyAdapter(Context context, List<StudentInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, StudentInfo item,
				boolean isselected, int position) {
			CircleProgressBar head_img=(CircleProgressBar) helper.getView(R.id.head_img);
			TextView name_text=(TextView) helper.getView(R.id.name_text);
			TextView score_text=(TextView) helper.getView(R.id.score_text);
			TextView down_failure=(TextView) helper.getView(R.id.downsuccess);
			helper.getView(R.id.remark_btn).setVisibility(View.GONE);
			helper.getView(R.id.collection_img).setVisibility(View.GONE);
			
			name_text.setText(item.getStuname());
			// Label rule: a student who has not submitted shows as not submitted; submitted but
			// not completed shows as not checked; otherwise the score is shown with a points
			// suffix.
			if(item.getIsSubmit()==0){
				score_text.setText("未提交");
			}else{
				if(item.getIsCompleted()==0){
					score_text.setText("未批改");
				}else{
					score_text.setText(item.getScore()+"分");
				}
			}
			// The marker shows only when the stored status for this shwid is exactly 1059. The
			// shwid is turned into a string so it matches the keys taken from local records.
			if (mUpLoadKeys.containsKey(item.getShwid() + "")
					&& mUpLoadKeys.get(item.getShwid() + "") == 1059) {
				down_failure.setVisibility(View.VISIBLE);
			}else {
				down_failure.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(item.getPhoto(), head_img,
					HomeworkApplication.getDisplayOption(), null);
		}
		
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fh:
			((Activity)getContext()).finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from answer preview triggers a reload; any other result leaves
		// the list as it is.
		switch (requestCode) {
		case REQUEST_CODE_ANSWER_PREVIEW_FINISH:
			if (resultCode == Activity.RESULT_OK) {
				getStudentList();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 将已提交学生列表处理为json字符串
	private String setStudentString() {
		// Only submitted students go into the array, in list order, each shaped as {shwid,
		// student:{id,name,avator}}; the index passed with it counts in this same order. A failing
		// put ends the loop and returns the entries built so far.
		JSONArray array = null;
		try	{
			array=new JSONArray();
			for(StudentInfo info:mStuinfos){
				if(info.getIsSubmit()!=0){
					JSONObject obj = new JSONObject();
					obj.put("shwid", info.getShwid());
					JSONObject objStu = new JSONObject();
					objStu.put("id", info.getStuid());
					objStu.put("name", info.getStuname());
					objStu.put("avator", info.getPhoto());
					obj.put("student", objStu);
					array.put(obj);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
