/*
 * The voice-homework version of the pull-to-refresh student panel, bound to a
 * MyListViewAdapterForVoice that is also given the current class id. The host calls setTools and
 * setDataResource (list plus class id), then loadView. Pulling down posts message 3 to the
 * handler, finishLoad stops the refresh spinner, and refreshData hands the current list and class
 * id back to the adapter. No row click listener is set on this list.
 */
package com.iflytek.homework.checkhomework.studentlist_byman;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.interfaces.HttpLoadListener;
import com.iflytek.commonlibrary.models.StudentListItemInfoEx;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;

import java.util.List;

public class HomeworkStudentListItemForVoice extends RelativeLayout implements HttpLoadListener {
    private PullToRefreshListView mListView;
    private MyListViewAdapterForVoice mAdapter;
    private HomeworkStudentListActor.MyHandler mMyHandler;
    // 数据资源
    private List<StudentListItemInfoEx> mStudentInfos;
    private StudentInfoManager mVarManager;
    private View mRootView;
    /**
     * Kept beside the list so that loadView and refreshData both pass the same class id to the
     * adapter.
     */
    private String nowClassId;

    public HomeworkStudentListItemForVoice(Context context) {
        super(context);
    }

    /**
     * 必须在setTools()和setDataResource()之后立即执行
     */
    public void loadView() {
        // 获取View
        mRootView = ActivityCenter.getView(getContext(), R.layout.homework_studentlist_layout_item);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.hwstulist_refreshlv);

        // 加载适配器
        mAdapter = new MyListViewAdapterForVoice(getContext(), mStudentInfos,
                R.layout.item_byman_correct_student_voice, mVarManager, nowClassId);

        mListView.setAdapter(mAdapter);

        // 添加监听器
        mListView.setOnRefreshListener(mRefreshListener);

        // The empty view's visibility is set only here, at load time; refreshData does not change
        // it.
        if (mStudentInfos == null || mStudentInfos.size() == 0) {
            mRootView.findViewById(R.id.empty_view).setVisibility(VISIBLE);
        }
        // 添加布局
        this.addView(mRootView);
    }

    /**
     * 拉动刷新
     */
    PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (mMyHandler != null) {
                // As in the non-voice panel, the reload itself is left to the handler.
                mMyHandler.sendEmptyMessage(3);
            }
        }
    };

    public void setTools(HomeworkStudentListActor.MyHandler handler, StudentInfoManager varManager) {
        mMyHandler = handler;
        mVarManager = varManager;
    }

    /**
     * Call this before loadView. Calling it again only takes effect once refreshData pushes both
     * values to the adapter.
     */
    public void setDataResource(List<StudentListItemInfoEx> ds, String curCid) {
        mStudentInfos = ds;
        nowClassId = curCid;
    }

    /**
     * 开始加载数据
     */
    @Override
    public void startLoad() {
        // dont do anything
    }

    /**
     * 结束加载
     */
    @Override
    public void finishLoad() {
        // The check lets the loader call this before loadView.
        if (null != mListView) {
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        // A call made before loadView is ignored.
        if (mAdapter != null) {
            mAdapter.setmDatas(mStudentInfos, nowClassId);
            mAdapter.notifyDataSetChanged();
        }
    }
}
