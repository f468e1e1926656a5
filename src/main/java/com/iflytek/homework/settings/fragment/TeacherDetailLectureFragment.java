/*
 * Shows a paged list of lectures in a pull-to-refresh list, fetched from the server twenty at a
 * time. onCreateView finds the views and calls init, which binds the adapter to lectureList and
 * starts the first request. Pulling down resets to page one and clears the list before fetching,
 * while pulling up fetches the next page. Each successful response appends its items to the shared
 * lectureList, refreshes the adapter and advances page, and both callbacks stop the loading view
 * and the refresh indicator.
 */
package com.iflytek.homework.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.settings.adapter.LectureListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherDetailLectureFragment extends Fragment {

    /**
     * The page size sent as the limit with every request.
     */
    private static final int LIMIT = 20;
    /**
     * One-based number of the next page to request. It advances only after a response whose
     * request code is 1.
     */
    private int page = 1;

    private PullToRefreshListView listview;
    private LoadingView loading;
    private LinearLayout empty;
    private LectureListAdapter adapter;
    /**
     * Shared with the adapter by reference, so rows change by adding to or clearing this list and
     * then notifying the adapter.
     */
    private List<LectureModel> lectureList = new ArrayList<LectureModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.teacher_detail_lecture_fragment, container, false);

        listview = (PullToRefreshListView) root.findViewById(R.id.listview);
        loading = (LoadingView) root.findViewById(R.id.loading);
        loading.loadView();

        empty = (LinearLayout) root.findViewById(R.id.empty);

        init();

        return root;
    }

    private void init() {

        // The adapter is set before the first request because the response callback calls
        // notifyDataSetChanged on it.
        adapter = new LectureListAdapter(getActivity(), lectureList);
        listview.setAdapter(adapter);

        getLectureList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the page and clears the list before requesting, so the fresh first page
                // replaces the old rows instead of being appended. Notifying right away empties
                // the list view while the request runs.
                page = 1;
                lectureList.clear();
                adapter.notifyDataSetChanged();
                getLectureList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page number left by the last successful load. For example, after
                // two loads page is 3.
                getLectureList();
            }

        });

    }

    @Override
    public void onResume() {
        // Rebinds the visible rows on return, so values the adapter reads at bind time, such as
        // the BuyData purchase record, are read again.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    private void getLectureList() {

        // Hides the empty view during loading. The loading view appears only when there are no
        // rows yet, so paging keeps the existing rows on screen.
        empty.setVisibility(View.GONE);

        if (lectureList.size() == 0) {
            loading.startLoadingView();
        }

        RequestParams params = new RequestParams();

        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(LIMIT));

        String mUrl = UrlFactory.getTeaLectures();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {

                // The response can arrive after the fragment is detached, and returning early
                // avoids touching its views or calling getActivity then.
                if (CommonUtils.isFragmentDetached(TeacherDetailLectureFragment.this)) {
                    return;
                }

                // Only a request code of 1 appends items and advances page. Any other code just
                // stops the indicators below.
                int request_code = CommonJsonParse.getRequestCode(result);
                if (request_code == 1) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONArray array = obj.optJSONArray("list");

                        // Entries that are not JSON objects are skipped, so a page can add fewer
                        // models than the array holds.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject subObj = array.optJSONObject(i);
                                if (subObj != null) {
                                    LectureModel model = new LectureModel(subObj);
                                    lectureList.add(model);
                                }
                            }
                        }

                        // An empty list after appending means there is nothing at all, so the
                        // empty view shows. An empty page while rows already exist means the end
                        // was reached, and a toast says so. For example, with 20 rows loaded and
                        // an empty next page, the toast shows and page still advances.
                        if (lectureList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            if (array.length() == 0) {
                                Toast.makeText(getActivity(), "没有更多微课了呦~", Toast.LENGTH_SHORT).show();
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {

                    }

                    page++;
                }

                // Both indicators stop whatever the request code, so the pull gesture does not
                // stay in its refreshing state.
                loading.stopLoadingView();
                listview.onRefreshComplete();

            }

            @Override
            public void fail(String result) {

                // Same detach guard as in success, since this callback also touches views.
                if (CommonUtils.isFragmentDetached(TeacherDetailLectureFragment.this)) {
                    return;
                }

                // On failure the page and the list are left as they were, so the next pull-up asks
                // for the same page again.
                loading.stopLoadingView();
                listview.onRefreshComplete();

                Toast.makeText(getActivity(), "获取微课专题列表失败，请稍候再试", Toast.LENGTH_SHORT).show();

            }

        });

    }

}
