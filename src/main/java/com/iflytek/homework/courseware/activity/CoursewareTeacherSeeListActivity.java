/*
 * Shows a teacher who has and has not viewed a shared dynamic, in two tabs that each hold an
 * expandable list of class groups. startActivity passes the dynamic ID as an intent extra.
 * onCreateShell reads it, builds the views in initView, then calls getSeeList once to fetch both
 * lists from the server. The success callback refills mSeeList and mNoSeeList in place and
 * notifies both adapters. The disabled tab marks the current one, and both onClick and the
 * callback read that state to decide whether the empty view replaces the current list.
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
import com.iflytek.homework.courseware.adapter.CoursewareSeeExpandableAdapter;
import com.iflytek.homework.courseware.model.CoursewareTeacherSeeClassModel;
import com.iflytek.homework.courseware.model.CoursewareTeacherSeeListModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师查看列表
 */
public class CoursewareTeacherSeeListActivity extends FragmentBaseShellEx implements View.OnClickListener {

    /**
     * Extra key: startActivity writes the dynamic ID under it and onCreateShell reads it back.
     */
    private final static String KEY_DYNAMIC_ID = "dynamic_id";

    /**
     * tab1 is the viewed tab and tab2 the not-viewed tab; the disabled one is the current tab, and
     * that state is read again after the network result arrives.
     */
    private TextView tab1;
    private TextView tab2;

    /**
     * Only one of these two lists is visible at a time; onClick switches between them by toggling
     * visibility.
     */
    private ExpandableListView expandable_listview_see;
    private ExpandableListView expandable_listview_nosee;

    private LoadingDialog loadingDialog;
    /**
     * Shown in place of the current tab's list when that tab's groups hold zero people in total.
     */
    private LinearLayout ll_empty;

    /**
     * 分享动态ID
     */
    private String mDynamicId;

    /**
     * getSeeList refills these same list objects with clear and addAll and then notifies the
     * adapters that initView built from them.
     */
    private List<CoursewareTeacherSeeClassModel> mSeeList = new ArrayList<>();
    private List<CoursewareTeacherSeeClassModel> mNoSeeList = new ArrayList<>();

    private CoursewareSeeExpandableAdapter mSeeAdapter;
    private CoursewareSeeExpandableAdapter mNoSeeAdapter;

    /**
     * 开始该Activity
     *
     * @param id      分享动态ID
     */
    public static void startActivity(Context context, String id) {
        // No check is made on id here; an empty or missing value is caught in onCreateShell, which
        // shows an error toast and calls finish.
        Intent intent = new Intent(context, CoursewareTeacherSeeListActivity.class);
        intent.putExtra(KEY_DYNAMIC_ID, id);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_courseware_teacher_see_list);
        // Keeps the soft keyboard hidden whenever this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDynamicId = getIntent().getStringExtra(KEY_DYNAMIC_ID);
        if (StringUtils.isEmpty(mDynamicId)) {
            XrxToastUtil.showErrorToast(this, "错误的分享动态信息");
            finish();
        }
        // initView must run before getSeeList, because getSeeList shows loadingDialog and its
        // callback uses the adapters, tabs and lists that initView creates.
        initView();
        getSeeList();
    }

    private void initView() {
        //------------------监听事件-----------------//
        //返回按钮
        View leftImg = findViewById(R.id.ib_head_left);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);

        findViewById(R.id.ll_head_tab).setVisibility(View.VISIBLE);
        this.tab1 = (TextView) findViewById(R.id.tv_head_tab_left);
        this.tab2 = (TextView) findViewById(R.id.tv_head_tab_right);
        tab1.setText("已浏览");
        tab2.setText("未浏览");
        // The viewed tab starts as current, so it is disabled and cannot be clicked again.
        tab1.setEnabled(false);
        tab2.setEnabled(true);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        //-----------------------数据获取------------------//
        expandable_listview_see = (ExpandableListView) findViewById(R.id.expandable_listview_see);
        expandable_listview_nosee = (ExpandableListView) findViewById(R.id.expandable_listview_nosee);
        //设置Adapter
        mSeeAdapter = new CoursewareSeeExpandableAdapter(this, mSeeList);
        mNoSeeAdapter = new CoursewareSeeExpandableAdapter(this, mNoSeeList);
        expandable_listview_see.setAdapter(mSeeAdapter);
        expandable_listview_nosee.setAdapter(mNoSeeAdapter);
        // Passing null removes the default expand arrow from each group row.
        expandable_listview_see.setGroupIndicator(null);
        expandable_listview_nosee.setGroupIndicator(null);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // The dialog is shown in getSeeList and dismissed in both callbacks and in onDestroy.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");

        // Logs the same event as clicking the viewed tab, because that tab is the one open on
        // entry.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickBrowseedInCoursewareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog if the request is still pending when the activity is destroyed.
        if (loadingDialog != null&&loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_head_left:
                finish();
                break;
            case R.id.tv_head_tab_left://已浏览
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickBrowseedInCoursewareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
                tab1.setEnabled(false);
                tab2.setEnabled(true);
                expandable_listview_see.setVisibility(View.VISIBLE);
                expandable_listview_nosee.setVisibility(View.GONE);
                // Counts people across all class groups, not the groups themselves. For example,
                // groups of 3 and 0 give 3, so the list stays shown; two empty groups give 0, so
                // the empty view appears even though groups exist.
                int seeCount = 0;
                for (CoursewareTeacherSeeClassModel model : mSeeList) {
                    seeCount += model.getSeeList().size();
                }
                if (seeCount == 0) {
                    expandable_listview_see.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_head_tab_right://未浏览
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickUnBrowseInCoursewareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(), true);
                tab1.setEnabled(true);
                tab2.setEnabled(false);
                expandable_listview_see.setVisibility(View.GONE);
                expandable_listview_nosee.setVisibility(View.VISIBLE);
                // Children of not-viewed groups are read through getSeeList too, the same accessor
                // used for the viewed groups.
                int noseeCount = 0;
                for (CoursewareTeacherSeeClassModel model : mNoSeeList) {
                    noseeCount += model.getSeeList().size();
                }
                if (noseeCount == 0) {
                    expandable_listview_nosee.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 获得浏览列表
     */
    private void getSeeList() {
        // The dialog is shown before the request is sent, and whichever callback runs dismisses
        // it.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("dynamicid", mDynamicId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.listSeeUsers(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                //解析json
                Gson gson = new Gson();
                // If parsing throws, the error is only logged and listModel stays null, so the
                // error toast below is shown.
                CoursewareTeacherSeeListModel listModel = null;
                try {
                    listModel = gson.fromJson(result, CoursewareTeacherSeeListModel.class);
                } catch (Exception e) {
                    Log.e("HttpWatcher", "CoursewareTeacherSeeListModel 转换json出错");
                }

                // Only a code of 1 counts as success; any other code, or a failed parse, shows the
                // error toast and leaves the lists unchanged.
                if (listModel != null && listModel.getCode() == 1) {
                    mSeeList.clear();
                    mNoSeeList.clear();
                    mSeeList.addAll(listModel.getData().getSeeList());
                    mNoSeeList.addAll(listModel.getData().getNoseeList());
                    mSeeAdapter.notifyDataSetChanged();
                    mNoSeeAdapter.notifyDataSetChanged();
                    // Only the first group of each list is expanded automatically.
                    if (mSeeList.size() > 0) {
                        expandable_listview_see.expandGroup(0);
                    }
                    if (mNoSeeList.size() > 0) {
                        expandable_listview_nosee.expandGroup(0);
                    }
                    int seeCount = 0;
                    int noseeCount = 0;
                    for (CoursewareTeacherSeeClassModel model : mSeeList) {
                        seeCount += model.getSeeList().size();
                    }
                    for (CoursewareTeacherSeeClassModel model : mNoSeeList) {
                        noseeCount += model.getSeeList().size();
                    }
                    // The empty view follows the current tab. If the viewed tab is current (tab1
                    // disabled) and seeCount is 0, it is shown. Otherwise, if the not-viewed tab
                    // is current and noseeCount is 0, it is shown. In every other case it is
                    // hidden. For example, with tab1 disabled, seeCount 0 and noseeCount 5, the
                    // empty view is shown.
                    if (tab1.isEnabled() == false && seeCount == 0) {
                        expandable_listview_see.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        if (tab1.isEnabled() && noseeCount == 0) {
                            expandable_listview_nosee.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "获取查看者列表错误，请稍后再试");
                }
            }

            @Override
            public void fail(String result) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                XrxToastUtil.showErrorToast(getContext(), "获取查看者列表失败，请稍后再试");
            }
        });
    }
}
