/*
 * Lists the teacher's homework for analysis and loads further pages as the user scrolls. The first
 * request sends an empty workid; each later request sends the id of the last loaded item as a
 * cursor. mListCount decides whether a reply replaces the list or is added to it. mIsLoading and
 * the footer text together decide whether an idle scroll at the bottom starts another request.
 * Tapping a row opens an analysis screen chosen by the homework's voicetype.
 */
package com.iflytek.homework.unify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListAdapter;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HomeworkListInfo;
import com.iflytek.homework.module.analysis.StatisticalAnalysisShell;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.WorkAnalysis;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class UnifyAnalysisView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private View mRootView;
    private ListView mHomeworkList = null; // 作业列表
    private HomeworkListAdapter mAdapter = null;

    /**
     * Sum of the rows from every successful reply; loadListView uses it to choose between a short
     * full list and paged appending.
     */
    private int mListCount = 0;         // 列表总个数
    /**
     * mLastIndex and mItemCount are updated in onScroll and used to spot the bottom and to restore
     * the scroll position.
     */
    private int mLastIndex = 0;         // 最后一项on Screen
    private int mItemCount = 0;         // 可见项数

    private TextView mLoadingMore = null;               // 加载更多
    private TextView mNoHomeworkPromptTv = null;         // 无作业提示
    private static final int MAX_COUNT = 5; 			// 每页显示最大条数

    private static final String LOADING = "加载中...";
    private static final String LOADMORE = "上拉加载更多";
    private static final String LOADFAILD = "加载失败";
    /**
     * Once the footer shows this text, onScrollStateChanged starts no more loads.
     */
    private static final String DESCRIBTION = "当前已是最后一条记录！";

    private LoadingView mLoadView = null;
    /**
     * Set only before a next-page request and cleared in both callbacks; the first request in the
     * constructor does not set it.
     */
    private boolean mIsLoading = false;

    public UnifyAnalysisView(Context context, View rootView, LoadingView loadView) {
        mContext = context;
        mRootView = rootView;
        mLoadView = loadView;
        initView();
        // An empty workid asks for the first page.
        this.httpGet("");
    }

    private void initView() {
        this.mHomeworkList = (ListView) mRootView.findViewById(R.id.homework_list_lv);
        this.mNoHomeworkPromptTv = (TextView) mRootView.findViewById(R.id.no_homework_prompt_tv);
        mAdapter = new HomeworkListAdapter(mContext);
        mLoadingMore = new TextView(mContext);
        mLoadingMore.setBackgroundColor(Color.TRANSPARENT);
        // TextView.setHeight takes pixels, so the footer is 70 px tall whatever the screen
        // density.
        mLoadingMore.setHeight(70);
        mLoadingMore.setGravity(Gravity.CENTER);

        this.mHomeworkList.setOnScrollListener(this);
        this.mHomeworkList.setOnItemClickListener(this);
    }

    private void httpGet(String homeid) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("workid", homeid);
        params.put("isnew", "1");
        String url = UrlFactoryEx.getHomeworkListUrl();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A null parse result leaves the list and count unchanged, but the loading flag
                // and spinner are still cleared.
                List<HomeworkListInfo> info = HistoryJsonParse.parseHomeworkList(result);
                if (info != null) {
                    mListCount += info.size();
                    loadListView(info);
                }
                mIsLoading = false;
                mLoadView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                mIsLoading = false;
                mLoadView.stopLoadingView();
                // The failure text differs from DESCRIBTION, so the next idle scroll at the bottom
                // tries the load again.
                mLoadingMore.setText(LOADFAILD);
                XrxToastUtil.showErrorToast(mContext, "网络错误，稍后重试");
            }
        });
    }

    private void loadListView(List<HomeworkListInfo> info) {
        mNoHomeworkPromptTv.setVisibility(View.GONE);
        // The branch depends on the running total, not on this reply. Example: a first reply of 3
        // rows gives a count of 3, below 5, so they are shown with no footer; a count of 0 shows
        // the prompt. With 5 rows the count reaches 5 and they are appended, and the footer is
        // added. A later empty reply leaves the count at 5 and sets the end text.
        if (mListCount < MAX_COUNT) {
            if (mListCount == 0) {
                mNoHomeworkPromptTv.setVisibility(View.VISIBLE);
                mHomeworkList.setVisibility(View.GONE);
            } else {
                mNoHomeworkPromptTv.setVisibility(View.GONE);
                mHomeworkList.setVisibility(View.VISIBLE);
                mAdapter.setDataSource(info);           // 请求数据数小于设定的最大请求数，表明已加载至列表最后
                mAdapter.notifyDataSetChanged();        // 更新UI
            }
        } else {        // 加载更多
            if (info.size() == 0) {
                mLoadingMore.setText(DESCRIBTION);   // 当前已到最后一页
            } else {
                mAdapter.addDataSource(info);
                mAdapter.notifyDataSetChanged();
                // mLastIndex - mItemCount + 1 is the first visible row: with rows 5 to 9 visible,
                // 9 - 5 + 1 = 5.
                mHomeworkList.setSelection(mLastIndex - mItemCount + 1); // 加载更多后也保持用户翻阅到的位置
                // The footer is added only once, on the first append.
                if (mHomeworkList.getFooterViewsCount() == 0) {
                    mLoadingMore.setText(LOADMORE);
                    mHomeworkList.addFooterView(mLoadingMore);
                }
            }
        }
        // The adapter is set after the footer is first added, since older Android versions need
        // addFooterView to come before setAdapter.
        if (mHomeworkList.getAdapter() == null) {
            mHomeworkList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeworkListInfo teacherWork = (HomeworkListInfo) this.mAdapter.getItem(position);

        if (null != teacherWork) {
            Intent intent = new Intent(this.mContext, StatisticalAnalysisShell.class);
            // Voicetype "0" opens WorkAnalysis; any other value keeps StatisticalAnalysisShell.
            // Both get the same four extras.
            if(teacherWork.getVoicetype().equals("0")){
                intent = new Intent(this.mContext, WorkAnalysis.class);
            }
            intent.putExtra("workid", teacherWork.getHomeworkId());
            intent.putExtra("worktitle", teacherWork.getTitle());
            intent.putExtra("voicetype", teacherWork.getVoicetype());
            intent.putExtra("type", teacherWork.getType());
            this.mContext.startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter count is also the footer's position, e.g. with 10 rows the footer sits at
        // 10.
        int itemsLastIndex = mAdapter.getCount() - 1;      // 已加载数据的最后索引
        int lastIndex = itemsLastIndex + 1;                 // 加数据中状态

        // A load starts only when scrolling stops with the footer as the last visible row, no load
        // is running and the end text is not showing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastIndex == lastIndex && !mIsLoading && !mLoadingMore.getText().toString().equals(DESCRIBTION)) {// 表示从某一状态滑动到停镇状态
            mIsLoading = true;
            mLoadingMore.setText(LOADING); // 中间状态，提示数据加载
            // The id of the last loaded row, at lastIndex - 1, is sent as the cursor for the next
            // page.
            String lastHomework_id = ((HomeworkListInfo) mAdapter.getItem(lastIndex - 1)).getHomeworkId();
            this.httpGet(lastHomework_id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last visible row, counting the footer, so it equals the adapter count
        // when the footer is on screen.
        mLastIndex = firstVisibleItem + visibleItemCount - 1;
        mItemCount = visibleItemCount;
    }
}
