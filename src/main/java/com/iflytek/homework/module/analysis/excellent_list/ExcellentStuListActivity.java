/*
 * Shows the excellent homework for the workid and classId passed in the launching Intent, grouped
 * by entry in an expandable pull-to-refresh list. onCreate binds the views, sends the request,
 * then wires pull-to-refresh, which repeats the same request. getDataFromNet posts workid and
 * classid. A success reply whose request code is 1 goes to parseJson, which rebuilds vos, feeds
 * the adapter and expands every group. Every other outcome only shows a toast.
 */
package com.iflytek.homework.module.analysis.excellent_list;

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
import com.iflytek.homework.module.analysis.excellent_adapter.ExcellentStuAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * @类 名：ExcellentStuListActivity
 * @功能描述：优秀作业列表展示
 */
public class ExcellentStuListActivity extends BaseShellEx implements
		View.OnClickListener {
	private PullToRefreshExpandableListView homework_listView;
	private TextView mCenter_title;
	private Button finish;
	private ImageButton mBack;
	private TextView mNonedata;
	private String classId;
	private String workid;
	private String mShwid;
	/**
	 * Groups currently shown. The list is cleared and refilled in place on each parsed reply, and
	 * is handed to the adapter when the adapter is first created.
	 */
	private ArrayList<ExcellentStuVo> vos = new ArrayList<ExcellentStuVo>();
	/**
	 * Reassigned to a fresh list for each group during parsing, so each ExcellentStuVo gets its
	 * own student list. Afterwards it holds the last group's list.
	 */
	private ArrayList<ExcellentVo> datas = null;

	protected LoadingView mLoadingView = null;
	protected PullToRefreshExpandableListView mPullToRefreshExpandableListView;
	protected ExpandableListView mExpandableListView = null;
	/**
	 * One parameter set reused by every fetch. The same two keys are put again before each send.
	 */
	protected RequestParams mParams = new RequestParams();

	private ExcellentStuAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_stu_list);
		// initView must run first. It reads workid and classId and binds mLoadingView and the list
		// view, which the request and setRefresh then use.
		initView();// 初始化视图
		getDataFromNet();//  请求列表的数据
		setRefresh();//刷新
	}

	public void setRefresh() {
		if (mPullToRefreshExpandableListView != null) {
			// Both pull directions do the same thing: end the pull state and spinner, then reload
			// the whole list with the same workid and classid. Nothing is paged.
			mPullToRefreshExpandableListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ExpandableListView> refreshView) {
							hideLoading();
							getDataFromNet();

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ExpandableListView> refreshView) {
							hideLoading();
							getDataFromNet();
						}
					});
		}
	}

	/**
	 * @方法名称：hideLoading
	 * @功能描述：隐藏加载圈
	 * @参数及返回值说明：
	 * @无
	 */
	private void hideLoading() {
		if (mPullToRefreshExpandableListView != null
				&& mLoadingView != null) {
			// This is the only call to onRefreshComplete. The request callbacks only stop the
			// loading view.
			mPullToRefreshExpandableListView.onRefreshComplete();
			mLoadingView.stopLoadingView();
		}
	}

	/**
	 * 网络请求
	 */
	private void getDataFromNet() {

		// 启动loading View
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		mParams.put("workid", workid);
		mParams.put("classid", classId);
		// 发送请求
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,
				UrlFactoryEx.getExcellentStuList(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void fail(String result) {
						// Skips all UI work when CommonUtils reports the activity destroyed, since
						// the reply can arrive after the screen is gone.
						if (!CommonUtils
								.isActivityDestroyed(ExcellentStuListActivity.this)) {
							// 隐藏loading view
							if (mLoadingView != null) {
								mLoadingView.stopLoadingView();
							}

							// 提示错误信息
							Toast.makeText(ExcellentStuListActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void success(String result) {
						if (!CommonUtils
								.isActivityDestroyed(ExcellentStuListActivity.this)) {
							// 隐藏loading view
							if (mLoadingView != null) {
								mLoadingView.stopLoadingView();
							}

							// 判别请求是否返回错误
							int code = CommonJsonParse.getRequestCode(result);
							// A request code of 1 marks success. Any other code ends in the same
							// failure toast and leaves the current list as it is.
							if (code == 1) {
								parseJson(result);
							} else {
								ToastUtil.showShort(
										ExcellentStuListActivity.this, "获取数据失败");
							}
						}
					}
				});
	}

	private void parseJson(String result) {
		
		// An empty body only shows a toast and keeps the old list, adapter and empty-state text.
		if (StringUtils.isEmpty(result)) {
			ToastUtil.showShort(this, "暂无数据");
		} else {
			vos.clear();

			// Example: a list of two entries, where the first has three stus, yields two
			// ExcellentStuVo groups, and the first holds three ExcellentVo. Any exception, such as
			// a missing list or stus array, stops parsing. Groups added before it stay in vos and
			// are still shown.
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray listJsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject listJsonObject = listJsonArray.optJSONObject(i);
					String mainId = listJsonObject.optString("id");
					String title = listJsonObject.optString("title");
					JSONArray stusJsonArray = listJsonObject
							.optJSONArray("stus");
					datas = new ArrayList<ExcellentVo>();
					for (int j = 0; j < stusJsonArray.length(); j++) {
						JSONObject stusJsonObject = stusJsonArray
								.optJSONObject(j);
						String studentId = stusJsonObject.optString("StudentId");
						String studentName = stusJsonObject.optString("StudentName");
						String shwId = stusJsonObject.optString("ShwId");
						String Photo = stusJsonObject.optString("Photo");
						String workType = stusJsonObject.optString("workType");
						String voiceType = stusJsonObject.optString("voiceType");
						ExcellentVo excellentVo = new ExcellentVo(studentId, studentName, shwId, Photo,workType,voiceType);
						datas.add(excellentVo);
					}
					ExcellentStuVo vo = new ExcellentStuVo(title,mainId, workid, datas);
					vos.add(vo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The adapter is created once around vos. Later replies re-attach it and call
			// notifyDataSetChanged after vos has been refilled.
			if (mAdapter == null) {
				mAdapter = new ExcellentStuAdapter(vos,this);
				mExpandableListView.setAdapter(mAdapter);
			} else {
				mExpandableListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}

			if (vos.size() == 0) {
				mNonedata.setVisibility(View.VISIBLE);
				mNonedata.setText("暂无优秀作业");
			} else {
				mNonedata.setVisibility(View.GONE);
				//让ExpandableListView 默认全部展开
				int groupCounts = vos.size();
				// Every group is expanded after each load, so refreshed data always shows all
				// students.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mExpandableListView.expandGroup(i);
				}
				// 设置不可点击
				mExpandableListView
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

							@Override
							public boolean onGroupClick(
									ExpandableListView parent, View view,
									int groupPosition, long id) {
								// Returning true consumes the group tap, so a tap never collapses
								// a group and all groups stay open.
								return true;// 默认返回false。
							}
						});
			}
		}
	}

	private void initView() {
		Intent intent = getIntent();
		workid = intent.getStringExtra("workid");
		classId = intent.getStringExtra("classId");
		homework_listView = (PullToRefreshExpandableListView) findViewById(R.id.homework_listView);
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.homework_listView);
		mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();

		mBack = (ImageButton) findViewById(R.id.fh);

		finish = (Button) findViewById(R.id.finish);
		// The title bar's finish button is hidden, and only the back button gets a click handler.
		finish.setVisibility(View.GONE);
		mCenter_title = (TextView) findViewById(R.id.center_title);
		mCenter_title.setText("优秀作业列表");
		mCenter_title.setVisibility(View.VISIBLE);
		mNonedata = (TextView) findViewById(R.id.nonedata);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Drops the adapter reference. A late reply is already filtered out by the
		// isActivityDestroyed checks.
		mAdapter = null;
		super.onDestroy();
	}
}
