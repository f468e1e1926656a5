/*
 * Shows the current teacher's lectures as a paged pull-to-refresh list, with the total count in
 * the title bar. onCreateView binds the views, sets up the header, then sends the count request
 * and the first list request. Each successful list response appends to mLectureList and moves
 * mCurrIndex to the next page. Pull-down clears the list, resets to page 1 and refetches both;
 * pull-up fetches only the next page. Tapping a row opens StudyCenterMcvThemeShell for that
 * lecture in teacher mode.
 */
package com.iflytek.homework.studycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.studycenter.StudyCenterMcvThemeShell;
import com.iflytek.commonlibrary.studycenter.StudyCenterTextView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class PurchaseHistoryActor extends BaseViewWrapperEx implements AdapterView.OnItemClickListener {

    /**
     * Used for toasts, the adapter and the back button. The back button casts it to Activity, so
     * the constructor must be given an Activity.
     */
    private Context mContext;


    private TextView mNoData;
    private MarqueeTextView mTitle;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter mAdapter;
    private LoadingView mLoadingView;
    /**
     * Page number for the next list request, counted from 1.
     */
    private int mCurrIndex = 1;
    private List<LectureModel> mLectureList = new ArrayList<LectureModel>();


    public PurchaseHistoryActor(Context context, int resourceID) {
        super(context, resourceID);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        initView();
        initHead();
        httpRequestTeaLecturesCount();
        httpRequest();
    }

    private void httpRequestTeaLecturesCount() {
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo()
                .getUserId());//userId
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getTeaLecturesCount(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        // This endpoint signals success with code 1. Any other code only shows a
                        // toast and leaves the title unchanged.
                        if (CommonJsonParse.getRequestCode(result) != 1) {
                            ToastUtil.showShort(mContext, "加载失败，请刷新重试");
                        } else {
                            try {
                                JSONObject object = new JSONObject(result);
                                // count is read from the top level of the response, so a missing
                                // field leaves the brackets empty.
                                String count = object.optString("count");
                                mTitle.setText("我的专题(" + count + ")");
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void fail(String result) {

                    }
                });
    }

    private void httpRequest() {

        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo()
                .getUserId());//userId
        // Requests page mCurrIndex with 15 rows per page.
        params.put("page", mCurrIndex + "");
        params.put("limit", "15");
        params.put("isTeacher", "true");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getTeaLectures(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        // On a code other than 1 the indicators stop and a toast shows, but
                        // mCurrIndex stays the same, so the next pull-up retries the same page.
                        if (CommonJsonParse.getRequestCode(result) != 1) {
                            mLoadingView.stopLoadingView();
                            mPullToRefreshListView.onRefreshComplete();
                            ToastUtil.showShort(mContext, "加载失败，请刷新重试");
                        } else {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                JSONArray obj = jobject
                                        .optJSONArray("list");
                                if (obj != null && obj.length() > 0) {
                                    for (int i = 0; i < obj.length(); i++) {
                                        JSONObject subobj = obj.optJSONObject(i);
                                        if (subobj == null)
                                            continue;
                                        mLectureList.add(new LectureModel(subobj));
                                    }
                                }
                                // The empty notice shows only when no lectures are listed at all.
                                // When earlier pages exist and this page added none, a toast says
                                // there are no more.
                                mNoData.setVisibility(View.GONE);
                                if (mLectureList.size() == 0) {
                                    mNoData.setVisibility(View.VISIBLE);
                                } else if (obj.length() == 0) {
                                    Toast.makeText(mContext, "没有更多微课了呦~", Toast.LENGTH_SHORT).show();
                                }
                                // The adapter is created and attached on the first successful
                                // page. Later pages append to the same mLectureList it was built
                                // with and only notify it.
                                if (mAdapter == null) {
                                    mAdapter = new MyAdapter(mContext, mLectureList,
                                            R.layout.studycentre_list_item);
                                    mPullToRefreshListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {

                            }
                            // Advances only after a code-1 response, even if parsing threw.
                            mCurrIndex++;
                            mLoadingView.stopLoadingView();
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void fail(String result) {
                        // A network failure leaves mCurrIndex unchanged, so the same page is asked
                        // for again.
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();
                        ToastUtil.showShort(mContext, "加载失败，请刷新重试");
                    }
                });

    }

    /**
     * Binds one studycentre_list_item row: title with bank name, a thumbnail loaded by
     * ImageLoader, the buyer count, and a deleted marker.
     */
    class MyAdapter extends CommonAdapter<LectureModel> {

        public MyAdapter(Context context, List<LectureModel> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, LectureModel item, boolean isselected) {
            ImageView thumb = (ImageView) helper.getView(R.id.thumb);
            StudyCenterTextView title = (StudyCenterTextView) helper.getView(R.id.title);
            title.setAll(item.getTitle(), item.getBankName(), false);
            ImageLoader.getInstance().displayImage(item.getThumbnail(), thumb,
                    HomeworkApplication.getDisplayOption(), null);

            helper.setText(R.id.purchase_count, "已有" + item.getBuyNum() + "人已购买");

            TextView isDel = (TextView) helper.getView(R.id.isDel);
            // Visibility is set in both branches so the marker always matches this item, even when
            // the row view last showed another lecture.
            if (item.isDeleted()) {
                isDel.setVisibility(View.VISIBLE);
            } else {
                isDel.setVisibility(View.GONE);
            }

        }

    }

    private void initHead() {
        // Only the back button fh gets a listener, handled in onClick, and the finish button is
        // hidden.
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.finish).setVisibility(View.GONE);
        mTitle = (MarqueeTextView) findViewById(R.id.center_title);
        // Title without a count, shown until the count request succeeds.
        mTitle.setText("我的专题");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                ((Activity) mContext).finish();
                break;

            default:
                break;
        }
    }

    private void initView() {

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mNoData = (TextView) findViewById(R.id.nonedata);
        mNoData.setText("暂无专题");
        mLoadingView.loadView();
        // Started at creation because onCreateView sends the first request right away.
        mLoadingView.startLoadingView();
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Resets to page 1, empties the list and refreshes the adapter before
                        // refetching both the count and the first page.
                        mLoadingView.startLoadingView();
                        mCurrIndex = 1;
                        mLectureList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        httpRequestTeaLecturesCount();
                        httpRequest();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Keeps mCurrIndex, which the last successful response already advanced.
                        mLoadingView.startLoadingView();
                        httpRequest();
                    }
                });
        mPullToRefreshListView.setOnItemClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.studycenter_list_main;
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        intent.setClass(mContext, StudyCenterMcvThemeShell.class);
        // The pull-to-refresh list counts a header row at position 0, so position 1 maps to index
        // 0 of mLectureList.
        intent.putExtra("lecture", mLectureList.get(arg2 - 1));
        intent.putExtra("isteacher", true);
        startActivity(intent);

    }
}
