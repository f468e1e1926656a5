/*
 * Base fragment for a paged, expandable courseware list. The subclass supplies the request URL
 * through setUrl. On the first onActivityCreated the fragment builds its views and requests page
 * 1. Each successful response goes to the JSON parser together with the one shared list, and the
 * parser can advance the page counter. The adapter is created once and refreshed afterwards.
 * Pull-down clears the list and starts again at page 1, and pull-up requests the current mIndex.
 * The fragment is registered on the event bus from onCreate to onDestroy so that
 * "courseware_expandlist" events can expand or collapse groups.
 */
package com.iflytek.homework.courseware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.homework.model.EventCommonCourseware;
import com.iflytek.homework.utils.jsonparse.CoursewareJsonParse;
import com.iflytek.wps.util.AppUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public abstract class CommonCoursewareFragment extends Fragment implements IMsgHandler, View.OnClickListener {

    private static final int LOAD_DATA_FAILED = 0x0A;  //数据获取失败

    private View mRootView;
    /**
     * Next page to request. It starts at 1, is raised by the parser's changindex callback and is
     * reset to 1 by restore.
     */
    protected int mIndex = 1 ;
    /**
     * Keeps onActivityCreated from building views and reloading again when the kept root view is
     * shown once more.
     */
    protected boolean mIsLoaded = false;
    protected LoadingView mLoadingView = null;
    protected PullToRefreshExpandableListView mPullToRefreshListView = null;
    protected ExpandableListView mListView = null;
    protected String mUrl = null;
    protected RequestParams mParams = new RequestParams();
    protected CommonCoursewareAdapter mAdapter = null;
    private List<CoursewareInfo> mDatas = null;
    protected TextView mNonedata = null;//没有数据的时候展示的文字。
    /**
     * Read only when the adapter is first created. getCurrIndex sets it from the parent's tab.
     */
    protected Boolean isUnCheck=false;//判断要不要显示未审核的项
    /**
     * When false, initView skips initHead once and sets this back to true.
     */
    protected Boolean isSearch=true;//判断要不要初始化头部



    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. It is
     * used here to show the failure toast.
     */
    @SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FAILED:
                    ToastUtil.showShort(getActivity(), "数据请求失败，获取离线数据");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. It must be removed from its old parent before
        // being returned, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.homework_fragment, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        AppUtil.setCurrentActivity(getActivity());
        return mRootView;
    }
    
	/**
	 * Tab 0 makes isUnCheck false, and any other tab makes it true. Nothing changes if the
	 * fragment is detached or the parent isn't a CoursewareListFragment. It must run before the
	 * first successful load to affect the adapter.
	 */
	public void getCurrIndex(){
	     if(getActivity()!=null)
	     {
	    	 if(getParentFragment() instanceof CoursewareListFragment)
	    	 {	

	      	   CoursewareListFragment parentFragment = (CoursewareListFragment) getParentFragment();
	      	   int curindex = parentFragment.mCurrentTab;
	      	   if(curindex == 0){
	      		 isUnCheck = false;
	      	   }else{
	      		 isUnCheck = true;
	      	   }
	    	 }
	     }
	 }

    protected abstract void setUrl();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
           initView();
            httpRequest(mIndex);
        }
        GlobalVariables.setLanRoomInfo(null);
        // Set after the first pass whatever happened, so later passes only clear the room info.
        mIsLoaded = true;
    }

    public void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mPullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.student_ranking_lv);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setEmptyView(mNonedata);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Keeps at most one group open. Expanding group 2 of 4, for example, collapses groups 0, 1
        // and 3.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for(int i =0;i<mAdapter.getGroupCount();i++){
                   if(groupPosition!=i){
                       mListView.collapseGroup(i);  //折叠其余已经展开（groupPosition）项
                      }
                  }
    
            }
        }) ;

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // Pull-down throws away loaded pages and reloads from page 1.
                    restore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // Pull-up asks for the page mIndex currently points to, which the last parse
                    // may have advanced.
                    httpRequest(mIndex);
            }
        });
        if(isSearch){
        	initHead();
        }else{
        	isSearch=true;
        }
        
    }

    private void initHead() {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        	
        }

    }

    public void httpRequest(final int page) {
        if(mLoadingView!=null) {
            mLoadingView.startLoadingView();
        }

        // setUrl runs before every request, so the subclass sets mUrl and any extra params.
        // mParams is a single object reused for every request, and userid and page are put again
        // each time.
        setUrl();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId()) ;
        mParams.put("page", "" + page);

        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void fail(String result) {

                // Results that arrive after the fragment is detached are dropped, so no views of a
                // dead fragment are touched.
                if (!CommonUtils.isFragmentDetached(CommonCoursewareFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // The toast goes through myHandler, and the offline data for the same page is
                    // then requested.
                    myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
                    getOffData(page);
                }

            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(CommonCoursewareFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // operateDao runs first, then the result is parsed into the list.
                    operateDao(result, page);
                    onSuccess(result);
                }
            }
        });
    }

    private void getOffData(int page){
    }

    private void operateDao(String result,int page){
    }

    private void onSuccess(final String result) {
        // The same list is given to the parser for every page and held by the adapter, so a
        // notifyDataSetChanged call shows whatever the parser added.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        CoursewareJsonParse.parseCoursewareList(mDatas, result,
                                                new CoursewareJsonParse.ChangIndexListenner() {

                                                       @Override
                                                       public void changindex() {
                                                           mIndex++ ;
                                                       }
                                                   });

        if (mAdapter == null) {
            // The adapter is created on the first successful load and takes the isUnCheck value at
            // that moment. Later loads only refresh it.
            mAdapter = new CommonCoursewareAdapter(getActivity(), this,isUnCheck);
            mAdapter.setData(mDatas);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null until onCreateView has inflated the root view.
     */
    public View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean handleMessage(Context context, int what, Object data) {

        return false;
    }

    /**
     * Clearing the list and resetting the page before the request makes the reload replace the
     * rows instead of adding to them.
     */
    protected void restore(){
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mIndex = 1;
        httpRequest(mIndex);
    }
    public void update(){

        restore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event carries a group index and whether that group is open. The group is toggled, the
     * adapter invalidated, and the list scrolled to that index.
     */
    @Subscriber(tag = "courseware_expandlist")
    public void expandList(EventCommonCourseware eventCommonCourseware) {
        if (eventCommonCourseware.ismIsExpanded()) {
            mListView.collapseGroup(eventCommonCourseware.getmIndex());
            mAdapter.notifyDataSetInvalidated();
            mListView.setSelection(eventCommonCourseware.getmIndex()) ;
        }else{
            mListView.expandGroup(eventCommonCourseware.getmIndex());
            mAdapter.notifyDataSetInvalidated();
            mListView.setSelection(eventCommonCourseware.getmIndex()) ;
        }
    }

}
