/*
 * Deprecated base fragment for a teacher's paged list of MCV topics, where each subclass supplies
 * the endpoint and query parameters. On first attach it binds the views, loads page 1 of topics
 * and separately fetches the current teacher's classes and their students. The topic and student
 * results land in shared lists that are handed to the list adapter and to an
 * AnalysisRecordInfoDialog. Pull-down reloads from page 1, and pull-up requests the next page.
 * httpRequest sets the page number before calling setUrl, so subclasses read mCurrentPageNum there
 * and always see the page being requested.
 */
package com.iflytek.homework.mcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv_dialog.AnalysisRecordInfoDialog;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.mvc_bean.StudentBeans;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 老师端mcv话题获取列表的fragment --父类
 *
 */
@Deprecated
public abstract class BaseMcvFragment extends Fragment {

    protected PullToRefreshListView mPullToRefreshListView = null;

    protected LoadingView mLoadingView = null;

    /**
     * Set true after the first onActivityCreated, so the views are not bound again and the initial
     * requests are not resent when the fragment's view is recreated.
     */
    protected boolean mIsLoaded = false;
    protected ListView mListView = null;
    /**
     * One-based page of topics. Page 1 on a refresh, one higher for each pull-up, and rolled back
     * when a pull-up request fails.
     */
    protected int mCurrentPageNum = 1;

    private TextView mNonedata = null;


    protected String mType;
    /**
     * Holds the two fixed acceptor choices, "all students" then "specified students", built by
     * setAcceptorDatas.
     */
    private List<AcceptorInfo> mAcceptorlist = new ArrayList<AcceptorInfo>();


    public static final String AllSTU = "全体同学";
    private static final String SpecialSTU = "指定学生";

    /**
     * Flat list of every student across all of the teacher's classes, filled by
     * getWorikCommitedStulist.
     */
    private ArrayList<SimpleStudentInfo> mStuInfos = new ArrayList<SimpleStudentInfo>();
    /**
     * The same students grouped by class, with one StudentBeans per class in response order.
     */
    private ArrayList<StudentBeans> mStuBeans = new ArrayList<StudentBeans>();

    private List<GradeInfo> mGradeInfos2 = new ArrayList<GradeInfo>();

    /**
     * Value put into the detail Intent as "mIsDynamic". Subclasses may override getmTapType to
     * return a fixed value instead of this field.
     */
    private String mTapType = "";

    private List<ClassInfo> listClass = new ArrayList<ClassInfo>();

    public String getmTapType() {
        return mTapType;
    }

    public void setmTapType(String mTapType) {
        this.mTapType = mTapType;
    }

    protected AnalysisRecordInfoDialog mAnalysisRecordInfoDialog;
    protected View mRootView;

    /**
     * Chooses between replacing the list and appending to it. true resets to page 1 and clears
     * mCurInfos, false requests the next page and keeps the items already loaded.
     */
    protected boolean isRefresh = false;
    /**
     * A single params object reused for every request, so setUrl overwrites the same keys each
     * time.
     */
    protected RequestParams mParams = new RequestParams();
    protected String mUrl = null;

    protected List<McvListInfo> mCurInfos = null;
    protected McvListAdapter mAdapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so the widgets bound in initView and
        // their state survive.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.base_mcvlist_main, container, false);
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A view may have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial loading runs once per fragment instance. The topic request and the student
        // request are independent and may complete in either order.
        if (!mIsLoaded) {
            initView();
            isRefresh = true;
            httpRequest();

            setAcceptorDatas();
            //设置指定好友的内容
            getWorikCommitedStulist();

        }

        // Runs on every activity creation, after httpRequest has been sent. onSuccess is
        // asynchronous and reads mAdapter, so it finds the adapter set here. The dialog is given
        // the same student and acceptor list objects that the student request later fills in
        // place.
        mAdapter = new McvListAdapter();
        mIsLoaded = true;
        mAnalysisRecordInfoDialog = new AnalysisRecordInfoDialog(getActivity(), mStuInfos, mStuBeans, mAcceptorlist);
        mAnalysisRecordInfoDialog.setupdatehMvcList(listener);

    }

    protected void httpRequest() {
        if (mLoadingView != null) mLoadingView.startLoadingView();
        // Example: on page 3, a pull-up asks for page 4. If that request fails, the fail callback
        // brings the counter back to 3, so the next pull-up retries page 4.
        if (isRefresh) {
            mCurrentPageNum = 1;
        } else {
            mCurrentPageNum++;
        }
        // Must follow the page change, because subclasses copy mCurrentPageNum into the request
        // parameters.
        setUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // UI work is skipped once the fragment is detached, because getActivity and the
                // views are no longer usable then.
                if (!CommonUtils.isFragmentDetached(BaseMcvFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) mLoadingView.stopLoadingView();
                    onSuccess(result);
                }
            }

            @Override
            public void fail(String result) {
                if (!isRefresh) {
                    mCurrentPageNum--;
                }
                if (!CommonUtils.isFragmentDetached(BaseMcvFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) mLoadingView.stopLoadingView();
                    Toast.makeText(getActivity(), "数据获取失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onSuccess(String result) {
        if (mCurInfos == null) mCurInfos = new ArrayList<McvListInfo>();
        // A refresh empties the existing items before the new page is parsed. A load-more leaves
        // them in place, so the parser appends to the same list.
        if (isRefresh) {
            if (mAdapter != null) {
                mCurInfos.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        // The adapter is reconfigured and reattached to the list on every response, which picks up
        // the current context, students, acceptors and dialog.
        mAdapter.setmContext(getActivity());
        mAdapter.setmStuInfo(mStuInfos);
        mAdapter.setmAcceptors(mAcceptorlist);
        mAdapter.setmRecordInfoDialog(mAnalysisRecordInfoDialog);
        mListView.setAdapter(mAdapter);

        JSONParse.parseMcvListJson(mCurInfos, result);
        mAdapter.setData(mCurInfos, mType);
        setmListViewListener(mListView, mCurInfos);
        // The "no data" label depends on the total loaded so far, not only on this page.
        if (mCurInfos.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        } else {
            mNonedata.setVisibility(View.GONE);
        }
    }

    public void initView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        // Fixed adapter mode for this list, passed to setData on each response.
        mType = "normal";
        mListView = mPullToRefreshListView.getRefreshableView();
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mRootView.findViewById(R.id.del_tv).setVisibility(View.GONE);
        setRefresh();
    }


    /**
     * 下拉刷新和上拉加载
     */
    public void setRefresh() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    isRefresh = true;
                    httpRequest();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    isRefresh = false;
                    httpRequest();
                }
            });
        }
    }


    private void setAcceptorDatas() {
//        接收者
        mAcceptorlist.clear();
        AcceptorInfo allStu = new AcceptorInfo();
        allStu.setType(AcceptorInfo.AcceptType.ALL_STU);
        allStu.setTitle(AllSTU);
        AcceptorInfo speciStu = new AcceptorInfo();
        speciStu.setType(AcceptorInfo.AcceptType.SPECIFIED);
        // Order matters: "all students" is added first and "specified students" second.
        speciStu.setTitle(SpecialSTU);
        mAcceptorlist.add(allStu);
        mAcceptorlist.add(speciStu);
    }

    /**
     * 获取已提交作业学生列表
     */
    private void getWorikCommitedStulist() {
        RequestParams param = new RequestParams();

        List<String> classids = GlobalVariables.getCurrentUserInfo().getClassIds();
        StringBuffer classidsBuffer = new StringBuffer();
        // Joins the class ids with commas and no trailing separator, e.g. ["c1","c2","c3"] becomes
        // "c1,c2,c3". An empty id list sends an empty string.
        for (int i = 0; i < classids.size(); i++) {
            if (i == classids.size() - 1) {
                classidsBuffer.append(classids.get(i));
            } else {
                classidsBuffer.append(classids.get(i)).append(",");
            }
        }
        param.put("classids", classidsBuffer.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getStudentByWorkClassId(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(BaseMcvFragment.this)) {
                    // Both lists are cleared and refilled in place rather than replaced, so any
                    // holder of these list objects sees the new contents.
                    mStuBeans.clear();
                    mStuInfos.clear();

                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            // Only code "1" counts as success. Each element of "list" is one class
                            // whose "stulist" gives its students, and every student is tagged with
                            // that class id.
                            if ("1".equals(code)) {
                                JSONArray listArray = json.optJSONArray("list");
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject itemObj = listArray.optJSONObject(i);
                                    String classid = itemObj.optString("classid");
                                    String classname = itemObj.optString("classname");
                                    // getJSONArray throws if "stulist" is missing. The catch below
                                    // then stops parsing, leaving the classes already read in the
                                    // lists.
                                    JSONArray stulistArray = itemObj.getJSONArray("stulist");
                                    ArrayList<SimpleStudentInfo> classStuInfos = new ArrayList<SimpleStudentInfo>();
                                    for (int j = 0; j < stulistArray.length(); j++) {
                                        JSONObject jsonObject = stulistArray.optJSONObject(j);
                                        String studentname = jsonObject.optString("studentname");
                                        String photo = jsonObject.optString("photo");
                                        String studentid = jsonObject.optString("studentid");
                                        SimpleStudentInfo info = new SimpleStudentInfo();
                                        info.setStuid(studentid);
                                        info.setStuname(studentname);
                                        info.setPhoto(photo);
                                        info.setClassId(classid);
                                        mStuInfos.add(info);
                                        classStuInfos.add(info);
                                    }
                                    StudentBeans studentInfo = new StudentBeans(classid, classname, classStuInfos);
                                    mStuBeans.add(studentInfo);

                                }
                            } else {
                                ToastUtil.showShort(getActivity(), "没有数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "没有数据");
                    }
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }


    /**
     * Callback that lets the analysis dialog ask this fragment to reload its topics.
     */
    public interface UpdateMvcList {
        public void updateMvcList();
    }


    private UpdateMvcList listener = new UpdateMvcList() {
        @Override
        public void updateMvcList() {
            // Reloads from page 1, which replaces the current items rather than appending to them.
            isRefresh = true;
            httpRequest();
        }
    };


    /**
     * Implementations must set mUrl and fill mParams for the page in mCurrentPageNum. httpRequest
     * calls this before every request.
     */
    protected abstract void setUrl();

    private void setmListViewListener(ListView listView, final List<McvListInfo> mCurInfos) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (NetworkUtils.isnetWorkAvilable()) {
                    Intent intent = new Intent(getActivity(), McvDetailsCheck.class);
                    // The click position is one ahead of the data index in the pull-to-refresh
                    // list, so position 1 opens mCurInfos.get(0). The item is sent as a
                    // Serializable extra together with its index and the tab type.
                    intent.putExtra("mCurInfo", (Serializable) mCurInfos.get(i - 1));
                    intent.putExtra("mCurInfo_index", i - 1);
                    intent.putExtra("mIsDynamic", getmTapType());
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(getContext(), "请检查网络");
                }

            }
        });
    }
}
