/*
 * Loads an error-notebook list from the server page by page and shows it in a pull-to-refresh list
 * that can be filtered and sorted. All filter state lives in mSelectInfo, which the two dialogs
 * change in place. Each filter change, tab switch or pull-down clears the list, resets to page 1
 * and calls httpGet, while pull-up fetches the next page. Each request is stamped with a sequence
 * number so that only the latest response updates the list. A successful response fills
 * mListInfos, and setListDataAdapter then moves the page counter forward.
 */
package com.iflytek.homework.modules.errornotebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ErrorNoteBookInfo;
import com.iflytek.homework.model.ErrorNoteBookSelectInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ErrorNoteBookMainShell extends BaseShellEx implements View.OnClickListener{
	
	private LoadingView mLoadView;
	
	private TextView mTiKuTv;
	private TextView mXiaoBenTv;
	private TextView mSelectTv;
	private TextView mTimeSelectTv;
	
	/**
	 * Page sent with the next request. It goes up only after a successful response, so a failed
	 * load-more asks for the same page again.
	 */
	private int mCurPage = 1;
	// Identifies the latest request; answers to earlier requests are ignored.
	private int mRequestSeq = 0;
	/**
	 * Shared filter state: the dialogs receive this same object, and their callbacks read it back
	 * to rebuild the labels and the query.
	 */
	private ErrorNoteBookSelectInfo mSelectInfo = new ErrorNoteBookSelectInfo("errorsel");	//查询的信息
	/**
	 * One list instance shared with JSONParse.parseErrorNoteBook and the adapter; it is cleared in
	 * place so both keep referring to it.
	 */
	private List<ErrorNoteBookInfo> mListInfos = new ArrayList<ErrorNoteBookInfo>();

	private PullToRefreshListView mPullRefreshLv;
	private ListView mLv;
	
	/**
	 * Created lazily on the first successful response, with the type current at that moment.
	 */
	private ErrorNoteBookAdapter mListAdapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_notebook_layout);
		
		findViewById(R.id.fh).setOnClickListener(this);
		findViewById(R.id.errornotebook_stu_tv).setOnClickListener(this);
		
		mLoadView = (LoadingView) findViewById(R.id.loadview);
		
		mTiKuTv = (TextView) findViewById(R.id.errornotebook_tiku_tv);
		mXiaoBenTv = (TextView) findViewById(R.id.errornotebook_xiaoben_tv);
		mSelectTv = (TextView) findViewById(R.id.errornotebook_select_tv);
		mTimeSelectTv = (TextView) findViewById(R.id.errornotebook_timeselect_tv);
		mTiKuTv.setOnClickListener(this);
		mXiaoBenTv.setOnClickListener(this);
		findViewById(R.id.errornotebook_select_ll).setOnClickListener(this);
		findViewById(R.id.errornotebook_timeselect_ll).setOnClickListener(this);
				
		mPullRefreshLv = (PullToRefreshListView) findViewById(R.id.errornotebook_lv);
		mLv = mPullRefreshLv.getRefreshableView();
		mPullRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and emptying the rows first keeps the refreshed first page
				// from being added after the old rows.
				mCurPage = 1;
				mListInfos.clear();
				if(null != mListAdapter){
					mListAdapter.setmDatas(mListInfos);
					mListAdapter.notifyDataSetChanged();
				}
				httpGet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mCurPage already points one past the last page loaded.
				httpGet();
			}
		});
		
		//设置按钮的状态
		mLoadView.loadView();
		// The summary label joins three parts of mSelectInfo with commas; clickSwitch and the
		// filter dialog rebuild it the same way.
		String curstr = mSelectInfo.getCurTimeStr() + "," + mSelectInfo.getErrorRateStr() + "," + mSelectInfo.getQueTypeStr();
		mSelectTv.setText(curstr);
		
		// Type 1 selects the first tab and type 2 the second; any other value leaves both
		// unselected.
		mTiKuTv.setSelected(1 == mSelectInfo.getType());
		mXiaoBenTv.setSelected(2 == mSelectInfo.getType());
		mTimeSelectTv.setText(mSelectInfo.getSortByStr());
		
		httpGet();
	}

	private void httpGet(){
		mLoadView.startLoadingView();
		// Example: page 2 is in flight with seq 2 and the user pulls down, so the new request gets
		// seq 3. When the page-2 answer arrives, 2 != 3 and it is dropped without touching the
		// list or the loading view.
		final int seq = ++mRequestSeq;
		String url = UrlFactoryEx.getErrorNoteBookList();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());		//登录后的用户id
		params.put("restype", "" + mSelectInfo.getType());		//资源类型(1、题库，2、小本)
		params.put("page", "" + mCurPage);				//数据页数
		// Index 0 holds the minimum and index 1 the maximum; both are sent as strings built by
		// concatenation.
		Long[] times = mSelectInfo.getMinMaxTime();
		params.put("mintime", times[0]+"");		//最小开始时间
		params.put("maxtime", times[1]+"");		//最大开始时间
		double[] rates = mSelectInfo.getMinMaxRate();
		params.put("minprate", rates[0] + "");	//最小错误率
		params.put("maxprate", rates[1] + "");	//最大错误率
		params.put("quetype", mSelectInfo.getQueTypeNumber());		//题目类型
		params.put("sortby", mSelectInfo.getSortByTxt());		//排序
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if (seq != mRequestSeq) {
					return;
				}
				// Code 1 means success. Any other code goes to fail, which passes the same
				// sequence check, stops the spinner and shows a toast.
				if (CommonJsonParse.getRequestCode(result) == 1) {
					JSONParse.parseErrorNoteBook(result, mListInfos);
					setListDataAdapter();
					mLoadView.stopLoadingView();
					mPullRefreshLv.onRefreshComplete();
				}else{
					fail(result);
				}
			}
			
			@Override
			public void fail(String result) {
				if (seq != mRequestSeq) {
					return;
				}
				mLoadView.stopLoadingView();
				mPullRefreshLv.onRefreshComplete();
				ToastUtil.showShort(ErrorNoteBookMainShell.this.getContext(), "请求错误，请重试！");
			}
		});
	}
	
	
	private void setListDataAdapter(){
		// Advances even when the response parses to no rows.
		mCurPage++;
		if(mListAdapter == null){
			mListAdapter = new ErrorNoteBookAdapter(getContext(), mListInfos, R.layout.errornotebook_list_item, mSelectInfo.getType());
			mLv.setAdapter(mListAdapter);
		}else{
			mListAdapter.setmDatas(mListInfos);
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh:
			clickBack();
			break;
		
		case R.id.errornotebook_tiku_tv:
			clickSwitch(1);
			break;
		
		case R.id.errornotebook_xiaoben_tv:
			clickSwitch(2);
			break;
		
		case R.id.errornotebook_stu_tv:
			clickToStuErrorNoteBook();
			break;
		
		case R.id.errornotebook_select_ll:
			clickSelect();
			break;
		
		case R.id.errornotebook_timeselect_ll:
			clickTimeSelect();
			break;
		default:
			break;
		}
	}
	
	private void clickBack(){
		getContext().finish();
	}

	private void clickToStuErrorNoteBook(){
		Intent intent = new Intent(getContext(), ErrorNoteBookStuShell.class);
		startActivity(intent);
	}
	
	private void clickSwitch(int type){
		// Re-tapping the active tab does nothing, and a switch within 400 ms of the previous one
		// is refused with a toast.
		if(type == mSelectInfo.getType()){
			return;
		}
		if (CommonUtilsEx.isFastDoubleClick(400L)) {
			ToastUtil.showShort(this, "切换太快了哦");
			return;
		}
		mTiKuTv.setSelected(1 == type);
		// Uses 1 != type, so any type other than 1 selects the second tab.
		mXiaoBenTv.setSelected(1 != type);
		
		mSelectInfo.setType(type);
		String curstr = mSelectInfo.getCurTimeStr() + "," + mSelectInfo.getErrorRateStr() + "," + mSelectInfo.getQueTypeStr();
		mSelectTv.setText(curstr);
		
		mCurPage = 1;
		if(null != mListInfos){
			mListInfos.clear();
		}
		if(mListAdapter != null){
			// The adapter renders rows differently per type, so it must learn the new type before
			// it is redrawn.
			mListAdapter.setType(type);
			mListAdapter.setmDatas(mListInfos);
			mListAdapter.notifyDataSetChanged();
		}
		mSelectInfo.rememberData();
		
		httpGet();
	}
	
	
	/**
	 * 点击筛选 弹出对话框
	 */
	private void clickSelect(){
		// Gets the shared mSelectInfo; onSureSelect reloads from page 1 using whatever the dialog
		// left in it.
		SelectDialog dialog = new SelectDialog(getContext(), R.style.FullScreemDialog, mSelectInfo, 0);
		dialog.setSelectDialogListener(new SelectDialog.SelectDialogListener() {
			@Override
			public void onSureSelect() {
				String curstr = mSelectInfo.getCurTimeStr() + "," + mSelectInfo.getErrorRateStr() + "," + mSelectInfo.getQueTypeStr();
				mSelectTv.setText(curstr);
				
				if(null != mListInfos){
					mListInfos.clear();
				}
				if(mListAdapter != null){
					mListAdapter.setmDatas(mListInfos);
					mListAdapter.notifyDataSetChanged();
				}
				mCurPage = 1;
				httpGet();
			}
		});
		dialog.show();
	}
	
	private void clickTimeSelect(){
		View v = findViewById(R.id.errornotebook_rl);
		SelectTimeRateDialog dialog = new SelectTimeRateDialog(getContext(), mSelectInfo, v);
		dialog.setSelectTimeRateListener(new SelectTimeRateDialog.SelectTimeRateListener() {
			
			@Override
			public void selectDismiss() {
				// Runs on every dismiss, and no check for an unchanged sort is made here, so each
				// dismiss clears the list and reloads page 1.
				mSelectInfo.rememberData();
				
				mTimeSelectTv.setText(mSelectInfo.getSortByStr());
				
				if(null != mListInfos){
					mListInfos.clear();
				}
				if(null != mListAdapter){
					mListAdapter.setmDatas(mListInfos);
					mListAdapter.notifyDataSetChanged();
				}
				
				mCurPage = 1;
				httpGet();
			}
		});
		dialog.show();
	}
	
}
