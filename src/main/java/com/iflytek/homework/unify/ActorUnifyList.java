/*
 * View wrapper for a unified-homework screen with two tabs, statistics and error analysis, whose
 * content swaps inside one RelativeLayout. Each tab's TextView carries its type as a tag.
 * switchView parses that tag, clears the container, inflates the matching layout and builds a new
 * analysis object over the container and the shared loading view. Type 0 picks statistics, and any
 * other value picks error analysis. Messages reach the error-analysis view only once it has been
 * created, and back finishes the host when it is a ShellUnifyHomework.
 */
package com.iflytek.homework.unify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 统一作业演员类
 */
public class ActorUnifyList extends BaseViewWrapper {
	
	private TextView mTongJiTv,mCuoTiTv;
	private RelativeLayout mContentRl;
	private UnifyAnalysisView mUnifyView;
	private ErrorAnalysisView mErrorView;
	
	private LoadingView mLoadView = null; 
	
	public ActorUnifyList(Context context, int pageID) {
		super(context, pageID);
	}

	@Override
	public int getLayoutId() {
		return R.layout.homework_unify_list;
	}
	@Override
	public void onCreateView() {
		super.onCreateView();
		findViewById(R.id.fh).setOnClickListener(this);
		
		mTongJiTv = (TextView) findViewById(R.id.tongjifenxi_tv);
		mCuoTiTv = (TextView) findViewById(R.id.cuotifenxi_tv);
		
		// The statistics tab starts selected, matching the first switchView call below, which uses
		// its tag.
		mTongJiTv.setSelected(true);
		
		mContentRl = (RelativeLayout) findViewById(R.id.content_rl);

		// The loading view is started before the first switch and is passed to each analysis
		// object.
		mLoadView = (LoadingView)findViewById(R.id.loadview);
		mLoadView.loadView();
		mLoadView.startLoadingView();
		
		//初始化试图
		switchView(StringUtils.parseInt(mTongJiTv.getTag().toString()));
	}

	@Override
	public void onLoadView() {
		
	}
	/**
	 * 切换试图
	 */
	private void switchView(int type){

		// Removing the old views keeps one layout in the container. A fresh analysis object is
		// built on every switch, even when the same tab is tapped again.
		mContentRl.removeAllViews();
		
		//统计分析
		if (type==0) {
			View mUnifyView_v = ActivityCenter.getView(getContext(), R.layout.unifyanalysis_view);
			mContentRl.addView(mUnifyView_v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			mUnifyView = new UnifyAnalysisView(getContext(), mContentRl,mLoadView);
		}else{//错题分析
			View mErrorView_v = ActivityCenter.getView(getContext(), R.layout.errorque_analysis_layout);
			mContentRl.addView(mErrorView_v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			mErrorView = new ErrorAnalysisView(getContext(), mContentRl,mLoadView);
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh://返回
			
			clickBack();
			
			break;
		case R.id.tongjifenxi_tv://统计分析
			mTongJiTv.setSelected(true);
			mCuoTiTv.setSelected(false);
			switchView(StringUtils.parseInt(mTongJiTv.getTag().toString()));

			break;
		case R.id.cuotifenxi_tv://错题分析
			mTongJiTv.setSelected(false);
			mCuoTiTv.setSelected(true);
			switchView(StringUtils.parseInt(mCuoTiTv.getTag().toString()));

			break;
		default:
			break;
		}
	}

	// 点击返回
	private void clickBack(){
		if (getContext() instanceof ShellUnifyHomework) {
			((ShellUnifyHomework)getContext()).finish();
		}
	} 
	
	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {
	}

	public boolean handleMessage(Context context, int action, Object arg) {
		// Returns false until the error tab has been opened once. After switching back to
		// statistics, the last error view is still referenced and keeps receiving messages.
		if (mErrorView !=null) {
			return mErrorView.handleMessage(context, action, arg);
		}
		return false;
	}

}
