/*
 * Shows the signed-in user's messages in a paged list with pull-to-refresh, and opens the
 * password-change or account-security screen when a message link is tapped. initUI builds the
 * adapter and asks GetMsgListPresenter for page 1. Results come back through onGetMsgListReturned
 * and are appended to the adapter. mCurrPage is the state these methods share: refresh sets it to
 * 1 and clears the list, load-more raises it, and a failed later page lowers it again.
 */
package com.iflytek.commonlibrary.module.littlechangmessage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.module.littlechangmessage.adapter.MessageAdapter;
import com.iflytek.commonlibrary.module.littlechangmessage.interfaces.IOnClickAccountSecurityListener;
import com.iflytek.commonlibrary.module.littlechangmessage.interfaces.IOnClickModifyPwdListener;
import com.iflytek.commonlibrary.module.littlechangmessage.iview.IGetMsgListView;
import com.iflytek.commonlibrary.module.littlechangmessage.model.GetMsgListModel;
import com.iflytek.commonlibrary.module.littlechangmessage.presenter.GetMsgListPresenter;
import com.iflytek.commonlibrary.security_settings.AccountSafeActivity;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Description: (小畅消息,安全提示)
 */

public class SafeControlActivity extends ZYPTBaseActivity implements IOnClickModifyPwdListener,
        IOnClickAccountSecurityListener, IGetMsgListView, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private EasyRecyclerView mEasyRecyclerView;
    private MessageAdapter mMessageAdapter;
    private GetMsgListPresenter mGetMsgListPresenter;

    //当前页码
    private int mCurrPage = 1;

    /**
     * Starts this screen with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SafeControlActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView baseHeaderView = new BaseHeaderView(this, parent);
        baseHeaderView.setTitle("小畅消息");
        return baseHeaderView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_control;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initUI() {
        // initData has to run first because it creates mMessageAdapter, which
        // setAdapterWithProgress, setMore and initEvent below all use; it also requests page 1.
        initData();
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEasyRecyclerView.setEmptyView(R.layout.view_empty);
        //添加顶部和底部padding
        RecyclerView recyclerView = mEasyRecyclerView.getmRecycler();
        // The padding adds space before the first row and after the last one. With clipToPadding
        // set to false, rows scroll through that space instead of being cut off at its edge.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_18), 0,
                getResources().getDimensionPixelSize(R.dimen.dimen_34));
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        mEasyRecyclerView.setAdapterWithProgress(mMessageAdapter);
        mEasyRecyclerView.setRefreshListener(this);
        // This activity is the load-more listener, so the footer leads to onLoadMore.
        mMessageAdapter.setMore(R.layout.view_more, this);
        initEvent();
    }

    private void initData() {
        mMessageAdapter = new MessageAdapter(this);
        loadData();
    }

    private void loadData() {
        // The presenter is created once, on the first load, and reused for refreshes and later
        // pages, so the view is attached only one time.
        if (mGetMsgListPresenter == null) {
            mGetMsgListPresenter = new GetMsgListPresenter(this);
        }
        // Requests page mCurrPage with 20 items per page; isread is passed as -1 on every load.
        mGetMsgListPresenter.getGetMsgList(GlobalVariables.getCurrentUserInfo().getUserId(), -1, mCurrPage, 20);
    }

    private void initEvent() {
        mMessageAdapter.setIOnClickAccountSecurityListener(this);
        mMessageAdapter.setIOnClickModifyPwdListener(this);
        mMessageAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    /**
     * 密码修改
     */
    @Override
    public void onClickModifyPwdListener() {
        UpdatePassword.startActivity(this, GlobalVariables.getCurrentUserInfo().getUserId());
    }

    /**
     * 账号安全
     */
    @Override
    public void onClickAccountSecurityListener() {
        AccountSafeActivity.start(this);
    }


    @Override
    public void onGetMsgListStart() {

    }

    @Override
    public void onGetMsgListReturned(BaseModel baseModel) {
        // On success the page's items are appended to the rows already shown. The empty view
        // appears only when the adapter still has no items, for example when page 1 comes back
        // with an empty list.
        if (baseModel.isOk()) {
            GetMsgListModel model = (GetMsgListModel) baseModel;
            mMessageAdapter.addAll(model.data);
            if (mMessageAdapter.getCount() == 0) {
                mEasyRecyclerView.showEmpty();
            }
        } else {
            // A failure on page 1 leaves mCurrPage at 1 and only shows the toast. Example:
            // load-more raises the page to 2, that request fails, mCurrPage drops back to 1, and
            // the next load-more asks for page 2 again.
            if (mCurrPage > 1) {
                // The page advance is undone and load-more pauses, so the footer no longer
                // shows a load that failed; a refresh starts again from page 1.
                mCurrPage--;
                mMessageAdapter.pauseMore();
            }
            XrxToastUtil.showHookToast(getContext(), baseModel.getMsg());
        }
    }

    @Override
    public void onRefresh() {
        // The page reset and clear happen before the request, so page 1 arrives in an empty list
        // and not after the old rows.
        mCurrPage = 1;
        mMessageAdapter.clear();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before loading; onGetMsgListReturned lowers it again if this page
        // fails.
        mCurrPage++;
        loadData();
    }
}
