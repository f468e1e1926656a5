/*
 * Shows the cloud courseware list as a paged grid with search, filters, pull-to-refresh and
 * load-more on scroll. Every fetch goes through getWebCoursewareList, which sends the current
 * page, search text and filters. Filters set to "-1" are sent as empty strings. Each call takes a
 * new request id, so only the latest reply updates the screen. Page 1 replaces the list, while
 * later pages append to it. The footer state is set from how many items came back. An EventBus
 * subscription marks an item as collected when a type-2 event names its id.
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
import com.iflytek.homework.courseware.adapter.CoursewareCloudAdapter;
import com.iflytek.homework.courseware.model.CoursewareWebListModel;
import com.iflytek.homework.courseware.model.CoursewareWebModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 云课件
 */
public class CoursewareCloudActivity extends FragmentBaseShellEx implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the requested page size and as the threshold that decides whether a page was
     * the last one and whether scrolling may load more.
     */
    private final static int PAGE_SIZE = 24;
    private TextView tv_title;
    private LinearLayout ll_search_close;
    private LinearLayout ll_search_open;

    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recycler_view;
    private LinearLayout ll_empty;
    private CoursewareCloudAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll by onScrolled and read when scrolling stops, to detect that the
     * end of the list is visible.
     */
    private int lastVisibleItem;
    private EditText et_search;

    private LoadingDialog loadingDialog;
    private String mSearchStr = "";   // 需要搜索的字符串
    /**
     * "-1" is the sentinel for "no filter" in these five fields. It is what the options screen
     * receives, and it is sent to the server as an empty string.
     */
    private String mSortStr = "-1";     // 排序
    private String mGradeStr = "-1";    // 默认全部
    private String mClassStr = "-1";
    private String mEditionStr = "-1";       // 版本
    private String mCatalogStr = "-1";       // 课本目录分类
    /**
     * The page the next request will fetch. onRefresh resets it to 1, and a successful reply that
     * leaves the list non-empty advances it.
     */
    private int mCurrentPage = 1;
    private List<CoursewareWebModel> mList = new ArrayList<>();
    // Id of the latest list request; replies to older requests are ignored.
    private int mRequestId = 0;
    /**
     * Set while a list request is in flight. The scroll listener checks it, so stopping at the
     * bottom again cannot start a second load.
     */
    private boolean mIsLoading = false;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Registered before the first fetch so collection events are not missed. The registration
        // is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_courseware_school);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        // The dialog exists only after initView, and the first fetch dismisses it when its reply
        // arrives.
        loadingDialog.show();
        getWebCoursewareList();
    }

    private void initView(){
        ImageView leftImg = (ImageButton) findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("云课件");

        ll_search_close = (LinearLayout) findViewById(R.id.ll_search_close);
        ll_search_open = (LinearLayout) findViewById(R.id.ll_search_open);

        findViewById(R.id.tv_tip_web).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_filter).setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        findViewById(R.id.open_search).setOnClickListener(this);
        findViewById(R.id.cancel_search).setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This matches either the keyboard's search action or a hardware Enter key. The
                // event is checked for null because IME actions can arrive without one.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The saved term is sent with every later page request until cancel_search
                    // clears it. onRefresh restarts from page 1.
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
        mLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.courseware_school_grid_count));
        recycler_view.setLayoutManager(mLayoutManager);
        mAdapter = new CoursewareCloudAdapter(mList);
        recycler_view.setAdapter(mAdapter);

        swipe_refresh_layout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        swipe_refresh_layout.setOnRefreshListener(this);
        // Moves the pull-to-refresh spinner down by 24dp, converted to pixels for this display.
        swipe_refresh_layout.setProgressViewOffset(false,0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources()
                                .getDisplayMetrics()));

        recycler_view.addOnScrollListener(onScrollListener);
        recycler_view.setHasFixedSize(true);
        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "加载中…");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftImg:
                finish();
                break;
            case R.id.iv_filter:
            case R.id.tv_filter:
                // The current filter values are passed along so the options screen can start from
                // them. Its result comes back through onActivityResult.
                CoursewareCloudOptionActivity.startActivity(this, mSortStr, mGradeStr, mClassStr, mEditionStr, mCatalogStr);
                break;
            case R.id.open_search:
                ll_search_close.setVisibility(View.GONE);
                ll_search_open.setVisibility(View.VISIBLE);
                CommonUtils.showKeyboard(this, et_search);
                break;
            case R.id.cancel_search:
                ll_search_close.setVisibility(View.VISIBLE);
                ll_search_open.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(et_search);
                // The list is refetched only if a search term was active. Closing an empty search
                // bar causes no request.
                if (!StringUtils.isEmpty(mSearchStr)) {
                    mSearchStr = "";
                    et_search.setText(mSearchStr);
                    // 恢复搜索状态的时候才刷新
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
        if(et_search != null){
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
        // Only a result tagged 104 with RESULT_OK is applied. Its five extras replace all filters
        // at once.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            mSortStr = data.getStringExtra("sort");
            mGradeStr = data.getStringExtra("grade");
            mClassStr = data.getStringExtra("class");
            mEditionStr = data.getStringExtra("edition");
            mCatalogStr = data.getStringExtra("catalog");
            onRefresh();
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply clear the list before adding rows, instead of
        // appending to it.
        mCurrentPage = 1;
        getWebCoursewareList();
    }

    private void loadMoreData(){
        getWebCoursewareList();
    }

    private void getWebCoursewareList(){
        // Each call takes a new id. A callback whose id no longer matches mRequestId belongs to a
        // superseded request, so it is ignored.
        final int requestId = ++mRequestId;
        mIsLoading = true;
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("title", mSearchStr);
        // A filter still at the "-1" sentinel is sent as "", for example a default grade of "-1"
        // is sent as gradecode "".
        params.put("sortorder", mSortStr.equals("-1") ? "":mSortStr);
        params.put("gradecode", mGradeStr.equals("-1") ? "":mGradeStr);
        params.put("subjectcode", mClassStr.equals("-1") ? "":mClassStr);
        params.put("editioncode", mEditionStr.equals("-1") ? "":mEditionStr);
        params.put("bookcode", mCatalogStr.equals("-1") ? "":mCatalogStr);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.listCloudResource(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String res) {
                        // A stale reply returns before touching any state. mIsLoading then stays
                        // true until the newer request's callback clears it.
                        if (requestId != mRequestId) {
                            return;
                        }
                        mIsLoading = false;
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        Gson gson = new Gson();
                        CoursewareWebListModel courseWebModelList = null;
                        try{
                            // If parsing throws, the result stays null and control falls into the
                            // error branch below, the same as a non-1 code.
                            courseWebModelList = gson.fromJson(res, CoursewareWebListModel.class);
                        }catch (Exception e){
                            Log.e("HttpWatcher", "CoursewareWebListModel转换json出错");
                        }

                        if(courseWebModelList != null && courseWebModelList.getCode() == 1){
                            // The footer starts at state 0. An empty page sets it to 1. A short
                            // first page sets it to 2, for example 10 items on page 1. A short
                            // later page sets it to 1, for example 5 items on page 3. A full page
                            // of 24 leaves it at 0.
                            mAdapter.setmFootState(0);
                            tv_title.setText("云课件(" + String.valueOf(courseWebModelList.getData().getTotal()) + ")");
                            // Only page 1 clears the list. Later pages append, so rows already
                            // shown stay in place.
                            if(mCurrentPage == 1){
                                mList.clear();
                            }
                            if(courseWebModelList.getData().getListResult().size() == 0){
                                mAdapter.setmFootState(1);
                            }else if(mCurrentPage == 1 && courseWebModelList.getData().getListResult().size() < PAGE_SIZE){
                                mAdapter.setmFootState(2);
                            }else if(courseWebModelList.getData().getListResult().size() < PAGE_SIZE){
                                mAdapter.setmFootState(1);
                            }
                            mList.addAll(courseWebModelList.getData().getListResult());
                            mAdapter.notifyDataSetChanged();
                            swipe_refresh_layout.setRefreshing(false);

                            // The page counter advances only when the list holds items. An empty
                            // result shows the empty view and keeps asking for the same page.
                            if(mList.size() > 0){
                                swipe_refresh_layout.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                mCurrentPage++;
                            }else {
                                swipe_refresh_layout.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // On error the list already shown is kept. Only the spinner stops and
                            // a toast appears.
                            swipe_refresh_layout.setRefreshing(false);
                            XrxToastUtil.showErrorToast(getContext(), "获取课件列表错误，请稍后再试");
                        }

                    }

                    @Override
                    public void fail(String res) {
                        if (requestId != mRequestId) {
                            return;
                        }
                        mIsLoading = false;
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        swipe_refresh_layout.setRefreshing(false);
                        XrxToastUtil.showErrorToast(getContext(), "获取课件列表失败，请稍后再试");
                    }
                });
    }

    /**
     * Triggers load-more when scrolling stops on the last item, if no request is running. A list
     * of fewer than PAGE_SIZE items never triggers it.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 底部判断, 初始显示不滚动, 所以此处判断请求一页数据即24条
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !mIsLoading
                    && lastVisibleItem + 1 == mAdapter.getItemCount()
                    && mAdapter.getItemCount() >= PAGE_SIZE) {
                // The refresh spinner is reused as the indicator for load-more.
                swipe_refresh_layout.setRefreshing(true);
                loadMoreData();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This records the adapter position of the last visible row, which
            // onScrollStateChanged compares with the item count.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };

    @Subscriber
    public void onEventMainThread(CoursewareCommonEvent event) {
        // Only type 2 is handled. It marks the matching item as collected and adds one to its
        // collect count. Other event types are ignored.
        switch (event.getType()) {
            case 2:
                for (int i = 0; i < mList.size(); i++) {
                    // The loop stops at the first item whose id matches the event's doc id. The
                    // adapter is notified even when nothing matched.
                    if (StringUtil.isEquals(mList.get(i).getId(), event.getDocId())) {
                        mList.get(i).setIscollection(1);
                        mList.get(i).setCollectcount(mList.get(i).getCollectcount() + 1);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;

        }
    }

}
