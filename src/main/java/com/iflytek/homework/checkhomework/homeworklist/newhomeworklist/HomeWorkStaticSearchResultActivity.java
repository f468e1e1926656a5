/*
 * Shows homework matching a search text that HomeWorkStaticActivity.searchWork passes in through
 * the HOME_WORK_TILE extra. handleIntent stores that text in title. onCreate shows the loading
 * view and requests page 1, and each response goes through the same page and mDatas rules as the
 * main list. The text in title is sent as the filter on every request, including refresh and
 * load-more.
 */
package com.iflytek.homework.checkhomework.homeworklist.newhomeworklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.adapter.HomeworkListNewAdapter;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.http.HomeWorkListHttp;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.model.HomeWorkModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 搜索界面
 */
public class HomeWorkStaticSearchResultActivity extends ZYPTBaseActivity {

    /**
     * start and handleIntent both use this key, so the search text arrives only if they agree.
     */
    private static String HOME_WORK_TILE = "home_work_tile";

    /**
     * The title argument is the search text to filter by, and it is the only extra.
     */
    public static void start(Activity activity, String title) {
        Intent intent = new Intent(activity, HomeWorkStaticSearchResultActivity.class);
        intent.putExtra(HOME_WORK_TILE, title);
        activity.startActivity(intent);
    }

    private String title;

    /**
     * Unlike the main list, this screen uses a BaseHeaderView with a fixed title.
     */
    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView header = new BaseHeaderView(this, parent);
        header.setTitle("搜索结果");
        return header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work_static_search_result;
    }

    /**
     * getStringExtra returns null when the extra is absent, and that null is then sent as the
     * filter.
     */
    @Override
    protected void handleIntent(Intent intent) {
        title = intent.getStringExtra(HOME_WORK_TILE);
    }

    @Override
    protected void initUI() {

        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // The refresh indicator is finished as soon as the request is sent; the load-more indicator
        // is finished when the response arrives, and the results are applied then.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
                stopRefreshing();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        mHwList = (ListView) findViewById(R.id.hw_list);
        mViewAxis = findViewById(R.id.view_axis);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startLoading();

        requestHomeWorkData();

    }

    /**
     * page is the next page to request and advances only inside showmHomeWorkModel.
     */
    private int page = 1;
    private int pagesize = 12;
    private LoadingView mLoadingView;
    private HomeWorkListHttp mHomeWorkListHttp;
    private ListView mHwList;
    private View mViewAxis;

    /**
     * Sends title as the filter on each request. On completion the loading view stops and any
     * running load-more indicator is finished before the result is checked, so the indicator also
     * closes for a failed response.
     */
    private void requestHomeWorkData() {
        mHomeWorkListHttp = new HomeWorkListHttp();
        String userid = GlobalVariables.getCurrentUserInfo().getUserId();
        mHomeWorkListHttp.homeWorkListHttp(userid, page, pagesize, title, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                stopLoading();
                if (mRefreshLayout != null && mRefreshLayout.isLoading())
                    mRefreshLayout.finishLoadmore();
                if (!baseModel.isOk()) {
                    XrxToastUtil.showErrorToast(HomeWorkStaticSearchResultActivity.this, "作业列表获取失败");
                } else {
                    HomeWorkModel mHomeWorkModel = (HomeWorkModel) baseModel;
                    showmHomeWorkModel(mHomeWorkModel);
                }
            }
        });
    }

    private List<HomeWorkModel.DataBeanX.DataBean> mDatas;
    private HomeworkListNewAdapter adapter;

    /**
     * Page-1 responses replace the list and are applied even when empty, which shows no_list_ll
     * for a search with no hits. A later page is applied only when it has items: for example, an
     * empty page 2 after 5 hits leaves page at 2 and the 5 rows on screen.
     */
    private void showmHomeWorkModel(HomeWorkModel mHomeWorkModel) {
        if (mHomeWorkModel == null) {
            return;
        }
        HomeWorkModel.DataBeanX data = mHomeWorkModel.getData();

        if (data == null) {
            return;
        }
        List<HomeWorkModel.DataBeanX.DataBean> dataBeanList = data.getData();

        boolean isLoadMore = true;
        if (page == 1) {
            isLoadMore = false;
            if (mDatas != null) mDatas.clear();
        }
        if (!isLoadMore || !CommonUtils.isEmpty(dataBeanList)) {
            if (dataBeanList == null) dataBeanList = new ArrayList<HomeWorkModel.DataBeanX.DataBean>();
            page++;
            if (mDatas == null) mDatas = new ArrayList<HomeWorkModel.DataBeanX.DataBean>();
            mDatas.addAll(dataBeanList);
            if (CommonUtils.isEmpty(mDatas)) {
                findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);
                mViewAxis.setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_list_ll).setVisibility(View.GONE);
                mViewAxis.setVisibility(View.VISIBLE);

            }

            // The adapter wraps mDatas once; later results go through setDataSource with the same
            // list.
            if (adapter == null) {
                adapter = new HomeworkListNewAdapter(this, mDatas);
                mHwList.setAdapter(adapter);

            } else {
                adapter.setDataSource(mDatas);
            }
        }
    }

    private void startLoading() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
    }

    private void stopLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
    }

    private RefreshLayout mRefreshLayout;

    /**
     * Setting page to 1 makes the next response clear the earlier results.
     */
    private void refresh() {
        page = 1;
        loadData();
    }

    private void loadData() {
        requestHomeWorkData();
    }

    private void loadMore() {
        loadData();
    }

    /**
     * Only the refresh listener calls this, but it also finishes a load-more that is still
     * running.
     */
    private void stopRefreshing() {
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.finishRefresh();
        if (mRefreshLayout.isLoading())
            mRefreshLayout.finishLoadmore();
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
    }
}
