/*
 * Shows, for one shared dynamic, which users sent flowers, grouped by class in an expandable list.
 * The dynamic id arrives through the Intent built by startActivity. onCreateShell checks the id,
 * builds the views, logs a big-data event and requests the list. On success the whole response is
 * parsed into a list model. Its data is copied into mList, which backs the adapter, and the first
 * group is expanded. When no group has any senders, the list gives way to an empty view.
 */
package com.iflytek.homework.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareFlowerExpandableAdapter;
import com.iflytek.homework.courseware.model.CoursewareTeacherFlowerClassModel;
import com.iflytek.homework.courseware.model.CoursewareTeacherFlowerListModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端送花者列表
 */
public class CoursewareTeacherFlowerListActivity extends FragmentBaseShellEx implements View.OnClickListener {

    /**
     * Extra key shared by startActivity and onCreateShell.
     */
    private static final String KEY_DYNAMIC_ID = "dynamic_id";
    // 动态id
    private String mDynamicId;


    private ExpandableListView expandable_listview;
    private LinearLayout ll_empty;

    private CoursewareFlowerExpandableAdapter mAdapter; //适配器
    private LoadingDialog loadingDialog;

    private List<CoursewareTeacherFlowerClassModel> mList = new ArrayList<CoursewareTeacherFlowerClassModel>();


    public static void startActivity(Context context, String dynamicId) {
        Intent intent = new Intent(context, CoursewareTeacherFlowerListActivity.class);
        intent.putExtra(KEY_DYNAMIC_ID, dynamicId);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_courseware_teacher_flower_list);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mDynamicId = getIntent().getStringExtra(KEY_DYNAMIC_ID);

        // 检查动态id
        if (StringUtils.isEmpty(mDynamicId)) {
            XrxToastUtil.showErrorToast(this, "错误的分享动态信息");
            this.finish();
        }

        initView();
        getFlowerList();
    }

    private void initView() {
        View leftImg = findViewById(R.id.ib_head_left);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("送花者列表");

        expandable_listview = (ExpandableListView) findViewById(R.id.expandable_listview);
        mAdapter = new CoursewareFlowerExpandableAdapter(this, mList);
        expandable_listview.setAdapter(mAdapter);
        // A null indicator removes the list's default group arrow.
        expandable_listview.setGroupIndicator(null);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        // loading
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");

        // 大数据
        CommonUtils.prepareBigData(BigDataEventID.newInstance()
                .watchFlowersListCoursewareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
    }

    @Override
    public void onDestroy() {
        // Dismisses a loading dialog still showing, for example when the screen is closed while
        // the request is in flight.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // head
            case R.id.ib_head_left:
                finish();
                break;

            default:
                break;
        }
    }

    private void getFlowerList() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("dynamicid", mDynamicId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listFlowerUsers(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Dismissed only if still showing, the same guard onDestroy uses.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                CoursewareTeacherFlowerListModel listModel = null;
                Gson gson = new Gson();
                try {
                    // A parse failure is logged and leaves listModel null, so it ends in the same
                    // error toast as a response whose code is not 1.
                    listModel = gson.fromJson(result, CoursewareTeacherFlowerListModel.class);
                } catch (Exception e) {
                    Log.e("HttpWatcher", "CoursewareTeacherFlowerListModel 转换json出错");
                }

                if (listModel == null || listModel.getCode() != 1) {
                    XrxToastUtil.showErrorToast(getContext(), "获取送花者列表错误，请稍后再试");
                } else {
                    mList.clear();
                    // The old contents are replaced, not appended to.
                    mList.addAll(listModel.getData());
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        // Only the first class group is expanded, and only when at least one group
                        // came back.
                        expandable_listview.expandGroup(0);
                    }
                    // Counts senders across all classes to pick between list and empty view. With
                    // two classes holding 0 and 3 senders the total is 3, so the list shows. If
                    // both hold 0, the empty view shows even though the groups exist.
                    int stuCount = 0;
                    for (CoursewareTeacherFlowerClassModel model : mList) {
                        stuCount += model.getFlowerList().size();
                    }
                    if (stuCount == 0) {
                        expandable_listview.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        expandable_listview.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure, the list contents and visibility stay as they were; only a toast is
                // shown.
                XrxToastUtil.showErrorToast(getContext(), "获取送花者列表失败，请稍后再试");
            }
        });
    }
}
