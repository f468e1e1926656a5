/*
 * Shows a teacher's tutoring records as a paged, expandable list, with a summary of total
 * consumption, session count and flowers. On creation the header, the views and the first page
 * request are set up in that order. Pulling up fetches the next page, while pulling down or
 * choosing a time filter calls restore, which empties the list, resets paging and requests again.
 * Each request captures a sequence number, and responses to requests made before the latest
 * restore are dropped, so pages from an earlier filter never mix into the list.
 */
package com.iflytek.nimsdk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.model.TutorMainInfo;
import com.iflytek.nimsdk.util.JsonParse;
import com.iflytek.otherutil.RecordsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 答疑记录详情列表
 *
 */
public class RecordsActivity extends BaseShellEx implements View.OnClickListener {
    // 辅导记录的下拉刷新列表
    protected PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    // 辅导记录的列表视图
    private ExpandableListView mExpandableListView = null;
    // 数据加载显示的视图
    private LoadingView mLoadingView = null;
    // 当前的分页编号
    private int mCurrentIndex = 1;
    // 请求序号,重新加载时递增,旧请求的结果不再处理
    private int mRequestSeq = 0;
    // 当前没有数据的视图
    private TextView mNonedata = null;

    /**
     * Backing list for the adapter. Pages are appended here and restore clears it, and after each
     * response the adapter is handed this same list.
     */
    private List<TutorMainInfo> mList = new ArrayList<>();

    private RecordsAdapter mAdapter;

    /**
     * Index of the chosen filter option, matching getClassNames: 0 history, 1 this month, 2 today.
     * The value 0 sends no timeType at all.
     */
    private int mCurrTimeType = 0;// 时间类型

    private TextView mRightText;// 历史

    private TextView mBalance;// 余额

    private TextView mCount;// 总次数

    private TextView mFloral;// 总鲜花

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.notes_main);
        // Order matters: initHead and initUI bind the views that the callbacks of httpRequest
        // write to.
        initHead();
        initUI();
        httpRequest();
    }

    @SuppressWarnings("deprecation")
    private void initHead() {
        // 头部标题及右上角的时间筛选按钮
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        mRightText = (TextView) findViewById(R.id.rightText);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("历史");
        // getDrawable(int) is deprecated on newer API levels, which is why this method suppresses
        // the warning.
        Drawable drawable = getResources().getDrawable(R.drawable.down);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mRightText.setCompoundDrawables(null, null,  drawable, null);
        mRightText.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("辅导记录");
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordsActivity.this.finish();
            }
        });
    }

    // 初始化视图
    private void initUI() {
        // 数据加载显示的视图
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        // The loading view stays visible until hideLoading runs on the first response or failure.
        mLoadingView.loadView();
        // 当前没有数据的视图
        mNonedata = (TextView) findViewById(R.id.nonedata);
        mBalance = (TextView) findViewById(R.id.balance);
        mCount = (TextView) findViewById(R.id.count);
        mFloral = (TextView) findViewById(R.id.floral);

        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.homework_listView);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                restore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up reuses the current page number. It only moves forward when the parser
                // calls changIndex, so repeated pull-ups without that call request the same page
                // again.
                httpRequest();
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks every child click as handled, so tapping a record does
                // nothing further.
                return true;
            }
        });

    }

    /**
     * 网络请求
     */
    public void httpRequest() {

        RequestParams param = new RequestParams();
        param.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        // For example, picking 本月 gives which = 1, so timeType is sent as 1; the default history
        // option (0) leaves the parameter out.
        if (mCurrTimeType > 0) {
            param.put("timeType", "" + mCurrTimeType);
        }
        param.put("pageIndex", "" + mCurrentIndex);
        // The sequence is captured now so the callback can compare it with the value at response
        // time. A restore in between makes the two differ, and the response is ignored.
        final int requestSeq = mRequestSeq;

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getTutorList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response can arrive after the screen is closed. This check keeps the
                // callback away from views of a destroyed activity, and responses of requests
                // made before the last restore() are dropped.
                if (!CommonUtils.isActivityDestroyed(RecordsActivity.this) && requestSeq == mRequestSeq) {
                    hideLoading();

                    // On a non-200 code the list and summary stay as they were, and the loading
                    // state has already ended so the pull gesture finishes.
                    if (CommonJsonParse.getRequestCode(result) != 200) {
                        ToastUtil.showShort(RecordsActivity.this, "信息获取失败,请重试");
                        return;
                    }
                    parseBasicInfo(result);

                    // Parses records into mList. changIndex is the only place the page number
                    // advances, and restore is the only place it resets.
                    JsonParse.parseTutirList(mList, result, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changIndex() {
                            mCurrentIndex = mCurrentIndex + 1;
                        }
                    });

                    // The adapter is created and attached on the first successful response. Later
                    // responses hand it the same list and notify it to redraw.
                    if (mAdapter == null) {
                        mAdapter = new RecordsAdapter(RecordsActivity.this);
                        mAdapter.setData(mList);
                        mExpandableListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setData(mList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Every group is expanded after each update, so the records show without
                    // tapping the group headers.
                    for (int i = 0, len = mList.size(); i < len; i++) {
                        mExpandableListView.expandGroup(i);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(RecordsActivity.this) && requestSeq == mRequestSeq) {
                    hideLoading();
                    ToastUtil.showShort(RecordsActivity.this, "信息获取失败,请重试");
                }
            }
        });
    }

    /**
     * 隐藏加载图
     */
    private void hideLoading() {
        // Ends both the pull-to-refresh animation and the loading view, and is skipped while
        // either view is still unset.
        if (null != mPullToRefreshExpandableListView && null != mLoadingView) {
            mPullToRefreshExpandableListView.onRefreshComplete();
            mLoadingView.stopLoadingView();
        }
    }

    private void parseBasicInfo(String result) {
        try {

            // Any parse failure is swallowed, and the summary keeps its old text. Missing keys
            // fall back to an empty string, so a missing count still shows as 次 alone.
            JSONObject o = new JSONObject(result);
            mBalance.setText(o.optString("allConsume", ""));
            mCount.setText(o.optString("allTutorCount", "") + "次");
            mFloral.setText(o.optString("allStar", "") + "朵");

        } catch (Exception e) {

        }

    }

    /**
     * 下拉刷新
     */
    public void restore() {
        // The sequence bump must come before the new request so that responses still in flight for
        // the old filter or page are discarded. Clearing the list and returning to page 1 makes
        // the reload start from scratch.
        mLoadingView.startLoadingView();
        mList.clear();
        mCurrentIndex = 1;
        mRequestSeq++;
        httpRequest();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rightText) {
            switchSort();
        }
    }

    private void switchSort() {
        final CharSequence[] mItems = getClassNames();
        // Both names point to the same array, so the chosen label is read from the options that
        // were shown.
        final CharSequence[] mItemResults = mItems;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setNegativeButton("取消", null);
        builder.setTitle("选择");
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String data = mItemResults[which].toString();
                mRightText.setText("" + data);
                // The item's position becomes the filter value directly.
                mCurrTimeType = which;
                // 刷新
                restore();

            }
        });
        builder.create().show();

    }

    /**
     * 返回选项可选的名字
     *
     * @return
     */
    public String[] getClassNames() {
        // Order is significant: an item's position is the timeType sent to the server, so
        // reordering or inserting items changes which records are requested.
        return new String[]{"历史", "本月", "今日"};
    }
}
