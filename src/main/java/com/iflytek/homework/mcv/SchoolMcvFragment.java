/*
 * Shows the school lesson list in a RecyclerView, loaded twenty items per page from the
 * listTeaLessonSchool endpoint. The first load runs once, from onActivityCreated. Pull-to-refresh,
 * a filter event and a "refresh" bus event each clear the list and restart at page 1. Scrolling to
 * the last item schedules the next page after a one-second delay. Every path goes through
 * httpRequest, which reads the shared isRefresh flag to either reset or advance mCurrentPageNum
 * and steps the page back when a load-more fails; the fragment joins the event bus in onCreate and
 * leaves it in onDestroy.
 */
package com.iflytek.homework.mcv;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.WrapContentLinearLayoutManager;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.model.MyMcvInfo;
import com.iflytek.homework.mcv.schoolmcvfilter.SchoolMcvFilterShell;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.McvListJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 校本
 */
public class SchoolMcvFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Kept across onCreateView calls so the same inflated tree is reused when the fragment's view
     * is recreated.
     */
    private View mRootView;
    /**
     * Makes onActivityCreated set up views, listeners and the first request only once per fragment
     * instance.
     */
    private boolean mIsLoaded = false;
    /**
     * Read by httpRequest and by both of its callbacks: true means the request is for page 1,
     * false means a load-more page.
     */
    private boolean isRefresh = false;
    /**
     * Page index sent to the server, starting at 1; it is incremented before a load-more and
     * decremented again if that load fails.
     */
    private int mCurrentPageNum = 1;
    /**
     * Passed to McvListJsonParse.parseMyMcv, which returns the new value, on each successful page;
     * reset to empty whenever the list is cleared.
     */
    private String mShowDate = "";

    /**
     * 首次加载时显示的加载视图
     */
    private LoadingView mLoadingView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout ll_empty;
    private RecyclerView recycler_view;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Set when a load-more is scheduled and cleared by both callbacks, so repeated scroll events
     * at the bottom queue only one delayed request.
     */
    private boolean isLoading;
    private MyMcvAdpter mAdapter;
    /**
     * Replaced in initView by the RecyclerView's tag and passed to the layout manager.
     */
    private int tag = 2;
    private Handler handler = new Handler();

    private List<MyMcvInfo> mList = new ArrayList<>();
    private TextView mFilter_text;
    private LinearLayout mSort;
    private LinearLayout mFilter;
    /**
     * Current filter choices, sent with each request and handed to the filter screen; onEvent
     * replaces all three.
     */
    private KeyModel sortOrder = new KeyModel("1", "最新");
    private KeyModel tags = new KeyModel("", "");
    private KeyModel iflycode = new KeyModel("", "");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate only the first time; later calls return the existing tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.senddynamic_main,container,false);
        }
        // A reused root may still be attached to its old container, and a view that already has a
        // parent cannot be added to a new one.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {//初始化，只执行一次
            initView();
            initFilter();
            // Forces the first request to ask for page 1.
            isRefresh = true;
            httpRequest();
        }
        mIsLoaded = true;
    }

    /**
     * 初始化加载页视图
     */
    private void initView() {
        recycler_view = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRootView.findViewById(R.id.filter_lly).setVisibility(View.VISIBLE);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        // The layout must give the RecyclerView a numeric string tag; a missing or non-numeric tag
        // throws NumberFormatException here.
        tag = Integer.valueOf((String) recycler_view.getTag());
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), tag);
        recycler_view.setLayoutManager(layoutManager);

        //创建适配器
        mAdapter = new MyMcvAdpter(getActivity(),mList, MyMcvAdpter.SOURE.SchoolMcv);
        recycler_view.setAdapter(mAdapter);


        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefreshlayout);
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
                // True once the last adapter position is on screen, e.g. position 19 of 20 items.
                // isLoading becomes true as soon as the delayed task is scheduled.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    // While a pull-to-refresh is running, no load-more is started.
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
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

    public void initFilter() {
        mRootView.findViewById(R.id.filter_lly).setVisibility(View.VISIBLE);
        mFilter_text = (TextView) mRootView.findViewById(R.id.filter_text);
        mSort = (LinearLayout) mRootView.findViewById(R.id.sort);
        mFilter = (LinearLayout) mRootView.findViewById(R.id.filter);
        mSort.setOnClickListener(this);
        mFilter.setOnClickListener(this);
        mFilter_text.setText("筛选：全部");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //搜索
            case R.id.sort:
                Intent searchIntent = new Intent();
                searchIntent.setClass(getContext(), SearchSchoolMcvShell.class);
                getContext().startActivity(searchIntent);
                break;
            //筛选
            case R.id.filter:
                Intent intent = new Intent();
                intent.setClass(getContext(), SchoolMcvFilterShell.class);
                // The filter screen receives the current three choices; its selection comes back
                // through the "shcoolmcv_filter" event handled by onEvent.
                intent.putExtra("sortOrder", sortOrder);
                intent.putExtra("tags", tags);
                intent.putExtra("iflycode", iflycode);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求数据
     */
    private void httpRequest() {
        // For example, after pages 1 and 2 have loaded, a load-more sends page 3, while a refresh
        // sends page 1 again.
        if (isRefresh) {
            mCurrentPageNum = 1;
        } else {
            mCurrentPageNum++;
        }
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", mCurrentPageNum + "");
        params.put("pageSize", "20");
        params.put("sortOrder", sortOrder.getCode());
        // If the tag value equals this literal, an empty tags parameter is sent instead. Tags send
        // their display value, while sortOrder and iflycode send their codes.
        if (StringUtils.isEqual(tags.getValue(), "不限")) {
            params.put("tags", "");
        } else {
            params.put("tags", tags.getValue());
        }
        params.put("iflycode", iflycode.getCode());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listTeaLessonSchool(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response may arrive after the fragment has left its activity; in that case
                // its views are not touched.
                if (CommonUtils.isFragmentDetached(SchoolMcvFragment.this)) {
                    return;
                }
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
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
                        // Refresh paths clear mList before requesting, so on page 1 the parser
                        // starts from an empty list.
                        mShowDate = McvListJsonParse.parseMyMcv(mList,mShowDate,result);
                        if (mList.size() > 0){
                            ll_empty.setVisibility(View.GONE);
                        }else{
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter == null){
                            mAdapter = new MyMcvAdpter(getActivity(),mList, MyMcvAdpter.SOURE.SchoolMcv);
                            recycler_view.setAdapter(mAdapter);
                        }else{
                            mAdapter.setmData(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        // Undoes this load-more's increment so the next attempt asks for the same
                        // page, e.g. page 3 becomes 2 and the retry sends 3.
                        if (!isRefresh) {
                            mCurrentPageNum--;
                        }
                        ToastUtil.showShort(getActivity(), "数据获取失败，请稍候再试");
                        break;
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(SchoolMcvFragment.this)) {
                    return;
                }
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                // Same rollback as the error-code branch; a failed refresh leaves the page at 1.
                if (!isRefresh){
                    mAdapter.setIsHideFootView(true);
                    mCurrentPageNum--;
                }
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),"数据获取失败，请稍候再试",Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        // The list is emptied and the adapter notified before the request, so the old items
        // disappear at once.
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mShowDate = "";
        httpRequest();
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

    /**
     * 筛选监听
     */
    @Subscriber(tag = "shcoolmcv_filter")
    public void onEvent(List<KeyModel> info) {
        // The event list must hold sort order, tags and code at indices 0, 1 and 2; a shorter list
        // throws IndexOutOfBoundsException.
        sortOrder = info.get(0);
        tags = info.get(1);
        iflycode = info.get(2);
        isRefresh = true;
        // The label joins the three display values.
        mFilter_text.setText("筛选：" + sortOrder.getValue() + "、" + tags.getValue() + "、" + iflycode.getValue());
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mShowDate = "";
        httpRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    //收到刷新通知时重新加载
    @Subscriber(tag = "refresh")
    private void onMainThread(Integer command) {
        // Only command 1 reloads; any other value is ignored.
        if (command == 1) {
            mList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mShowDate = "";
            isRefresh = true;
            httpRequest();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
}
