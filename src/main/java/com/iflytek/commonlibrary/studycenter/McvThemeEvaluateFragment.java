/*
 * Fragment that shows a lecture's average rating, its rating count and a paged list of comments
 * fetched from the server. onCreateView inflates the root view once, caches it and binds the
 * widgets. onActivityCreated then reads the lecture and the order type from the arguments and
 * calls init once, which resets paging, clears the list and fetches page 1. Pull-up fetches the
 * next page, and pull-down hands off to the host activity. mRequestGen rises on every init, so
 * callbacks from older requests are dropped.
 */
package com.iflytek.commonlibrary.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.PraiseModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 主题评价fragment
 */
public class McvThemeEvaluateFragment extends Fragment {

    private LectureModel lecture;
    /**
     * Next page to request, counting from 1; init resets it to 1, and it advances only after a
     * successful parse.
     */
    private int page = 1;
    private static final int LIMIT = 20;
    private PullToRefreshListView listview;
    /**
     * Backing list shared with the adapter; success callbacks append to it and init clears it.
     */
    private List<PraiseModel> praiseList = new ArrayList<PraiseModel>();
    private PraiseListAdapter adapter;
    /**
     * Non-zero shows the praise button; 0 hides it.
     */
    private  int orderType = 0;
    private TextView praise_num,praise_button;//评价
    private RatingBar ratting;//星星
    private LoadingView loading;
    private View mRootView;

    /**
     * Set after the first onActivityCreated, so later calls, such as when the view is created
     * again, skip init and keep the loaded list and page.
     */
    private boolean mIsLoaded = false;

    /**
     * Raised by init(), so a response to a request made before the last init() is ignored.
     */
    private int mRequestGen = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Callers must supply arguments; otherwise lecture is still null when init reads it.
        if (getArguments() != null) {
            LectureModel model = (LectureModel)getArguments().getParcelable("lecture");
            orderType = getArguments().getInt("orderType");
            // A lecture without an id is replaced by an empty model.
            if (model != null && model.getId() != null) {
                lecture = model;
            } else {
                lecture = new LectureModel();
            }
        }
        if (!mIsLoaded) {
            init();
        }
        mIsLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused; a kept view is removed from its old
        // parent before it is returned, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.teacher_detail_praise_fragment, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Widgets are looked up on every call, so the fields point into the root that is being
        // returned.
        listview = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
        loading = (LoadingView) mRootView.findViewById(R.id.loading);
        loading.loadView();
        ratting = (RatingBar) mRootView.findViewById(R.id.ratting);
        praise_num = (TextView) mRootView.findViewById(R.id.praise_num);
        praise_button = (TextView) mRootView.findViewById(R.id.praise_button);
        return mRootView;
    }


    private void init() {
        // The average goes through String.valueOf and Float.parseFloat to become the float the
        // rating bar takes; for example, 4.5 becomes 4.5f.
        ratting.setRating(Float.parseFloat(String.valueOf(lecture.getLevelAvg())));
        praise_num.setText("（" + lecture.getLevelCount() + "份评价）");
        // Each init makes a new adapter, bound to the same praiseList.
        adapter = new PraiseListAdapter(getActivity(), praiseList);
        listview.setAdapter(adapter);
        // The page reset, the generation bump and the list clear must all happen before
        // getPraiseList, so the request asks for page 1 and late responses to earlier requests are
        // discarded rather than appended.
        page = 1;
        mRequestGen++;
        praiseList.clear();
        getPraiseList();

        // Pull-down does not reload here; it calls the host activity, which must be a
        // StudyCenterMcvThemeShell or the cast throws. Pull-up fetches the page currently held in
        // page.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉
                ((StudyCenterMcvThemeShell) getActivity()).refreshComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载
                getPraiseList();
            }
        });
        if (orderType != 0) {
            praise_button.setVisibility(View.VISIBLE);
        } else {
            praise_button.setVisibility(View.GONE);
        }
        praise_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), StudyCenterCommentShell.class);
                intent.putExtra("lecture", lecture);
                // Opens the comment screen for this lecture with request code 101.
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Replaces the lecture and the order type and reruns init, which restarts paging at page 1 and
     * invalidates requests still in flight; the views must already be bound by onCreateView.
     */
    public void refresh(LectureModel model, int orderType){
        lecture = model;
        this.orderType=orderType;
        init();
    }


    private void getPraiseList() {
        // The loading view is started only while the list is empty, that is, for the first page;
        // later pages rely on the pull indicator.
        if(praiseList.size()==0){
            loading.startLoadingView();
        }
        RequestParams mParams = new RequestParams();
        mParams.put("lectureId", lecture.getId());
        mParams.put("page", String.valueOf(page));
        mParams.put("limit", String.valueOf(LIMIT));
        String mUrl = UrlFactory.GetLecComments();
        // Records the generation at send time so the callbacks can compare it with the current
        // one.
        final int requestGen = mRequestGen;

        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Drops the response if the fragment is detached or init has run since this
                // request was sent; for example, a request sent at generation 2 that returns after
                // refresh raised it to 3 is ignored.
                if (CommonUtils.isFragmentDetached(McvThemeEvaluateFragment.this) || requestGen != mRequestGen) {
                    return;
                }

                // Only code 1 adds items. On a parse error no items of this page are added.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    try {
                        JSONObject data = new JSONObject(result);
                        JSONArray array = data.optJSONArray("commentList");
                        List<PraiseModel> items = new ArrayList<PraiseModel>();
                        // Null entries are skipped, and an empty or missing commentList still
                        // counts as a page, so page still advances.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject subObj = array.optJSONObject(i);
                                if (subObj != null) {
                                    PraiseModel model = new PraiseModel(subObj);
                                    items.add(model);
                                }
                            }
                        }
                        // Items are collected first and appended together, so a parse failure
                        // partway through leaves the list untouched.
                        praiseList.addAll(items);
                        adapter.notifyDataSetChanged();
                        // Advances only after a page with code 1 is parsed.
                        // For example, after pages 1 and 2 the next pull asks for page 3.
                        page++;
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every response code, including codes other than 1, which add nothing
                // and show no toast.
                loading.stopLoadingView();
                listview.onRefreshComplete();
            }

            @Override
            public void fail(String result) {
                // Same stale check as in success; on failure page is not advanced, so the next
                // pull asks for the same page again.
                if (CommonUtils.isFragmentDetached(McvThemeEvaluateFragment.this) || requestGen != mRequestGen) {
                    return;
                }
                loading.stopLoadingView();
                listview.onRefreshComplete();
                Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
