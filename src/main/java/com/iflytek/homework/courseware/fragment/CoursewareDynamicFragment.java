/*
 * Shows the teacher's shared courseware feed as an expandable list grouped by day, with
 * pull-to-refresh and paged load-more. getShareList fetches one page into mList. It then rebuilds
 * mExpandList from all of mList with prepareExpandableDataList and expands every group. Tapping an
 * item opens it in an external Flash app, a photo viewer or a web view, depending on its type and
 * flags. Deleting an item posts a request and reloads from page 1. EventBus handlers reload the
 * list or patch one item's comment count; the fragment registers in onCreateView and unregisters
 * in onDestroy.
 */
package com.iflytek.homework.courseware.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.courseware.WebviewForCourseware;
import com.iflytek.commonlibrary.courseware.event.RefershCoursewareList;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareExpandModel;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareDynamicExpandableAdapter;
import com.iflytek.homework.courseware.event.CoursewareDynamicEvent;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.model.CoursewareShareListModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

// 推送课程--动态

public class CoursewareDynamicFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept; later onCreateView calls return the same view without running
     * initFragment again.
     */
    private View mRootView;
    private RefreshLayout smart_refresh_layout;
    /**
     * Next page to request, starting at 1. Refresh, delete and refresh events reset it to 1, and a
     * successful load that leaves mList non-empty advances it by one.
     */
    private int mCurrentPage = 1;
    private static final int PAGE_SIZE = 10;
    private ExpandableListView mExpandableListview;
    private CoursewareDynamicExpandableAdapter mExpandAdapter;
    /**
     * Every item loaded so far across pages, in server order; mExpandList is rebuilt from this
     * list.
     */
    private List<CoursewareShareModel> mList = new ArrayList<CoursewareShareModel>();
    /**
     * Day groups shown by the adapter. The adapter was given this same list, so it must be cleared
     * and refilled in place rather than replaced.
     */
    private List<CoursewareShareExpandModel> mExpandList = new ArrayList<>();
    private LinearLayout ll_empty;
    private LoadingView loadingView;
    private LoadingDialog loadingDialog;// 加载中
    private int lastVisibleItem;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by openFlash; true only when the last swf open found and started an external activity.
     */
    private boolean mFlashOpened;

    public CoursewareDynamicFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_courseware_share, container, false);
            initFragment();
        }
        EventBus.getDefault().register(this);
        return mRootView;
    }

    private void initFragment() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        smart_refresh_layout = (RefreshLayout) mRootView.findViewById(R.id.smart_refresh_layout);
        smart_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests mCurrentPage as it stands, which the previous successful load has
                // already advanced.
                loadMoreData();
            }
        });
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts from the first page; getShareList then clears mList
                // before adding.
                mCurrentPage = 1;
                getShareList();
            }
        });

        mExpandableListview = (ExpandableListView) mRootView.findViewById(R.id.expand_view);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        mExpandAdapter = new CoursewareDynamicExpandableAdapter(getContext(), mExpandList);
        mExpandableListview.setAdapter(mExpandAdapter);
        mExpandableListview.setGroupIndicator(null);
        mExpandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping cannot collapse groups and
                // they stay as expandExpandableView left them.
                return true;
            }
        });
        mExpandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView expandableListView, View view, final int groupPosition, final int childPosition, long id) {
                //针对投屏打开应用的那些功能
                if (CastUtils.isRTMPRunning(getContext())) {
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().getTeaOpenCourseware(), BigDataModulelID.newInstance().getModuleIdPart1002(), true);
                }
                // Positions are group and child indices, so the item is looked up through
                // mExpandList, not mList.
                CoursewareShareModel shareModel = mExpandList.get(groupPosition).getShareModelList().get(childPosition);
                // 此处可以通过判断是否删除 来区分预览和删除操作
                if (shareModel.getIsdeleted() == 1) {
                    XrxToastUtil.showErrorToast(getContext(), "该动态已被删除");
                } else {
                    //校验一下swf; 如果后缀为swf;同时有其他打开Flash播放器的应用;那么就调到第三方应用去打开;
                    if (StringUtil.isEquals(shareModel.getDoctype(), "swf")) {
                        // For swf items, try an external Flash player first; if one was started,
                        // the in-app viewers below are skipped.
                        openFlash(getContext(), shareModel.getDownloadurl());
                        if (mFlashOpened) {
                            return false;
                        }
                    }
                    // Unsupported video types only get a toast. Otherwise isRevert picks the photo
                    // viewer, and everything else opens in the courseware web view.
                    if (notRevertData(shareModel.getDoctype())) {
                        ToastUtil.showShort(getContext(), "暂不支持此格式的视屏");
                    } else if (shareModel.isRevert()) {
                        PhotoItemShell.startFromTeacher(getContext(), shareModel);
                    } else {
                        WebviewForCourseware.startFromTeacherDynamic(getContext(), shareModel);
                    }
                }
                return false;
            }
        });
        mExpandAdapter.setDeleteListener(new CoursewareDynamicExpandableAdapter.DeleteListener() {
            @Override
            public void deleteClick(int fpos,int cpos) {
                // fpos and cpos are the group and child indices into mExpandList.
                final CoursewareShareModel model = mExpandList.get(fpos).getShareModelList().get(cpos);
                BottomCommonDialog commonDialog = new BottomCommonDialog.Builder(getContext())
                        .addDialogItem(new BottomCommonDialog.DialogItem("删除", Color.RED, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dynamic id is sent to the server under the shareId
                                // parameter.
                                deleteCourseByShareId(model.getDynamicid());
                            }
                        }))
                        .setCanceledOnTouchOutside(true)
                        .build();
                commonDialog.show();
            }
        });
        // Shown only while a delete is in flight; list loads also dismiss it if it is still
        // showing.
        loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "加载中…");
        loadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        loadingView.loadView();
        // First load of page 1, run once per inflated view.
        getShareList();
    }


    private void deleteCourseByShareId(String dynamicid){
        loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("shareId",dynamicid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.deleteCoursewareByDynamicId(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The reply can arrive after the fragment is detached, so all UI work is skipped
                // in that case.
                if (CommonUtils.isFragmentDetached(CoursewareDynamicFragment.this)) {
                    return;
                }
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                if(loadingView.getVisibility() == View.VISIBLE) loadingView.stopLoadingView();
                // Only code 1 counts as success; the list then reloads from page 1 so the deleted
                // item disappears.
                int code = CommonJsonParse.getRequestCode(result);
                if(code==1){
                    XrxToastUtil.showHookToast(getContext(), "删除成功");
                    mCurrentPage = 1;
                    getShareList();
                }else{
                    XrxToastUtil.showErrorToast(getContext(), "删除失败");
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(CoursewareDynamicFragment.this)) {
                    return;
                }
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
                if(loadingView.getVisibility() == View.VISIBLE) loadingView.stopLoadingView();
                XrxToastUtil.showErrorToast(getContext(), "网络请求超时");
            }
        });
    }

    private void openFlash(Context context, String url) {
        // Reset first so that a true value from an earlier click cannot make the caller skip the
        // in-app viewers.
        mFlashOpened = false;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension("swf"));
        PackageManager packageManager = context.getPackageManager();
        // The intent is started only when some activity can view the URL as swf. With no match,
        // mFlashOpened stays false and the caller falls through to the in-app viewers.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo == null || resInfo.isEmpty()) {
            return;
        }
        context.startActivity(intent);
        mFlashOpened = true;
    }

    // 按日期把动态分组
    private void prepareExpandableDataList(List<CoursewareShareModel> list) {
        // Groups runs of consecutive items that share a formatted creation date, in list order, so
        // the list must already be sorted by date; two non-adjacent items of one day would form
        // two groups. Example with dates A, A, B: the first two items go into tempList. At B the A
        // group is added and a new group starts with B. At the last index the B group is added,
        // giving two groups. An empty list adds nothing.
        String lastTime = "";
        if (list.size() != 0 && list.get(0) != null)
            lastTime = TimeUtils.transTimeFormatData(list.get(0).getDatecreated());
        List<CoursewareShareModel> tempList = new ArrayList<>();
        CoursewareShareExpandModel tempExpandModel = new CoursewareShareExpandModel();
        boolean isItemAdded = false;
        for (int i = 0; i < list.size(); i++) {
            CoursewareShareModel model = list.get(i);
            String nextTime = TimeUtils.transTimeFormatData(model.getDatecreated());
            if (lastTime.equals(nextTime)) {
                tempList.add(model);
                isItemAdded = true;
            } else {
                tempExpandModel.setTime(lastTime);
                tempExpandModel.setShareModelList(tempList);

                // Groups are appended to mExpandList, so the caller must clear it first.
                mExpandList.add(tempExpandModel);

                lastTime = TimeUtils.transTimeFormatData(model.getDatecreated());
                tempList = new ArrayList<>();
                tempExpandModel = new CoursewareShareExpandModel();

                isItemAdded = false;
            }
            // Adds the item that opened a new group; items matching the current date were already
            // added above.
            if (!isItemAdded)
                tempList.add(model);
            // The last item closes whatever group is open, so the final group is not dropped.
            if (i == list.size() - 1) {
                tempExpandModel.setTime(lastTime);
                tempExpandModel.setShareModelList(tempList);
                mExpandList.add(tempExpandModel);
            }
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadMoreData(){
        getShareList();
    }

    private void getShareList() {
        loadingView.startLoadingView();
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // Page number and page size (PAGE_SIZE, 10) are sent as strings.
        requestParams.put("page", String.valueOf(mCurrentPage));
        requestParams.put("pagesize", String.valueOf(PAGE_SIZE));
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.listTeaShareDynamic(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(CoursewareDynamicFragment.this)) {
                    return;
                }
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                if (loadingView.getVisibility() == View.VISIBLE) loadingView.stopLoadingView();
                // Ends whichever gesture started the load, so the refresh header or load-more
                // footer stops spinning.
                if (smart_refresh_layout.isRefreshing()) smart_refresh_layout.finishRefresh();
                if (smart_refresh_layout.isLoading()) smart_refresh_layout.finishLoadmore();
                Gson gson = new Gson();
                CoursewareShareListModel shareList = null;
                // A malformed response is only logged; shareList stays null and leads to the error
                // toast below.
                try {
                    shareList = gson.fromJson(result, CoursewareShareListModel.class);
                } catch (Exception e) {
                    Log.e("HttpWatcher", "listTeaShareDynamic转换json出错");
                }
                if (shareList != null && shareList.getCode() == 1) {
                    // Page 1 replaces the items gathered so far; later pages append to them.
                    if (mCurrentPage == 1) {
                        mList.clear();
                    }
                    // Groups are rebuilt from all of mList rather than extended, because a new
                    // page may continue the last day's group.
                    mExpandList.clear();

                    mList.addAll(shareList.getData());
                    prepareExpandableDataList(mList);
                    expandExpandableView();
                    mExpandAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        // 隐藏空页面
                        ll_empty.setVisibility(View.GONE);
                        // Example: after page 1 returns 10 items, the next load-more asks for page
                        // 2. The check is on the whole of mList, not on the page just received.
                        mCurrentPage++;
                    } else {
                        // 显示空页面
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "获取课件列表错误，请稍后再试");
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(CoursewareDynamicFragment.this)) {
                    return;
                }
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                if (loadingView.getVisibility() == View.VISIBLE) loadingView.stopLoadingView();
                if (smart_refresh_layout.isRefreshing()) smart_refresh_layout.finishRefresh();
                if (smart_refresh_layout.isLoading()) smart_refresh_layout.finishLoadmore();
                XrxToastUtil.showErrorToast(getContext(), "获取课件列表失败，请稍后再试");
            }
        });
    }

    private void expandExpandableView() {
        for (int i = 0; i < mExpandList.size(); i++) {
            // Every group is opened because group clicks are consumed, so children would otherwise
            // stay hidden.
            mExpandableListview.expandGroup(i);
        }
    }

    @Subscriber
    public void onEventMainThread(CoursewareDynamicEvent event) {
        // Only the refresh type is handled; other types are ignored.
        switch (event.getType()) {
            case CoursewareDynamicEvent.EVENT_DYNAMIC_REFRESH:
                mCurrentPage = 1;
                getShareList();
                break;
        }
    }

    /**
     * 是否为暂不支持打开的视频格式
     *
     * @param doctype
     * @return
     */
    private boolean notRevertData(String doctype) {
        // Matches substrings, not whole names, except "ra" and "rt", which must be the whole
        // doctype.
        return doctype.contains("asf")
                || doctype.contains("avi")
                || doctype.contains("mpg")
                || doctype.contains("mpeg")
                || doctype.contains("3gp")
                || doctype.contains("flv")
                || doctype.contains("rmvb")
                || doctype.equals("ra")
                || doctype.equals("rt")
                || doctype.contains("wmv")
                || doctype.contains("mov")
                || doctype.contains("mts");
    }

    @Subscriber
    public void onEventMainThread(CoursewareMainEvent event) {
        switch (event.getType()) {
            case CoursewareMainEvent.EVENT_DIALOG_DELETE:
                // Reloads from page 1 only when the network is reported available; otherwise the
                // current list is kept.
                if (NetworkUtils.isnetWorkAvilable()) {
                    mCurrentPage = 1;
                    getShareList();
                }
                break;
        }
    }

    @Subscriber
    public void onEventMainThread(RefershCoursewareList event) {
        String id = event.getDynamicId();
        int commentCount = event.getDiscussCount();
        // Groups hold the same objects as mList, so updating the count here and notifying the
        // adapter changes the visible row. Only the first item with a matching id is updated.
        for (CoursewareShareModel model : mList) {
            if (model.getDynamicid().equals(id)) {
                model.setCommentcount(commentCount);
                mExpandAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
