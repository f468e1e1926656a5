/*
 * Shows a paged list of the current user's homework, requested with an empty filter string, and
 * offers a search panel that passes the typed name to HomeWorkStaticSearchResultActivity. onCreate
 * shows the loading view and requests page 1. Each response goes through showmHomeWorkModel, which
 * appends to mDatas, advances page and feeds the single adapter. Pull-to-refresh resets page to 1
 * before requesting, while load-more requests the current page, so page is the one cursor both
 * paths share. The search panel's state lives in isSearchShow and changes only through
 * toggleSearchVisibility.
 */
package com.iflytek.homework.checkhomework.homeworklist.newhomeworklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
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
import com.iflytek.homework.utils.CommonUtilsEx;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * The back button and the search entry use this activity's onClick; the panel's cancel, clear and
 * editor actions use their own anonymous listeners.
 */
public class HomeWorkStaticActivity extends ZYPTBaseActivity implements View.OnClickListener {

    private ImageButton mBackBtn;
    private TextView mSearch;
    private View mViewAxis;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private ImageView mIvSearchClose;

    /**
     * Starts the screen with no extras, so handleIntent has nothing to read.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HomeWorkStaticActivity.class);
        activity.startActivity(intent);
    }

    /**
     * No header view is supplied; the title is set on the layout's own tv_title in initUI.
     */
    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_work_static;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * mRefreshLayout and mHwList must be bound here before stopRefreshing or showmHomeWorkModel
     * run, since both use them without null checks.
     */
    @Override
    protected void initUI() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewgroup);
        viewGroup.setVisibility(View.GONE);

        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("作业分析");

        mBackBtn = (ImageButton) findViewById(R.id.fh);
        mBackBtn.setOnClickListener(this);

        mSearch = (TextView) findViewById(R.id.search);
        mViewAxis = findViewById(R.id.view_axis);
        mSearch.setOnClickListener(this);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        // tv_search_cancel is looked up inside mRlSearch, so it can only be tapped while the panel
        // is shown, and the toggle then hides the panel and the keyboard.
        mRlSearch.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchVisibility();
            }
        });
        //禁止点击和功能
        mRlSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setHint("输入作业名");
        mIvSearchClose = (ImageView) findViewById(R.id.iv_search_close);
        // Clearing the text fires afterTextChanged, which hides this clear icon again.
        mIvSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });

        // Only the keyboard's search action runs searchWork; returning false for other actions
        // leaves them to the default handling.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWork();
                    handled = true;
                }

                return handled;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is visible only while there is text: typing one character shows it,
            // and deleting that character hides it.
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    mIvSearchClose.setVisibility(View.GONE);
                } else {
                    mIvSearchClose.setVisibility(View.VISIBLE);
                }
            }
        });


        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();


        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Lets load-more trigger even when the list does not fill the screen, so a first page
        // shorter than the screen can still be extended.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // stopRefreshing runs right after the request is sent, not when it completes, so the
        // indicator closes before the new data arrives.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
                stopRefreshing();
            }
        });
        // As with refresh, the load-more indicator is finished as soon as the request is sent.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
                stopRefreshing();
            }
        });

        mHwList = (ListView) findViewById(R.id.hw_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startLoading does nothing if mLoadingView has not been assigned yet.
        startLoading();

        requestHomeWorkData();

    }

    /**
     * page is the next page to request and starts at 1; showmHomeWorkModel increments it after
     * each accepted response, and refresh sets it back to 1. Each request asks for 12 items.
     */
    private int page = 1;
    private int pagesize = 12;
    private LoadingView mLoadingView;
    private HomeWorkListHttp mHomeWorkListHttp;
    private ListView mHwList;

    /**
     * Each call creates a new HomeWorkListHttp and requests the current page with an empty filter.
     * The listener stops the loading view, shows a toast for a failed model, and otherwise casts
     * the model to HomeWorkModel for display.
     */
    private void requestHomeWorkData() {
        mHomeWorkListHttp = new HomeWorkListHttp();
        String userid = GlobalVariables.getCurrentUserInfo().getUserId();
        mHomeWorkListHttp.homeWorkListHttp(userid, page, pagesize, "", new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                stopLoading();
                if (!baseModel.isOk()) {
                    XrxToastUtil.showErrorToast(HomeWorkStaticActivity.this, "作业列表获取失败");
                } else {
                    HomeWorkModel mHomeWorkModel = (HomeWorkModel) baseModel;
                    showmHomeWorkModel(mHomeWorkModel);
                }
            }
        });
    }

    /**
     * mDatas is created on the first accepted response and handed to the adapter; later pages are
     * appended to this same list.
     */
    private List<HomeWorkModel.DataBeanX.DataBean> mDatas;
    private HomeworkListNewAdapter adapter;

    private void showmHomeWorkModel(HomeWorkModel mHomeWorkModel) {
        // A null model or a missing data block leaves both the list and page unchanged.
        if (mHomeWorkModel == null) {
            return;
        }
        HomeWorkModel.DataBeanX data = mHomeWorkModel.getData();

        if (data == null) {
            return;
        }
        List<HomeWorkModel.DataBeanX.DataBean> dataBeanList = data.getData();

        // A page-1 response clears the old items, so a refresh replaces the list instead of
        // appending to it.
        boolean isLoadMore = true;
        if (page == 1) {
            isLoadMore = false;
            if (mDatas != null) mDatas.clear();
        }
        // Page 1 is always applied, even when empty, so the empty-state view can appear. Later
        // pages are applied only when they carry items, so page stops advancing at the end.
        // Example: page 2 with 12 items sets page to 3 and grows mDatas from 12 to 24, while an
        // empty page 3 leaves page at 3.
        if (!isLoadMore || !CommonUtils.isEmpty(dataBeanList)) {
            if (dataBeanList == null) dataBeanList = new ArrayList<HomeWorkModel.DataBeanX.DataBean>();
            page++;
            if (mDatas == null) mDatas = new ArrayList<HomeWorkModel.DataBeanX.DataBean>();
            mDatas.addAll(dataBeanList);
            // no_list_ll is shown and mViewAxis hidden only when the combined list has no items;
            // otherwise the reverse.
            if (CommonUtils.isEmpty(mDatas)) {
                findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);
                mViewAxis.setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_list_ll).setVisibility(View.GONE);
                mViewAxis.setVisibility(View.VISIBLE);

            }

            // The adapter is created once around mDatas; later responses pass that same list back
            // through setDataSource.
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

    /**
     * The fast-double-click check drops repeated triggers. Empty text only shows a toast, while
     * any other text opens the result screen with it and flips the panel closed.
     */
    protected void searchWork() {
        String searchContent = mEtSearch.getText().toString();
        if (!CommonUtilsEx.isFastDoubleClick()) {
            if (searchContent.isEmpty()) {
                Toast.makeText(HomeWorkStaticActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                HomeWorkStaticSearchResultActivity.start(this, searchContent);
                toggleSearchVisibility();
            }

        }
    }

    /**
     * Records whether toggleSearchVisibility last showed the panel; it starts false, so the first
     * toggle shows the panel and opens the keyboard.
     */
    private Boolean isSearchShow = false;

    private void toggleSearchVisibility() {
        if (isSearchShow) {
            mRlSearch.setVisibility(View.GONE);
            CommonUtilsEx.hideKeyboard(mEtSearch);
            isSearchShow = false;
        } else {
            mRlSearch.setVisibility(View.VISIBLE);
            CommonUtilsEx.showKeyboard(HomeWorkStaticActivity.this, mEtSearch);
            isSearchShow = true;
        }
    }

    private RefreshLayout mRefreshLayout;

    /**
     * With page at 1, showmHomeWorkModel clears mDatas when the response arrives.
     */
    private void refresh() {
        page = 1;
        loadData();
    }

    private void loadData() {
        requestHomeWorkData();
    }

    /**
     * Requests the current value of page, which already points one past the last applied page.
     */
    private void loadMore() {
        loadData();
    }

    /**
     * Finishes whichever indicator is active and stops the loading view, so both the refresh and
     * the load-more listeners can call it.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                finish();
                break;
            // Clears earlier text before toggling, so the panel opens empty.
            case R.id.search:
                mEtSearch.setText("");
                toggleSearchVisibility();
                break;
        }
    }
}
