/*
 * Shows a class's student score ranking in a RecyclerView. onActivityCreated registers with
 * AppModule, binds the views and sends one request. On success the callback fills mStudentLsit,
 * snapshots it into mStudentOrderLsit and builds or refreshes the adapter. The ll_con header flips
 * the list between the server order and its reverse by rebuilding mStudentLsit from that snapshot,
 * and tapping a row opens StuReportShell. Callbacks check that the fragment is still attached
 * before touching views, and onDestroy removes the AppModule registration.
 */
package com.iflytek.homework.resultanalysis.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.iflytek.homework.model.StudentRankInfo;
import com.iflytek.homework.resultanalysis.StuReportShell;
import android.support.v7.widget.DividerItemDecoration;
import com.iflytek.homework.resultanalysis.adapter.ResultAnalysisNewAdpter;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 功能描述：成绩排名
 */
public class ResultAnalysisNewFragment extends Fragment implements IMsgHandler {

    /**降序**/
    private static final int ORDER_TYPE_DOWN = 0;
    /**升序**/
    private static final int ORDER_TYPE_UP = 1;


    private RecyclerView mRecyclerView;

    private LinearLayout mEmpty;

    /**
     * Set once the first onActivityCreated has registered, bound the views and sent the request,
     * so later calls on the same instance skip all three.
     */
    private Boolean isLoading = false;

    private String mCurrClassId;

    private View mRootView;

    private TextView mNonedata;

    private LoadingView mLoadingView = null;

    private ResultAnalysisNewAdpter mAdpter;

    /**
     * Starts at 1 and is only incremented by the parser's index callback; this class never reads
     * it.
     */
    private int mCurrentIndex = 1;

    /**
     * The list the adapter shows, in its current display order; it is also what gets sent to
     * StuReportShell.
     */
    private List<StudentRankInfo> mStudentLsit = new ArrayList<StudentRankInfo>();

    private boolean mIsVisible;

    /**
     * Request type from the arguments; it is sent to the server, handed to the adapter and passed
     * on to StuReportShell.
     */
    private int mType;

    /**
     * Snapshot of the list in server order, refilled after each successful parse. Both sort states
     * are rebuilt from it, so the original order can always be restored.
     */
    private List<StudentRankInfo> mStudentOrderLsit = new ArrayList<StudentRankInfo>();


    private TextView mTvTotal;

    private ImageView mIvTotal;

    private View mLlCon;

    /**记录排序方式**/
    private int orderType = ORDER_TYPE_DOWN;


    /**
     * The class id, request type and container visibility are stored in the fragment arguments,
     * so they survive recreation; onCreate copies them onto the fields.
     */
    public static ResultAnalysisNewFragment newInstance(String classid, int type, boolean
            isVisible) {
        ResultAnalysisNewFragment fragment = new ResultAnalysisNewFragment();
        Bundle args = new Bundle();
        args.putString("classid", classid);
        args.putInt("type", type);
        args.putBoolean("isVisible", isVisible);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads back the values newInstance put in the arguments; if there are no arguments the fields
     * keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCurrClassId = args.getString("classid");
            mType = args.getInt("type");
            mIsVisible = args.getBoolean("isVisible");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The root view is inflated only once and reused, so views bound in initView stay valid
        // when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.resultanalysis_fragment_new_main, container,
                    false);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded so that registering and requesting happen once per instance even if
        // onActivityCreated runs again.
        if (!isLoading) {
            AppModule.instace().RegisterShell(this);//注册
            initView();
            getStuScoreRank();
            isLoading = true;
        }
    }

    /**
     * 学生成绩排名
     */
    private void getStuScoreRank() {
        // The rank request is keyed by type, the current user's id and the class id.
        RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("classId", mCurrClassId);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx
                .getNewStuScoreRank(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String json) {
                // The response can arrive after the fragment has left its activity; in that case
                // it is dropped, because getActivity and the views would no longer be usable.
                if (!CommonUtils.isFragmentDetached(ResultAnalysisNewFragment.this)) {
                    int requestCode = CommonJsonParse.getRequestCode(json);

                    // Any code other than 1 counts as failure: the spinner stops, a retry toast
                    // appears, and the list and adapter stay as they were.
                    if (requestCode != 1) {
                        mLoadingView.stopLoadingView();
                        ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
                        return;
                    }

                    // The parser is handed mStudentLsit to fill. The list is not cleared here
                    // first.
                    JSONParse.parseNewStuScoreRank(json, mStudentLsit, new JsonParse
                            .ChangIndexListenner() {
                        @Override
                        public void changindex() {
                            mCurrentIndex++;
                        }
                    });

                    //从最新返回的数据中再拷贝一份数据，保证排序时与默认数据是同一份
                    mStudentOrderLsit.clear();
                    // Copy taken after parsing, so the reverse toggle works on this response's
                    // data.
                    mStudentOrderLsit.addAll(mStudentLsit);


                    requestSuccess();
                }
            }

            @Override
            public void fail(String message) {
                if (!CommonUtils.isFragmentDetached(ResultAnalysisNewFragment.this)) {
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
                }
            }
        });

    }

    /**
     * Stops the spinner before showing the list. The row click listener is set again on every
     * successful load.
     */
    private void requestSuccess() {
        mLoadingView.stopLoadingView();
        initAdapter();

        mAdpter.setOnclicListener(new ResultAnalysisNewAdpter.OnclicListener() {
            @Override
            public void click(int pos, StudentRankInfo studentRankInfo, int type) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), StuReportShell.class);
                intent.putExtra("type", mType);
                // Sends the list in its current display order, so after reversing, index pos
                // refers to the reversed list.
                intent.putExtra("list", (Serializable) mStudentLsit);
                intent.putExtra("index", pos);
                intent.putExtra("classid", mCurrClassId);
                startActivity(intent);
            }
        });
    }

    /**
     * The first call sets up the divider, layout manager and adapter. Later calls reuse the
     * adapter and only push the data and notify, so decorations are not added twice.
     */
    private void initAdapter() {
        if (mAdpter == null) {
            // 1 is DividerItemDecoration.VERTICAL, which draws a divider between rows stacked top
            // to bottom.
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdpter = new ResultAnalysisNewAdpter(getActivity());
            mAdpter.setData(mStudentLsit, mType);
            mRecyclerView.setAdapter(mAdpter);

        } else {
            mRecyclerView.requestLayout();
            mAdpter.setData(mStudentLsit, mType);
            mAdpter.notifyDataSetChanged();
        }

        // The empty view is shown whenever the list has no entries, including after the first
        // load.
        if (CommonUtils.isEmpty(mStudentLsit))
            mEmpty.setVisibility(View.VISIBLE);
        else
            mEmpty.setVisibility(View.GONE);
    }

    /**
     * Must run after onCreateView has set mRootView. It starts the loading animation, which
     * requestSuccess or a failure later stops.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        mEmpty = (LinearLayout) mRootView.findViewById(R.id.empty);

        mNonedata = (TextView) mRootView.findViewById(R.id.empty_tv);
        mTvTotal = (TextView) mRootView.findViewById(R.id.tv_total);
        mIvTotal = (ImageView) mRootView.findViewById(R.id.iv_total);
        mLlCon = mRootView.findViewById(R.id.ll_con);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);

        mLoadingView.loadView();
        // Whether view_group_container shows depends only on the isVisible argument.
        mRootView.findViewById(R.id.view_group_container).setVisibility(mIsVisible ? View.VISIBLE
                : View
                .GONE);

        // Two-state toggle that starts in ORDER_TYPE_DOWN. The first tap reverses, the second
        // restores server order, and the icon is swapped to match each time.
        mLlCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderType == ORDER_TYPE_DOWN){
                    orderType = ORDER_TYPE_UP;
                    //升序
                    if (!CommonUtils.isEmpty(mStudentLsit)) {
                        mStudentLsit.clear();
                        if (!CommonUtils.isEmpty(mStudentOrderLsit)) {
                            for (int i = mStudentOrderLsit.size() - 1; i >= 0 ; i--) {
                                mStudentLsit.add(mStudentOrderLsit.get(i));
                            }
                        }
                    }
                    initAdapter();
                    mIvTotal.setImageResource(R.drawable.order_up_report);
                }else if (orderType == ORDER_TYPE_UP){
                    //恢复默认顺序
                    orderType = ORDER_TYPE_DOWN;
                    // Server order is restored by copying the snapshot back, not by reversing
                    // again.
                    mStudentLsit.clear();
                    mStudentLsit.addAll(mStudentOrderLsit);
                    initAdapter();
                    mIvTotal.setImageResource(R.drawable.order_down_report);
                }


            }
        });
    }

    /**
     * Messages from AppModule are not handled; returning false reports that.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object arg2) {
        return false;
    }

    /**
     * Removes the registration made in onActivityCreated, so AppModule does not keep a reference
     * to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }
}
