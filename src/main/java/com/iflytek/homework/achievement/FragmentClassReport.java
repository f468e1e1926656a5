/*
 * Shows a class's homework statistics in a pull-to-refresh list built from two chained requests.
 * getClassHwCount fetches the count data and parses it into two freshly cleared lists, then calls
 * getClassBankHwList. That method fetches the page in mCurrentIndex of the bank homework list.
 * After both succeed, requestSuccess hands all three lists and the class id to the adapter. A
 * failure at either step stops the loading view and shows a toast, and the chain goes no further.
 */
package com.iflytek.homework.achievement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.BankHwCountInfo;
import com.iflytek.homework.model.BankHwListInfo;
import com.iflytek.homework.model.HwCountListInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class FragmentClassReport extends Fragment {
	
	/**
	 * Makes sure view setup and the first request chain run only once per fragment instance.
	 */
	private Boolean isLoading = false;
	private View mRootView;
	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView = null;
	private ListView mListView;
	private int mCurrentIndex = 1;
	private String mClassId = null;
	private int mType = 0;
	private List<HwCountListInfo> mHwCountListInfos = new ArrayList<HwCountListInfo>();
	private List<BankHwCountInfo> mBankHwCountInfos = new ArrayList<BankHwCountInfo>();
	/**
	 * The one paged list here. It is cleared only when the page is reset to 1, so later pages add
	 * to what is already loaded.
	 */
	private List<BankHwListInfo> mBankHwListInfos = new ArrayList<BankHwListInfo>();
	
	private ClassReportAdpter mAdpter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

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
	 * Resets paging and restarts the chain with the new class and type. A null class id only shows
	 * an error toast.
	 */
	public void setData(String classId, int type){
		this.mClassId = classId;
		this.mType = type;
		if(classId == null){
			XrxToastUtil.showErrorToast(getActivity(), "错误的数据");
		}else{
			mCurrentIndex = 1;
			mBankHwListInfos.clear();
			getClassHwCount();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!isLoading){
			initView();
			getClassHwCount();
			isLoading = true;
		}
	}
	
	/**
	 * The first step of the chain. The loading view stays up until the second request finishes or
	 * a step fails. Note that the class id goes out under "classid" here and under "classId" in
	 * the next request.
	 */
	private void getClassHwCount(){
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("type", mType + "");
		params.put("classid", mClassId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassHwCount(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if(getActivity()==null){
					return;
				}
				if (CommonJsonParse.getRequestCode(result) !=1){
					mLoadingView.stopLoadingView();
					mPullToRefreshListView.onRefreshComplete();
					ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
				} else {
					// Both count lists are cleared before each parse, so a repeated request
					// replaces the counts instead of duplicating them.
					mHwCountListInfos.clear();
					mBankHwCountInfos.clear();
					JSONParse.parseClassHwCount(result,mHwCountListInfos,mBankHwCountInfos);
					getClassBankHwList();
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
	
	/**
	 * The second step. It runs only after a successful count reply and asks for the page in
	 * mCurrentIndex. The parser's changindex callback moves to the next page.
	 */
	private void getClassBankHwList(){
		RequestParams params = new RequestParams();
		params.put("type", mType + "");
		params.put("classId", mClassId);
		params.put("page", mCurrentIndex + "");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassBankHwList(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if(getActivity()==null){
					return;
				}
				if (CommonJsonParse.getRequestCode(result) !=1){
					mLoadingView.stopLoadingView();
					mPullToRefreshListView.onRefreshComplete();
					ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
				} else {
					JSONParse.parseBankHwList(result,mBankHwListInfos, new JsonParse.ChangIndexListenner() {

						@Override
						public void changindex() {
							mCurrentIndex++;
						}
					});
					requestSuccess();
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
	
	/**
	 * Ends loading and refresh for a fully successful chain. setData runs again on an existing
	 * adapter before notifying it, so the adapter always holds the current lists and class id.
	 */
	private void requestSuccess(){
		mLoadingView.stopLoadingView();
		mPullToRefreshListView.onRefreshComplete();
		if (mAdpter == null) {
			mAdpter = new ClassReportAdpter(getActivity());
			mAdpter.setData(mHwCountListInfos,mBankHwCountInfos,mBankHwListInfos,mClassId);
			mListView.setAdapter(mAdpter);
		}
		else
		{
			mAdpter.setData(mHwCountListInfos,mBankHwCountInfos,mBankHwListInfos,mClassId);
			mAdpter.notifyDataSetChanged();
		}
	}
	

	private void initView() {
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
				mBankHwListInfos.clear();
				// A pull-down starts again from page 1 with an empty bank list. A pull-up keeps
				// both, so the count request repeats and the next bank page is added.
				getClassHwCount();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getClassHwCount();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the loading animation and drops the view reference when the fragment is destroyed.
		if(mLoadingView!=null){
			mLoadingView.stopLoadingView();
			mLoadingView = null;
		}
	}
	
}
