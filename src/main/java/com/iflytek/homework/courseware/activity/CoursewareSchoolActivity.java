/*
 * Shows the teacher a paged, searchable and filterable grid of school courseware fetched from the
 * server. onCreateShell builds the views and then requests page 1. A pull-to-refresh, a submitted
 * search, a cancelled search and a returned filter choice all go through onRefresh, which restarts
 * at page 1; scrolling to the end requests the next page. The search text, the four filter values,
 * mCurrentPage and mList are shared by these paths, and mList is the same list the adapter
 * displays. Collection events from the event bus update matching items in place.
 */
package com.iflytek.homework.courseware.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareSchoolAdapter;
import com.iflytek.homework.courseware.model.CoursewareSchoolListModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 校本课件列表
 */

public class CoursewareSchoolActivity extends FragmentBaseShellEx implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Created at the end of initView; shown before the first load and before a search, and
     * dismissed by both request callbacks.
     */
    private LoadingDialog loadingDialog;
    private TextView tv_title;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recycler_view;
    private GridLayoutManager mLayoutManager;
    private CoursewareSchoolAdapter mAdapter;
    private EditText et_search;
    private LinearLayout ll_empty;
    /**
     * The collapsed bar and the expanded search bar are toggled together in onClick so that only
     * one of them is visible.
     */
    private LinearLayout ll_search_close, ll_search_open;

    /**
     * Sent as the title parameter. It changes only when a search is submitted or cancelled, so
     * typing in the field alone does not alter the query.
     */
    private String mSearchStr = "";
    /**
     * "-1" means no filter is chosen; the request sends an empty string instead. The option screen
     * replaces all four filter values.
     */
    private String mSortStr = "-1";
    private String mCategoryStr = "-1";
    private String mClassStr = "-1";
    private String mGradeStr = "-1";

    /**
     * Used as the requested page size, to detect a short last page, and as the minimum item count
     * before scrolling loads more.
     */
    private final static int PAGE_SIZE = 24;
    /**
     * Reset to 1 by onRefresh and advanced only after a successful response that leaves mList
     * non-empty.
     */
    private int mCurrentPage = 1;               // 当前页码数
    private int lastVisibleItem;        // 最后显示的item的position值
    /**
     * The adapter receives this same list object, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<CoursewareSchoolModel> mList = new ArrayList<>();

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Matched by unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_courseware_school);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before show(), because initView creates loadingDialog.
        initView();
        loadingDialog.show();
        // First request uses page 1 with no search text and no filters.
        getSchoolCoursewareList();
    }

    private void initView() {
        // 标题栏
        ImageView leftImg = (ImageButton) findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("校本课件");

        ll_search_close = (LinearLayout) findViewById(R.id.ll_search_close);
        ll_search_open = (LinearLayout) findViewById(R.id.ll_search_open);

        findViewById(R.id.iv_filter).setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        findViewById(R.id.open_search).setOnClickListener(this);
        findViewById(R.id.cancel_search).setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);

        // Searches only on the keyboard search action or an Enter key event. Returning true
        // consumes the event.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The text is captured here, and onRefresh restarts at page 1 so the results
                    // replace the current list.
                    mSearchStr = et_search.getText().toString();
                    loadingDialog.setTitle("正在搜索中");
                    loadingDialog.show();
                    onRefresh();
                    return true;
                }
                return false;
            }

        });

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        mLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.courseware_school_grid_count));
        recycler_view.setLayoutManager(mLayoutManager);
        mAdapter = new CoursewareSchoolAdapter(mList);
        recycler_view.setAdapter(mAdapter);

        swipe_refresh_layout.setColorSchemeResources(R.color.blue, R.color.green,
                R.color.red, R.color.yellow);
        swipe_refresh_layout.setOnRefreshListener(this);
        // Converts 24 dp to pixels for the end position of the refresh spinner.
        swipe_refresh_layout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        recycler_view.addOnScrollListener(onScrollListener);
        recycler_view.setHasFixedSize(true);

        // Created last; the listeners registered above use it only after user input, by which time
        // it exists.
        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "加载中…");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImg// 返回
                    :
                finish();
                break;
            case R.id.iv_filter:
            case R.id.tv_filter:
                // Passes the current filters so the option screen can start from them; its result
                // returns through onActivityResult.
                CoursewareSchoolOptionActivity.startActivity(CoursewareSchoolActivity.this, mSortStr,
                        mCategoryStr, mClassStr, mGradeStr);
                break;
            case R.id.open_search:
                ll_search_close.setVisibility(View.GONE);
                ll_search_open.setVisibility(View.VISIBLE);
                CommonUtils.showKeyboard(CoursewareSchoolActivity.this, et_search);
                break;
            case R.id.cancel_search:
                ll_search_close.setVisibility(View.VISIBLE);
                ll_search_open.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(et_search);
                // Reloads only if a search was active. Cancelling with no active search just
                // collapses the bar.
                if (!StringUtils.isEmpty(mSearchStr)) {
                    mSearchStr = "";
                    et_search.setText(mSearchStr);
                    loadingDialog.setTitle("加载中…");
                    loadingDialog.show();
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards against a pause before initView has assigned the field.
        if (et_search != null) {
            CommonUtils.hideKeyboard(et_search);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 with RESULT_OK applies. All four filters are replaced and the list
        // reloads from page 1, without the loading dialog that a search shows.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                mSortStr = data.getStringExtra("sort");
                mCategoryStr = data.getStringExtra("category");
                mClassStr = data.getStringExtra("class");
                mGradeStr = data.getStringExtra("grade");
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // mList is not cleared here; the success callback clears it when page 1 arrives, so the
        // old items stay visible until then.
        mCurrentPage = 1;
        getSchoolCoursewareList();
    }

    /**
     * Requests whatever page mCurrentPage was advanced to by the last non-empty success.
     */
    private void loadMoreData() {
        getSchoolCoursewareList();
    }

    /**
     * 获取校本课件
     */
    private void getSchoolCoursewareList() {
        RequestParams params = new RequestParams();
        // Reads the current user's id on every request.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("title", mSearchStr);
        // Each "-1" filter becomes an empty parameter, for example mSortStr "-1" sends sortorder
        // "".
        params.put("sortorder", mSortStr.equals("-1") ? "" : mSortStr);
        params.put("categoryid", mCategoryStr.equals("-1") ? "" : mCategoryStr);
        params.put("iflybankcode", mClassStr.equals("-1") ? "" : mClassStr);
        params.put("iflygradecode", mGradeStr.equals("-1") ? "" : mGradeStr);

        HomeworkHttpHandler.getInstance().sendRequestUrl(
                params, UrlFactoryEx.listSchDoc(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        CoursewareSchoolListModel listModel = null;

                        try {
                            // A parse error is only logged. listModel stays null and falls through
                            // to the error toast below.
                            listModel = gson.fromJson(result, CoursewareSchoolListModel.class);
                        } catch (Exception e) {
                            Log.e("HttpWatcher", "CoursewareSchoolListModel转换json出错");
                        }

                        // Only code 1 is handled as success; any other result leaves mList
                        // unchanged and shows a toast.
                        if (listModel != null && listModel.getCode() == 1) {
                            mAdapter.setmFootState(0);
                            // 标题
                            tv_title.setText("校本课件(" + String.valueOf(listModel.getData().getAllcount()) + ")");

                            if (mCurrentPage == 1) {
                                mList.clear();
                            }
                            // The footer state is chosen from the page size. For example, page 1
                            // with 10 items gives state 2, a later page with 5 items gives 1, an
                            // empty page gives 1, and a full page of 24 keeps the 0 set above.
                            if (listModel.getData().getData().size() == 0) {
                                mAdapter.setmFootState(1);
                            } else if (mCurrentPage == 1 && listModel.getData().getData().size() < PAGE_SIZE) {
                                mAdapter.setmFootState(2);
                            } else if (listModel.getData().getData().size() < PAGE_SIZE) {
                                mAdapter.setmFootState(1);
                            }

                            mList.addAll(listModel.getData().getData());

                            mAdapter.notifyDataSetChanged();
                            swipe_refresh_layout.setRefreshing(false);

                            // An empty list after a refresh shows ll_empty and keeps mCurrentPage
                            // at 1. Otherwise the page advances, so the next load-more requests
                            // the following page.
                            if (mList.size() > 0) {
                                swipe_refresh_layout.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                mCurrentPage++;
                            } else {
                                swipe_refresh_layout.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Stops the spinner on a server error without changing the list or the
                            // page.
                            swipe_refresh_layout.setRefreshing(false);
                            XrxToastUtil.showErrorToast(getContext(), "获取课件列表错误，请稍后再试");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Stops the spinner that a pull or a load-more started, so another request
                        // can be triggered.
                        swipe_refresh_layout.setRefreshing(false);
                        XrxToastUtil.showErrorToast(getContext(), "获取课件列表失败，请稍后再试");
                    }
                });
    }

    /**
     * Delivered through the registration made in onCreateShell.
     */
    @Subscriber
    public void onEventMainThread(CoursewareCommonEvent event) {
        // 有收藏操作
        switch (event.getType()) {
            // Type 1 marks the first item whose id matches as collected and adds one to its count.
            // Other types are ignored, and the adapter is refreshed even when no item matches.
            case 1:
                for (int i = 0; i < mList.size(); i++) {
                    if (StringUtil.isEquals(mList.get(i).getId(), event.getDocId())) {
                        mList.get(i).setIscollection(1);
                        mList.get(i).setCollectcount(mList.get(i).getCollectcount() + 1);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only when scrolling stops, the last visible position is the adapter's
            // final position, and the adapter holds at least PAGE_SIZE items, so a list shorter
            // than one page never pages.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == mAdapter.getItemCount()
                    && mAdapter.getItemCount() >= PAGE_SIZE) {
                // Shows the spinner for the load; both request callbacks turn it off.
                swipe_refresh_layout.setRefreshing(true);
                loadMoreData();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Updated on every scroll, so onScrollStateChanged sees the position where scrolling
            // stopped.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };

}
