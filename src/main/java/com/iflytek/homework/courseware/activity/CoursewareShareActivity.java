/*
 * Lets the user share one courseware document with classes and/or hand-picked students, tagged
 * with a before-class or after-class stage. The two static starters put the document id, its name
 * and a header type into the Intent. onCreateShell reads them, builds the views and loads the
 * user's class list into mList, and the grid adapter shows that list and its selection flags.
 * Picked students come back through a GroupEvent on the event bus and replace mSelectList. The
 * share button turns both selections into comma-separated id strings for one request. EventBus
 * registration here is paired with unregistering in onDestroy.
 */
package com.iflytek.homework.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.adapter.CoursewareClassGridAdapter;
import com.iflytek.homework.courseware.event.CoursewareDynamicEvent;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.event.CoursewareShareEvent;
import com.iflytek.homework.courseware.model.CoursewareClassModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.stumanage.GroupAddStudentShell;
import com.iflytek.homework.stumanage.GroupEvent;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件分享页
 */
public class CoursewareShareActivity extends BaseShellEx implements View.OnClickListener {

    // intent容器的参数名
    private static final String KEY_TYPE = "key_type"; // 分享类型
    /**
     * Intent extra keys written by both static starters and read back in onCreateShell, so the
     * names must match on both sides.
     */
    private static final String KEY_DOC_ID = "key_doc_id";
    private static final String KEY_DOC_NAME = "key_doc_name";
    /**
     * 分享类型,1 - 有banner
     */
    private static final int VALUE_TYPE_HAS_BANNER = 1;
    /**
     * 分享类型,2 - 没有banner
     */
    private static final int VALUE_TYPE_WITHOUT_BANNER = 2;
    /**
     * 试用阶段，0 - 默认
     */
    private static final int VALUE_USEFOR_NONE = 0;
    /**
     * 试用阶段，1 - 上课前
     */
    private static final int VALUE_USEFOR_BEFORE = 1;
    /**
     * 试用阶段，2 - 上课后
     */
    private static final int VALUE_USEFOR_AFTER = 2;


    /**
     * 课件id
     */
    private String mDocId;
    /**
     * 课件名称
     */
    private String mDocName;

    /**
     * 分享类型
     */
    private int mShareType = VALUE_TYPE_HAS_BANNER;
    /**
     * 试用阶段，默认
     */
    private int mUseFor = VALUE_USEFOR_NONE;


    // banner
    private View layout_head; // 没有banner的布局
    /**
     * Only one of layout_head and rl_banner is visible, chosen in initView from mShareType; the
     * other is set to GONE.
     */
    private RelativeLayout rl_banner; // 有banner的布局

    private ImageView iv_all; //全选按钮
    private GridView grid_view; //班级的gridView
    private TextView tv_student_num; //科代表数量

    private RelativeLayout rl_before; //上课前按钮
    private RelativeLayout rl_after; //上课后按钮
    private TextView tv_before;
    private TextView tv_after;
    private ImageView iv_tag_before; //右上角标志
    private ImageView iv_tag_after; //右上角标志

    private CoursewareClassGridAdapter mAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Classes filled by getClassList; the same list object is given to the grid adapter in
     * initView, and notifyDataSetChanged is called after it changes. Each model's isSelected flag
     * drives which class ids are shared.
     */
    private List<CoursewareClassModel> mList = new ArrayList<CoursewareClassModel>();
    /**
     * Students picked in the student screen; the whole list is replaced when a GroupEvent of type
     * 1 arrives, and its size is shown in tv_student_num.
     */
    private List<GroupStudentModel> mSelectList = new ArrayList<GroupStudentModel>();



    /**
     * 启动有banner的shell
     *
     * @param context
     * @param docId
     * @param docName
     */
    public static void startActivityWithBanner(Context context, String docId, String docName) {
        // Opens the screen with the banner-style title bar; onCreateShell reads these three extras
        // back.
        Intent intent = new Intent(context, CoursewareShareActivity.class);
        intent.putExtra(KEY_TYPE, VALUE_TYPE_HAS_BANNER);
        intent.putExtra(KEY_DOC_ID, docId);
        intent.putExtra(KEY_DOC_NAME, docName);
        context.startActivity(intent);
    }

    /**
     * 启动没有banner的shell
     *
     * @param context
     * @param docId
     * @param docName
     */
    public static void startActivityWithoutBanner(Context context, String docId, String docName) {
        // Same as the banner starter except for the type, which makes initView show the plain
        // header instead.
        Intent intent = new Intent(context, CoursewareShareActivity.class);
        intent.putExtra(KEY_TYPE, VALUE_TYPE_WITHOUT_BANNER);
        intent.putExtra(KEY_DOC_ID, docId);
        intent.putExtra(KEY_DOC_NAME, docName);
        context.startActivity(intent);
    }


    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Registered before anything can return early, so onDestroy's unregister always has a
        // matching registration, even when the id check below finishes the screen.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_courseware_share);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mDocId = getIntent().getStringExtra(KEY_DOC_ID);
        mDocName = getIntent().getStringExtra(KEY_DOC_NAME);
        // A missing type falls back to the banner layout.
        mShareType = getIntent().getIntExtra(KEY_TYPE, VALUE_TYPE_HAS_BANNER);

        // 检查传入id
        if (StringUtils.isEmpty(mDocId)) {
            XrxToastUtil.showErrorToast(this, "错误的课件信息");
            this.finish();
            // Returning skips initView and getClassList, so no views are wired and no request is
            // sent for a bad document id.
            return;
        }

        initView();
        getClassList();
    }

    private void initView() {
        layout_head = findViewById(R.id.layout_head);
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        // 标题显示
        if (mShareType == VALUE_TYPE_WITHOUT_BANNER) {
            // Only the exact WITHOUT_BANNER value gets the plain header; any other type takes the
            // banner branch. Both branches send their back image to this listener, where onClick
            // handles it like the "not share" button.
            layout_head.setVisibility(View.VISIBLE);
            rl_banner.setVisibility(View.GONE);

            ImageView leftImg = (ImageView) layout_head.findViewById(R.id.leftImg);
            leftImg.setVisibility(View.VISIBLE);
            leftImg.setOnClickListener(this);

            TextView title = (TextView) layout_head.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(mDocName);

        } else {
            layout_head.setVisibility(View.GONE);
            rl_banner.setVisibility(View.VISIBLE);

            ImageView ib_banner_left = (ImageView) rl_banner.findViewById(R.id.ib_banner_left);
            ib_banner_left.setVisibility(View.VISIBLE);
            ib_banner_left.setOnClickListener(this);

            TextView tv_banner_title = (TextView) rl_banner.findViewById(R.id.tv_banner_title);
            tv_banner_title.setVisibility(View.VISIBLE);
            tv_banner_title.setText(mDocName);
        }

        // 班级列表
        findViewById(R.id.tv_all).setOnClickListener(this);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_all.setOnClickListener(this);
        grid_view = (GridView) findViewById(R.id.grid_view);

        // 科代表
        tv_student_num = (TextView) findViewById(R.id.tv_student_num);
        findViewById(R.id.ll_select_student).setOnClickListener(this);

        // 使用场景
        rl_before = (RelativeLayout) findViewById(R.id.rl_before);
        rl_after = (RelativeLayout) findViewById(R.id.rl_after);
        tv_before = (TextView) findViewById(R.id.tv_before);
        tv_after = (TextView) findViewById(R.id.tv_after);
        iv_tag_before = (ImageView) findViewById(R.id.iv_tag_before);
        rl_before.setOnClickListener(this);
        iv_tag_after = (ImageView) findViewById(R.id.iv_tag_after);
        rl_after.setOnClickListener(this);

        // 底部分享按钮
        findViewById(R.id.btn_notshare).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // loading
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");

        // The adapter is built here, before getClassList runs, so the request's success callback
        // can always notify it.
        mAdapter = new CoursewareClassGridAdapter(CoursewareShareActivity.this, mList);
        grid_view.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 头
            case R.id.leftImg:
            case R.id.ib_banner_left:
            case R.id.btn_notshare:


                //返回并刷新课件
                EventBus.getDefault().post(new CoursewareMainEvent(6));
                // Posts the same refresh event as a successful share, then closes without sending
                // anything.
                finish();
                break;
            // 全选
            case R.id.tv_all:
            case R.id.iv_all:
                // Select-all is a toggle. If every class is selected, all are cleared; otherwise
                // all are selected. For example, with 3 classes and 2 selected, isAllSelected is
                // false, so all 3 become selected. The posted CoursewareShareEvent(1) reaches
                // onEventMainThread below, which swaps the select-all icon to match.
                if (mAdapter.isAllSelected()) {
                    mAdapter.setAll(false);
                } else {
                    mAdapter.setAll(true);
                }
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new CoursewareShareEvent(1));
                break;
            // 选择科代表
            case R.id.ll_select_student:
                // Each loaded class is turned into a GroupModel (id, name, type) so the student
                // picker can list the same classes. The current mSelectList is passed along, and
                // the picker's result comes back through GroupEvent.
                ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
                for (int i = 0; i < mList.size(); i++) {
                    CoursewareClassModel classModel = mList.get(i);
                    GroupModel group = new GroupModel();
                    group.setId(classModel.getClassid());
                    group.setName(classModel.getClassname());
                    group.setType(classModel.getType());
                    groupList.add(group);
                }
                GroupAddStudentShell.startActivityFromSelect(this, groupList, (ArrayList<GroupStudentModel>) mSelectList);
                break;
            // 使用阶段

            case R.id.rl_before:
                // The two stage buttons act as an exclusive toggle. Tapping the active stage drops
                // back to NONE. Tapping the other stage first runs resetUseFor to clear both, then
                // highlights the new one. Without the reset, the old highlight would stay.
                // Example: mUseFor is BEFORE, and tapping "after" sets AFTER and un-highlights
                // "before".
                if (mUseFor == VALUE_USEFOR_BEFORE) {
                    mUseFor = VALUE_USEFOR_NONE;
                    resetUseFor();
                } else {
                    mUseFor = VALUE_USEFOR_BEFORE;
                    resetUseFor();
                    rl_before.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
                    tv_before.setTextColor(Color.parseColor("#297fdf"));
                    iv_tag_before.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_after:
                if (mUseFor == VALUE_USEFOR_AFTER) {
                    mUseFor = VALUE_USEFOR_NONE;
                    resetUseFor();
                } else {
                    mUseFor = VALUE_USEFOR_AFTER;
                    resetUseFor();
                    rl_after.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
                    tv_after.setTextColor(Color.parseColor("#297fdf"));
                    iv_tag_after.setVisibility(View.VISIBLE);
                }
                break;
            // 分享
            case R.id.btn_share:
                // A stage must be chosen and at least one class must have loaded before any ids
                // are collected.
                if (mUseFor == VALUE_USEFOR_NONE || mList.size() == 0) {
                    XrxToastUtil.showErrorToast(this, "请选择分享班级和场景");
                } else {
                    // Joins the selected class ids with commas and strips the trailing comma. With
                    // classes 11 and 12 selected, "11,12," becomes "11,12". With nothing selected,
                    // the string stays empty and is not cut.
                    String classIds = "";
                    for (CoursewareClassModel classModel : mList) {
                        if (classModel.isSelected()) {
                            classIds += classModel.getClassid() + ",";
                        }
                    }
                    if (classIds.length() > 0) {
                        classIds = classIds.substring(0, classIds.length() - 1);
                    }

                    // Builds the student ids the same way from every model in mSelectList; an
                    // empty selection gives "".
                    String studentIds = "";
                    for (GroupStudentModel studentModel : mSelectList) {
                        studentIds += studentModel.getId() + ",";
                    }
                    if (studentIds.length() > 0) {
                        studentIds = studentIds.substring(0, studentIds.length() - 1);
                    }

                    // Either list alone is enough, so sharing only to picked students, with no
                    // class ticked, is allowed.
                    if (classIds.length() == 0 && studentIds.length() == 0) {
                        XrxToastUtil.showErrorToast(this, "请选择分享班级和场景");
                    } else {
                        shareDoc(classIds, studentIds);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 重置使用阶段的选择状态
     */
    private void resetUseFor() {
        // Restores both stage buttons to the unselected look; it changes only the views and leaves
        // mUseFor to the caller.
        rl_before.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
        tv_before.setTextColor(Color.parseColor("#999999"));
        iv_tag_before.setVisibility(View.GONE);
        rl_after.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
        tv_after.setTextColor(Color.parseColor("#999999"));
        iv_tag_after.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen without posting the refresh event that the
        // on-screen back buttons send.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取班级信息
     */
    private void getClassList() {
        // Requests the user's classes. On success it clears mList and fills it from a JSON array,
        // one CoursewareClassModel per element. Any parse exception is ignored. A request failure,
        // or an empty list after parsing, shows a toast and closes the screen, since nothing can
        // be shared.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassInfoListUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                mList.clear();
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonArray jarray = parser.parse(result).getAsJsonArray();
                    for (int i = 0; i < jarray.size(); i++) {
                        mList.add(gson.fromJson(jarray.get(i), CoursewareClassModel.class));
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

                // Also reached when parsing threw before adding anything, so a malformed response
                // closes the screen too.
                if (mList.size() == 0) {
                    XrxToastUtil.showNoticeToast(getContext(), "没有找到所带班级");
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(getContext(), "没有找到所带班级");
                finish();
            }
        });
    }

    /**
     * 分享
     *
     * @param classIds
     * @param studentIds
     */
    private void shareDoc(String classIds, String studentIds) {
        // The loading dialog created in initView is reused here with a new title. "userfor"
        // carries mUseFor as text, "1" or "2", because onClick never calls this with NONE.
        loadingDialog.setTitle("分享中...");
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("userfor", String.valueOf(mUseFor));
        params.put("docid", mDocId);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("classids", classIds);
        params.put("studentids", studentIds);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.shareDoc(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                // Only code 1 counts as success. On any other code, or on fail, the screen stays
                // open with the selections intact so the user can retry.
                int code = CommonJsonParse.getRequestCode(result);
                String requestMsg = CommonJsonParse.getRequestMsg(result);
                if (code != 1) {
                    XrxToastUtil.showErrorToast(getContext(), "分享失败，请稍后再试");
                } else {
                    if (requestMsg != null) {
                        XrxToastUtil.showHookToast(getContext(), requestMsg);
                    }
                    // 返回并刷新动态，课件
                    EventBus.getDefault().post(new CoursewareMainEvent(6));
                    // After a successful share, both the courseware list and the dynamic list are
                    // told to refresh before the screen closes.
                    EventBus.getDefault().post(new CoursewareDynamicEvent(2));
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                XrxToastUtil.showErrorToast(getContext(), "分享失败，请稍后再试");
            }
        });
    }

    //----------------------------------------------------- eventbus
    @Subscriber
    public void onEventMainThread(CoursewareShareEvent event) {
        // Type 1 re-reads the adapter's select-all state and sets the select-all icon to match;
        // other types are ignored.
        switch (event.getType()) {
            case 1:
                if (mAdapter.isAllSelected()) {
                    iv_all.setBackgroundResource(R.drawable.courseware_choose_select);
                } else {
                    iv_all.setBackgroundResource(R.drawable.courseware_choose_normal);
                }
                break;

            default:
                break;
        }
    }

    @Subscriber
    public void onEventMainThread(GroupEvent event) {
        switch (event.getType()) {
            case 1:
                // The picker's list replaces the old selection outright, and the count is shown,
                // e.g. three students give "(3人)".
                mSelectList = event.getSelectList();
                tv_student_num.setText("(" + String.valueOf(mSelectList.size()) + "人)");
                break;

            default:
                break;
        }
    }

}
