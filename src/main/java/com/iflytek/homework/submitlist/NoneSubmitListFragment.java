/*
 * Shows the students who have not submitted a homework and lets the teacher remind them. Creating
 * the view reads classid and homeworkId from the arguments and then requests the submission list.
 * The response's unSubmitList fills both the row list vos and the parallel id list stuids. Tapping
 * a row opens a chat with that student, and tapping the remind label posts every id in stuids at
 * once. Each successful remind bumps a stored counter, kept per homework and per class, that the
 * label displays.
 */
package com.iflytek.homework.submitlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.schoolcontact.ChatActivity;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.sp.SharePreferenceUtil;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class NoneSubmitListFragment extends Fragment implements
		View.OnClickListener {

	private View mRootView;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private HomeWorkSubmitAdapter adapter;
	protected RequestParams mParams = new RequestParams();
	private ArrayList<StudentHwSubmitListVo> vos = new ArrayList<StudentHwSubmitListVo>();
	private String classid;
	private String homeworkId;
	private LoadingView mLoadingView;
	private TextView hint_clock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mRootView and reused when the view is recreated, so
		// inflation happens only once per fragment instance.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.homework_submit_list,
					container, false);
		}
		// A reused view may still be attached to its previous container, and Android does not
		// allow a view to have two parents, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		initView();
		getDataFromNet();
		return mRootView;
	}

	/**
	 * Loads the full list each time; it serves the first load and both pull gestures.
	 */
	private void getDataFromNet() {
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		mParams.put("classId", classid);
		mParams.put("homeworkId", homeworkId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,
				UrlFactoryEx.getHomeWorksubmitList(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void fail(String result) {
						// The response can arrive after the fragment has left its activity, so
						// views and getActivity() are only touched while the fragment is still
						// attached.
						if (!CommonUtils.isFragmentDetached(NoneSubmitListFragment.this)) {
							pullToRefreshListView.onRefreshComplete();
							if (mLoadingView != null) {
								mLoadingView.stopLoadingView();
							}
							Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void success(String result) {
						if (!CommonUtils.isFragmentDetached(NoneSubmitListFragment.this)) {
							pullToRefreshListView.onRefreshComplete();
							if (mLoadingView != null) {
								mLoadingView.stopLoadingView();
							}
							onSuccess(result);
						}
					}
				});

	}

	/**
	 * Rebuilds both vos and stuids from the response, keeping them index-aligned so the remind
	 * request covers exactly the listed students.
	 */
	private void onSuccess(String result) {
		vos.clear();
		stuids.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray submitListArray = jsonObject
					.getJSONArray("unSubmitList");
			for (int i = 0; i < submitListArray.length(); i++) {
				JSONObject submitListJSONObject = submitListArray
						.getJSONObject(i);
				String studentId = submitListJSONObject.optString("studentId");
				String studentName = submitListJSONObject
						.optString("studentName");
				String avatorUrl = submitListJSONObject.optString("avatorUrl");
				String time = submitListJSONObject.optString("time");
				String shwid = submitListJSONObject.optString("shwid");
				StudentHwSubmitListVo vo = new StudentHwSubmitListVo(studentId,
						studentName, avatorUrl, time, shwid);
				vos.add(vo);
				stuids.add(studentId);
			}
		} catch (Exception e) {
			// If parsing stops midway, the rows parsed so far stay in the lists and are still
			// shown after the failure toast.
			e.printStackTrace();
			Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		// The adapter is created on the first response and is only notified after that.
		if (adapter == null) {
			adapter = new HomeWorkSubmitAdapter(getActivity(), vos);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
	}

	private void initView() {
		// Missing arguments default to empty strings, but getArguments() itself must not be null,
		// so the fragment needs a Bundle when it is created.
		classid = getArguments().getString("classid", "");
		homeworkId = getArguments().getString("homeworkId", "");
		pullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.listview);
		listView = pullToRefreshListView.getRefreshableView();
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
		mLoadingView.loadView();
		hint_clock = (TextView) mRootView.findViewById(R.id.hint_clock);
		// Must run after hint_clock is looked up, because it writes the label text.
		showRemindStuSubmitHomeworkCount();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 刷新列表,清空列表原来的数据
				if (vos != null) {
					// Clearing first empties the visible list straight away while the new request
					// runs.
					vos.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				getDataFromNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up does not page; it reloads the same full list.
				getDataFromNet();
			}

		});
		hint_clock.setVisibility(View.VISIBLE);
		hint_clock.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are offset by one from vos because the pull-to-refresh list's header
				// takes position 0; for example, tapping the first student gives position 1, which
				// maps to vos index 0.
				StudentHwSubmitListVo studentHwSubmitListVo = vos.get(position - 1);
				ChatActivity.start(studentHwSubmitListVo.getStudentId(),
						studentHwSubmitListVo.getAvatorUrl(),
						studentHwSubmitListVo.getStudentName(), getActivity());
			}
		});

	}

	/**
	 * Student ids from the latest response, in the same order as vos; the remind button sends the
	 * whole list.
	 */
	ArrayList<String> stuids = new ArrayList<String>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hint_clock:
			sendHttpRequest(stuids);
			break;
		}

	}

	/**
	 * The whole id list goes out as one studentId parameter, so a single tap reminds every listed
	 * student.
	 */
	private void sendHttpRequest(final ArrayList<String> stuids) {
		RequestParams params = new RequestParams();
		params.put("studentId", stuids);
		params.put("workId", homeworkId);
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		String url = UrlFactoryEx.remindStuSubmitHomeHomeWork();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						if (!CommonUtils.isFragmentDetached(NoneSubmitListFragment.this)) {
							// Only a request code of 1 counts as success; any other code is routed
							// to fail so the user sees the failure toast.
							int flag = CommonJsonParse.getRequestCode(result);
							if (flag != 1) {
								fail(result);
							} else {
								ToastUtil.showShort(getActivity(), "催交作业成功");
								// The counter is keyed by homework and class, so the label
								// reflects only the reminders sent for this pair.
								SharePreferenceUtil.increaseRemindStuSubmitHomeworkCount(homeworkId, classid);
								showRemindStuSubmitHomeworkCount();
							}
						}

					}

					@Override
					public void fail(String result) {
						if (!CommonUtils.isFragmentDetached(NoneSubmitListFragment.this)) {
							ToastUtil.showShort(getActivity(), "催交作业失败");
						}

					}
				});

	}

	/**
	 * 显示用户点击一键催交作业的次数
	 */
	private void showRemindStuSubmitHomeworkCount() {
		int count = SharePreferenceUtil.getRemindStuSubmitHomeworkCount(homeworkId, classid);
		// For example, after three successful reminders the label reads "一键催交作业 (已催交3次)"; with no
		// stored count it shows the plain text.
		if(count > 0){
			hint_clock.setText("一键催交作业 ("+"已催交"+count+"次)");	
		} else {
			hint_clock.setText("一键催交作业");	
		}
	}

}
