/*
 * Shows the current teacher's sent micro-lecture dynamics in a paged, pull-to-refresh list, and
 * lets the user delete entries. The first request runs once when the activity is created. Swipe
 * refresh and an EventBus "refresh" event restart from page 1, and scrolling to the footer row
 * loads the next page after a one-second delay. Every path goes through httpRequest, which picks
 * the page from isRefresh and passes mList, the list shared with SendDynamicAdpter, to the parser.
 * mListGeneration is bumped whenever the list is cleared so that replies to older requests are
 * dropped. A confirmed delete calls the delete service and then refreshes the whole list.
 */
package com.iflytek.homework.mcv;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.WrapContentLinearLayoutManager;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.http.McvDeleteHttp;
import com.iflytek.homework.mcv.model.SendDynamicInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.McvListJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class SendDynamicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SendDynamicAdpter.DeleteItemInterface {
    /**
     * Inflated once and reused across view recreations of this fragment instance.
     */
    private View mRootView;
    private RecyclerView recycler_view;
    private LinearLayout ll_empty;
    private SendDynamicAdpter mAdapter;
    private WrapContentLinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingView mLoadingView;
    /**
     * Set after the first onActivityCreated, so views are wired and the first page is requested
     * only once.
     */
    private boolean mIsLoaded = false;
    /**
     * Tells httpRequest whether this is a page-1 reload (true) or a load-more (false). It decides
     * how the page number moves and whether a failure touches the footer and counter.
     */
    private boolean isRefresh = false;
    /**
     * Page number of the last request that did not fail. It starts at 1 and is reset to 1 on every refresh.
     */
    private int mCurrentPageNum = 1;
    /**
     * Incremented every time mList is cleared. Each request captures the value and ignores its
     * reply if the value has changed since, so a late page from before a refresh cannot land in
     * the fresh list.
     */
    private int mListGeneration = 0;
    private List<SendDynamicInfo> mList = new ArrayList<SendDynamicInfo>();
    /**
     * Passed into and returned from McvListJsonParse.parseMcvDynamic on each page, and reset to
     * empty whenever the list is cleared.
     */
    private String mShowDate = "";
    /**
     * Replaced in initView by the integer parsed from the RecyclerView's tag.
     */
    private int tag = 2;
    private Handler handler = new Handler();
    /**
     * True from the moment a load-more is scheduled until its reply arrives, so further scroll
     * events do not queue duplicate requests.
     */
    private boolean isLoading;

    private McvDeleteHttp mcvDeleteHttp = new McvDeleteHttp();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.senddynamic_main, container, false);
        }
        /**缓存的rootView需要判断是否已经被加过parent，
         * 如果有parent需要从parent删除，
         * 要不然会发生这个rootview已经有parent的错误*/
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            p.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first call wires the views and starts the page-1 request; later calls reuse
        // what already exists.
        if (!mIsLoaded) {
            initView();
            isRefresh = true;
            httpRequest();
        }

        mIsLoaded = true;
    }

    private void initView() {
        recycler_view = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        // 设置了recyclerview的Layout管理，才可以取到LayoutManager
        tag = Integer.valueOf((String) recycler_view.getTag());
        // The RecyclerView's tag must be a String holding an integer, or initView throws; the
        // parsed value is handed to the layout manager.
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), tag);
        recycler_view.setLayoutManager(layoutManager);
        // The adapter holds mList itself, so whatever the parser puts there appears after
        // notifyDataSetChanged.
        mAdapter = new SendDynamicAdpter(getActivity(), mList, getChildFragmentManager(), this);
        recycler_view.setAdapter(mAdapter);

        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefreshlayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.green, R.color.red, R.color.yellow);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 自动加载更多
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the footer row is visible, e.g. with 20 entries there are 21
                // positions and the footer sits at position 20.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    // While a swipe refresh runs, only the footer is rebound and no page is
                    // requested.
                    if (isRefreshing) {
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                        return;
                    }
                    // isLoading is set before the delay so scrolls during the one-second wait do
                    // not schedule more loads; the footer is made visible just before the request.
                    if (!isLoading) {
                        isLoading = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setIsHideFootView(false);
                                mAdapter.notifyDataSetChanged();
                                simulateLoadMoreData();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void httpRequest() {
        if (isRefresh) {
            // A refresh always restarts at page 1, while a load-more advances one page, e.g. from
            // 2 to 3.
            mCurrentPageNum = 1;
        } else {
            ++mCurrentPageNum;
        }
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", "" + mCurrentPageNum);
        params.put("pageSize", "20");
        // Captured so the callbacks can tell whether the list was cleared while this request was
        // in flight.
        final int generation = mListGeneration;
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listTeaLessonDynamic(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // Replies are applied only while the fragment is attached and no clear has
                        // happened since the request started.
                        if (!CommonUtils.isFragmentDetached(SendDynamicFragment.this) && generation == mListGeneration) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            isLoading=false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            int code = CommonJsonParse.getRequestCode(result);
                            // Any code other than 1 is treated as a failure. On load-more the
                            // footer is hidden, and the list is left as it is.
                            if (code != 1) {
                                if (!isRefresh) {
                                    mAdapter.setIsHideFootView(true);
                                    mAdapter.notifyDataSetChanged();
                                }
                                ToastUtil.showShort(getActivity(), "数据获取失败，请稍候再试");
                            } else {
                                // On load-more the footer is hidden again; on refresh the footer
                                // flag is left unchanged.
                                if (!isRefresh) {
                                    mAdapter.setIsHideFootView(true);
                                }
                                // mList is handed to the parser, and the empty view is chosen from
                                // its size afterwards.
                                mShowDate = McvListJsonParse.parseMcvDynamic(mList, mShowDate, result);
                                if (mList.size() > 0) {
                                    ll_empty.setVisibility(View.GONE);
                                } else {
                                    ll_empty.setVisibility(View.VISIBLE);
                                }
                                // mAdapter is normally created in initView; this branch only
                                // builds it if it is missing.
                                if (mAdapter == null) {
                                    mAdapter = new SendDynamicAdpter(getActivity(), mList, getChildFragmentManager(),
                                            SendDynamicFragment.this);
                                    recycler_view.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setmData(mList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                    @Override
                    public void fail(String result) {
                        if (!CommonUtils.isFragmentDetached(SendDynamicFragment.this) && generation == mListGeneration) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            isLoading=false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            // A failed load-more rolls the counter back, e.g. a failed page 3
                            // returns it to 2, so the next scroll asks for page 3 again.
                            if (!isRefresh) {
                                mAdapter.setIsHideFootView(true);
                                --mCurrentPageNum;
                            }
                            Toast.makeText(getActivity(), "数据获取失败，请稍候再试", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh() {
        // Clears mList and bumps the generation before requesting. It notifies the adapter at once
        // so the RecyclerView does not keep showing entries that are gone from the list.
        isRefresh = true;
        mList.clear();
        mListGeneration++;
        mAdapter.notifyDataSetChanged();
        mShowDate = "";
        httpRequest();
    }

    private void simulateLoadMoreData() {
        // Called from the delayed scroll runnable; isRefresh false makes httpRequest advance the
        // page.
        isLoading = true;
        isRefresh = false;
        httpRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles EventBus events tagged "refresh"; only command 1 acts. It reloads page 1 like
     * refresh does, but without notifying the adapter before the reply arrives.
     */
    @Subscriber(tag = "refresh")
    private void onMainThread(Integer command) {
        if (command == 1) {
            mList.clear();
            mListGeneration++;
            isRefresh = true;
            mShowDate = "";
            httpRequest();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onItemDelete(int position) {
        // The entry is looked up in mList by the position the dialog reports, and its
        // lessondynamicid is sent to the delete service.
        mcvDeleteHttp.deleteMcv(mList.get(position).getLessondynamicid(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                mLoadingView.startLoadingView();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (!CommonUtils.isFragmentDetached(SendDynamicFragment.this)) {
                    mLoadingView.stopLoadingView();
                    // A successful delete reloads the list from page 1 rather than removing the
                    // row locally; a failure shows the server's message.
                    if (model.isOk()) {
                        refresh();
                        XrxToastUtil.showHookToast(SendDynamicFragment.this.getContext(), "删除成功");
                    } else {
                        XrxToastUtil.showErrorToast(SendDynamicFragment.this.getContext(), model.getMsg());
                    }
                }
            }
        });
    }
}
