/*
 * Shows a full-screen grid of the current user's micro-lessons, fetched from the lesson-list URL,
 * and lets the user mark one. A tap moves a single visible overlay between rows and reads the
 * McvInfo that getView left as the overlay's tag. The confirm button writes the pick into
 * Director's teacher lesson list and then notifies the listener. The back button only dismisses. A
 * pull-to-refresh repeats the fetch, and getView restores the mark by lesson id after each reload.
 */
package com.iflytek.homework.analysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.analysis.HomeWorkAnalysisActor;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 选择微课的对话框，显示当前用户的微课列表
 *
 */
public class AnalysisShowRecordGridViewDialog extends Dialog implements
		View.OnClickListener {

	private Context mCtx = null;
	private PullToRefreshGridView mPullToRefreshGridView = null;
	private GridView mGridView = null;
	private MyAdapter mAdapter = null;
	private LinearLayout mSelectLl;
	private McvInfo mSelectInfo;
	private OnAnalysisShowRecordGridViewListener mListener = null;
	private List<McvInfo> mMcvInfos;
	private LoadingView mLoadView;

	/**
	 * This constructor builds the views and starts the first fetch at once, so a later
	 * createDialog() call does nothing more.
	 */
	public AnalysisShowRecordGridViewDialog(Context context, int theme) {
		super(context, theme);
		mCtx = context;
		initView();
	}

	/**
	 * Full-screen lesson picker of the homework analysis; the pick is marked selected in the
	 * teacher's shared lesson list that the actor reads.
	 */
	public AnalysisShowRecordGridViewDialog(Context context, HomeWorkAnalysisActor actor) {
		super(context, R.style.FullScreemDialog);
		// No views are built here; createDialog() builds them and starts the first fetch.
		mCtx = context;
	}

	/**
	 * Builds the content on first use (the lesson list loads then), and returns this dialog.
	 */
	public Dialog createDialog() {
		// mLoadView is assigned only in initView, so it serves as the built-once flag.
		if (mLoadView == null) {
			initView();
		}
		return this;
	}

	public void setOnShowRecordGridViewListener(
			OnAnalysisShowRecordGridViewListener l) {
		this.mListener = l;
	}

	private void initView() {
		this.setContentView(R.layout.select_finish_record);
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager windowManager = ((Activity) mCtx).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// 设置宽高为屏幕大小
		lp.height = dm.heightPixels;
		lp.width = dm.widthPixels;
		getWindow().setAttributes(lp);
		findViewById(R.id.fh).setOnClickListener(this);
		findViewById(R.id.sure_btn).setOnClickListener(this);
		findViewById(R.id.finish).setVisibility(View.GONE);
		((TextView)findViewById(R.id.center_title)).setText("选择微课");
		mLoadView = (LoadingView) findViewById(R.id.loadview);
		mLoadView.loadView();
		
		httpGetMcv();
		
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.all_record_gv);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The overlay's tag is the McvInfo set in getView; it is null for a newly inflated
				// row whose item was null.
				LinearLayout select_linear = (LinearLayout) arg1.findViewById(R.id.record_file_select_linear);
				if(mSelectLl != null){
					mSelectLl.setVisibility(View.INVISIBLE);
				}
				mSelectLl = select_linear;
				mSelectLl.setVisibility(View.VISIBLE);
				mSelectInfo = (McvInfo) select_linear.getTag();
			}
		});
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The pull indicator is closed at once, and the loading view covers the new
				// request.
				mPullToRefreshGridView.onRefreshComplete();
				httpGetMcv();
			}
		});
	}

	/**
	 * Sends the current user's id as "userid". On success the parsed list replaces mMcvInfos as a
	 * whole and the grid redraws. On failure the old list stays and a toast asks the user to
	 * retry.
	 */
	private void httpGetMcv() {
		mLoadView.startLoadingView();
		String url = UrlFactoryEx.getMicLessonlist();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String data) {
				mMcvInfos = AnalysisJsonParse.parseAirMcvInfos(data);
				initAdapter();
				mLoadView.stopLoadingView();
			}
			
			@Override
			public void fail(String data) {
				mLoadView.stopLoadingView();
				ToastUtil.showShort(mCtx, "请求失败，请重试！");
			}
		});
	}

	private void initAdapter() {
		// The adapter is created and attached only once; later loads only notify it because it
		// reads mMcvInfos live.
		if(mAdapter == null){
			mAdapter = new MyAdapter();
			mGridView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			clickSure();
			break;
		case R.id.fh:
			dismiss();
			if (mListener != null) {
				mListener.OnDismiss();
			}
			break;

		default:
			break;
		}
	}
	
	private void clickSure(){
		// Both fields must be set; they are set together by a tap or by getView when it finds the
		// chosen lesson.
		if(mSelectLl == null || mSelectInfo == null){
			ToastUtil.showShort(mCtx, "请选择微课！");
		}else{
			McvInfo info = mSelectInfo;
			// Without a listener nothing happens: the teacher list is unchanged and the dialog
			// stays open.
			if(mListener != null){
				// The shared list is updated before sure() runs, so the listener already sees the
				// new selection.
				selectInTeacherList(info);
				dismiss();
				mListener.sure();
			}
		}
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mMcvInfos == null ? 0 : mMcvInfos.size();
		}

		@Override
		public McvInfo getItem(int position) {
			return mMcvInfos == null ? null : mMcvInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = ActivityCenter.getView(mCtx, R.layout.select_record_gridview_item);
			}
			ImageView file_img = (ImageView) convertView.findViewById(R.id.record_file_img);
			TextView name_tv = (TextView) convertView.findViewById(R.id.record_file_name_tv);
			LinearLayout select_linear = (LinearLayout) convertView.findViewById(R.id.record_file_select_linear);
			McvInfo info = getItem(position);
			if(info != null){
				name_tv.setText(info.getTitle());
				String picpath = info.getPhoto();
				ImageLoader.getInstance().displayImage(picpath, file_img, HomeworkApplication.getDisplayOption());
				// This tag is what onItemClick reads back as the chosen McvInfo.
				select_linear.setTag(info);
			}
			// Matching by lessonId keeps the mark across reloads and recycled rows. For example,
			// if lesson "L2" was picked and after a refresh it sits at position 4, that row shows
			// the overlay, and mSelectLl and mSelectInfo point to the new row and object. Every
			// row sets its visibility here because a recycled view may still show an old mark.
			boolean picked = info != null && mSelectInfo != null
					&& TextUtils.equals(info.getLessonId(), mSelectInfo.getLessonId());
			select_linear.setVisibility(picked ? View.VISIBLE : View.INVISIBLE);
			if (picked) {
				mSelectLl = select_linear;
				mSelectInfo = info;
			}
			return convertView;
		}
		
	}
	
	/**
	 * Makes info the only selected lesson of Director.getTeacherAllMcvList(), adding it when the
	 * list does not hold it yet.
	 */
	private void selectInTeacherList(McvInfo info) {
		// The shared list is changed in place, so every reader of it sees the new flags.
		List<McvInfo> teacherMcvs = Director.getTeacherAllMcvList();
		boolean found = false;
		for (McvInfo mcv : teacherMcvs) {
			// The !found guard selects only the first matching lessonId. For a list [A, B, B] and
			// a pick of B, the flags become false, true, false.
			boolean selected = !found && TextUtils.equals(mcv.getLessonId(), info.getLessonId());
			mcv.setIsSelected(selected);
			found |= selected;
		}
		// A lesson not in the list is appended already marked, so exactly one entry is selected
		// afterwards.
		if (!found) {
			info.setIsSelected(true);
			teacherMcvs.add(info);
		}
	}

	/**
	 * sure() fires after the pick is stored and the dialog is dismissed. OnDismiss() fires after a
	 * dismissal by the back button.
	 */
	public interface OnAnalysisShowRecordGridViewListener {
        void sure();

        void OnDismiss();
	}

	/* 微课列表刷新成功回调 */
	public interface GridViewRefreshSuccess {
		void success();
	}
}
