/*
 * Shows one student's report, picked from a list passed in the intent, with a Next button stepping
 * through the students in order. Each load is a chain of two requests: httpRequest fetches ability
 * data for the radar and chart plus the student count, and only on success does
 * httpRequestForStuRank fetch a page of homework history, after which requestSuccess fills the
 * list and title. mCurrentIndex is the history page and mHwHistoryList collects pages, so pulling
 * up appends the next page, while pulling down or moving to another student resets both. initView
 * must run before httpRequest because the student list, index, type and class id all come from the
 * intent.
 */
package com.iflytek.homework.achievement;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HwHistoryInfo;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

//查看学生报告，可逐个切换学生
public class StuReportForAdviserActor extends BaseViewWrapperEx {
    private Context mContext;
    private LoadingView mLoadingView;
    private int mCurrStuIndex=0;//列表对应下标
    private TextView mTitle;
    private ListView mListView;
    private StuReportForAdviserAdpter mAdpter;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * History page to request next, starting at 1. It grows only when the history parser calls
     * changindex.
     */
    private int mCurrentIndex=1;
    /**
     * Rebuilt on every successful ability response, replacing the previous student's data.
     */
    private List<KeyModel> mRadarData;
    private List<List<KeyModel>> mChartData;
    private String mStuCount;
    /**
     * Replaced by the intent list in initView. httpRequest and requestSuccess read the entry at
     * mCurrStuIndex, so that list must hold an element there.
     */
    private List<StudentInfo> mStudentList= new ArrayList<StudentInfo>();
    /**
     * Kept across pages so the history accumulates. It is cleared when moving to the next
     * student and when page 1 is taken in.
     */
    private List<HwHistoryInfo> mHwHistoryList= new ArrayList<HwHistoryInfo>();
    private int mType;
    private String mCurrClassID;

    public StuReportForAdviserActor(Context context, int id) {
        super(context, id);
        this.mContext=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.commonlistview;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCreateView() {
        initHead();
        initView();
        // Order matters: initHead and initView find the views and read the intent before the first
        // request uses them.
        httpRequest();
    }

    private void httpRequest(){
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("studentId", "" + mStudentList.get(mCurrStuIndex).getStuid());
        params.put("classId", "" + mCurrClassID);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassStuBankAbility(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String t) {
                // A response that arrives after the hosting activity is destroyed is dropped
                // before any view is touched.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)){
                    return;
                }
                int resultCode = CommonJsonParse.getRequestCode(t);
                // On failure both the spinner and the pull-to-refresh indicator are stopped, so
                // the list can be pulled again.
                if (resultCode != 1) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(mContext, "请求失败,请稍后重试");
                } else {
                    mRadarData = new ArrayList<KeyModel>();
                    mChartData = new ArrayList<List<KeyModel>>();
                    mStuCount = CommonJsonParse.getObjectValue("stuCount", t);
                    JSONParse.parseClassStuBankAbility(t, mRadarData,
                            mChartData);
                    // The history request runs only after the ability data is parsed, so
                    // requestSuccess always passes fresh radar and chart lists.
                    httpRequestForStuRank();
                }
            }

            @Override
            public void fail(String strMsg) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)){
                    return;
                }
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                ToastUtil.showShort(mContext, "请求失败,请稍后重试");
            }
        });
    }

    /**
     *  获取学生作业历史
     */
    private void httpRequestForStuRank(){
        RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("studentId", "" + mStudentList.get(mCurrStuIndex).getStuid());
        params.put("classId", mCurrClassID);
        params.put("page", "" + mCurrentIndex);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuHwHistory(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String t) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)){
                    return;
                }
                int resultCode = CommonJsonParse.getRequestCode(t);
                if (resultCode != 1) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(mContext, "请求失败,请稍后重试");
                } else {

                    // Page 1 replaces the collected history; later pages are appended by
                    // parseStuHwHistory into the same list.
                    if (mCurrentIndex == 1) {
                        mHwHistoryList.clear();
                    }
                    JSONParse.parseStuHwHistory(t,mHwHistoryList, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changindex() {
                            // Without this callback the next pull-up asks for the same page again.
                            mCurrentIndex ++;
                        }
                    });
                    requestSuccess();
                }
            }

            @Override
            public void fail(String strMsg) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)){
                    return;
                }
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                ToastUtil.showShort(mContext, "请求失败,请稍后重试");
            }
        });
    }

    private void requestSuccess() {
        mLoadingView.stopLoadingView();
        mPullToRefreshListView.onRefreshComplete();
        mTitle.setText(""+ mStudentList.get(mCurrStuIndex).getStuname());
        // The adapter is built on the first success. After that it gets the new data and is told
        // to redraw, so the ListView keeps one adapter across students and pages.
        if (mAdpter == null) {
            mAdpter = new StuReportForAdviserAdpter(mContext);
            mAdpter.setData(mRadarData,mChartData,mHwHistoryList,mStuCount,mStudentList.get(mCurrStuIndex));
            mListView.setAdapter(mAdpter);
        } else {
            mListView.requestLayout();
            mAdpter.setData(mRadarData,mChartData,mHwHistoryList,mStuCount,mStudentList.get(mCurrStuIndex));
            mAdpter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
	private void initView(){
        mStudentList = (List<StudentInfo>)getIntent().getSerializableExtra("list");
        // Defaults to the first student when no index is passed.
        mCurrStuIndex = getIntent().getIntExtra("index" ,0);
        mType = getIntent().getIntExtra("type", 0);
        mCurrClassID = getIntent().getStringExtra("classid");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resets to page 1, so the history is replaced once the response arrives.
                mCurrentIndex = 1;
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Keeps the current page, so the ability data is fetched again and the next
                // history page is appended.
                httpRequest();
            }
        });
    }

    private void initHead() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 ((Activity) mContext).finish();
            }
        });
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("下一个");
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(this);
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rightText:
                // On the last student a toast is shown and nothing reloads. Otherwise the index
                // advances and the page and history are reset before the chain runs for the new
                // student; the title changes only when it succeeds.
                if(mCurrStuIndex == mStudentList.size()-1){
                    ToastUtil.showShort(mContext, "已经是最后一个学生了");
                } else {
                    mCurrStuIndex ++;
                    mCurrentIndex = 1;
                    mHwHistoryList.clear();
                    httpRequest();
                }
               break;
            default:

                break;
        }
    }
}
