/*
 * Shows the signed-in teacher's own courseware as a paged, searchable list and offers shortcuts to
 * local, school and cloud courseware and to PC screen-casting. getMaterialList fetches one page at
 * a time into mList, and the refresh, search and scroll-to-bottom paths all funnel through it,
 * with mCurrentPage and the loading flags shared between them. Item actions arrive as event-bus
 * events that open a menu dialog, start a download, open a file or refresh. Delete runs a confirm
 * dialog and then delMaterial. PC PPT and white-board actions talk to LightClassConnectManger and
 * use a 60-second countdown to give up on a PPT that never opens.
 */
package com.iflytek.homework.courseware.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.activity.CoursewareCloudActivity;
import com.iflytek.homework.courseware.activity.CoursewareLocalActivity;
import com.iflytek.homework.courseware.activity.CoursewareSchoolActivity;
import com.iflytek.homework.courseware.activity.CoursewareShareActivity;
import com.iflytek.homework.courseware.adapter.MaterialAdapter;
import com.iflytek.homework.courseware.dialog.CoursewareMainMenuDialog;
import com.iflytek.homework.courseware.event.CoursewareDownloadEvent;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.model.MaterialListModel;
import com.iflytek.homework.courseware.model.MaterialModel;
import com.iflytek.homework.courseware.other.CoursewareDownloadHelper;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.online.net.ScreenUtils;
import com.iflytek.wps.PcSyncCoursewareBoardActivity;
import com.iflytek.wps.PcWhiteBoardActivity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Implements both the click listener for every header button and the swipe-refresh listener, so
 * one instance drives all user input.
 */
public class CoursewareMineFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used three ways: as the requested page size, as the full-page test that decides whether more
     * pages exist, and as the minimum item count before scrolling to the bottom triggers a load.
     */
    private static final int PAGE_SIZE = 10;
    private View mRootView;

    /**
     * Sent as the title filter on every list request; empty until a search is submitted and reset
     * to empty when search is cancelled.
     */
    private String mSearchStr = "";
    /**
     * Holds the next page to request: onRefresh sets it to 1, and a successful response advances
     * it only when the list is non-empty.
     */
    private int mCurrentPage = 1;
    private List<MaterialModel> mList = new ArrayList<>();
    private MaterialAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Updated on every scroll and read when scrolling stops to decide whether the bottom was
     * reached.
     */
    private int lastVisibleItem;
    private CoursewareMainMenuDialog menuDialog;
    private CoursewareDownloadHelper mDownloadHelper;
    /**
     * Set when the menu's delete is chosen and read when the confirm dialog's delete button is
     * pressed, so it bridges those two callbacks.
     */
    private MaterialModel tempDeleteModel;//即将删除模型
    private ChooseDialog deleteDialog; //删除提醒弹框

    private LoadingDialog loadingDialog; //加载弹框
    //UI
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recycler_view;
    private LinearLayout ll_empty;
    private LoadingView loadingView;
    private EditText et_search;
    private LinearLayout ll_search_open;
    private LinearLayout ll_search_close;

    private TextView tv_size;
    private View courseware_mine_source_layout;
    private View courseware_mine_source_cast_layout;
    private ProgressDialog progressDialog;
    /**
     * Gives the PC 60 seconds to start opening the PPT, ticking every 100 ms so the whole-second
     * countdown in the dialog stays current; it is reused and restarted on each open attempt.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Once loading progress has been reported, the progress text owns the dialog message
            // and the countdown stops overwriting it.
            if (!isSlideLoading) {
                progressDialog.setMessage("请在电脑端用powerpnt打开PPT(" + (millisUntilFinished / 1000) + "s)");
            }
        }

        @Override
        public void onFinish() {
            // Setting this flag makes every later PPT listener callback for this attempt do
            // nothing, so a late reply from the PC cannot reopen the dialog or launch the board.
            isCountDownTimerFinish = true;
            progressDialog.dismiss();
        }
    };

    private boolean isCountDownTimerFinish;//计时器是否已结束
    private boolean isSlideLoading;//幻灯片是否正在加载
    private boolean mIsLoadingMore;//是否正在加载更多
    private boolean mHasMore = true;//是否还有更多数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so views, dialogs and the first list
        // request are set up only on the first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_courseware_mine, container, false);
            initFragment();
        }
        // Runs on every onCreateView and is balanced by unregister in onDestroyView, so the
        // subscription lasts exactly as long as the view.
        EventBus.getDefault().register(this);

        //初始化下载工具类
        mDownloadHelper = new CoursewareDownloadHelper(getContext());
        return mRootView;
    }

    private void initFragment() {
        // Keeps the soft keyboard hidden when the screen opens; it appears only when the search
        // bar is opened.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mRootView.findViewById(R.id.ll_local).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_electronic).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_web).setOnClickListener(this);
        //搜索头部
        ll_search_close = (LinearLayout) mRootView.findViewById(R.id.ll_search_close);
        ll_search_open = (LinearLayout) mRootView.findViewById(R.id.ll_search_open);
        //资源头部
        courseware_mine_source_layout = mRootView.findViewById(R.id.courseware_mine_source_layout);
        courseware_mine_source_cast_layout = mRootView.findViewById(R.id.courseware_mine_source_cast_layout);
        courseware_mine_source_cast_layout.findViewById(R.id.ll_open_pc_ppt).setOnClickListener(this);
        courseware_mine_source_cast_layout.findViewById(R.id.ll_open_white_board).setOnClickListener(this);
        courseware_mine_source_layout.setVisibility(View.VISIBLE);
        // The PC buttons show while the light classroom is connected.
        courseware_mine_source_cast_layout.setVisibility(LightClassConnectManger.getInstance().isConnect() ? View.VISIBLE : View.GONE);
        tv_size = (TextView) mRootView.findViewById(R.id.tv_size);

        mRootView.findViewById(R.id.open_search).setOnClickListener(this);
        mRootView.findViewById(R.id.cancel_search).setOnClickListener(this);
        et_search = (EditText) mRootView.findViewById(R.id.et_search);
        //监听键盘搜索事件
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for IME actions, so the key code is checked only when an event
                // is present; this accepts both the keyboard's search action and a hardware Enter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The trimmed text becomes the title parameter of every later request,
                    // including load-more pages, until search is cancelled.
                    mSearchStr = et_search.getText().toString().trim();
                    //搜索
                    loadingDialog.setTitle("正在搜索中");
                    loadingDialog.show();

                    // A search always restarts at page 1, so the results replace the current list
                    // instead of being appended.
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        swipe_refresh_layout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        recycler_view = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        mAdapter = new MaterialAdapter(mList);
        recycler_view.setAdapter(mAdapter);

        //当下拉刷新时可以设置显示几种颜色,这里是四种颜色,当然也可以用一种,就是一直一个颜色转圈圈
        swipe_refresh_layout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        swipe_refresh_layout.setOnRefreshListener(this);
        //设置指示器距顶部的距离
        swipe_refresh_layout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        recycler_view.addOnScrollListener(onScrollListener);
        //当知道Adapter内容的改变不会影响到RecyclerView宽高的时候，可以设置为true让RecyclerView避免重新计算大小
        recycler_view.setHasFixedSize(true);

        //菜单弹框
        menuDialog = new CoursewareMainMenuDialog();
        // Download, share and delete each check the network first and show a toast instead of
        // acting when it is unavailable.
        menuDialog.setMenuDialogClickListener(new CoursewareMainMenuDialog.MenuDialogClickListener() {
            @Override
            public void onDownload(MaterialModel model) {
                if (!NetworkUtils.isnetWorkAvilable()) {
                    XrxToastUtil.showNoticeToast(getActivity(), "当前网络异常，无法下载");

                } else {
                    mDownloadHelper.download(model);//下载

                }
            }

            @Override
            public void onShare(MaterialModel model) {
                if (!NetworkUtils.isnetWorkAvilable()) {
                    XrxToastUtil.showNoticeToast(getActivity(), "当前网络异常，无法分享");

                } else {
                    CoursewareShareActivity.startActivityWithoutBanner(getContext(), model.getId(), model.getTitle());//分享

                }
            }

            @Override
            public void onDelete(MaterialModel model) {
                if (!NetworkUtils.isnetWorkAvilable()) {
                    XrxToastUtil.showNoticeToast(getActivity(), "当前网络异常，无法删除");

                } else {
                    // Stored before the dialog shows because the dialog's button callback receives
                    // no model of its own.
                    tempDeleteModel = model;
                    //删除提醒弹框
                    deleteDialog.show();

                }
            }
        });

        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "加载中…");
        //删除提醒弹框
        deleteDialog = XrxDialogUtil.createChooseDialog(getContext(), "此操作将彻底从网盘上删除该课件，是否确认删除？", "取消", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击了取消
                deleteDialog.cancel();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击了删除
                deleteDialog.cancel();
                // Deletes whichever model the last menu delete stored in tempDeleteModel.
                delMaterial(tempDeleteModel);

            }
        }, true);


        loadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        // The loading view covers the screen until the first response; the search header and list
        // stay hidden until getMaterialList's callback reveals them.
        loadingView.loadView();
        loadingView.startLoadingView();
        ll_search_close.setVisibility(View.GONE);
        swipe_refresh_layout.setVisibility(View.GONE);

        getMaterialList();
        // Created after the first request starts but is only used once the PC PPT button is
        // pressed.
        progressDialog = new ProgressDialog(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_search:
                ll_search_close.setVisibility(View.GONE);
                ll_search_open.setVisibility(View.VISIBLE);
                CommonUtils.showKeyboard(getActivity(), et_search);
                break;
            case R.id.cancel_search:
                ll_search_close.setVisibility(View.VISIBLE);
                ll_search_open.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(et_search);
                // Only refetches if a search filter was actually applied, so cancelling an empty
                // search sends no request.
                if (!StringUtils.isEmpty(mSearchStr)) {
                    mSearchStr = "";
                    et_search.setText(mSearchStr);
                    loadingDialog.setTitle("加载中…");
                    loadingDialog.show();
                    onRefresh();
                }

                break;
            case R.id.ll_open_pc_ppt:
                if (!LightClassConnectManger.getInstance().isConnect()) {
                    Toast.makeText(getContext(), "已断开连接，请重新连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The screen size is sent to the PC in openPpt, while the board is later launched
                // with the size the PC reports.
                final int[] size = ScreenUtils.getRealScreenSize(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setMessage("请在电脑端用powerpnt打开PPT");
                progressDialog.show();
                // Cancelling first restarts the full 60 seconds on repeated presses, and both
                // flags are reset so callbacks for this new attempt are honoured.
                timer.cancel();
                timer.start();
                isCountDownTimerFinish = false;
                isSlideLoading = false;
                LightClassConnectManger.getInstance().setOpenPptListener(new LightClassConnectManger.OpenPptListener() {
                    // Shadows the outer screen-size array; it starts at 0,0 and holds the width
                    // and height from onOpenStart, which onOpenSuccess passes to the board
                    // activity.
                    int[] size = new int[]{0, 0};


                    @Override
                    public void onOpenStart(int vWidth, int vHeight) {
                        // Each callback is ignored once the countdown has finished, which is how
                        // the 60-second limit abandons an attempt.
                        if (!isCountDownTimerFinish) {
                            size[0] = vWidth;

                            size[1] = vHeight;
                        }
                    }

                    @Override
                    public void onOpenProgress(float progress) {
                        if (!isCountDownTimerFinish) {
                            // Marks loading as started so the timer's ticks stop replacing this
                            // progress message; progress 0.42 shows as 42%.
                            isSlideLoading = true;
                            progressDialog.setMessage("正在加载幻灯片，请稍后  " + (int) (progress * 100) + "%");
                            progressDialog.setProgress((int) (progress * 100));
                        }

                    }

                    @Override
                    public void onOpenSuccess(ArrayList<String> pptPicPathList) {
                        if (!isCountDownTimerFinish) {

                            progressDialog.dismiss();
                            // Dismisses the waiting dialog before starting the board so it does
                            // not stay over the new screen.
                            PcSyncCoursewareBoardActivity.start(getContext(), pptPicPathList, true, size[0], size[1]);
                        }
                    }

                    @Override
                    public void onCancelOpenPpt() {
                        if (!isCountDownTimerFinish) {

                            Toast.makeText(getContext(), "已取消打开ppt", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
                // The listener is registered before the request so no reply from the PC can arrive
                // without a handler.
                LightClassConnectManger.getInstance().openPpt("pc", size[0], size[1]);


                break;
            case R.id.ll_open_white_board:
                if (!LightClassConnectManger.getInstance().isConnect()) {
                    Toast.makeText(getContext(), "已断开连接，请重新连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                /*************大数据START******************/
                if(CastUtils.isRTMPRunning(getContext())){
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaOpenWhiteBoard(), BigDataModulelID.newInstance().getModuleIdPart1002(), true);
                }
                /***********************END*****************/
                LightClassConnectManger.getInstance().setStartListener(new LightClassConnectManger.StartListener() {
                    @Override
                    public void onOpenStart(int vWidth, int vHeight) {
                        PcWhiteBoardActivity.start(getContext(), vWidth, vHeight, true);
                    }
                });
                // The start listener is set before the command goes out, and the white-board
                // activity opens only when the PC answers with its width and height.
                final int[] size2 = ScreenUtils.getRealScreenSize(getContext());
                LightClassConnectManger.getInstance().sendStartCommand("", size2[0], size2[1]);

                break;
            case R.id.ll_web:
                Intent intent = new Intent(getContext(), CoursewareCloudActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_local:
                /***********大数据START********************/
                CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaOpenLocalUpload(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
                /***********大数据END********************/
                Intent intent1 = new Intent(getContext(), CoursewareLocalActivity.class);
                intent1.putExtra("key_from", "CoursewareMineFragment");
                startActivity(intent1);
                break;
            case R.id.ll_electronic:
                Intent intent2 = new Intent(getContext(), CoursewareSchoolActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (et_search != null) {
            CommonUtils.hideKeyboard(et_search);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next successful response clear mList before adding rows.
        mCurrentPage = 1;
        getMaterialList();
    }

    private void loadMoreData() {
        // Does not change mCurrentPage, because the previous success already advanced it to the
        // next page; the flag blocks further loads until the callback clears it.
        mIsLoadingMore = true;
        getMaterialList();
    }

    /**
     * 获取资料列表
     */
    private void getMaterialList() {
        RequestParams params = new RequestParams();
        // Every request sends the user id, the page number, the page size and the current search
        // text.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("title", mSearchStr);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getMaterialList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Both callbacks clear the load-more flag and close any loading UI first, so a
                // failed request never leaves paging blocked or a dialog open.
                mIsLoadingMore = false;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The loading view is visible only until the first response, so this reveals the
                // search header and list exactly once.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.stopLoadingView();
                    ll_search_close.setVisibility(View.VISIBLE);
                    swipe_refresh_layout.setVisibility(View.VISIBLE);
                }
                int code = CommonJsonParse.getRequestCode(result);

                // On a non-success code the current list is left as it was and only the refresh
                // spinner is stopped.
                if (code != 1) {
                    swipe_refresh_layout.setRefreshing(false);
                    XrxToastUtil.showErrorToast(getContext(), "获取课件列表错误，请稍后再试");
                } else {
                    Gson gson = new Gson();
                    MaterialListModel listModel = gson.fromJson(CommonJsonParse.getRequestData2(result), MaterialListModel.class);
                    tv_size.setText("全部资源(" + String.valueOf(listModel.getTotal()) + ")");
                    //展示数据
                    mAdapter.setmFootState(0);
                    // More pages are assumed only after a full page; for example 23 records give
                    // pages of 10, 10 and 3, so mHasMore turns false on the third response.
                    mHasMore = listModel.getData().size() >= PAGE_SIZE;
                    // Page 1 replaces the list, which covers both pull-to-refresh and a new
                    // search; later pages append.
                    if (mCurrentPage == 1) {
                        mList.clear();
                    }
                    // Footer state is 0 for a full page, 2 for an empty page or a short first
                    // page, and 1 for a short later page; in the 23-record example the third page
                    // of 3 sets state 1.
                    if (listModel.getData().size() == 0) {
                        mAdapter.setmFootState(2);
                    } else if (mCurrentPage == 1 && listModel.getData().size() < PAGE_SIZE) {
                        mAdapter.setmFootState(2);
                    } else if (listModel.getData().size() < PAGE_SIZE) {
                        mAdapter.setmFootState(1);
                    }
                    mList.addAll(listModel.getData());
                    mAdapter.notifyDataSetChanged();

                    swipe_refresh_layout.setRefreshing(false);

                    // The page counter advances only while the list has rows; with an empty result
                    // the list is swapped for the empty view and the next refresh asks for page 1
                    // again.
                    if (mList.size() > 0) {
                        swipe_refresh_layout.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                        mCurrentPage++;
                    } else {
                        swipe_refresh_layout.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void fail(String result) {
                mIsLoadingMore = false;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.stopLoadingView();
                    ll_search_close.setVisibility(View.VISIBLE);
                    swipe_refresh_layout.setVisibility(View.VISIBLE);
                }
                swipe_refresh_layout.setRefreshing(false);
                XrxToastUtil.showErrorToast(getContext(), "获取课件列表失败，请稍后再试");
            }
        });

    }

    /**
     * 删除资料
     */
    private void delMaterial(final MaterialModel model) {
        loadingDialog.setTitle("删除中…");
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // The document is identified by the model's id; on success the row is removed locally and
        // no new list request is made.
        params.put("docid", String.valueOf(model.getId()));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.delMaterial(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                int code = CommonJsonParse.getRequestCode(result);

                if (code != 1) {
                    XrxToastUtil.showErrorToast(getContext(), "删除课件错误，请稍后再试");
                } else {
                    XrxToastUtil.showHookToast(getContext(), "删除课件成功");
                    mList.remove(model);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(getContext(), "删除课件失败，请稍后再试");
            }
        });
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // lastVisibleItem comes from onScrolled, so the bottom is detected only once scrolling
            // has stopped with the last adapter position visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                // Needs at least a page of items, no load already running and a full previous
                // page; a short first page therefore never triggers load-more.
                if (mAdapter.getItemCount() >= PAGE_SIZE && !mIsLoadingMore && mHasMore) {
                    swipe_refresh_layout.setRefreshing(true);
                    loadMoreData();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Records the last visible position on each scroll step for the idle check above.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };

    @Subscriber
    public void onEventMainThread(CoursewareMainEvent event) {
        switch (event.getType()) {
            case 0:
                //弹出菜单
                menuDialog.setData(event.getModel(), event.isDownload());
                // The guard stops the same dialog fragment from being shown twice when events
                // arrive before it has been added.
                if (!menuDialog.isAdded())
                    menuDialog.show(getChildFragmentManager(), "");
                break;
            case 1:
                //下载资料
                mDownloadHelper.download(event.getModel());
                break;
            case 4:
                //打开文件
                mDownloadHelper.openFile(event.getModel().convert2CoursewareInfo());
                break;
            case 5:
                //刷新
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Subscriber
    public void onEventMainThread(CoursewareDownloadEvent event) {
        switch (event.getType()) {
            case 4:
                //下载课件
                mAdapter.notifyDataSetChanged();
                if (event.isDownload()) {
                    XrxToastUtil.showHookToast(getContext(), "下载完成");
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "下载失败");
                }
                break;
            case 5:
                //刷新列表
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
