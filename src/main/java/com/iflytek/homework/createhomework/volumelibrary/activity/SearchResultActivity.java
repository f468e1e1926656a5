/*
 * Shows the current user's paper list filtered by a title from the launching intent, a page at a
 * time, and lets the user open, download or delete each paper. The activity creates a presenter,
 * requests the first page, and gets replies through the view callbacks getMyVolumeList,
 * downloadVolume and deleteVolume. Pull-to-refresh and load-more share mCurPageIndex and the
 * isRefresh flag, which decide how a reply closes the indicators and restores the page index. On
 * leaving, the result code tells the caller whether a download or delete was started.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.adapter.MyVolumeLibraryListAdapter;
import com.iflytek.homework.createhomework.volumelibrary.dialog.ProgressDialog;
import com.iflytek.homework.createhomework.volumelibrary.inter.IMyVolumeLibraryList;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryListModel;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;
import com.iflytek.homework.createhomework.volumelibrary.presenter.MyVolumeLibraryListPresenter;
import com.iflytek.homework.createhomework.volumelibrary.presenter.VolumeListDivider;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends FragmentBaseShellEx
        implements OnRefreshListener, IMyVolumeLibraryList, OnLoadmoreListener,
        View.OnClickListener, BaseMvpView, MyVolumeLibraryListAdapter.MyVolumeClickListener {

    /**
     * Sent as the page size of each request; with one page per request, page 1 covers items 1–10
     * and page 2 covers items 11–20.
     */
    private static final int PAGE_SIZE = 10;
    private static final String KEY_TITLE = "title";
    private static final String KEY_COUNT = "count";
    /**
     * 无数据提示控件
     */
    private TextView mTvNoData;
    private LinearLayout mLlNoData;
    /**
     * 加载
     */
    private LoadingView mLoadView;
    private RefreshLayout mRefreshLayout;
    /**
     * 适配器
     */
    private MyVolumeLibraryListAdapter mListAdapter;
    /**
     * Presenter 层
     */
    private MyVolumeLibraryListPresenter mPresenter;
    /**
     * 是否走刷新
     */
    private boolean isRefresh = false;
    /**
     * 1-based index of the next page to request; a refresh resets it to 1 and it advances only
     * after a successful, non-empty page.
     */
    private int mCurPageIndex = 1;
    // Page index in use before the current pull-to-refresh, restored if that refresh fails.
    private int mPageIndexBeforeRefresh = 1;
    /**
     * Set when the user cancels the download progress dialog, returned by isCancel, and cleared
     * whenever a new dialog is built.
     */
    private boolean isCancelDown;
    /**
     * Becomes true once a download or delete is started here; onBackPressed turns it into
     * RESULT_OK so the caller can tell something changed.
     */
    private boolean isBackRefresh;
    /**
     * 进度条Dialog
     */
    private ProgressDialog mProgressDialog;
    private String mTitle;

    /**
     * Count passed by the caller; onItemClick passes true to VolumeQuestionSelectActivity.start
     * only when it is zero.
     */
    private int mQuestionSelectCount = 0;

    /**
     * The context is cast to Activity to call startActivityForResult, so any non-Activity context
     * throws ClassCastException; the request code lets the caller match the result set in
     * onBackPressed.
     */
    public static void startActivity(Context context, String title, int requestCode, int questionSelectCount) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_COUNT, questionSelectCount);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_searchreultvolumelibrarylist_layout);

        /* 初始化Presenter层 */
        mPresenter = new MyVolumeLibraryListPresenter();
        // Registers this activity as the presenter's view; onDestroy undoes it with
        // removeActivity.
        mPresenter.addActivity(this);

        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mQuestionSelectCount = getIntent().getIntExtra(KEY_COUNT, 0);

        /* 获取我的试卷库的数据 */
        getMyVolumeListByTitle(mTitle);
        /* 初始化控件 */
        initView();
    }

    private void initView() {
        /* 中间标题 */
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText("搜索结果");

        /* 无数据显示布局 */
        mLlNoData = (LinearLayout) findViewById(R.id.ll_nosearchresult);
        /* 无数据提示 */
        mTvNoData = (TextView) findViewById(R.id.tv_nosearchresult);
        /* 加载 */
        mLoadView = (LoadingView) findViewById(R.id.lv_loadview);
        // The indicator shown here is stopped in getMyVolumeList whether the request succeeds or
        // fails.
        mLoadView.loadView();
        mLoadView.startLoadingView();
        /* 列表控件 */
        RecyclerView mRvMyVolumeLibraryList = (RecyclerView) findViewById(R.id.rv_searchresult);
        /* 设置布局管理器 */
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mRvMyVolumeLibraryList.setLayoutManager(manager);
        mRvMyVolumeLibraryList.addItemDecoration(new VolumeListDivider());
        /* 初始化适配器 */
        mListAdapter = new MyVolumeLibraryListAdapter(this);
        mListAdapter.setMyVolumeClickListener(this);
        mRvMyVolumeLibraryList.setAdapter(mListAdapter);

        /* 下拉刷新的布局 */
        mRefreshLayout = (RefreshLayout) findViewById(R.id.srl_searchresult);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * 按标题获取我的试卷库的数据
     */
    private void getMyVolumeListByTitle(String title) {
        String userid = GlobalVariables.getCurrentUserInfo().getUserId();
        // Always asks for mCurPageIndex, so each caller sets the index first: onRefresh resets it
        // to 1, while onLoadmore and the first request use the next page as it stands. The user id
        // fills two argument positions.
        mPresenter.getMyVolumeListByTitle(title, mCurPageIndex, PAGE_SIZE, userid, userid);

    }

    @Override
    public void getMyVolumeList(BaseModel model) {
        /* 停止进度条 */
        mLoadView.stopLoadingView();
        /* 结束刷新或加载更多 */
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            // Load-more is finished only if the layout reports loading, which also covers the
            // first request from onCreateShell, where neither gesture is active.
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
        }

        // Code 1 means success. On any other code a refresh restores the index saved in onRefresh,
        // so the load-more position survives: after pages 1–3 the index is 4, a refresh sets it to
        // 1, fails, and it returns to 4.
        if (1 != model.getCode()) {
            if (isRefresh) {
                mCurPageIndex = mPageIndexBeforeRefresh;
            }
            XrxToastUtil.showErrorToast(this,model.getMsg());
        } else {
            VolumeLibraryListModel listModel = (VolumeLibraryListModel) model;
            List<VolumeLibraryModel> models = listModel.getData().getModelLists();
            mListAdapter.setData(models, isRefresh);

            // The empty state is judged on the adapter's total item count, not on this page, so an
            // empty later page leaves the existing list visible.
            if (0 == mListAdapter.getItemCount()) {
                mTvNoData.setText("抱歉，未搜索到相关试卷！");
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                // The index advances only when the page had items, so after an empty last page the
                // next load-more asks for the same page again.
                if (!CommonUtils.isEmpty(models)) {
                    mCurPageIndex++;
                }
                mLlNoData.setVisibility(View.GONE);
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void downloadVolume(BaseModel model) {
        if (1 != model.getCode()) {
            XrxToastUtil.showErrorToast(this,model.getMsg());
        } else {
            // On success the message field carries the local path of the downloaded file, not a
            // text message.
            String path = model.getMsg();
            File file = new File(path);
            // The file can be gone between the download and this callback, so its existence is
            // checked before an intent is built for it.
            if (!file.exists()) {
                XrxToastUtil.showErrorToast(this, "文件已被删除！");
            } else {
                startActivity(CommonUtils.getWordFileIntent(model.getMsg()));
            }
        }
    }

    @Override
    public void deleteVolume(BaseModel model) {
        if (1 != model.getCode()) {
            XrxToastUtil.showErrorToast(this,model.getMsg());
        } else {
            XrxToastUtil.showHookToast(this, "删除成功！");
            // The empty-state layout is only shown here, never hidden, since a delete cannot add
            // items.
            mListAdapter.notifyByDelete();
            if (0 == mListAdapter.getItemCount()) {
                mLlNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isCancel() {
        return isCancelDown;
    }


    @Override
    public void showProgressDialog(int value) {
        // A new dialog is built on the first call or when value is -1. This resets the progress to
        // 0 and clears an earlier cancel, while other calls reuse the dialog and only update its
        // progress.
        if (null == mProgressDialog || -1 == value) {
            mProgressDialog = new ProgressDialog(this, R.style.MyDialogStyle);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before the dialog closes, so later progress updates return
                    // early instead of showing it again.
                    isCancelDown = true;
                    dismissDialog();
                }
            });
            value = 0;
            isCancelDown = false;
        }
        // A cancelled download keeps its dialog closed until a new download starts.
        if (isCancelDown) {
            return;
        }
        mProgressDialog.show();
        mProgressDialog.setMessage("下载中");
        mProgressDialog.setProgress(value);
    }

    @Override
    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void typelist(BaseModel model) {

    }

    @Override
    public void paperlist(BaseModel model) {

    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // With isRefresh false, the reply finishes the load-more indicator and a failure leaves
        // the page index unchanged.
        isRefresh = false;
        getMyVolumeListByTitle(mTitle);

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Saves the current index so getMyVolumeList can put it back if this refresh fails.
        mPageIndexBeforeRefresh = mCurPageIndex;
        mCurPageIndex = 1;
        isRefresh = true;
        getMyVolumeListByTitle(mTitle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // RESULT_OK only after a download or delete was started, otherwise RESULT_CANCELED.
        setResult(isBackRefresh ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
    @Override
    public void onItemClick(VolumeLibraryModel model) {
        // Papers flagged as deleted are not opened; the user only sees a notice.
        if (model.isIsDelete()) {
            XrxToastUtil.showNoticeToast(this, "该试卷已被老师删除");
        } else {
            VolumeQuestionSelectActivity.start(this, model.getId(), model.getTitle(), mQuestionSelectCount == 0);
        }
    }

    @Override
    public void downloadModel(VolumeLibraryModel model) {
        // An empty download URL stops the request here, so isBackRefresh stays unchanged and no
        // download starts.
        if (TextUtils.isEmpty(model.getDownLoadUrl())) {
            XrxToastUtil.showErrorToast(this, "文件地址不存在！");
        } else {
            isBackRefresh = true;
            mPresenter.downloadVolume(model);
        }
    }

    @Override
    public void deleteModel(final VolumeLibraryModel model) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("确定删除该试卷吗？删除后将不可恢复哦！");
        dialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View v) {
                String userid = GlobalVariables.getCurrentUserInfo().getUserId();
                // The flag is set on confirm rather than when the dialog opens, so dismissing the
                // dialog leaves the result code unchanged.
                isBackRefresh = true;
                mPresenter.deleteVolume(userid, userid, model.getId());
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the presenter, ending the registration made in
        // onCreateShell.
        mPresenter.removeActivity();
    }
}
