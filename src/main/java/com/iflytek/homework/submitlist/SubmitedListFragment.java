/*
 * Shows the students who have submitted a homework and opens answer previews from that list. It
 * requests the same submission-list endpoint as the unsubmitted tab but reads the submitList array
 * and each entry's submitTime. Tapping a row serialises every loaded row to a JSON string. That
 * string is passed to AnswerPreviewNewShell together with the tapped index, the homework id and a
 * numeric voice type, so the preview can move between students.
 */
package com.iflytek.homework.submitlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class SubmitedListFragment extends Fragment {

	private View mRootView;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private HomeWorkSubmitAdapter adapter;
	protected RequestParams mParams = new RequestParams();
	private ArrayList<StudentHwSubmitListVo> vos = new ArrayList<StudentHwSubmitListVo>();
	private String classid;
	private String homeworkId;
	private String voiceType;
	private LoadingView mLoadingView;
	/**
	 * Stays false within this class and is passed as the islan extra on each row tap.
	 */
	private boolean isLanHw = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across view recreation and is detached from any old parent
		// below before being returned.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.homework_submit_list,
					container, false);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		initView();
		getDataFromNet();
		return mRootView;
	}

	/**
	 * Reloads the full list; it serves the first load and both pull gestures.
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
						// Skips all view updates if the fragment has detached before the response
						// returns.
						if (!CommonUtils.isFragmentDetached(SubmitedListFragment.this)) {
							pullToRefreshListView.onRefreshComplete();
							if (mLoadingView != null) {
								mLoadingView.stopLoadingView();
							}
							Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void success(String result) {
						if (!CommonUtils.isFragmentDetached(SubmitedListFragment.this)) {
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
	 * Replaces vos with the response's submitList entries; on a parse error, the rows parsed so
	 * far remain and are displayed.
	 */
	private void onSuccess(String result) {
		vos.clear();

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray submitListArray = jsonObject.getJSONArray("submitList");
			for (int i = 0; i < submitListArray.length(); i++) {
				JSONObject submitListJSONObject = submitListArray
						.getJSONObject(i);
				String studentId = submitListJSONObject.optString("studentId");
				String studentName = submitListJSONObject
						.optString("studentName");
				String avatorUrl = submitListJSONObject.optString("avatorUrl");
				String time = submitListJSONObject.optString("submitTime");
				String shwid = submitListJSONObject.optString("shwid");
				StudentHwSubmitListVo vo = new StudentHwSubmitListVo(studentId,
						studentName, avatorUrl, time, shwid);
				vos.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		// Created on the first response and only notified afterwards.
		if (adapter == null) {
			adapter = new HomeWorkSubmitAdapter(getActivity(), vos);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		classid = getArguments().getString("classid", "");
		homeworkId = getArguments().getString("homeworkId", "");
		// voiceType is kept as a string and converted to an int only when a row is tapped.
		voiceType = getArguments().getString("voiceType", "");
		pullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.listview);
		listView = pullToRefreshListView.getRefreshableView();
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
		mLoadingView.loadView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 刷新列表,清空列表原来的数据
				if (vos != null) {
					// Clearing first empties the visible list while the request runs.
					vos.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				getDataFromNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getDataFromNet();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						AnswerPreviewNewShell.class);
				// The full list is sent so the preview can page between students; position - 1
				// undoes the header offset, so the first row arrives as position 1 and maps to
				// index 0.
				intent.putExtra("list", setStudentString());
				intent.putExtra("index", position - 1);
				intent.putExtra("islan", isLanHw);
				intent.putExtra("workid", homeworkId);

				// A missing or non-numeric voiceType, such as the default empty string, leaves
				// voice at 0.
				int voice = 0;
				try {
					voice = Integer.parseInt(voiceType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("voiceType", voice);
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds, for example, [{"shwid":"s1","student":{"id":"u1","name":"A","avator":"..."}}] from
	 * vos in display order; an empty list yields "[]".
	 */
	private String setStudentString() {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			for (StudentHwSubmitListVo info : vos) {
				JSONObject obj = new JSONObject();
				obj.put("shwid", info.getShwid());
				JSONObject student = new JSONObject();
				student.put("id", info.getStudentId());
				student.put("name", info.getStudentName());
				student.put("avator", info.getAvatorUrl());
				obj.put("student", student);
				jsonArray.put(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

}
