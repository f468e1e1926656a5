/*
 * Shows the list of collected student work for one question in one class as a pull-to-refresh
 * expandable list. onCreate reads workid and classId from the launching Intent, requests the
 * collect list from the server, and turns the JSON reply into ExcellentStuVo groups, each holding
 * the ExcellentVo entries of its students, which CollectStuAdapter renders. Pulling in either
 * direction reloads the whole list, so there is no paging. The network callbacks return early once
 * the activity is destroyed, so no view is touched after that.
 */
package com.iflytek.homework.module.analysis.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业的收藏列表
 * 
 */
public class CollectStuListActivity extends BaseShellEx implements View.OnClickListener{
	
	private ImageButton   mBack;
	private TextView mCenter_title;
	private Button finish;
	private PullToRefreshExpandableListView homework_listView;
	private TextView mNonedata;
	
	private String mShwid;
	protected LoadingView mLoadingView = null;
	protected ExpandableListView mExpandableListView = null;
	protected PullToRefreshExpandableListView mPullToRefreshExpandableListView;	
	/**
	 * One params object is reused for every request; the two put calls in getDataFromNet overwrite
	 * the same keys each time, so repeated refreshes send the same workid and classid.
	 */
	protected RequestParams mParams = new RequestParams();
	/**
	 * Group list behind the adapter; it is cleared and refilled in place on each successful parse,
	 * and the adapter is built around this same object.
	 */
	private ArrayList<ExcellentStuVo> vos = new ArrayList<ExcellentStuVo>();
	/**
	 * Scratch list: each JSON group gets a fresh list here, which is handed to its ExcellentStuVo,
	 * so groups never share a student list.
	 */
	private ArrayList<ExcellentVo> datas = null;
	private CollectStuAdapter mAdapter;
	
	private String workid;//题目id
	private String classId;//班级id
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_stu_list); 
		// initView has to run first because it sets workid and classId from the Intent and binds
		// the list and loading views that getDataFromNet and setRefresh use; run later, the
		// request would go out with null ids and the loading view would be skipped.
		initView();
		getDataFromNet();
		setRefresh();
	}
	
	public void setRefresh() {
		// 上拉／下拉 刷新
		if (mPullToRefreshExpandableListView != null) {
			// Both directions end the running refresh and loading view at once and then start a
			// full reload, so pulling up returns the same data as pulling down.
			mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					hideLoading();
					getDataFromNet();
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					hideLoading();
					getDataFromNet();
				}
			});
		}
	}
	
	
	
	/**
	 * 隐藏加载小圈圈
	 */
	private void hideLoading() {
		// Both views are checked because this can run before initView has bound them.
		if (mPullToRefreshExpandableListView != null && mLoadingView != null) {
			mPullToRefreshExpandableListView.onRefreshComplete();
			mLoadingView.stopLoadingView();
		}
	}
	
	/**
	 * 初始化页面数据
	 */
	private void getDataFromNet() {
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		mParams.put("workid", workid);//题目id  
		mParams.put("classid", classId);//班级id 
		// The callback decides on the reply: on failure it stops the spinner and shows a toast; on
		// success it parses only when CommonJsonParse reports request code 1, and otherwise shows
		// the same failure toast.
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getCollectStuList(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void fail(String result) {
				// 资源已释放
				if (CommonUtils.isActivityDestroyed(CollectStuListActivity.this)) {
					return;
				}
				if (mLoadingView != null) {
					mLoadingView.stopLoadingView();
				}
				Toast.makeText(CollectStuListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void success(String result) {
				// 资源已释放
				if (CommonUtils.isActivityDestroyed(CollectStuListActivity.this)) {
					return;
				}
				if (mLoadingView != null) {
					mLoadingView.stopLoadingView();
				}
				if (CommonJsonParse.getRequestCode(result) == 1) {
					parseJson(result);
				} else {
					ToastUtil.showShort(CollectStuListActivity.this, "获取数据失败");
				}
			}
		});
	}
	
	/**
	 * Builds one ExcellentStuVo per entry of data.list and one ExcellentVo per entry of its stus
	 * array, then shows them. For example, a list of two entries where the first has three stus
	 * gives two groups, the first holding three students, both expanded.
	 */
	private void parseJson(String result) {
		 if (StringUtils.isEmpty(result)) {
			 ToastUtil.showShort(this, "暂无数据");
		 }else{ 
			 // The list is cleared before parsing, so an earlier load never mixes with this one.
			 vos.clear();
			 // Any exception, including a missing data object, list array or stus array, lands in
			 // the catch below; groups added before it stay in vos and are still shown.
			 try {
				 JSONObject jsonObject=new JSONObject(result);
				 JSONObject dataJsonObject = jsonObject.optJSONObject("data");
				
				 JSONArray listJsonArray = dataJsonObject.getJSONArray("list");
				 for (int i = 0; i < listJsonArray.length(); i++) {
					 JSONObject listJsonObject = listJsonArray.optJSONObject(i);
	                 String mainId = listJsonObject.optString("id");
	                 String title = listJsonObject.optString("title");
	                 JSONArray stusJsonArray = listJsonObject.optJSONArray("stus");
	                 datas = new ArrayList<ExcellentVo>();
	                 for (int j = 0; j < stusJsonArray.length(); j++) {
	                	 JSONObject stusJsonObject = stusJsonArray.optJSONObject(j);
	                	 
	                	 String studentId = stusJsonObject.optString("StudentId");
	                	 String studentName = stusJsonObject.optString("StudentName");
	                	 String shwId = stusJsonObject.optString("ShwId");
	                	 String Photo = stusJsonObject.optString("photo");
	                	 String workType = stusJsonObject.optString("workType");
	                	 String voiceType = stusJsonObject.optString("voiceType");
	                	 
	                	 ExcellentVo excellentVo = new ExcellentVo(studentId, studentName, shwId, Photo,workType,voiceType);
	                	 datas.add(excellentVo);
	                 }
	                 // The group's workId is the activity's workid from the Intent, not a value
	                 // taken from the JSON.
	                 ExcellentStuVo vo = new ExcellentStuVo(title, mainId,workid, datas);
	                 vos.add(vo);
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			// The adapter is made once around vos; later loads set the same adapter again and
			// notify it, since vos was refilled in place.
			if (mAdapter == null) {
				mAdapter = new CollectStuAdapter(vos, this);
				mExpandableListView.setAdapter(mAdapter);
			} else {
				mExpandableListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			//如果list的集合大小为0，控件显示暂无作业，否则隐藏
			if (vos.size()==0) {
				mNonedata.setVisibility(View.VISIBLE);
				mNonedata.setText("暂无优秀作业");
			}else{
				mNonedata.setVisibility(View.GONE);
				 int count = vos.size();
				// 分组列表默认展开
	        	 for (int i = 0; i < mAdapter.getGroupCount(); i++) {
	        		 mExpandableListView.expandGroup(i);
	        	 }
		         // 消费分组点击，分组不可收起
		         mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		             @Override
		             public boolean onGroupClick(ExpandableListView pParent, View pView,
		                     int pGroupPosition, long pId) {
		                 return true;
		             }
		         });
			}
			 
		}
	}
	
	/**
	 * 获取页面的控件
	 */
	private void initView() {
		Intent intent = getIntent();
		// If the extras are missing, both ids are null and the request is sent with null values.
		workid = intent.getStringExtra("workid");
		classId = intent.getStringExtra("classId");
		
		homework_listView = (PullToRefreshExpandableListView) findViewById(R.id.homework_listView);
		// Same view id as homework_listView, so both fields point to one view; the refresh code
		// uses this field.
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.homework_listView);
		mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		// Prepared here so the first getDataFromNet can start it.
		mLoadingView.loadView();
		//实例化控件
		mBack = (ImageButton)findViewById(R.id.fh);//返回事件
		finish = (Button)findViewById(R.id.finish);//完成事件
		finish.setVisibility(View.GONE);//屏蔽完成事件
		mCenter_title = (TextView)findViewById(R.id.center_title);//标题
		mCenter_title.setText("收藏作业列表");
		mCenter_title.setVisibility(View.VISIBLE);
		mNonedata = (TextView)findViewById(R.id.nonedata);//若无数据提示语句
		// Only the back button gets a listener, which is why onClick handles just its id.
		mBack.setOnClickListener(this);
	}

	//处理点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fh://返回事件
			finish();
			break;
		
		}
	}
	
	@Override
	public void onDestroy() {
		// A reply arriving after this is stopped by the isActivityDestroyed checks before it
		// reaches parseJson.
		mAdapter = null;
		super.onDestroy();
	}
}
