/*
 * Shows the current user's lessons as a paged, pull-to-refresh list with an edit mode for deleting
 * several at once. httpRequest loads pages of 20 from UrlFactoryEx.listTeaLessonMy(). The
 * isRefresh flag decides whether it starts again at page 1 or fetches the next page. Its callbacks
 * then decide whether to clear mList or append to it. mList is shared with the adapter and changed
 * in place by the parser and by deletion. Reloads are started from pull-down, scrolling to the
 * end, event bus messages ("refresh", "setting") and failed deletes. handleMessage opens
 * McvSettings for a matching recording message.
 */
package com.iflytek.homework.mcv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.model.MyMcvInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.McvListJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class MyMcvListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IMsgHandler {
    /**
     * The two edit modes passed to the adapter's setDelCheckBox; REDACT is set while the delete
     * button is visible, NORMAL otherwise.
     */
    public static final int NORMAL = 1;//普通
    public static final int REDACT = 2;//编辑
    private View micro_course_function;
    /**
     * Lets onActivityCreated build the views and send the first request only once, since the same
     * root view is reused when the view is recreated.
     */
    private boolean mIsLoaded = false; // 是否已经加载
    /**
     * Read both when a request is built and when its response arrives, so its value at response
     * time decides whether mList is cleared or appended to.
     */
    private boolean isRefresh = false;//是否是下拉刷新还是上拉加载
    private LoadingView mLoadingView; // 正在加载UI 其他异常UI
    private View mRootView;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isLoading;// "查看更多"，判断
    private MyMcvAdpter mAdapter;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * 1-based; advanced before each load-more and rolled back when that load fails.
     */
    private int mCurrentPageNum = 1;//当前请求页码
    /**
     * Passed into parseMyMcv and replaced by its result on every successful page, so it carries
     * state from one page to the next; reset to "" before most full reloads.
     */
    private String mShowDate = "";
    private TextView mEdit, mDel_tv;
    private LinearLayout ll_empty;
    /**
     * Replaced in initView by the recycler view's tag, parsed as an integer, and handed to the
     * layout manager.
     */
    private int tag = 2;
    private Handler handler = new Handler();
    /**
     * The same list object is given to the adapter, so it is mutated in place rather than
     * replaced.
     */
    private List<MyMcvInfo> mList = new ArrayList<MyMcvInfo>();
    private int mEditType = NORMAL;
    public MyMcvListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated only once. It must be detached from its old parent before
        // being returned again, because a view that already has a parent cannot be added to
        // another.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.senddynamic_main, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            initHead();
            initView();
            isRefresh = true;
            httpRequest();
        }
        mIsLoaded = true;
    }

    private void initHead() {

        // The edit button belongs to the hosting activity's layout, so the context must be an
        // Activity. Its label doubles as the edit-mode state that onClick tests.
        mEdit = (TextView) ((Activity) getContext()).findViewById(R.id.leftText);
        mEdit.setBackgroundColor(Color.parseColor("#00000000"));
        mEdit.setText("编辑");
        mEdit.setOnClickListener(this);


    }

    //初始化
    private void initView() {
        micro_course_function = mRootView.findViewById(R.id.micro_course_function);
        micro_course_function.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.native_upload).setOnClickListener(this);
        mRootView.findViewById(R.id.create_course).setOnClickListener(this);
        recycler_view = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        // The recycler view's tag must be a numeric String, or this cast or parse throws.
        tag = Integer.valueOf((String) recycler_view.getTag());
        mDel_tv = (TextView) mRootView.findViewById(R.id.del_tv);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        mDel_tv.setVisibility(View.GONE);
        mDel_tv.setOnClickListener(this);

        layoutManager = new WrapContentLinearLayoutManager(getActivity(), tag);
        recycler_view.setLayoutManager(layoutManager);

        mAdapter = new MyMcvAdpter(getActivity(), mList, MyMcvAdpter.SOURE.MyMcv);
        recycler_view.setAdapter(mAdapter);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        //初始化SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefreshlayout);
        //设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        //设置手动下拉刷新监听器
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 rows, a last visible position of 19 gives 19 + 1 == 20,
                // which counts as reaching the end and triggers a load-more.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
//                通过LayoutManager找到当前显示的最后的item的position
//                判断是否滚动到底部
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {//滚动到最后一屏
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                    } else {
                        // isLoading becomes true as soon as a load-more is posted, so only one is
                        // pending at a time. Both request callbacks clear it again.
                        if (!isLoading) {
                            isLoading = true;
                            //获取数据加载
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    simulateLoadMoreData();
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }

    //获取数据http请求
    private void httpRequest() {
        // For example, a load-more while on page 2 requests page 3, and any refresh requests page
        // 1 again.
        if (isRefresh) {
            mCurrentPageNum = 1;
        } else {
            mCurrentPageNum++;
        }
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo()
                .getUserId());
        params.put("page", mCurrentPageNum + "");
        params.put("pageSize", "20");

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listTeaLessonMy(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids touching views or a null getActivity().
                if (CommonUtils.isFragmentDetached(MyMcvListFragment.this)) {
                    return;
                }
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Clearing this lets the scroll listener start the next load-more.
                isLoading = false;
                int code = CommonJsonParse.getRequestCode(result);
                // Any code other than 1 counts as failure. A failed load-more steps the page back,
                // so page 3 failing leaves mCurrentPageNum at 2 and the next attempt asks for 3
                // again.
                if (code != 1) {
                    if (!isRefresh) {
                        mCurrentPageNum--;
                    }
                    //错误提示
                    ToastUtil.showShort(getActivity(), "数据获取失败，请稍候再试");
                } else {
                    // A refresh clears the old rows before parsing; a load-more parses onto the
                    // rows already there.
                    if (!isRefresh) {
                        mAdapter.setIsHideFootView(true);
                    } else {
                        mList.clear();
                    }
                    // The parser appends the parsed items to mList and returns the value to keep
                    // for the next page.
                    mShowDate = McvListJsonParse.parseMyMcv(mList, mShowDate, result);
                    if (mList.size() > 0) {
                        ll_empty.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                    // mAdapter is created in initView, so normally the existing adapter is just
                    // pointed at mList and redrawn.
                    if (mAdapter == null) {
                        mAdapter = new MyMcvAdpter(getActivity(), mList, MyMcvAdpter.SOURE.MyMcv);
                        recycler_view.setAdapter(mAdapter);
                    } else {
                        mAdapter.setmData(mList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(MyMcvListFragment.this)) {
                    return;
                }
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Mirrors the failure branch of success: hides the load-more footer and undoes the
                // page advance.
                if (!isRefresh) {
                    mAdapter.setIsHideFootView(true);
                    mCurrentPageNum--;
                }
                //错误提示
                Toast.makeText(getActivity(), "数据获取失败，请稍候再试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    //刷新
    @Override
    public void onRefresh() {
        // Rows are cleared and redrawn right away, so stale items vanish while page 1 reloads.
        isRefresh = true;
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mShowDate = "";
        httpRequest();
    }

    //加载更多
    private void simulateLoadMoreData() {
        // Runs from the delayed runnable; setting isRefresh to false makes httpRequest advance the
        // page.
        isRefresh = false;
        isLoading = true;
        httpRequest();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                // A label of "编辑" means normal mode, so the click enters delete mode. Any other
                // label means delete mode is active, and the click restores NORMAL and hides the
                // delete button.
                if (mEdit.getText().equals("编辑")) {
                    checkDelMcv();
                } else {
                    mEditType = NORMAL;
                    mAdapter.setDelCheckBox(mEditType);
                    mAdapter.notifyDataSetChanged();
                    mDel_tv.setVisibility(View.GONE);
                    mEdit.setText("编辑");
                }

                break;
            case R.id.del_tv:
                delLessonids();
                break;
            case R.id.native_upload://
                NativeVideoActivity.start(getActivity());
                break;
            case R.id.create_course://
                CommonUtils.startCoursewareRecorderActivity(getActivity(), null, GlobalVariables.getMcvRecordPath());
                break;
        }
    }

    private void delLessonids() {
        // Builds the lessonIds parameter from every row marked isDel; an empty string means
        // nothing was selected.
        String delID = "";
        // Ids are joined with a trailing comma, so ids 5 and 9 give "5,9,".
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isDel()) {
                delID = delID + mList.get(i).getId() + ",";
            }
        }
        if (delID.length() > 0) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            String text = "确定删除微课？";
            dialog.createDialog(text).show();
            final String finalDelID = delID;
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    // Selected items leave mList only once deletion is confirmed. Cancel only
                    // dismisses the dialog. i advances only when nothing is removed, because
                    // remove(i) shifts the next item into slot i.
                    for (int i = 0; i < mList.size(); ) {
                        if (mList.get(i).isDel()) {
                            mList.remove(i);
                        } else {
                            i++;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The rows disappear from the list before the server answers; delMcvRequest
                    // reloads from page 1 if the delete does not succeed.
                    delMcvRequest(finalDelID);
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "请选择需要删除的微课", Toast.LENGTH_SHORT).show();
        }
    }

    //http请求删除微课
    private void delMcvRequest(String delid) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("lessonIds", delid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.delLesson(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(MyMcvListFragment.this)) {
                    return;
                }
                // On any failure the list is reloaded from page 1, so rows removed locally come
                // back from the server.
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    Toast.makeText(getActivity(), "删除失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    isRefresh = true;
                    mShowDate = "";
                    httpRequest();
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(MyMcvListFragment.this)) {
                    return;
                }
                Toast.makeText(getActivity(), "删除失败，请稍候再试", Toast.LENGTH_SHORT).show();
                isRefresh = true;
                mShowDate = "";
                httpRequest();
            }
        });

    }

    /**
     * Enters delete mode: the adapter gets REDACT, the delete button appears, and the label
     * becomes "取消" so the next click leaves the mode.
     */
    public void checkDelMcv() {
        mEditType = REDACT;
        mAdapter.setDelCheckBox(mEditType);
        mAdapter.notifyDataSetChanged();
        mDel_tv.setVisibility(View.VISIBLE);
        mEdit.setText("取消");
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {

        // Only message 274 is handled. obj must be a JSONObject carrying path, time and clsname.
        // The method returns false in every case.
        if (what == 274) {
            if (obj == null || StringUtils.isEmpty(obj.toString()))
                return false;
            JSONObject json = (JSONObject) obj;
            String path = json.optString("path");
            String time = json.optString("time");
            String clsname = json.optString("clsname");
            // Acts only when clsname names the running activity. It stores path and time through
            // IniUtils, then opens McvSettings with today's date as the title.
            if (StringUtils.isEqual(clsname, CommonUtilsEx.getRunningActivityName(getActivity()))) {
                IniUtils.putString("path", path);
                IniUtils.putString("time", time);
                DateFormat df = new SimpleDateFormat("yyyy年MM月dd日微课");
                String gradeId = "";
                String studySection = GlobalVariables.getCurrentUserInfo()
                        .getStudySection();
                String onceuseid = IniUtils.getString("onceuseid", "");
                // The stored gradeid is read only when the stored onceuseid belongs to the current
                // user.
                if (onceuseid
                        .equals(GlobalVariables.getCurrentUserInfo()
                                .getUserId()))
                    gradeId = IniUtils.getString("gradeid", "");
                if (gradeId.length() == 0 && !StringUtils.isEqual("1", studySection) && !StringUtils.isEqual("2", studySection)) {
                }
                Intent intent = new Intent(getContext(), McvSettings.class);
                intent.putExtra("title", df.format(new Date()));
                intent.putExtra("type", "create");
                startActivity(intent);
            }

        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate and drops any pending load-more runnable.
        EventBus.getDefault().unregister(this);
        AppModule.instace().UnRegisterShell(this);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Only command 1 clears the list and reloads page 1; other values are ignored.
     */
    @Subscriber(tag = "refresh")
    private void onMainThread(Integer command) {
        if (command == 1) {
            mList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            isRefresh = true;
            httpRequest();
        }
    }


    /**
     * Reloads from page 1, with the date state reset, after a "setting" event tagged "create".
     */
    @Subscriber(tag = "setting")
    public void createSuccess(McvEvent event) {
        if (event.getmTag() != null) {
            if (event.getmTag().equals("create")) {
                isRefresh = true;
                mShowDate = "";
                httpRequest();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregistering in onDestroy.
        EventBus.getDefault().register(this);
        AppModule.instace().RegisterShell(this);

    }
}
