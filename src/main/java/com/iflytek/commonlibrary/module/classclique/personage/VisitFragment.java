/*
 * Loads the visit records of the user whose id arrives in the fragment arguments, shows total and
 * today's visit counts, and lists each visitor with name, time, teacher badge and avatar. The root
 * view is inflated once and reused on later onCreateView calls. mIsLoaded limits view setup and
 * the first request to one time. Pull-down clears the list and requests again, and pull-up only
 * ends the refresh animation. Tapping a visitor records a visit for the current user and opens
 * that visitor's page in PersonageHomepageShell.
 */
package com.iflytek.commonlibrary.module.classclique.personage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.VisitInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class VisitFragment extends Fragment {
    private View mRootView;
    private TextView mAllVisit;
    private TextView mTodayVisit;
    /**
     * Becomes true after the first onActivityCreated, so setup and loading are not repeated when
     * the view is recreated.
     */
    private boolean mIsLoaded = false;
    private LoadingView mLoadingView = null;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mListView = null;
    private int mCurPage = 0;
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<VisitInfo> mList = new ArrayList<>();
    private String mTodayVisitCount;
    private String mAllVisitCount;
    private String mStudentID;
    private MyVisiAdapter mAdapter;
    private TextView mNonedata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // for example when the pager rebuilds pages.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.visit_listview_main, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A reused view may still be attached to its previous container, and returning a view that
        // already has a parent makes the framework throw.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            initView();
            //接收activity传递过来的值

            Bundle bundle = getArguments();
            if (bundle != null) {
                mStudentID = bundle.getString(PersonageHomepageShell.STUDENT_ID);
            }
            // Without arguments mStudentID stays null and is sent as masterid anyway.
            httpRequest();
        }
        mIsLoaded = true;
    }

    private void httpRequest() {
        RequestParams params = new RequestParams();
        params.put("masterid", mStudentID);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getVisiInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The callback can outlive the fragment; views are updated only while it is
                // attached.
                if (!CommonUtils.isFragmentDetached(VisitFragment.this)) {
                    // Both outcomes stop the pull-to-refresh animation and hide the loading view.
                    mPullToRefreshListView.onRefreshComplete();
                    mLoadingView.setVisibility(View.GONE);
                    JSONTokener tokener = new JSONTokener(result);
                    try {
                        // If the reply is not a JSON object, the cast fails and is caught. The
                        // counts then keep their previous values, and are still null on the first
                        // load, so the labels show "null".
                        JSONObject jsonObj = (JSONObject) tokener.nextValue();
                        mAllVisitCount = jsonObj.optString("totalcount");
                        mTodayVisitCount = jsonObj.optString("todaycount");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fills mList from the same response; pull-down clears mList before
                    // requesting.
                    JsonParse.parseVisiList(mList, result);
                    //显示浏览量
                    mAllVisit.setText("总浏览量:" + mAllVisitCount);
                    mTodayVisit.setText("今日浏览量:" + mTodayVisitCount);
                    // An empty result shows the no-data message instead of leaving a blank list.
                    if (mList.size() < 1) {
                        mNonedata.setVisibility(View.VISIBLE);
                    } else {
                        mNonedata.setVisibility(View.GONE);
                    }
                    //更新UI
                    if (mAdapter == null) {
                        mAdapter = new MyVisiAdapter(getActivity(), mList, R.layout.visit_listview_item);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(VisitFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mAllVisit = (TextView) mRootView.findViewById(R.id.allvisit);
        mTodayVisit = (TextView) mRootView.findViewById(R.id.todayvisit);
        // findViewById here is this class's helper, which searches mRootView; initView must
        // therefore run after onCreateView.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing and notifying first avoids showing old rows while the new request is
                // pending.
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mPullToRefreshListView.onRefreshComplete();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because row 0 of the list is not a visitor, so
                // tapping position 1 opens mList.get(0).
                addVisiCount(mList.get(position - 1));
                Intent intent = new Intent().setClass(getActivity(), PersonageHomepageShell.class);
                intent.putExtra("userid", mList.get(position - 1).getVisitorId());
                startActivity(intent);
            }
        });
    }

    /**
     * Records a visit with the current user as visitor and the tapped person as master; both
     * callbacks ignore the result.
     */
    private void addVisiCount(VisitInfo info) {
        //添加浏览次数
        RequestParams params = new RequestParams();
        params.put("visitid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("masterid", info.getVisitorId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addVisiCount(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * Function: 浏览记录列表的适配器
     */
    class MyVisiAdapter extends CommonAdapter<VisitInfo> {
        public MyVisiAdapter(Context context, List<VisitInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, VisitInfo item, boolean isselected) {
            // Item time is formatted for display as year-month-day hours:minutes.
            String time = CommonUtils.getStringDate(item.getTime(), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.name, item.getName())
                    .setText(R.id.grade, "lv." + "1")
                    .setText(R.id.time, time);
            ImageView teacherToken = helper.getView(R.id.teachertoken);
            // A token of "1" hides the teacher badge and any other value shows it.
            if (item.getTeachertoken().equals("1")) {
                teacherToken.setVisibility(View.GONE);
            } else {
                teacherToken.setVisibility(View.VISIBLE);
            }
            CircleProgressBar avator = helper.getView(R.id.avator);
            HomeworkImageLoader.getInstance().displayImage(item.getAvator(), avator, null, null);
        }
    }

    /**
     * Function: 在根视图mRootView中查找View，根视图为空时返回null
     */
    public View findViewById(int id) {
        // Returns null when called before the root view has been inflated.
        return mRootView != null ? mRootView.findViewById(id) : null;
    }
}
