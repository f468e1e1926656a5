/*
 * Lists students' homework submission records for a class and lets the header sort them by
 * on-time, late or unsubmitted. onActivityCreated registers with AppModule, binds the views and
 * sends one request. On success mSubmitHWInfo is filled and the adapter is built or refreshed,
 * with this fragment passed in as the header's ClickInterface. Each of the three click callbacks
 * keeps its own toggle and sorts mSubmitHWInfo in place with a matching comparator, then redraws
 * through initAdapter. Callbacks check that the fragment is still attached, and onDestroy removes
 * the registration.
 */
package com.iflytek.homework.resultanalysis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import android.support.v7.widget.DividerItemDecoration;
import com.iflytek.homework.resultanalysis.adapter.SubmitHWNewAdpter;
import com.iflytek.homework.resultanalysis.fragment.orderUtil.OrderLateDownUtil;
import com.iflytek.homework.resultanalysis.fragment.orderUtil.OrderLateUpUtil;
import com.iflytek.homework.resultanalysis.fragment.orderUtil.OrderNoneDownUtil;
import com.iflytek.homework.resultanalysis.fragment.orderUtil.OrderNoneUpUtil;
import com.iflytek.homework.resultanalysis.fragment.orderUtil.OrderOnDownUtil;
import com.iflytek.homework.resultanalysis.fragment.orderUtil.OrderOnUpUtil;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 功能描述：提交作业情况
 */
public class SubmitHWNewFragment extends Fragment implements IMsgHandler, SubmitHWNewTopView.ClickInterface {

    /**准点提交排序**/
    private static final int ON_TIME_ORDER_TYPE_DOWN = 0;
    /**
     * All three toggle groups use the same values, 0 for down and 1 for up, so each is only
     * meaningful against its own field.
     */
    private static final int ON_TIME_ORDER_TYPE_UP = 1;

    /**未提交排序**/
    private static final int NONE_ORDER_TYPE_DOWN = 0;
    private static final int NONE_ORDER_TYPE_UP = 1;

    /**逾期提交排序**/
    private static final int LATE_ORDER_TYPE_DOWN = 0;
    private static final int LATE_ORDER_TYPE_UP = 1;


    private RecyclerView mRecyclerView;

    private LinearLayout mEmpty;

    private Boolean isLoading = false;

    private String mCurrClassId;

    private View mRootView;

    private LoadingView mLoadingView = null;

    private SubmitHWNewAdpter mAdpter;

    private int mCurrentIndex = 1;

    private List<KeyModel> mPerList = new ArrayList<KeyModel>();

    private List<SubmitHWInfo> mSubmitHWInfo = new ArrayList<SubmitHWInfo>();

    private List<SubmitHWInfo> mTempSubmitHWInfo = new ArrayList<SubmitHWInfo>();

    private boolean mIsVisible;

    private int mType;

    /**
     * Neither this field nor isAsc is read or written anywhere in this class.
     */
    private int mOrdertype = 0;

    private int isAsc = 0;

    /**
     * Each sort toggle starts at UP, so the first click on a column sorts with its Up comparator
     * and switches that column to DOWN.
     */
    private int onType = ON_TIME_ORDER_TYPE_UP;
    private int lateType = LATE_ORDER_TYPE_UP;
    private int NoType = NONE_ORDER_TYPE_UP;

    /**
     * The values are stored on fields rather than in an arguments Bundle, so the system does not
     * restore them if it recreates the fragment.
     */
    public static SubmitHWNewFragment newInstance(String classid, int type, boolean isVisible) {
        SubmitHWNewFragment fragment = new SubmitHWNewFragment();
        fragment.mCurrClassId = classid;
        fragment.mType = type;
        fragment.mIsVisible = isVisible;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The root view is inflated only once and reused, so the views found in initView stay
        // valid when the view is recreated.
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

            getStuHwSubmitHistory();
            isLoading = true;
        }
    }

    private void initView() {
        mEmpty = (LinearLayout) mRootView.findViewById(R.id.empty);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // Whether view_group_container shows depends only on the isVisible argument.
        mRootView.findViewById(R.id.view_group_container).setVisibility(mIsVisible ? View.VISIBLE
                : View.GONE);

        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
        // Starts the loading animation; requestSuccess or the fail path stops it.
        mLoadingView.loadView();
    }

    private void getStuHwSubmitHistory() {
        RequestParams params = new RequestParams();
        params.put("type", "" + mType);
        params.put("classId",mCurrClassId);
        // This request sends the current user's id under teacherId, together with type and
        // classId.
        params.put("teacherId",GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNewStuHwSubmitHistory(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A response arriving after detach is ignored, because getActivity and the views
                // would no longer be usable.
                if (!CommonUtils.isFragmentDetached(SubmitHWNewFragment.this)) {
                    int requestCode = CommonJsonParse.getRequestCode(result);

                    if (requestCode != 1) {
                        // A non-1 code calls this callback's own fail, which stops the spinner and
                        // shows the retry toast if the fragment is still attached.
                        fail("");
                        return;
                    }
                    // The list is cleared only while mCurrentIndex is 1, so once the parser
                    // callback raises it, later parses are added to the existing list.
                    if (1 == mCurrentIndex) {
                        mSubmitHWInfo.clear();
                    }
                    JSONParse.parseNewStuHwSubmitHistory(result, mSubmitHWInfo, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changindex() {
                            mCurrentIndex++;
                        }
                    });

                    //从最新返回的数据中再拷贝一份数据，保证排序时与默认数据是同一份
                    mTempSubmitHWInfo.clear();
                    // Refreshes the copy after each parse. The sort handlers clear and reuse this
                    // list, so it does not keep the server order.
                    mTempSubmitHWInfo.addAll(mSubmitHWInfo);


                    requestSuccess();
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(SubmitHWNewFragment.this)) {
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(getActivity(), "请求失败,请稍后重试");
                }
            }
        });

    }

    private void requestSuccess() {
        mLoadingView.stopLoadingView();
        initAdapter();
    }

    /**
     * The first call sets up the divider, layout manager and adapter. Later calls reuse the
     * adapter and only reset its data and notify. The adapter receives this fragment so header
     * clicks come back here.
     */
    private void initAdapter() {
        if (mAdpter == null) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdpter = new SubmitHWNewAdpter(getActivity());
            mAdpter.setData(mSubmitHWInfo, mPerList, mType, "0",SubmitHWNewFragment.this);
            mRecyclerView.setAdapter(mAdpter);

        } else {
            mRecyclerView.requestLayout();
            mAdpter.setData(mSubmitHWInfo, mPerList, mType, "0",SubmitHWNewFragment.this);
            mAdpter.notifyDataSetChanged();
        }

        // The empty view is shown whenever mSubmitHWInfo has no entries.
        if (CommonUtils.isEmpty(mSubmitHWInfo))
            mEmpty.setVisibility(View.VISIBLE);
        else
            mEmpty.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object arg2) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    @Override
    public void clickOntime() {
        // Sorting happens in place, and the list is then copied to mTempSubmitHWInfo and back, so
        // both end up in sorted order. Collections.sort is stable, so ties keep the order left by
        // the previous sort.
        mTempSubmitHWInfo.clear();
        // Alternates between the Down and Up comparators on each click. The state is flipped
        // before sorting, so onType names the comparator the next click will use.
        if (onType == ON_TIME_ORDER_TYPE_DOWN){
            onType = ON_TIME_ORDER_TYPE_UP;
            Collections.sort(mSubmitHWInfo,new OrderOnDownUtil());
            mTempSubmitHWInfo.addAll(mSubmitHWInfo);
            mSubmitHWInfo.clear();
            mSubmitHWInfo.addAll(mTempSubmitHWInfo);
            initAdapter();
        }else if (onType == ON_TIME_ORDER_TYPE_UP){
            onType = ON_TIME_ORDER_TYPE_DOWN;
            Collections.sort(mSubmitHWInfo,new OrderOnUpUtil());
            mTempSubmitHWInfo.addAll(mSubmitHWInfo);
            mSubmitHWInfo.clear();
            mSubmitHWInfo.addAll(mTempSubmitHWInfo);
            initAdapter();
        }
    }

    @Override
    public void clickLate() {
        // Same in-place sort and temp-copy round trip as clickOntime, with its own lateType toggle
        // that does not affect the other two columns.
        mTempSubmitHWInfo.clear();
        if (lateType == LATE_ORDER_TYPE_DOWN){
            lateType = LATE_ORDER_TYPE_UP;
            Collections.sort(mSubmitHWInfo,new OrderLateDownUtil());
            mTempSubmitHWInfo.addAll(mSubmitHWInfo);
            mSubmitHWInfo.clear();
            mSubmitHWInfo.addAll(mTempSubmitHWInfo);
            initAdapter();
        }else if (lateType == LATE_ORDER_TYPE_UP){
            lateType = LATE_ORDER_TYPE_DOWN;
            Collections.sort(mSubmitHWInfo,new OrderLateUpUtil());
            mTempSubmitHWInfo.addAll(mSubmitHWInfo);
            mSubmitHWInfo.clear();
            mSubmitHWInfo.addAll(mTempSubmitHWInfo);
            initAdapter();
        }
    }

    @Override
    public void clickUnsubmit() {
        // Same pattern for the unsubmitted column: NoType starts at UP, so the first click applies
        // OrderNoneUpUtil, and each click then alternates.
        mTempSubmitHWInfo.clear();
        if (NoType == NONE_ORDER_TYPE_DOWN){
            NoType = NONE_ORDER_TYPE_UP;
            Collections.sort(mSubmitHWInfo,new OrderNoneDownUtil());
            mTempSubmitHWInfo.addAll(mSubmitHWInfo);
            mSubmitHWInfo.clear();
            mSubmitHWInfo.addAll(mTempSubmitHWInfo);
            initAdapter();
        }else if (NoType == NONE_ORDER_TYPE_UP){
            NoType = NONE_ORDER_TYPE_DOWN;
            Collections.sort(mSubmitHWInfo,new OrderNoneUpUtil());
            mTempSubmitHWInfo.addAll(mSubmitHWInfo);
            mSubmitHWInfo.clear();
            mSubmitHWInfo.addAll(mTempSubmitHWInfo);
            initAdapter();
        }
    }
}
