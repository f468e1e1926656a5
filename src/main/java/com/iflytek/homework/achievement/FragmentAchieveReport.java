/*
 * Shows a pageable, pull-to-refresh ranking of the students in one class, with a score, a name and
 * a photo on each row. The class id and type come from the fragment arguments or from setData, and
 * getClassScoreList requests the page held in mCurrentIndex. Pulling down resets the page to 1 and
 * clears mList. Pulling up asks for the current page. A successful reply is parsed into mList, and
 * the parser may call back to advance the page. Tapping a row opens a per-student report with the
 * whole list and the chosen index.
 */
package com.iflytek.homework.achievement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class FragmentAchieveReport extends Fragment {
	
	/**
	 * Set after the first initView and load, so that view setup and the first request run once per
	 * fragment instance.
	 */
	private Boolean isLoading = false;
	private View mRootView;
	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView = null;
	private ListView mListView;
	/**
	 * The page to ask the server for, starting at 1. It is advanced only by the parser's
	 * changindex callback.
	 */
	private int mCurrentIndex = 1;
	private String mClassId = null;
	private int mType = 0;
	private List<StudentInfo> mList = new ArrayList<StudentInfo>();
	private AchieveReportAdpter mAdapter ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept across view re-creation. It is detached from any old parent
		// first, because a view can have only one parent and adding it again would throw.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.resultanalysis_fragment_main, container, false);
		}
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeView(mRootView);
		}
		return mRootView;
	}
	
	/**
	 * Replaces the class and type and reloads from page 1. A null class id shows an error toast
	 * and leaves the list and page as they are, although both fields have already been
	 * overwritten.
	 */
	public void setData(String classId, int type){
		this.mClassId = classId;
		this.mType = type;
		if(classId==null){
			XrxToastUtil.showErrorToast(getActivity(), "错误的数据");
		}else{
			mCurrentIndex = 1;
			mList.clear();
			getClassScoreList();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isLoading) {
			initView();
			getClassScoreList();
			isLoading = true;
		}
	}

	/**
	 * Shows the loading view and sends type, classId and page. On success with request code 1,
	 * mList goes to the parser. The adapter is created on the first reply and only notified after
	 * that, since it wraps the same mList.
	 */
	private void getClassScoreList() {
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("type", mType + "");
		params.put("classId", mClassId);
		params.put("page", mCurrentIndex + "");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassScoreList(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// The reply can arrive after the fragment has left its activity. Using the null
				// context for toasts or the adapter would fail.
				if(getActivity()==null){
					return;
				}
				mLoadingView.stopLoadingView();
				// Ends the pull-to-refresh animation on every path, so the list never stays stuck
				// in its refreshing state.
				mPullToRefreshListView.onRefreshComplete();
				if (CommonJsonParse.getRequestCode(result) !=1) {
					ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
				} else {
					JSONParse.parseClassScoreList(result, mList, new JsonParse.ChangIndexListenner() {

						@Override
						public void changindex() {
							mCurrentIndex++;
						}
					});
					if (mAdapter == null) {
						mAdapter = new AchieveReportAdpter(getActivity(), mList, R.layout.chievereport_item);
						mListView.setAdapter(mAdapter);
					}
					else
					{
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void fail(String result) {
				if(getActivity()==null){
					return;
				}
				mLoadingView.stopLoadingView();
				mPullToRefreshListView.onRefreshComplete();
				ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
			}
		});
	}

	private void initView() {
		
		// The arguments override mType and mClassId. A missing "classid" becomes an empty string,
		// not null.
		if (getArguments() != null) {			
			mType = getArguments().getInt("type", 0);
			mClassId = getArguments().getString("classid", "");
		}

		mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
		mLoadingView.loadView();

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				mCurrentIndex = 1;
				mList.clear();
				// Notifying right after clearing keeps the adapter from showing rows whose data
				// has already been removed while the new page loads.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				getClassScoreList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getClassScoreList();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), StuReportForAdviserShell.class);
				intent.putExtra("type", mType);
				intent.putExtra("list", (Serializable)mList);
				// The pull-to-refresh list takes position 0 for its header, so i - 1 is the index
				// into mList.
				intent.putExtra("index", i-1);
				intent.putExtra("classid", mClassId);
				startActivity(intent);
			}
		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the loading animation and drops the reference once the fragment is destroyed.
		if(mLoadingView!=null){
			mLoadingView.stopLoadingView();
			mLoadingView = null;
		}
	}
	
	class AchieveReportAdpter extends BaseAdapterEx<StudentInfo>
	{

		public AchieveReportAdpter(Context context, List<StudentInfo> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final StudentInfo item, boolean isselected, int position) {
			TextView mStuRankingBtn = (TextView)helper.getView(R.id.stu_ranking_btn);
			CircleProgressBar mMenuImg = (CircleProgressBar) helper.getView(R.id.avator_menu);
			// Positions 0 to 2 get a medal background and no text. Other rows show the rank,
			// position plus one, e.g. position 5 shows "6". Background 0 clears a medal left on a recycled
			// row view.
			if (position == 0) {
				mStuRankingBtn.setBackgroundResource(R.drawable.top1);
				mStuRankingBtn.setText("");
			} else if (position == 1) {
				mStuRankingBtn.setBackgroundResource(R.drawable.top2);
				mStuRankingBtn.setText("");
			} else if (position == 2) {
				mStuRankingBtn.setBackgroundResource(R.drawable.top3);
				mStuRankingBtn.setText("");
			} else {
				mStuRankingBtn.setBackgroundResource(0);
				mStuRankingBtn.setText((position + 1) + "");
			}
			helper.setText(R.id.score, getScoreFormat(item.getScore()));
			helper.setText(R.id.name, item.getStuname() + "");
			HomeworkImageLoader.getInstance().displayImage(item.getPhoto(),
					mMenuImg, null, null);
		}
		
		/**
		 * The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 92.0 gives
		 * "92" and 87.56 gives "87.6". If formatting throws, plain float concatenation is used
		 * instead.
		 */
		private String getScoreFormat(float score){
			String result;
			DecimalFormat df;
			try {
				df = new DecimalFormat("#.#");
				result = df.format(score);
			} catch (Exception e) {
				e.printStackTrace();
				result = score + "";
			}
			return result;
		}
		
	}

}
