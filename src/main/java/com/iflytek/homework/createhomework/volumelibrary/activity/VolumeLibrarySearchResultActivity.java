/*
 * Shows a paged list of papers found by title search, with pull-to-refresh, load-more, collecting
 * and opening a paper. Each fetch goes through getVolumeLibraryList to the presenter, and its
 * answer comes back in volumelist. That callback uses the shared fields mCurPageIndex,
 * mPageIndexBeforeRefresh and isRefresh to decide how to finish the refresh or load-more animation
 * and which page to ask for next. Collect requests answer in collectVolume, which sets
 * isBackRefresh. onBackPressed turns that flag into the activity result for the caller.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.adapter.VolumeLibraryAdapter;
import com.iflytek.homework.createhomework.volumelibrary.inter.IVolumeLibrary;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeCollectModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;
import com.iflytek.homework.createhomework.volumelibrary.presenter.VolumeLibraryPresenter;
import com.iflytek.homework.createhomework.volumelibrary.presenter.VolumeListDivider;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Acts as the view for VolumeLibraryPresenter through IVolumeLibrary, and as the refresh,
 * load-more and adapter click listener.
 */
public class VolumeLibrarySearchResultActivity extends FragmentBaseShellEx implements View.OnClickListener, IVolumeLibrary, OnRefreshListener, OnLoadmoreListener, VolumeLibraryAdapter.VolumeClickListener {

    private static final String KEY_TITLE = "title";
    private static final String KEY_ISXIAOBEN = "isxiaoben";
    private static final String KEY_COUNT = "count";
    /**
     * Number of papers requested per page on every fetch.
     */
    private static final int PAGE_SIZE = 10;
    private TextView mTvNoData;
    private LinearLayout mLlNoData;
    private RefreshLayout mRefreshLayout;
    private VolumeLibraryPresenter mPresenter;
    private VolumeLibraryAdapter mListAdapter;
    /**
     * 1-based page that the next fetch will request; it advances in volumelist after a page that
     * is not empty.
     */
    private int mCurPageIndex = 1;
    // Page index in use before the current pull-to-refresh, restored if that refresh fails.
    private int mPageIndexBeforeRefresh = 1;
    /**
     * True while the pending fetch came from pull-to-refresh, and false for the first load and for
     * load-more.
     */
    private boolean isRefresh = false;
    private LoadingView mLoadView;
    private String mTitle;
    private boolean isXiaoBen = true;
    // 是否有题目被选择
    private int mQuestionSelectCount = 0;
    /**
     * Becomes true once any collect response arrives, so back returns RESULT_OK (-1) rather than
     * RESULT_CANCELED (0).
     */
    private boolean isBackRefresh;

    /**
     * The context must be an Activity, because it is cast to one in order to start this screen for
     * a result.
     */
    public static void startActivity(Context context, String title, boolean isXiaoBen, int requestCode, int questionSelectCount){
        Intent intent = new Intent(context, VolumeLibrarySearchResultActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ISXIAOBEN, isXiaoBen);
        intent.putExtra(KEY_COUNT, questionSelectCount);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_searchreultvolumelibrarylist_layout);
        mPresenter = new VolumeLibraryPresenter();
        mPresenter.addActivity(this);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        // The field's initial value, true, serves as the default when the caller passed no flag.
        isXiaoBen = getIntent().getBooleanExtra(KEY_ISXIAOBEN, isXiaoBen);
        mQuestionSelectCount = getIntent().getIntExtra(KEY_COUNT, 0);
        // The first fetch runs with mCurPageIndex still at 1 and isRefresh false.
        getVolumeLibraryList(mTitle);
        initView();
    }

    private void getVolumeLibraryList(String title){
        // Only isXiaoBen, the page, the page size, the user id and the title change between calls;
        // the other filter arguments are always empty strings or 0.
        mPresenter.getVolumeByTitle(isXiaoBen, mCurPageIndex, PAGE_SIZE, GlobalVariables.getCurrentUserInfo().getUserId(), "", title, "", 0,"");
    }

    private void initView() {
        TextView tvTips = (TextView) findViewById(R.id.center_title);
        tvTips.setText("搜索结果");
        mLoadView = (LoadingView) findViewById(R.id.lv_loadview);
        // The loading view runs until the first volumelist response stops it.
        mLoadView.loadView();
        mLoadView.startLoadingView();
        mLlNoData = (LinearLayout) findViewById(R.id.ll_nosearchresult);
        mTvNoData = (TextView) findViewById(R.id.tv_nosearchresult);
        RecyclerView rvSearchRest = (RecyclerView) findViewById(R.id.rv_searchresult);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvSearchRest.setLayoutManager(layoutManager);
        rvSearchRest.addItemDecoration(new VolumeListDivider());
        mListAdapter = new VolumeLibraryAdapter(this);
        mListAdapter.setVolumeClickListener(this);
        rvSearchRest.setAdapter(mListAdapter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.srl_searchresult);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED.
        setResult(isBackRefresh ? -1 : 0);
        finish();
    }

    @Override
    public void volumelist(BaseModel result) {
        mLoadView.stopLoadingView();
        // A refresh response closes the refresh header; otherwise the footer closes only if a
        // load-more is in progress, since the first load starts neither.
        if (isRefresh){
            mRefreshLayout.finishRefresh();
        }else{
            if (mRefreshLayout.isLoading()){
                mRefreshLayout.finishLoadmore();
            }
        }
        // A code of 1 means success; any other code is shown to the user as the server message.
        if (1 != result.getCode()){
            if (isRefresh){
                // Restores the page saved in onRefresh, so a failed refresh does not lose the
                // user's place for load-more. For example, after pages 1 to 3 have loaded the
                // index is 4; the refresh sets it to 1, and a failure puts it back to 4.
                mCurPageIndex = mPageIndexBeforeRefresh;
            }
            XrxToastUtil.showErrorToast(this, result.getMsg());
        }else{
            final VolumeLibraryListModel model = (VolumeLibraryListModel)result;
            List<VolumeLibraryModel> paperList = model.getData().getModelLists();
            // The second argument tells the adapter whether these rows came from pull-to-refresh.
            mListAdapter.setData(paperList, isRefresh);
            // Checks the adapter's total count, not this page, so an empty load-more after earlier
            // pages still takes the else branch and hides the no-data view.
            if (mListAdapter.getItemCount() == 0){
                mTvNoData.setText("抱歉，未搜索到相关试卷！");
                mLlNoData.setVisibility(View.VISIBLE);
            }else{
                // The page index advances only after a successful, non-empty page. For example,
                // after page 1 loads, the next load-more asks for page 2. An empty first result
                // keeps the index at 1.
                if (!CommonUtils.isEmpty(paperList)) {
                    mCurPageIndex++;
                }
                mLlNoData.setVisibility(View.GONE);
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void collectVolume(BaseModel result) {
        isBackRefresh = true;
        if (1 != result.getCode()){
            XrxToastUtil.showErrorToast(this, "收藏失败，请检查网络后重试！");
        }else{
            XrxToastUtil.showHookToast(this, "成功收藏为我的试卷");
            final VolumeCollectModel model = (VolumeCollectModel)result;
            // Tells the adapter which paper the server reports as collected.
            mListAdapter.notifyByCollect(model.getData().getPaperid());
        }
    }

    @Override
    public void gradelist(BaseModel result) {

    }

    @Override
    public void subjectlist(BaseModel result) {

    }

    @Override
    public void typelist(BaseModel result) {

    }

    @Override
    public void onVollectVolume(String volumeId) {
        mPresenter.collectVolume(GlobalVariables.getCurrentUserInfo().getUserId(), volumeId, true);
    }

    @Override
    public void onItemClick(VolumeLibraryModel volumeLibraryModel) {
        // Papers flagged as deleted cannot be opened and only show a notice.
        if (volumeLibraryModel.isIsDelete()){
            XrxToastUtil.showNoticeToast(this, "该试卷已被老师删除");
        }else{
            // 直接进入题目选择界面
            VolumeQuestionSelectActivity.start(this, volumeLibraryModel.getId(), volumeLibraryModel.getTitle(), mQuestionSelectCount == 0);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Leaves mCurPageIndex alone: it already points to the page after the last one loaded.
        isRefresh = false;
        getVolumeLibraryList(mTitle);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Saves the current page so volumelist can restore it if the refresh fails.
        mPageIndexBeforeRefresh = mCurPageIndex;
        mCurPageIndex = 1;
        isRefresh = true;
        getVolumeLibraryList(mTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreateShell to detach this activity from the presenter.
        mPresenter.removeActivity();
    }
}
