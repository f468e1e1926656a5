/*
 * Shows a class's homework count summary and a student score ranking for one time span, inside a
 * pull-to-refresh list. After the activity is created it reads the class id and span code from its
 * arguments. Each load then runs in a fixed order. The work-count request fills a shared
 * ResultAnalysisTopInfo, and only if it succeeds is the ranking request sent for the page in
 * mCurrentIndex, whose parsed rows go into mStudentLsit. requestSuccess then gives both the list
 * and the top info to the adapter. Pulling down restarts at page 1 with an empty list, while
 * pulling up repeats the chain for the current page number.
 */
package com.iflytek.homework.resultanalysis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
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
import com.iflytek.homework.model.ResultAnalysisTopInfo;
import com.iflytek.homework.model.StudentRankInfo;
import com.iflytek.homework.model.WorkCountByTypeModel;
import com.iflytek.homework.resultanalysis.http.GetWorkCountByTypeHttp;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ResultAnalysisFragment extends Fragment implements IMsgHandler {
    /**
     * Set once the first setup has run, so a later onActivityCreated on the same instance, such as
     * when its view is recreated from the back stack, neither registers again nor restarts the
     * requests.
     */
    private Boolean isLoading = false;

    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    private ListView mListView = null;
    private TextView mNonedata;
    private LinearLayout mEmpty;
    private ResultAnalusisAdpter mAdpter;
    private String mCurrClassId;
    private int mType;//0-一周 1-两周 2-一个月 3-三个月 4-半年
    /**
     * Page number sent with the ranking request. It starts at 1, is reset to 1 on pull-down, and
     * advances only when the ranking parser calls changindex.
     */
    private int mCurrentIndex = 1;
    /**
     * Holds the ranking rows and is cleared only on pull-down. The same list object is given to
     * the adapter and, on item click, to StuReportShell.
     */
    private List<StudentRankInfo> mStudentLsit = new ArrayList<>();
    /**
     * Created on the first successful count reply and reused afterwards, so each refresh
     * overwrites its counts in place.
     */
    private ResultAnalysisTopInfo mResultAnalysisTopInfo;
    private GetWorkCountByTypeHttp mWorkCountHttp;
    private View mRootView;

    /**
     * The values go into both the fields and the argument bundle. The fields serve at once, while
     * the bundle lets onActivityCreated restore them when the system recreates the fragment
     * through its no-argument constructor.
     */
    public static ResultAnalysisFragment newInstance(String classid, int type) {
        ResultAnalysisFragment fragment = new ResultAnalysisFragment();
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
        // The inflated root is kept across view recreation so the widgets found in initView stay
        // the ones on screen. Before it is returned it must leave any earlier parent, because a
        // view that already has a parent cannot be added to another container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.resultanalysis_fragment_main, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();//需要把当前view从父控件中脱离
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!isLoading) {
            Bundle args = getArguments();
            if (args != null) {
                mCurrClassId = args.getString("classid");
                mType = args.getInt("type");
            }
            // Undone in onDestroy.
            AppModule.instace().RegisterShell(this);
            initView();
            getHWCountRequest();
            isLoading = true;
        }
    }

    private void getStuScoreRank() {
        final RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("classId", mCurrClassId);
        params.put("page", "" + mCurrentIndex);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getStuScoreRank(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Network callbacks can arrive after the fragment has left its activity; returning
                // here avoids touching views or getActivity in that state.
                if (CommonUtils.isFragmentDetached(ResultAnalysisFragment.this))
                    return;
                // Any code other than 1 counts as failure. The spinner and pull indicator are
                // stopped, and the list and page number stay unchanged.
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
                } else {
                    // The parser writes its rows into mStudentLsit. The page number moves on only
                    // if it calls changindex; otherwise the next pull-up asks for the same page
                    // again.
                    JSONParse.parseStuScoreRank(result, mStudentLsit, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changindex() {
                            mCurrentIndex++;
                        }
                    });
                    requestSuccess();
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(ResultAnalysisFragment.this))
                    return;
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
            }
        });
    }

    private void getHWCountRequest() {
        if (mWorkCountHttp == null) {
            mWorkCountHttp = new GetWorkCountByTypeHttp();
        }
        // The count request must succeed before the ranking is fetched. Success fills the top info
        // and then calls getStuScoreRank, while a failure ends the chain without requesting the
        // ranking.
        mWorkCountHttp.getWorkCountByTypeHttp(mType, mCurrClassId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                mLoadingView.startLoadingView();
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // Same detach guard as in the ranking callbacks, checked before any view is
                // touched.
                if (CommonUtils.isFragmentDetached(ResultAnalysisFragment.this))
                    return;

                if (baseModel.getCode() != 1) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
                    return;
                }
                if (mResultAnalysisTopInfo == null) {
                    mResultAnalysisTopInfo = new ResultAnalysisTopInfo();
                }

                // GetWorkCountByTypeHttp parses the reply as WorkCountByTypeNewModel, whose counts sit under workcount.
                com.iflytek.homework.resultanalysis.WorkCountByTypeNewModel.DataBean.WorkcountBean data =
                        ((com.iflytek.homework.resultanalysis.WorkCountByTypeNewModel) baseModel).getData().getWorkcount();
                mResultAnalysisTopInfo.setmDatika(data.getRczy());
                mResultAnalysisTopInfo.setmXiaoben(data.getTblx());
                mResultAnalysisTopInfo.setmLangdu(data.getKypc());
                mResultAnalysisTopInfo.setStateExamCount(data.getJdjc());

                getStuScoreRank();
            }
        });
    }

    /**
     * The first success creates the adapter and attaches it. Later ones reuse that adapter, pass
     * the same list and top info again, and call notifyDataSetChanged so the rows redraw.
     */
    private void requestSuccess() {
        mLoadingView.stopLoadingView();
        mPullToRefreshListView.onRefreshComplete();
        if (mAdpter == null) {
            mAdpter = new ResultAnalusisAdpter(getActivity());
            mAdpter.setData(mStudentLsit, mResultAnalysisTopInfo, mType);
            mPullToRefreshListView.setAdapter(mAdpter);
        } else {
            mListView.requestLayout();
            mAdpter.setData(mStudentLsit, mResultAnalysisTopInfo, mType);
            mAdpter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
        mEmpty = (LinearLayout) mRootView.findViewById(R.id.empty);
        mNonedata = (TextView) mRootView.findViewById(R.id.empty_tv);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
        mLoadingView.loadView();
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to page 1 and clearing the list before the request keeps a refreshed
                // ranking from mixing with rows from the earlier load.
                mCurrentIndex = 1;
                mStudentLsit.clear();
                getHWCountRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up reruns the whole chain with the count request first, so the header
                // counts refresh too and the ranking request uses the current mCurrentIndex.
                getHWCountRequest();
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at positions 0 and 1 open nothing. Other positions are shifted down by 2
                // into the student list, so a tap at position 5 opens the report at index 3.
                if (position >= 2) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StuReportShell.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("list", (Serializable) mStudentLsit);
                    intent.putExtra("index", position - 2);
                    intent.putExtra("classid", mCurrClassId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Always returns false and takes no action on any message.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with RegisterShell in onActivityCreated, which runs at most once per instance
        // because of isLoading.
        AppModule.instace().UnRegisterShell(this);
    }
}
