package com.iflytek.commonlibrary.schoolcontact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NoticeViewListShell extends FragmentBaseShellEx{
	private ViewPager mViewPager;
	private  int mCurrViewIndex = 0;
	private  FragmentAdapter fragmentAdapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TextView mIsread ; //已读
	private TextView mUnread ; //未读
	private TextView mComments;//评论
	private View mIsread_line ; //已读
	private View mUnread_line ; //未读
	private View mComments_line;//评论
	private String mCurrNoticeId = ""; 
	private boolean isComment = true ;    //是否可以发布评论
	private  CommentsFragment mCommentsFragment ;  //发布评论-查看评论
	private CheckFragment mIsReadFragment ;    //查看已读的
	private CheckFragment mUnReadFragment ;    //查看未读的
	private NoticeListViewInfo mNoticeListViewInfo ;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.noticeviewlist_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initUI();
		getRequest();
	}

	@Override
	public boolean handleMessage(android.content.Context context, int msgId, Object param){
		// 770: 新增评论, 771: 删除评论
		if(msgId == 770){
			int tempCount = Integer.parseInt(mNoticeListViewInfo.getViewCount());
			tempCount++;
			mNoticeListViewInfo.setViewCount(""+tempCount);
			mComments.setText("评论"+tempCount);
		}else if(msgId == 771){
			int tempCount = Integer.parseInt(mNoticeListViewInfo.getViewCount());
			tempCount--;
			mNoticeListViewInfo.setViewCount(""+tempCount);
			mComments.setText("评论"+tempCount);
		}
		return super.handleMessage(context, msgId, param);
	};

	/**
	 *  更新顶部阅读情况计数 
	 */
	private void getRequest(){
		RequestParams params = new RequestParams();
		params.put("noticeId", mCurrNoticeId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getReadandCommentCount(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if(CommonJsonParse.getRequestCode(result) == 1){
					String readCount = CommonJsonParse.getObjectValue("readCount", result);  
					String noReadCount = CommonJsonParse.getObjectValue("noReadCount", result);
					String commentCount = CommonJsonParse.getObjectValue("commentCount", result);
					mNoticeListViewInfo.setReadCount(Integer.parseInt(readCount)); 			  //已阅读数
	                mNoticeListViewInfo.setNoReadCount(Integer.parseInt(noReadCount));		  //未读数
	                mNoticeListViewInfo.setViewCount(commentCount); 	//评论数
	                mIsread.setText("已阅"+mNoticeListViewInfo.getReadCount());
	        		mUnread.setText("未阅"+mNoticeListViewInfo.getNoReadCount());
	        		mComments.setText("评论"+mNoticeListViewInfo.getViewCount());
				}
			}
			@Override
			public void fail(String result) {	
			}
		});
	}
	
	private void initUI(){
		findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		mCurrViewIndex = getIntent().getIntExtra("index", 0);
		mCurrNoticeId = getIntent().getStringExtra("notice");
		isComment = getIntent().getBooleanExtra("iscomment", true);
		mNoticeListViewInfo = (NoticeListViewInfo)getIntent().getSerializableExtra("info");
		
		MarqueeTextView center_title = (MarqueeTextView)findViewById(R.id.title);
		center_title.setVisibility(View.VISIBLE);
		center_title.setText("公告详情");
		mIsread = (TextView)findViewById(R.id.isread);     //已阅
		mUnread = (TextView)findViewById(R.id.unread);     //未阅
		mComments = (TextView)findViewById(R.id.comments); //评论
		mIsread.setText("已阅"+mNoticeListViewInfo.getReadCount());
		mUnread.setText("未阅"+mNoticeListViewInfo.getNoReadCount());
		mComments.setText("评论"+mNoticeListViewInfo.getViewCount());
		mIsread_line = findViewById(R.id.isread_line);     //已阅
		mUnread_line = findViewById(R.id.unread_line);     //未阅
		mComments_line = findViewById(R.id.comments_line); //评论
		
		//已阅
		mIsread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrViewIndex = 0;
				changeTabLine(mCurrViewIndex);
				mViewPager.setCurrentItem(mCurrViewIndex);
			}
		});
		//未阅
		mUnread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrViewIndex = 1;
				changeTabLine(mCurrViewIndex);
				mViewPager.setCurrentItem(mCurrViewIndex);
			}
		});
		//评论
		mComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrViewIndex = 2;
				changeTabLine(mCurrViewIndex);
				mViewPager.setCurrentItem(mCurrViewIndex);
			}
		});
		//评论列表数据
		mCommentsFragment = CommentsFragment.newInstance(mCurrNoticeId , isComment);
		//查看已读
		mIsReadFragment =CheckFragment.newInstance(0 , mCurrNoticeId);
		//查看未读
		mUnReadFragment =CheckFragment.newInstance(1 , mCurrNoticeId);
		fragmentList.add(0 , mIsReadFragment);
		fragmentList.add(1 , mUnReadFragment);
		fragmentList.add(2 , mCommentsFragment);
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentAdapter);
		mViewPager.setOffscreenPageLimit(2);
	    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageSelected(int arg0) {
					changeTabLine(arg0);
					mCurrViewIndex = arg0 ;
				}
			});
	    
		changeTabLine(mCurrViewIndex);
        mViewPager.setCurrentItem(mCurrViewIndex);
	}

	class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	 private void changeTabLine(int index){
	        switch (index) {
	        case 0:
	        	mIsread.setTextColor(Color.parseColor("#72a2e6"));
	        	mIsread_line.setVisibility(View.VISIBLE); //已阅
	        	mUnread.setTextColor(Color.parseColor("#151515"));
	        	mUnread_line.setVisibility(View.GONE);
	        	mComments.setTextColor(Color.parseColor("#151515"));
	        	mComments_line.setVisibility(View.GONE);
				break;
			case 1:
				mIsread.setTextColor(Color.parseColor("#151515"));
				mIsread_line.setVisibility(View.GONE); //已阅
	        	mUnread.setTextColor(Color.parseColor("#72a2e6"));
	        	mUnread_line.setVisibility(View.VISIBLE);  //未阅
	        	mComments.setTextColor(Color.parseColor("#151515"));
	        	mComments_line.setVisibility(View.GONE);
				break;
			case 2:
				mIsread.setTextColor(Color.parseColor("#151515"));
				mIsread_line.setVisibility(View.GONE); //已阅
	        	mUnread.setTextColor(Color.parseColor("#151515"));
	        	mUnread_line.setVisibility(View.GONE);
	        	mComments.setTextColor(Color.parseColor("#72a2e6"));
	        	mComments_line.setVisibility(View.VISIBLE);//评论
				break;
			default:
				break;
			}
	 }

	@Override
	public void onReleaseShell() {
		super.onReleaseShell();
		
	}
	
}
