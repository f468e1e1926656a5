/*
 * Shows a paged list of comments about the current teacher, filtered by rating through four tabs
 * that also show each category's count. Creation inflates the view and calls init, which binds the
 * adapter and loads page 1. Pull-down, pull-up and tab clicks all go through
 * getSettingsPraiseList. Each reset path sets page to 1 and clears praiseList before it requests,
 * and each response appends to that list and advances page. The requestSeq counter lets a response
 * act only if no newer request was issued after it.
 */
package com.iflytek.homework.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.settings.adapter.PraiseListAdapter;
import com.iflytek.homework.settings.model.SettingsPraiseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherSettingsPraiseFragment extends Fragment {

    private PullToRefreshListView listview;
    private LoadingView loading;
    private TextView filter1;
    private TextView filter2;
    private TextView filter3;
    private TextView filter4;

    private PraiseListAdapter adapter;
    /**
     * Rows asked for per page, sent as pageSize.
     */
    private static final int LIMIT = 20;
    /**
     * Next page to request, counted from 1. It is reset to 1 on pull-down or a filter change and
     * raised after each success callback, whatever the code in that response.
     */
    private int page = 1;
    private List<SettingsPraiseModel> praiseList = new ArrayList<>();
    private int filter = 0;// 0,全部，1,好评，2，中评，3，差评
    /** Counts requests so that only the latest one may update the list. */
    private int requestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.teacher_settings_praise_fragment, container, false);
        listview = (PullToRefreshListView) root.findViewById(R.id.listview);
        loading = (LoadingView) root.findViewById(R.id.loading);
        // Prepared here so getSettingsPraiseList can start the loading view on the first load.
        loading.loadView();
        filter1 = (TextView) root.findViewById(R.id.filter1);
        filter2 = (TextView) root.findViewById(R.id.filter2);
        filter3 = (TextView) root.findViewById(R.id.filter3);
        filter4 = (TextView) root.findViewById(R.id.filter4);
        // The all-ratings tab starts selected to match the initial filter of 0, and the click
        // listener ignores a tab that is already selected.
        filter1.setSelected(true);
        filter1.setOnClickListener(filterClickListener);
        filter2.setOnClickListener(filterClickListener);
        filter3.setOnClickListener(filterClickListener);
        filter4.setOnClickListener(filterClickListener);
        init();
        return root;
    }

    private void init() {
        // praiseList is only cleared and appended in place, never reassigned, and each change is
        // followed by notifyDataSetChanged on this adapter.
        adapter = new PraiseListAdapter(getActivity(), praiseList);
        listview.setAdapter(adapter);
        getSettingsPraiseList();
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 with an empty list. Pull-up keeps page and
                // appends the next one.
                page = 1;
                praiseList.clear();
                getSettingsPraiseList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSettingsPraiseList();
            }
        });
    }

    private void getSettingsPraiseList() {
        // The loading view shows only when nothing is listed yet, as on a first load or after a
        // reset. Notifying the adapter here makes the cleared rows disappear before the reply
        // arrives.
        if (praiseList.size() == 0) {
            loading.startLoadingView();
            adapter.notifyDataSetChanged();
        }
        // Taking a new number makes any reply still in flight stale. For example, switching tabs
        // while request 3 is pending issues request 4, and the late reply to 3 is then dropped by
        // both callbacks.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        // The all filter (0) sends no commentType, while filters 1 to 3 are sent as they are.
        if (filter > 0) {
            params.put("commentType", String.valueOf(filter));
        }
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(LIMIT));
        String mUrl = UrlFactory.getTeacherComment();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Skips all UI work once CommonUtils reports the fragment detached.
                if (CommonUtils.isFragmentDetached(TeacherSettingsPraiseFragment.this))
                    return;
                if (seq != requestSeq)
                    return;
                // Rows are appended only for code 200, and the tab counts are refreshed from the
                // same data object on each such response.
                if (CommonJsonParse.getRequestCode(result) == 200) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        JSONObject dataObj = jObj.optJSONObject("data");
                        JSONArray commentArr = dataObj.optJSONArray("comment");
                        // Null entries are skipped. An empty or absent array adds no rows but
                        // still lets the counts update.
                        if (commentArr != null && commentArr.length() > 0) {
                            for (int i = 0; i < commentArr.length(); i++) {
                                JSONObject commentObj = commentArr.optJSONObject(i);
                                if (commentObj != null) {
                                    praiseList.add(new SettingsPraiseModel(commentObj));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Missing count fields show as 0 because optInt defaults to 0.
                        filter1.setText("全部(" + String.valueOf(dataObj.optInt("total")) + ")");
                        filter2.setText("好评(" + String.valueOf(dataObj.optInt("haoping")) + ")");
                        filter3.setText("中评(" + String.valueOf(dataObj.optInt("zhongping")) + ")");
                        filter4.setText("差评(" + String.valueOf(dataObj.optInt("chaping")) + ")");
                    } catch (Exception e) {
                    }
                }
                // page advances and the loading indicators stop here even when the code was not
                // 200 or parsing threw.
                page++;
                loading.stopLoadingView();
                listview.onRefreshComplete();
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(TeacherSettingsPraiseFragment.this))
                    return;
                if (seq != requestSeq)
                    return;
                // On failure page is left unchanged, so the next pull-up asks for the same page
                // again.
                loading.stopLoadingView();
                listview.onRefreshComplete();
                Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch acts only if its tab is not already selected, so tapping the current tab
            // sends no request. Otherwise it selects only that tab, stores filter 0 to 3, and
            // reloads from page 1 with a cleared list.
            if (v.getId() == R.id.filter1 && !filter1.isSelected()) {
                filter = 0;
                filter1.setSelected(true);
                filter2.setSelected(false);
                filter3.setSelected(false);
                filter4.setSelected(false);
                page = 1;
                praiseList.clear();
                getSettingsPraiseList();
            } else if (v.getId() == R.id.filter2 && !filter2.isSelected()) {
                filter = 1;
                filter1.setSelected(false);
                filter2.setSelected(true);
                filter3.setSelected(false);
                filter4.setSelected(false);
                page = 1;
                praiseList.clear();
                getSettingsPraiseList();
            } else if (v.getId() == R.id.filter3 && !filter3.isSelected()) {
                filter = 2;
                filter1.setSelected(false);
                filter2.setSelected(false);
                filter3.setSelected(true);
                filter4.setSelected(false);
                page = 1;
                praiseList.clear();
                getSettingsPraiseList();
            } else if (v.getId() == R.id.filter4 && !filter4.isSelected()) {
                filter = 3;
                filter1.setSelected(false);
                filter2.setSelected(false);
                filter3.setSelected(false);
                filter4.setSelected(true);
                page = 1;
                praiseList.clear();
                getSettingsPraiseList();
            }
        }
    };
}
