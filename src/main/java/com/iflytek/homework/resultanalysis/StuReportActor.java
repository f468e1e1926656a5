/*
 * Shows one student's score report with a paged homework history, and lets the teacher step
 * between students and change the time range. Start-up reads the student list, student index,
 * range type and class ID from the intent. httpRequest then fetches the report, and only on
 * success does httpRequestForStuRank fetch a page of history. The last success posts to mHandler,
 * which binds both results and the current student into StuReportAdpter. mRequestSeq is shared by
 * both calls, so replies from an older chain are dropped once a new httpRequest starts; switching
 * student, changing range or pulling down also resets the page to 1 and clears the history before
 * re-requesting.
 */
package com.iflytek.homework.resultanalysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.checkautofill.SortListViewAdpater;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HwHistoryInfo;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.StuReportInfo;
import com.iflytek.homework.model.StudentRankInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Acts as the ClickChangeInterface passed to the adapter and on into its top view, so the
 * previous/next student taps there arrive at clickleft and clickright here.
 */
public class StuReportActor extends BaseViewWrapper implements StuReportTopView.ClickChangeInterface {

    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private StuReportAdpter mAdpter;
    /**
     * Index into mStudentLsit of the student being shown; clickleft keeps it from going below 0
     * and clickright keeps it from passing size - 1.
     */
    private int mCurrStuIndex = 0;
    /**
     * Replaced by the intent's list in initView, so every request must come after initView.
     */
    private List<StudentRankInfo> mStudentLsit = new ArrayList<StudentRankInfo>();
    private LoadingView mLoadingView;
    private TextView mRightText;
    private View mask;
    private SortListViewAdpater mSortListViewAdpater;  //右侧筛选列表adpater
    private ListView mSortlistview;  //右侧ListView
    private int mType;    //类型 0 = 一周 1 = 二周 2 = 一个月 3 = 三个月 4 = 半年
    private String mCurrClassID;  //当前的班级 ID
    /**
     * Page number sent as "page" to the history request. It starts at 1, is raised by the parser's
     * changindex callback, and goes back to 1 each time mHwHistoryList is cleared.
     */
    private int mCurrentIndex = 1;
    /**
     * Generation counter: each httpRequest increments it, and every callback compares its captured
     * value against it. For example, tapping next student twice sends seq 1 and then seq 2; a late
     * reply for 1 finds mRequestSeq == 2 and returns without touching state.
     */
    private int mRequestSeq = 0;  //当前请求序号

    private Context mContext;
    private StuReportInfo mStuReportInfo;
    /**
     * The adapter's setData stores this same list object, so clearing it here also empties what
     * the adapter draws on its next refresh.
     */
    private List<HwHistoryInfo> mHwHistoryList = new ArrayList<HwHistoryInfo>();

    /**
     * Final step of a successful request chain: stops both loading indicators, then either creates
     * and attaches the adapter on first use or rebinds the existing one with the current report,
     * history, student and range.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mLoadingView.stopLoadingView();
            mPullToRefreshListView.onRefreshComplete();
            if (mAdpter == null) {
                mAdpter = new StuReportAdpter(mContext);
                mAdpter.setData(mStuReportInfo, mHwHistoryList,
                        mStudentLsit.get(mCurrStuIndex), mType, StuReportActor.this);
                mListView.setAdapter(mAdpter);
            } else {
                mAdpter.setData(mStuReportInfo, mHwHistoryList,
                        mStudentLsit.get(mCurrStuIndex), mType, StuReportActor.this);
                mAdpter.notifyDataSetChanged();
            }
        }
    };

    public StuReportActor(Context contxt, int layoutid) {
        super(contxt, layoutid);
        this.mContext = contxt;
    }

    @Override
    public void onCreateView() {
        // Extras are read before initHead because initHead uses mType to pick the filter label and
        // the selected row.
        mCurrStuIndex = getIntent().getIntExtra("index", 0);
        mType = getIntent().getIntExtra("type", 0);
        mCurrClassID = getIntent().getStringExtra("classid");
        initHead();
        initView();
        // Must follow initView, which sets mStudentLsit and mLoadingView that httpRequest uses.
        httpRequest();
    }

    private void httpRequest() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        // Pre-increment gives this chain a fresh sequence number; the follow-up history request
        // reuses it.
        final int seq = ++mRequestSeq;
        RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("studentId", "" + mStudentLsit.get(mCurrStuIndex).getmStudentId());
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("classId", "" + mCurrClassID);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuReport(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Stale reply: a newer httpRequest has started, so this result must not overwrite
                // current state.
                if (seq != mRequestSeq) {
                    return;
                }
                // Skips all UI work when the context is null or is an Activity that is already
                // destroyed; a non-Activity context passes the check.
                if (getContext() != null && (!(getContext() instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) getContext()))) {
                    // Any result code other than 1 ends the chain here with a toast, and the
                    // history request is not sent.
                    if (CommonJsonParse.getRequestCode(result) != 1) {
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();
                        ToastUtil.showShort(getContext(), "请求失败,请稍后重试");
                    } else {
                        // 请求成功
                        mStuReportInfo = new StuReportInfo();
                        JSONParse.parseStuReport(result, mStuReportInfo);
                        // History is requested only after the report parses, so the handler always
                        // sees a freshly built mStuReportInfo.
                        httpRequestForStuRank();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (getContext() != null && (!(getContext() instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) getContext()))) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getContext(), "请求失败,请稍后重试");
                }
            }
        });
    }

    private void httpRequestForStuRank( ) {
        RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("studentId", "" + mStudentLsit.get(mCurrStuIndex).getmStudentId());
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("classId", mCurrClassID);
        params.put("page", "" + mCurrentIndex);
        // Captures the report request's sequence without incrementing it, so both replies of one
        // chain carry the same number.
        final int seq = mRequestSeq;

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuHwHistory(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (getContext() != null && (!(getContext() instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) getContext()))) {
                    if (CommonJsonParse.getRequestCode(result) != 1) {
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();
                        ToastUtil.showShort(getContext(), "请求失败,请稍后重试");
                    } else {
                        // 请求成功
                        JSONParse.parseStuHwHistory(result, mHwHistoryList, new JsonParse.ChangIndexListenner() {

                            // parseStuHwHistory decides when to call this; each call moves the
                            // next history request on by one page.
                            @Override
                            public void changindex() {
                                mCurrentIndex++;
                            }
                        });
                        // Binding is left to mHandler instead of being done inside this callback.
                        requestSuccess();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (getContext() != null && (!(getContext() instanceof Activity) || !CommonUtils.isActivityDestroyed((Activity) getContext()))) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getContext(), "请求失败,请稍后重试");
                }
            }
        });
    }

    /**
     * The message's what value is never read; handleMessage rebinds on any message.
     */
    private void requestSuccess() {
        // 成功
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // Unchecked cast: the "list" extra must hold a serialized List of StudentRankInfo.
        mStudentLsit = (List<StudentRankInfo>) getIntent().getSerializableExtra("list");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        // Pull-down restarts the history at page 1. Pull-up keeps the list and page number, so it
        // re-requests the report and then the page that mCurrentIndex currently points to.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentIndex = 1;
                mHwHistoryList.clear();
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                httpRequest();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.commonlistview;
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
     * 初始化头部
     */
    private void initHead() {
        mRightText = (TextView) findViewById(R.id.rightText);
        // 显示右侧的筛选
        mRightText.setVisibility(View.VISIBLE);
        // 筛选列表
        mSortlistview = (ListView) findViewById(R.id.sortlistview);
        // 筛选的遮罩层
        mask = findViewById(R.id.mask);
        // Tapping the mask only closes the filter list; the filter text toggles it open and
        // closed.
        mask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //隐藏并且更新顶部布局
                mRightText.setSelected(false);
                mSortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }
        });
        // Taps on filter rows are delivered to sortListener.
        mSortListViewAdpater = new SortListViewAdpater(getContext(), "", 2, sortListener);
        // Labels for the range codes listed on mType; any other code leaves the text unchanged.
        if (mType == 0) {
            mRightText.setText("近一周");
        } else if (mType == 1) {
            mRightText.setText("近二周");
        } else if (mType == 2) {
            mRightText.setText("近一月");
        } else if (mType == 3) {
            mRightText.setText("近三月");
        } else if (mType == 4) {
            mRightText.setText("近半年");
        }
        mSortlistview.setAdapter(mSortListViewAdpater);
        // mType is used directly as the selected row position.
        mSortListViewAdpater.setSselectPosition(mType);
        Drawable drawable = getResources().getDrawable(R.drawable.screen_white_ico);
        // Compound drawables need explicit bounds; here they are the drawable's own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightText.setCompoundDrawables(drawable, null, null, null);
        mRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // isSelected doubles as the open/closed state of the filter list.
                if (mRightText.isSelected()) {
                    //隐藏并且更新顶部布局
                    mRightText.setSelected(false);
                    mSortlistview.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    mRightText.setSelected(true);
                    mSortlistview.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                }
            }
        });

        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("学生成绩报告");
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Applies a new time range: closes the filter list, takes the type from the model's code
     * (which must parse as an int or parseInt throws), and restarts the history at page 1.
     */
    SortListViewAdpater.KVClickListener sortListener = new SortListViewAdpater.KVClickListener() {

        @Override
        public void onClick(int Position, KeyModel model) {
            //隐藏并且更新顶部布局
            mRightText.setSelected(false);
            mSortlistview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            mType = Integer.parseInt(model.getCode());
            mRightText.setText(model.getValue());
            mHwHistoryList.clear();
            mCurrentIndex = 1;
            httpRequest();
        }
    };

    @Override
    public void clickleft() {
        // On the first student only a toast appears; otherwise the index moves back one and
        // loading restarts from page 1.
        if (mCurrStuIndex == 0) {
            ToastUtil.showShort(mContext,"已经是第一个学生了");
        } else {
            mCurrStuIndex --;
            mCurrentIndex = 1;
            mHwHistoryList.clear();
            httpRequest();
        }
    }

    @Override
    public void clickright() {
        // On the last index only a toast appears; otherwise the index moves forward one and
        // loading restarts from page 1.
        if (mCurrStuIndex == mStudentLsit.size() - 1) {
            ToastUtil.showShort(mContext,"已经是最后一个学生了");
        } else {
            mCurrStuIndex ++;
            mCurrentIndex = 1;
            mHwHistoryList.clear();
            httpRequest();
        }
    }
}
