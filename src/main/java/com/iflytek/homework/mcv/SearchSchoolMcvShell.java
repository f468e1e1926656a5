/*
 * Search screen for the school lesson list. Results load twenty per page into a grid each time the
 * user presses the keyboard search action. It pages the same way as the fragment: httpRequest
 * resets mCurrentPageNum to 1 when isRefresh is set and otherwise advances it, and the callbacks
 * step back a failed load-more. sortOrder, tags and iflycode are always sent empty, so only
 * keyWord narrows the query. The first request runs from onCreateShell before anything is typed,
 * while keyWord is still null.
 */
package com.iflytek.homework.mcv;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.model.MyMcvInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.McvListJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolMcvShell extends BaseShellEx implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private boolean mIsLoaded = false;
    /**
     * True means the request is for page 1; false means a load-more page. It is read by
     * httpRequest and both callbacks.
     */
    private boolean isRefresh = false;
    private int mCurrentPageNum = 1;
    /**
     * Passed to McvListJsonParse.parseMyMcv, which returns the new value, on every successful
     * page.
     */
    private String mShowDate = "";

    /**
     * 加载中对话框
     */
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout ll_empty;
    private RecyclerView recycler_view;
    private GridLayoutManager layoutManager;
    private boolean isLoading;
    private MyMcvAdpter mAdapter;
    /**
     * Replaced in initView by the RecyclerView's tag and used as the grid's span count; for
     * example, a tag of "3" gives three columns.
     */
    private int tag = 2; //设置2列、3列
    private Handler handler = new Handler();
    private EditText mSearch;
    /**
     * The text submitted with the last search action; it stays null until the first search.
     */
    private String keyWord;
    private List<MyMcvInfo> mList = new ArrayList<>();

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.search_mcv_main);
        initView();
        isRefresh = true;
        httpRequest();

    }

    /**
     * 初始化加载页视图
     */
    private void initView() {

        // Registration here pairs with unregister in onDestroy.
        EventBus.getDefault().register(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_empty = (LinearLayout) findViewById(R.id.empty);
        // The layout's RecyclerView tag must be a numeric string, or Integer.valueOf throws.
        tag = Integer.valueOf((String) recycler_view.getTag());
        layoutManager = new GridLayoutManager(this, tag);
        recycler_view.setLayoutManager(layoutManager);

        //创建适配器
        mAdapter = new MyMcvAdpter(this,mList,MyMcvAdpter.SOURE.SchoolMcv);
        recycler_view.setAdapter(mAdapter);
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        mSearch = (EditText) findViewById(R.id.search_edt);
        findViewById(R.id.search_off).setOnClickListener(this);
        findViewById(R.id.spinner_ok).setOnClickListener(this);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键后按关键词重新查询
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is captured only when search is pressed; later edits to the
                    // field do not change the query until search is pressed again.
                    keyWord = mSearch.getText().toString();
                    isRefresh = true;
                    // The results are cleared before the request so the old results disappear at
                    // once.
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    httpRequest();
                    return true;
                }
                return false;
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // In a grid this compares positions, not rows: with 20 items, load-more triggers
                // once position 19 is visible.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    // While a pull-to-refresh is running, no load-more is started.
                    if (isRefreshing) {
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // After the one-second delay the footer is shown, then the next page is
                        // requested.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setIsHideFootView(false);
                                simulateLoadMoreData();
                            }
                        },1000);
                    }
                }
            }
        });
    }

    /**
     * 网络请求数据
     */
    private void httpRequest() {
        // For example, a new search or refresh sends page 1, and each load-more after it sends 2,
        // 3 and so on.
        if (isRefresh) {
            mCurrentPageNum = 1;
        } else {
            mCurrentPageNum++;
        }
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", mCurrentPageNum + "");
        params.put("pageSize", "20");
        params.put("sortOrder", "");
        params.put("tags", "");
        params.put("iflycode", "");
        // The keyword is the only filter this screen sends.
        params.put("keyWord", keyWord);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listTeaLessonSchool(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // If the response arrives after the activity is destroyed, the UI is not updated.
                if (CommonUtils.isActivityDestroyed(SearchSchoolMcvShell.this)) {
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Only code 1 is handled as success; any other code takes the failure branch.
                int code = CommonJsonParse.getRequestCode(result);
                switch (code) {
                    case 1:
                        // Hides the footer that the load-more runnable showed.
                        if (!isRefresh){
                            mAdapter.setIsHideFootView(true);
                        }
                        mShowDate = McvListJsonParse.parseMyMcv(mList,mShowDate,result);
                        if (mList.size() > 0){
                            ll_empty.setVisibility(View.GONE);
                        }else{
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter == null){
                            mAdapter = new MyMcvAdpter(SearchSchoolMcvShell.this,mList, MyMcvAdpter.SOURE.SchoolMcv);
                            recycler_view.setAdapter(mAdapter);
                        }else{
                            mAdapter.setmData(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        // Undoes this load-more's increment so a retry asks for the same page.
                        if (!isRefresh) {
                            mCurrentPageNum--;
                        }
                        ToastUtil.showShort(SearchSchoolMcvShell.this, "数据获取失败，请稍候再试");
                        break;
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(SearchSchoolMcvShell.this)) { // 页面销毁后不再更新界面
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Same rollback as the error-code branch; a failed refresh leaves the page at 1.
                if (!isRefresh){
                    mAdapter.setIsHideFootView(true);
                    mCurrentPageNum--;
                }
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(SearchSchoolMcvShell.this,"数据获取失败，请稍候再试",Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRefresh() {
        // A refresh keeps the current keyWord and reloads from page 1.
        isRefresh = true;
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        httpRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.leftText:
                finish();
                break;
            //删除
            case R.id.search_off:
                // Clears only the field; keyWord and the shown results stay until the next search.
                mSearch.setText("");
                break;
            //取消
            case R.id.spinner_ok:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载更多
     */
    private void simulateLoadMoreData() {
        // isLoading is already true from the scroll listener; it is set again here.
        isRefresh = false;
        isLoading = true;
        httpRequest();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
