/*
 * An abstract paged list fragment. It inflates its layout once and reuses that view, then on the
 * first onActivityCreated it binds the loading view, the no-data text and the pull-to-refresh
 * list, and sends the first request. Pull-down and restore ask for page 1, and pull-up asks for
 * the page after mCurPage. httpRequest puts the page number into mParams, then calls setUrl so a
 * subclass can add its own params and set mUrl, and passes the raw response to RequestSuccess.
 * mCurPage, isRefresh and mParams are shared between each request and its callbacks.
 */
package com.iflytek.commonlibrary.module.classclique.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 消息中的基本信息帖子
 */

public abstract class MessageCommonFragment extends Fragment
{
    private View mRootView;// 缓存Fragment view
    protected boolean mIsLoaded = false;
    protected LoadingView mLoadingView = null;
    protected PullToRefreshListView mPullToRefreshListView = null;
    protected ListView mListView = null;
    protected TextView mNonedata;
    protected String mUrl = null;
    protected RequestParams mParams = new RequestParams();
    protected int mCurPage = 1;
    protected boolean isRefresh = false;

    protected String mStudentID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is cached in mRootView, so a later onCreateView on the same instance
        // returns the same widgets with their listeners still attached.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.teacherrecommend_main, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)mRootView.getParent();
        if (parent != null)
        {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // mIsLoaded keeps initView and the first request from running again when this instance and
        // its cached view outlive the activity being created again.
        if (!mIsLoaded)
        {
            initView();
            Bundle bundle = getArguments();
            if(bundle != null)
            {
                // mStudentID stays null when there are no arguments or no "studentid" key;
                // subclasses read it in setUrl.
                mStudentID = bundle.getString("studentid");
            }
            isRefresh = true;
            httpRequest();
        }

        mIsLoaded = true;
    }

    public View findViewById(int id)
    {
        if(mRootView != null)
        {
            return mRootView.findViewById(id);
        }
        else
        {
            return null;
        }
    }

    public void initView()
    {
        mLoadingView = (LoadingView)findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView)mRootView.findViewById(R.id.nonedata);
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.teacher_recommend_lv);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(20);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The raw position counts the pull-to-refresh header row, so subclasses must
                // subtract one to index their data.
                OnItemClick(parent, view, position, id);
            }
        });

        // Pull-down always restarts at page 1, while pull-up asks for the page after the current
        // one.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView)
            {
                isRefresh = true;
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView)
            {
                isRefresh = false;
                httpRequest();
            }
        });
    }

    public void restore()
    {
        isRefresh = true;
        httpRequest();
    }

    protected abstract void setUrl();

    protected abstract void OnItemClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract void RequestSuccess(String result);

    /**
     * Refresh resets to page 1, pull-up moves one page on (1 becomes 2). mCurPage is rolled
     * back when a pull-up request fails.
     */
    public void httpRequest()
    {
        if (mLoadingView != null)
        {
            mLoadingView.startLoadingView();
        }

        if (isRefresh)
        {
            mCurPage = 1;
        }
        else
        {
            mCurPage++;
        }
        mParams.put("page", String.valueOf(mCurPage));
        // The snapshot lets the fail callback check whether a later request has moved mCurPage.
        // For example, a pull-up from page 2 asks for 3, and on failure mCurPage returns to 2 only
        // if it is still 3. Page 1 is never rolled back.
        final int requestedPage = mCurPage;
        // setUrl runs after the page is put, so subclass params land in the same mParams; because
        // mParams is reused, keys put by earlier calls stay in later requests.
        setUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                // Once the fragment is detached, the callback touches no views. On success the
                // loading view is left for RequestSuccess to stop.
                if (!CommonUtils.isFragmentDetached(MessageCommonFragment.this))
                {
                    mPullToRefreshListView.onRefreshComplete();
                    RequestSuccess(result);
                }
            }

            @Override
            public void fail(String result)
            {
                if (requestedPage > 1 && mCurPage == requestedPage)
                {
                    mCurPage = requestedPage - 1;
                }
                if (!CommonUtils.isFragmentDetached(MessageCommonFragment.this))
                {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null)
                    {
                        mLoadingView.stopLoadingView();
                    }
                    ToastUtil.showShort(getActivity(), "数据加载失败，请稍候再试");
                }
            }
        });
    }
}
