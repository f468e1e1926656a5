/*
 * Shows a pull-to-refresh list of the students asked in a quiz. initView reads the request
 * parameters and homework id from the launching intent, sends the first request, and wires the
 * refresh and row-click handlers. httpRequest posts the same parameters every time and, on
 * success, parses the response into the shared mList; the inner adapter reads that list directly
 * for its count and rows. Tapping a row turns the whole of mList into JSON and opens the answer
 * preview at that row's index. Both pull directions clear the list and fetch it again, so results
 * replace the old ones and are never appended.
 */
package com.iflytek.homework.checkhomework.rightwrongstulist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.common_ui.HeadImageView;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.QuizStudentListInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 提问学生名单界面
 */
public class QuizStudentsListActor extends BaseViewWrapper implements
		View.OnClickListener {
	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView =null;
	private RequestParams mRequestParam;
	private ListView mListView = null;
	private TextView mNonedata;
	/**
	 * Created on the first successful response and null before that, which is why the refresh
	 * handlers check it before notifying.
	 */
	private mListViewAdapter mAdapter;
	/**
	 * Backing data for the adapter: the parser fills it in the success callback, and it is cleared
	 * before each refresh.
	 */
	private List<QuizStudentListInfo> mList = new ArrayList<QuizStudentListInfo>();
	private Context mContext;
	/**
	 * Homework id from the intent's "workid" extra, passed on unchanged to the preview screen.
	 */
	private String mCurHomeworkId;
	
	public QuizStudentsListActor(Context context, int id) {
		super(context, id);
		// Kept for toasts, inflating rows and the destroyed-activity checks inside the HTTP
		// callbacks, which can run after the screen has gone.
		mContext = context;
	}
	private void initView(){
		findViewById(R.id.fh).setOnClickListener(this);
		((TextView)(findViewById(R.id.center_title))).setText("提问学生名单");
		findViewById(R.id.finish).setVisibility(View.GONE);
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		mNonedata = (TextView)findViewById(R.id.nonedata);
		// The loading view is prepared and started here, and stays visible until one of the HTTP
		// callbacks stops it.
		mLoadingView.loadView();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLoadingView.startLoadingView();
		Intent intent = getIntent();
		// The request, the refresh listener and the click listener are all set up only when an
		// intent is present.
		if(intent != null){
			mRequestParam = (RequestParams)intent.getSerializableExtra("param");
			mCurHomeworkId = intent.getStringExtra("workid");
			
			httpRequest();
			setRefresh();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// 列表带有下拉刷新头部，位置需减一
					int shwid = mList.get(position - 1).getShwid();
					if (StringUtils.isEmpty(shwid + "")){
						ToastUtil.showShort(mContext, "该学生不存在");
					} else {	
						Intent it = new Intent(mContext, AnswerPreviewNewShell.class);
						// The preview gets the full list as a JSON string plus the tapped index.
						// For example, the third visible row arrives as position 3 and is sent as
						// index 2.
						it.putExtra("list", setStudentString());
						it.putExtra("index", position - 1);
						it.putExtra("workid", mCurHomeworkId);
						startActivity(it);
					}
				}
			});     
		}
	}
	private void setRefresh(){
		if(mPullToRefreshListView != null){
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The list is emptied and the adapter notified before refetching, so stale
					// rows disappear and the new response is parsed into an empty list.
					mList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					httpRequest();	
				}
			
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull-up reloads everything from scratch, exactly like a pull-down, instead
					// of loading another page.
					mList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					httpRequest();
				}
	    	   
	       });
		}
	}
	
	private void httpRequest(){
		HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParam, UrlFactoryEx.getQuizStudentlist() ,new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// The response may arrive after the activity has been destroyed; in that case all
				// UI work is skipped. A context that is not an Activity skips this check.
				if (mContext instanceof Activity) {
					if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
						return;
					}
				}
				mLoadingView.stopLoadingView();
				// Ends the pull indicator for the first load as well as for later refreshes.
				mPullToRefreshListView.onRefreshComplete();
				int code = CommonJsonParse.getRequestCode(result);
				// Any code other than 1 counts as a failure; the list and the empty-state view are
				// then left as they were.
				if(code != 1){
					Toast.makeText(mContext, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}else{
					JSONParse.parseQuizStudentList(result, mList);
					// The first success attaches the adapter to the list; later successes only
					// tell it that mList has changed.
					if(mAdapter == null){
						mAdapter = new mListViewAdapter(mContext);
						mListView.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
					// The empty-state text shows only when the response produced zero students.
					if(mList.size() < 1){
						mNonedata.setVisibility(View.VISIBLE);
					}else{
						mNonedata.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void fail(String result) {
				if (mContext instanceof Activity) {
					if (CommonUtils.isActivityDestroyed((Activity) mContext)) {
						return;
					}
				}
				mPullToRefreshListView.onRefreshComplete();
				mLoadingView.stopLoadingView();
				// A failed request keeps whatever was already loaded; the empty hint appears only
				// when nothing is in the list.
				if(mList.size() < 1){
					mNonedata.setVisibility(View.VISIBLE);
				}else{
					mNonedata.setVisibility(View.GONE);
				}
				Toast.makeText(mContext, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.quiz_student_list_main;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		initView();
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

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}
	/**
	 * Reads the outer mList rather than a copy, so every change to mList must be followed by
	 * notifyDataSetChanged.
	 */
	class mListViewAdapter extends BaseAdapter{
		private Context mContext;
		public mListViewAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and a new row is inflated only when none is supplied.
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rightwrong_studentlist_item, null);
			}
			HeadImageView head_img = (HeadImageView) ViewHolder.get(convertView, R.id.rightwrong_head_img);
			TextView name_text = (TextView)ViewHolder.get(convertView, R.id.rightwrong_name_text);
			
			QuizStudentListInfo info = mList.get(position);
            name_text.setText(info.getName()+"");

			ImageLoader.getInstance().displayImage(info.getPhoto(),head_img, HomeworkApplication.getDisplayOption(), null);
			return convertView;
		}
		
	}
	/**
	 * Builds a JSON array in mList order, one object per student: {"shwid": ..., "student": {"id",
	 * "name", "avator"}}. Because the order is kept, the index sent with it points at the tapped
	 * student.
	 */
	private String setStudentString() {
		JSONArray jsonArray = null;
		
		try {
			jsonArray = new JSONArray();
			
			for (QuizStudentListInfo studentInfo : mList){
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("shwid", studentInfo.getShwid());
				
				JSONObject student = new JSONObject();
				student.put("id", studentInfo.getmStuid());
				student.put("name", studentInfo.getName());
				student.put("avator", studentInfo.getPhoto());
				jsonObject.put("student", student);
				
				jsonArray.put(jsonObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}
}
