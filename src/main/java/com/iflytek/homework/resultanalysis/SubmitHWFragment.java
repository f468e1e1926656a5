/*
 * Fragment that lists each student's homework submission counts for one class and type. Loading is
 * a chain: getStuHWSubmitAns fetches the teacher's homework count and the submission percentages
 * into mPerList, and on success calls getStuHwSubmitHistory. That call fetches one page of
 * per-student rows into mSubmitHWInfo, and requestSuccess then creates or refreshes the adapter.
 * Pull-down restarts at page 1 and pull-up fetches the page held in mCurrentIndex. Sort clicks
 * from the header change mOrdertype or isAsc and restart the chain from page 1. The fragment
 * registers with AppModule on first activity creation and unregisters in onDestroy.
 */
package com.iflytek.homework.resultanalysis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.model.SubmitHWInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class SubmitHWFragment extends Fragment implements IMsgHandler, SubmitHWTopView.ClickInterface {
    private View mRootView;
    private SubmitHWAdpter mAdpter;
    private String mCurrClassId;

    /**
     * Set after the first onActivityCreated, so registration, view setup and the first request
     * happen once per instance.
     */
    private Boolean isLoading = false;
    private int mType;
    private String mTeaHwCount;

    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    /**
     * One-based page for the history request. It is reset to 1 by pull-down and sort clicks, and
     * advanced only by the parser's changindex callback.
     */
    private int mCurrentIndex = 1;
    private List<KeyModel> mPerList = new ArrayList<>();
    private List<SubmitHWInfo> mSubmitHWInfo = new ArrayList<SubmitHWInfo>();
    /**
     * The sort column: 0 on-time, 1 late, 2 unsubmitted, set by the matching click handlers.
     */
    private int mOrdertype = 0;
    private int isAsc = 0;// 1 正序 0倒序

    /**
     * The values go into both the fields and the arguments Bundle, so a recreated fragment can
     * restore them in onActivityCreated.
     */
    public static SubmitHWFragment newInstance(String classid, int type) {
        SubmitHWFragment fragment = new SubmitHWFragment();
        fragment.mCurrClassId = classid;
        fragment.mType = type;
        Bundle args = new Bundle();
        args.putString("classid", classid);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused across onCreateView calls. It is detached from any previous
        // parent first, because Android refuses to add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.resultanalysis_fragment_main, container, false);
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
        if (!isLoading) {
            if (getArguments() != null) {
                mCurrClassId = getArguments().getString("classid");
                mType = getArguments().getInt("type");
            }
            AppModule.instace().RegisterShell(this);
            initView();
            getStuHWSubmitAns();
            isLoading = true;
        }
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
        mLoadingView.loadView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the rows and notifying at once removes stale rows before the new page 1
                // arrives.
                mCurrentIndex = 1;
                mSubmitHWInfo.clear();
                if (mAdpter != null) {
                    mAdpter.notifyDataSetChanged();
                }
                getStuHWSubmitAns();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getStuHWSubmitAns();
            }
        });
    }

    /**
     * 获取学生提交情况
     */
    private void getStuHWSubmitAns() {
        // This summary request sends no page or sort, only type, class and teacher.
        RequestParams params = new RequestParams();
        params.put("type", mType + "");
        params.put("classid", mCurrClassId);
        params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuHWSubmitAns(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(SubmitHWFragment.this)) {
                    return;
                }

                // Only code 1 counts as success; any other code goes through fail.
                int code = CommonJsonParse.getRequestCode(result);
                switch (code) {
                    case 1:
                        mTeaHwCount = CommonJsonParse.getObjectValue("teaHwCount", result);
                        String json = CommonJsonParse.getObjectValue("submitPer", result);
                        try {
                            // Each element of submitPer inserts three entries at indexes 0 to 2,
                            // with missing keys read as "0". mPerList is never cleared, so each
                            // call puts a new triple ahead of the older ones: after two requests
                            // it holds six entries, the newest first.
                            JSONArray array = new JSONArray(json);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                KeyModel ontimePerInfo = new KeyModel();
                                String ontimePer = obj.optString("ontimePer", "0");
                                ontimePerInfo.setCode("按时提交-");
                                ontimePerInfo.setValue(ontimePer);
                                String latePer = obj.optString("latePer", "0");
                                KeyModel latePerInfo = new KeyModel();
                                latePerInfo.setCode("迟提交-");
                                latePerInfo.setValue(latePer);
                                String notsubmitCount = obj.optString("notsubmitCount", "0");
                                KeyModel notsubmitCountInfo = new KeyModel();
                                notsubmitCountInfo.setCode("未提交-");
                                notsubmitCountInfo.setValue(notsubmitCount);
                                mPerList.add(0, ontimePerInfo);
                                mPerList.add(1, latePerInfo);
                                mPerList.add(2, notsubmitCountInfo);
                            }
                        } catch (Exception e) {
                            fail("");
                        }
                        getStuHwSubmitHistory();
                        break;
                    default:
                        fail("");
                        break;
                }
            }

            @Override
            public void fail(String result) {
                // Both fail callbacks skip all view work once the fragment is detached, then stop
                // the loading view and the pull-to-refresh indicator.
                if (CommonUtils.isFragmentDetached(SubmitHWFragment.this)) {
                    return;
                }

                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
            }
        });
    }

    /**
     * Fetches one page of student rows using the current sort column, direction and page.
     */
    private void getStuHwSubmitHistory() {
        RequestParams params = new RequestParams();
        params.put("type", mType + "");
        params.put("ordertype", mOrdertype + "");
        params.put("isAsc", isAsc + "");
        params.put("page", mCurrentIndex + "");
        params.put("classId", mCurrClassId);
        params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuHwSubmitHistory(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String response) {
                if (CommonUtils.isFragmentDetached(SubmitHWFragment.this)) {
                    return;
                }

                int code = CommonJsonParse.getRequestCode(response);
                switch (code) {
                    case 1:
                        // A page-1 response replaces the rows and later pages append. Each
                        // changindex call from the parser moves mCurrentIndex on, so the next
                        // pull-up asks for a later page.
                        if (1 == mCurrentIndex) {
                            mSubmitHWInfo.clear();
                        }
                        JSONParse.parseStuHwSubmitHistory(response, mSubmitHWInfo, new JsonParse.ChangIndexListenner() {
                            @Override
                            public void changindex() {
                                mCurrentIndex++;
                            }
                        });
                        requestSuccess();
                        break;
                    default:
                        fail("");
                        break;
                }
            }

            @Override
            public void fail(String response) {
                if (CommonUtils.isFragmentDetached(SubmitHWFragment.this)) {
                    return;
                }

                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
            }
        });
    }

    private void requestSuccess() {
        mLoadingView.stopLoadingView();
        mPullToRefreshListView.onRefreshComplete();
        // The first success creates and attaches the adapter. Later successes pass it the same
        // list references again and notify it.
        if (mAdpter == null) {
            mAdpter = new SubmitHWAdpter(getActivity());
            mAdpter.setData(mSubmitHWInfo, mPerList, mType, mTeaHwCount, this);
            mPullToRefreshListView.setAdapter(mAdpter);
        } else {
            mPullToRefreshListView.requestLayout();
            mAdpter.setData(mSubmitHWInfo, mPerList, mType, mTeaHwCount, this);
            mAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object arg) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    /**
     * Clicking the current sort column flips isAsc, and switching to another column starts it at
     * 0. For example, with column 0 and isAsc 0, clickOntime sets isAsc 1, then clickLate sets
     * column 1 and isAsc 0. The page resets to 1 and the whole request chain reruns.
     */
    @Override
    public void clickOntime() {
        if (mOrdertype != 0) {
            isAsc = 0;
        } else {
            if (isAsc == 0) {
                isAsc = 1;
            } else {
                isAsc = 0;
            }
        }
        mOrdertype = 0;
        mCurrentIndex = 1;
        getStuHWSubmitAns();
    }

    /**
     * Same toggle rule as clickOntime, for column 1.
     */
    @Override
    public void clickLate() {
        if (mOrdertype != 1) {
            isAsc = 0;
        } else {
            if (isAsc == 0) {
                isAsc = 1;
            } else {
                isAsc = 0;
            }
        }
        mOrdertype = 1;
        mCurrentIndex = 1;
        getStuHWSubmitAns();
    }

    /**
     * Same toggle rule as clickOntime, for column 2.
     */
    @Override
    public void clickUnsubmit() {
        if (mOrdertype != 2) {
            isAsc = 0;
        } else {
            if (isAsc == 0) {
                isAsc = 1;
            } else {
                isAsc = 0;
            }
        }
        mOrdertype = 2;
        mCurrentIndex = 1;
        getStuHWSubmitAns();
    }
}
