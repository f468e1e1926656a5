/*
 * Shows the students for one question in two expandable groups: group 0 for right answers and
 * group 1 for wrong ones. initView reads the request parameters from the intent and sends them to
 * the student-by-question URL. On success, the response fills mRightStudents and mWrongStudents,
 * and only then is the adapter attached and both groups expanded. The inner adapter maps each
 * group position to its list in getChild and getChildrenCount. Tapping a student opens the answer
 * detail screen, passing that student's shwid.
 */
package com.iflytek.homework.checkhomework.rightwrongstulist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.HeadImageView;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class RightWrongStuListActor extends BaseViewWrapper{

	private ExpandableListView mExpandListView = null;
	private LoadingView mLoadingView =null;
	private RequestParams mRequestParam;
	/**
	 * Group 0 data, filled by JSONParse.setRightWrongStu together with mWrongStudents from the
	 * same response.
	 */
	private List<SimpleStudentInfo> mRightStudents = new ArrayList<SimpleStudentInfo>();
	private List<SimpleStudentInfo> mWrongStudents = new ArrayList<SimpleStudentInfo>();
	private MyAdapter mAdapter;
	
	public RightWrongStuListActor(Context context, int id) {
		super(context, id);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.fh:
			((Activity)getContext()).finish();
			break;
		default:
			break;
		}
	}
	public void initView(){
		findViewById(R.id.fh).setOnClickListener(this);
		((TextView)(findViewById(R.id.center_title))).setText("正确与错误学生名单");
		findViewById(R.id.finish).setVisibility(View.GONE);
		// Created before any data arrives, but attached to the list only inside the success
		// callback, so the list shows nothing until the first success.
		mAdapter = new MyAdapter();
		mExpandListView = (ExpandableListView)findViewById(R.id.rightwrong_studentlist);
		mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					final int groupPosition, final int childPosition, long id) {
				SimpleStudentInfo info = (SimpleStudentInfo)mAdapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(getContext(), AnswerDetailShell.class);
				// The "improve" extra carries the tapped student's shwid.
				intent.putExtra("improve", info.getShwid());
				startActivity(intent);
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		Intent intent = getIntent();
		if(intent != null){
			mRequestParam = (RequestParams)intent.getSerializableExtra("param");
			HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParam, UrlFactoryEx.getStudentlistbyQueUrl() ,new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					// The callback can run after the screen is gone, so UI work stops when there
					// is no context or the activity has been destroyed.
					if (getContext() == null) {
						return;
					}
					if (getContext() instanceof Activity) {
						if (CommonUtils.isActivityDestroyed((Activity) getContext())) {
							return;
						}
					}
					// A JSON error or any exception while filling the lists or attaching the
					// adapter ends in the catch, which shows the retry toast.
					try {
						// 校验返回结果是否为合法 JSON
						new JSONObject(result);
						mLoadingView.stopLoadingView();
						JSONParse.setRightWrongStu(result , mRightStudents , mWrongStudents);
		                mExpandListView.setAdapter(mAdapter);
		                //默认展开
		                for(int i = 0; i < 2; i ++){
		                	mExpandListView.expandGroup(i);
		                }
					} catch(Exception e) {
						ToastUtil.showShort(getContext(), "正确与错误的学生列表请求失败，请重试！");
					}
				}
				
				@Override
				public void fail(String result) {
					if (getContext() == null) {
						return;
					}
					if (getContext() instanceof Activity) {
						if (CommonUtils.isActivityDestroyed((Activity) getContext())) {
							return;
						}
					}
					// On failure the spinner stops and a toast is shown; the list stays without an
					// adapter.
					mLoadingView.stopLoadingView();
					ToastUtil.showShort(getContext(), "正确与错误的学生列表请求失败，请重试！");
				}
			});
		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.rightwrong_student_list_frame;
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {
	}
	@Override
	public void onCreateView() {
		super.onCreateView();
		initView();
	}
	class MyAdapter extends BaseExpandableListAdapter{

		
		public Object getChild(int groupPosition, int childPosition) {
			Object obj = null;
			// Only positions 0 and 1 map to a list; any other position returns null.
			switch(groupPosition){
			case 0:
				obj = mRightStudents.get(childPosition);
				break;
			case 1:
				obj = mWrongStudents.get(childPosition);
				break;
				default:
					break;
			}
			return obj;
		}

		
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			// Any group other than 0 or 1 reports zero children.
			switch(groupPosition){
			case 0:
				count = mRightStudents.size();
				break;
			case 1:
				count = mWrongStudents.size();
				break;
				default:
					break;
			}
			return count;
		}

		
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rightwrong_studentlist_item, null);
			}
			HeadImageView head_img = (HeadImageView) ViewHolder.get(convertView, R.id.rightwrong_head_img);
			TextView name_text = (TextView)ViewHolder.get(convertView, R.id.rightwrong_name_text);
			
			// Goes through getChild so that the mapping from group to list is defined in one
			// place.
			SimpleStudentInfo info = (SimpleStudentInfo)getChild(groupPosition, childPosition);

			ImageLoader.getInstance().displayImage(info.getPhoto(),head_img, HomeworkApplication.getDisplayOption(), null);
			name_text.setText(info.getStuname());
			return convertView;
		}
		public Object getGroup(int groupPosition) {
			Object obj = null;
			switch(groupPosition){
			case 0:
				obj = "正确学生列表";
				break;
			case 1:
				obj = "错误学生列表";
				break;
				default:
					break;
			}
			return obj;
		}

		
		public int getGroupCount() {
			return 2;
		}

		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.analysis_group_item, null);
			}
			TextView txt = (TextView)ViewHolder.get(convertView, R.id.title_txt);
			ImageView img = (ImageView)ViewHolder.get(convertView, R.id.img);
			TextView count = (TextView)ViewHolder.get(convertView, R.id.count_txt);
			// The arrow points down when the group is collapsed and up when it is expanded.
			if(!isExpanded){
				img.setImageResource(R.drawable.triangle_arrow_down);
			}else{
				img.setImageResource(R.drawable.triangle_arrow_up);
			}
			// The header shows the group's size, for example "3" when three students answered
			// wrong.
			count.setText(getChildrenCount(groupPosition)+"");
			txt.setText(getGroup(groupPosition).toString());
			return convertView;
		}

		
		/**
		 * Ids are simply positions, and the adapter declares them stable.
		 */
		public boolean hasStableIds() {

			return true;
		}

		
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}
}
