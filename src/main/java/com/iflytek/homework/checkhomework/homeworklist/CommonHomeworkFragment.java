/*
 * Shows a paged list of the current user's homework, fetched from a URL that each subclass sets in
 * setUrl, and falls back to a per-page database cache when a request fails. httpRequest sends
 * userid and page. On success, operateDao stores the raw JSON under a key built from user, page
 * and checked state, and onSuccess then parses it into mDatas, which the adapter is given once and
 * is afterwards only notified about. The page counter mIndex advances only when the parser calls
 * back; pull-to-refresh and the refresh event reset it to 1. Tapping a row opens a student,
 * question or voice list, and results from the chooser screen update the row at the returned
 * index.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.OffLineWorkListDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.models.OffLineWorkListInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.events.RefershListDataEvent;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.checkhomework.studentlist_byque.QuesListShell;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业列表
 */
public abstract class CommonHomeworkFragment extends Fragment implements IMsgHandler {

    /**
     * Posted to myHandler when a request fails; it is the only code handleMessage acts on, and it
     * shows a toast.
     */
    private final static int LOAD_DATA_FAILED = 10; // 数据加载失败
    /**
     * The two suffixes end the cache key, so checked and unchecked lists for the same user and
     * page never overwrite each other.
     */
    private static final String CHECKED = "checked";
    private static final String UNCHECK = "uncheck";
    private View mEmptyView = null;//没有数据是显示的view
    protected LoadingView mLoadingView = null;
    protected RecyclerView mRcvHomework = null;
    private OffLineWorkListDAO mDao;
    /**
     * Set after the first onActivityCreated, so view setup and the first request happen once even
     * when the retained root view is reattached.
     */
    protected boolean mIsLoaded = false;
    protected String mUrl = null;
    /**
     * Reused for every request: put overwrites userid and page each time, and any extra keys a
     * subclass adds in setUrl stay in place.
     */
    protected RequestParams mParams = new RequestParams();
    protected CommonHomeworkAdapter mAdapter = null;
    /**
     * Created on the first parsed result, cleared when a page 1 response or failure arrives, and
     * appended to by the parser for later pages.
     */
    private List<HomeworkCoarseInfo> mDatas = null;
    /**
     * Next page to request; starts at 1, grows only through the parser's changIndex callback, and
     * is reset to 1 by restore and by getOffData when nothing is shown.
     */
    protected int mIndex = 1;//当前页是第几页
    /**
     * Subclasses set this before calling super.initView; it picks the hint text, the cache key
     * suffix and the adapter's flag.
     */
    protected boolean mIsUnCheck = false;//表示是否是未批改的
    private View mRootView;
    private TextView mTvNoHomeworkHint;
    private RefreshLayout mRefreshLayout;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FAILED: // 数据加载失败
                    ToastUtil.showShort(getActivity(), "数据请求失败，获取离线数据");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The root view is inflated only once and then kept; if an earlier attach left it inside a
     * parent, it is removed from that parent so it can be returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_common_correct_homework, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;

    }

    /**
     * On the first call only, views are set up and page mIndex (1 at that point) is requested; the
     * LAN room info is cleared on every call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            initView();
            httpRequest(mIndex);
        }
        GlobalVariables.setLanRoomInfo(null);
        mIsLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the student list with the homework's auto-blank flag, false and a voice type of 0.
     */
    private void toStuList(HomeworkCoarseInfo info) {
        HomeworkStudentListShell.startActivity(getActivity(), info.getHomeworkId(),
                info.getHomeworkTitle(), info.isAutoblank(), false, 0, info);
    }

    public void toQuestionList(HomeworkCoarseInfo info) {
        QuesListShell.startActivity(getActivity(), info.getHomeworkId(),
                info.getHomeworkTitle(), info.isLanHw(), info.isAutoblank(), info);
    }

    /**
     * Opens the same student list screen as toStuList, but passes the item's voice type instead of
     * 0 and false in place of the auto-blank flag.
     */
    private void toViiceList(HomeworkCoarseInfo info) {
        HomeworkStudentListShell.startActivity(getActivity(), info.getHomeworkId(),
                info.getHomeworkTitle(), false, false, info.getVoiceType(), info);
    }

    /**
     * Needs mRootView to be inflated first. Pull-to-refresh goes through restore, which requests
     * page 1, while load-more requests whatever page mIndex currently holds.
     */
    public void initView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        mTvNoHomeworkHint = (TextView) mRootView.findViewById(R.id.tv_no_homework_hint);
        mTvNoHomeworkHint.setText(mIsUnCheck ? "暂无未批改作业，赶快布置一份吧~" : "暂无已批改作业，赶快批改一份吧~");
        mRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.srl_homework);
        mRcvHomework = (RecyclerView) mRootView.findViewById(R.id.rcv_homework);
        mRcvHomework.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvHomework.addItemDecoration(new HomeworkListDivider());
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                restore();
            }
        });
        // 设置下拉刷新和加载更多事件监听器
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                httpRequest(mIndex);
            }
        });
    }

    /**
     * 访问网络，获取数据
     */
    public void httpRequest(final int page) {
        // setUrl runs first so the subclass can fill mUrl and add its own parameters before the
        // request goes out; the page is sent as a string.
        setUrl();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("page", "" + page);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String error) {
                // Both callbacks stop here if the fragment has been detached, so no views or
                // activity are touched afterwards.
                if (!CommonUtils.isFragmentDetached(CommonHomeworkFragment.this)) {
                    // A page 1 response replaces the list instead of adding to it; for example, a
                    // refresh drops pages 2 and 3 that were loaded earlier.
                    if (page == 1) {//如果page是1 的话，就把里面的数据清空
                        if (mDatas != null) {
                            mDatas.clear();
                        }
                    }

                    // Whichever spinner started this request, refresh or load-more, is stopped.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.finishRefresh();
                    }
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadmore();
                    }

                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // After the toast, the cached JSON for the same page, if there is any, is
                    // shown instead.
                    myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
                    getOffData(page);
                }


            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(CommonHomeworkFragment.this)) {
                    if (page == 1) {//如果page是1 的话，就把里面的数据清空
                        if (mDatas != null) {
                            mDatas.clear();
                        }
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.finishRefresh();
                    }
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadmore();
                    }
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // The cache is written before parsing, so a later failure on this page can
                    // show this result.
                    operateDao(result, page);
                    onSuccess(result);
                }

            }
        });
    }

    /*
    从数据库中获取缓存的数据
     */
    private void getOffData(int page) {
        // When nothing is shown (for example, after a failed page 1 cleared the list), paging
        // restarts at 1.
        if (mDatas == null || mDatas.size() == 0) {
            mIndex = 1;
        }
        // Created with a null argument on first use and shared with operateDao.
        if (mDao == null) {
            mDao = new OffLineWorkListDAO(null);
        }
        // Example: user "u1", page 2, unchecked list gives the key "u1,2uncheck".
        String key = GlobalVariables.getCurrentUserInfo().getUserId() + "," + page;
        key = !mIsUnCheck ? key + CHECKED : key + UNCHECK;
        OffLineWorkListInfo data = mDao.find(key);
        // With no cached entry, the list and the empty view are left as they were.
        if (data != null) {
            onSuccess(data.getJsonInfo());
        }
    }

    /*
对数据库的查找，插入，更新进行操作,将数据Id和value保存为String
 */
    private void operateDao(String result, int page) {
        // Works as an upsert: it looks up the key, then inserts or updates, so each user, page and
        // state keeps only the latest JSON.
        OffLineWorkListInfo info = new OffLineWorkListInfo();
        String key = GlobalVariables.getCurrentUserInfo().getUserId() + "," + page;
        key = !mIsUnCheck ? key + CHECKED : key + UNCHECK;
        info.setKey(key);
        info.setJsonInfo(result);
        if (mDao == null) {
            mDao = new OffLineWorkListDAO(null);
        }
        OffLineWorkListInfo data = mDao.find(info.getKey());
        if (data == null) {
            mDao.insert(info);
        } else {
            mDao.update(info);
        }
    }

    /**
     * Shared by live and cached results. The parser appends into mDatas and calls changIndex to
     * move mIndex on. The adapter is built once with this fragment and !mIsUnCheck; after that it
     * is only notified.
     */
    private void onSuccess(String result) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        HistoryJsonParse.getHomeworkList(result, mDatas, new CheckHomeworkJsonParseHelper.PagerNumChange() {
            @Override
            public void changIndex() {
                mIndex++;
            }
        });
        if (mAdapter == null) {
            mAdapter = new CommonHomeworkAdapter(getActivity(), this, !mIsUnCheck);
            mAdapter.setItemClickListener(new CommonHomeworkAdapter.ItemClickListener() {
                @Override
                public void onItemClick(HomeworkCoarseInfo info) {
                    enterCheckWork(info);
                }
            });
            mAdapter.setData(mDatas);
            mRcvHomework.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Example: a page 1 response with no homework leaves 0 items, so the hint view is shown
        // and the list is hidden.
        if (mAdapter.getItemCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRcvHomework.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRcvHomework.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, picks the handler: RESULT_OK updates the check
        // type and 1 updates auto-correct.
        switch (resultCode) {
            case Activity.RESULT_OK:
                changeCheckType(data);
                break;
            case 1:
                chageAutoCorrect(data);
                break;
            default:
                break;
        }
    }

    /**
     * An index of -1 (the extra is missing) changes nothing. Otherwise the row is marked as set,
     * flag 1 turns auto-correct on, and any other flag turns it off.
     */
    private void chageAutoCorrect(Intent data) {
        int index = data.getIntExtra("index", -1);
        int flag = data.getIntExtra("flag", -1);
        if (index >= 0) {
            mDatas.get(index).setSetAuto(true);
            if (flag == 1) {
                mDatas.get(index).setAutoCorrect(true);
            } else {
                mDatas.get(index).setAutoCorrect(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Choose type 0 turns open checking off; 1 to 4 store the type and turn it on. Any other value
     * leaves the row unchanged but still notifies the adapter.
     */
    private void changeCheckType(Intent data) {
        int checktype = data.getIntExtra("choosetype", -1);
        int index = data.getIntExtra("index", -1);
        if (index >= 0) {
            switch (checktype) {
                case 0:
                    mDatas.get(index).setCheckType(0);
                    mDatas.get(index).setOpencheck(false);
                    break;
                case 1:
                    mDatas.get(index).setCheckType(1);
                    mDatas.get(index).setOpencheck(true);
                    break;
                case 2:
                    mDatas.get(index).setCheckType(2);
                    mDatas.get(index).setOpencheck(true);
                    break;
                case 3:
                    mDatas.get(index).setCheckType(3);
                    mDatas.get(index).setOpencheck(true);
                    break;
                case 4:
                    mDatas.get(index).setCheckType(4);
                    mDatas.get(index).setOpencheck(true);
                    break;
                default:
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Does nothing and returns false for every message.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    /**
     * Both chooser launches use request code 0. The extra flag is 8212 here and 8213 in
     * clickAutoCorrect, and the index is returned so the result can update the right row.
     */
    public void clickCheckType(HomeworkCoarseInfo info, int position) {
        Intent intent = new Intent(getActivity(), ChooseCheckTypeShell.class);
        intent.putExtra("flag", 8212);
        intent.putExtra("checktype", info.getCheckType());
        intent.putExtra("workid", info.getHomeworkId());
        intent.putExtra("index", position);
        startActivityForResult(intent, 0);
    }

    public void clickAutoCorrect(HomeworkCoarseInfo info, int position) {
        Intent intent = new Intent(getActivity(), ChooseCheckTypeShell.class);
        intent.putExtra("flag", 8213);
        intent.putExtra("workid", info.getHomeworkId());
        intent.putExtra("title", info.getHomeworkTitle());
        intent.putExtra("index", position);
        startActivityForResult(intent, 0);
    }

    /**
     * The correctmethod setting defaults to 0. With voice type 0, method 0 opens the student list,
     * 1 opens the question list, and other values do nothing. Any non-zero voice type opens the
     * voice list whatever the method.
     */
    private void enterCheckWork(HomeworkCoarseInfo info) {
        if (info != null) {
            int method = IniUtils.getInt("correctmethod", 0);
            if (info.getVoiceType() == 0) {
                switch (method) {
                    case 0:
                        toStuList(info);
                        break;
                    case 1:
                        //进入题目列表界面
                        toQuestionList(info);
                        break;

                    default:
                        break;
                }
            } else {
                toViiceList(info);
            }
        }
    }

    /**
     * Resets paging, then requests page 1, whose response clears and refills the list.
     */
    protected void restore() {
        mIndex = 1;
        httpRequest(mIndex);
    }

    /**
     * 设置URL
     */
    protected abstract void setUrl();

    /**
     * Any RefershListDataEvent reloads from page 1.
     */
    @Subscriber
    public void refershListData(RefershListDataEvent event) {
        restore();
    }

    /**
     * Leaves a 1-pixel gap below every item and paints it #f2f2f2 under each visible child except
     * the last.
     */
    class HomeworkListDivider extends RecyclerView.ItemDecoration {


        public HomeworkListDivider() {

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (null != parent.getLayoutManager()) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#f2f2f2"));
                final int childCount = parent.getChildCount();
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                // Stopping at childCount - 1 skips the line under the last visible child, although
                // its 1-pixel offset is still reserved.
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    float top = child.getBottom();
                    float bottom = child.getBottom() + 1;
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }

}
