/*
 * Lets the user forbid or allow six feature modules for a set of students with one request per
 * change. Each module toggle sets its int flag and the matching ModuleForbidModel, recomputes the
 * master switch, then calls sendModuleData. The master switch instead sets all six flags, models
 * and views at once. sendModuleData rebuilds the list of all six models, serializes it with Gson
 * and posts it with the user id, student ids and select-all value. A success toasts the message
 * chosen by the last toggle and posts HideBatchOptEvent. The activity is registered on EventBus
 * from onCreate to onDestroy.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.DoubleCheckView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ModuleForbidModel;
import com.iflytek.homework.stumanage.event.HideBatchOptEvent;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量管理页面
 */
public class BatchOptActivity extends ZYPTBaseActivity {

    private LoadingDialog mLoadingDialog;
    private DoubleCheckView mWholeModuleCheckView;
    /**
     * Per-module flags: -1 until that module is toggled on this screen, then 1 when its view
     * reports forbid state and 0 otherwise; changeWholeSelectState compares them.
     */
    private int mReactFlag = -1;
    private int mMcvFlag = -1;
    private int mCoursewareFlag = -1;
    private int mAfterClassFlag = -1;
    private int mAiLearnFlag = -1;
    private int mTakePhotoFlag = -1;
    /**
     * 1 or 0, taken from the boolean select-all extra and sent as the string "1" or "0".
     */
    private int mIsSelectAll;

    /**
     * Set by each listener just before sendModuleData, so the success toast shows the text of the
     * toggle that caused the request.
     */
    private String mMessageStr;

    private DoubleCheckView mTeaStuReactCheckView;
    private DoubleCheckView mCoursewareCommnetCheckView;
    private DoubleCheckView mMcvCommentCheckView;
    private DoubleCheckView mAfterClassCheckView;
    private DoubleCheckView mAiLearnCheckView;
    private DoubleCheckView mTakePhotoView;

    private String mClassName ;
    private String mStudentIds;
    private static final String CLASS_NAME = "className";
    private static final String USER_ID = "userid";

    private static final String STUDENT_IDS = "studentids";
    private static final String SETTING = "setting";
    private static final String IS_SELECT_ALL = "isall";
    private static final String IS_FROM_GROUP = "isFromGroup";


    public static void start(Context context, String className, String studentIds, boolean isAllSelect) {
        Intent intent = new Intent(context, BatchOptActivity.class);
        intent.putExtra(CLASS_NAME, className);
        intent.putExtra(STUDENT_IDS, studentIds);
        intent.putExtra(IS_SELECT_ALL, isAllSelect);
        context.startActivity(intent);
    }

    /**
     * Same as the other start overload, but it also puts an isFromGroup extra.
     */
    public static void start(Context context, String className, String studentIds, boolean isFromGroup, boolean isAllSelect) {
        Intent intent = new Intent(context, BatchOptActivity.class);
        intent.putExtra(CLASS_NAME, className);
        intent.putExtra(STUDENT_IDS, studentIds);
        intent.putExtra(IS_FROM_GROUP, isFromGroup);
        intent.putExtra(IS_SELECT_ALL, isAllSelect);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy before super, so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup viewGroup) {
        BaseHeaderView baseHeaderView = new BaseHeaderView(this, viewGroup);
        // The title is the class name that handleIntent reads from the CLASS_NAME extra.
        baseHeaderView.setTitle(mClassName);
        baseHeaderView.setBackVisible(true);
        return baseHeaderView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_opt;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mClassName = intent.getStringExtra(CLASS_NAME);
        mStudentIds = intent.getStringExtra(STUDENT_IDS);
        // A missing extra counts as false, so the value is 0.
        mIsSelectAll = intent.getBooleanExtra(IS_SELECT_ALL, false) ? 1 : 0;
    }

    /**
     * Scratch list that getAllList refills before every send; it is not kept in step with the
     * models between sends.
     */
    private List<ModuleForbidModel> mModuleBeanList = new ArrayList<>();
    /**
     * The six models are built with first arguments 1 to 6 and a second argument of 0. They
     * persist for the screen's life, so each request also carries modules the user never touched.
     */
    private ModuleForbidModel mReactModule = new ModuleForbidModel(1, 0);
    private ModuleForbidModel mMcvModule = new ModuleForbidModel(2, 0);
    private ModuleForbidModel mCoursewareModule = new ModuleForbidModel(3, 0);
    private ModuleForbidModel mAfterClassModule = new ModuleForbidModel(4, 0);
    private ModuleForbidModel mAiLearnModule = new ModuleForbidModel(5, 0);
    private ModuleForbidModel mErrorTakePhotoModule = new ModuleForbidModel(6, 0);

    private void sendModuleData() {
        RequestParams params = new RequestParams();
        params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(STUDENT_IDS, mStudentIds);
        params.put(SETTING, getAllModuleSettings());
        params.put(IS_SELECT_ALL, String.valueOf(mIsSelectAll));
        // mLoadingDialog is created at the end of initUI, so this relies on initUI having run;
        // both callbacks dismiss it.
        mLoadingDialog.show();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getModuleManagerUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadingDialog.dismiss();
                // The dialog is dismissed first and the destroyed check comes after, so no toast
                // or event is raised on a dead activity.
                if (CommonUtils.isActivityDestroyed(BatchOptActivity.this)) {
                    return;
                }
                // Only a request code of 1 counts as success; any other code goes through fail and
                // shows the same error toast as a transport failure.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    XrxToastUtil.showHookToast(getContext(), mMessageStr);
                    EventBus.getDefault().post(new HideBatchOptEvent());
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                mLoadingDialog.dismiss();
                if (CommonUtils.isActivityDestroyed(BatchOptActivity.this)) {
                    return;
                }
                XrxToastUtil.showErrorToast(getContext(), "设置失败");
            }
        });
    }

    private String getAllModuleSettings() {
        // The list is refilled each time, so repeated sends serialize exactly six entries. Their
        // order is react, courseware, mcv, after class, AI learn, take photo, which is not the
        // order of the models' first arguments.
        getAllList();
        Gson gson = new Gson();
        return gson.toJson(mModuleBeanList);
    }

    private void getAllList() {
        // Without clear, each send would append another six copies.
        mModuleBeanList.clear();
        mModuleBeanList.add(mReactModule);
        mModuleBeanList.add(mCoursewareModule);
        mModuleBeanList.add(mMcvModule);
        mModuleBeanList.add(mAfterClassModule);
        mModuleBeanList.add(mAiLearnModule);
        mModuleBeanList.add(mErrorTakePhotoModule);
    }

    @Override
    protected void initUI() {
        mWholeModuleCheckView = (DoubleCheckView) findViewById(R.id.whole_module);
        mTeaStuReactCheckView = (DoubleCheckView) findViewById(R.id.tea_stu_react);
        mMcvCommentCheckView = (DoubleCheckView) findViewById(R.id.mcv_comment);
        mCoursewareCommnetCheckView = (DoubleCheckView) findViewById(R.id.courseware_comment);
        mAfterClassCheckView = (DoubleCheckView) findViewById(R.id.after_class);
        mAiLearnCheckView = (DoubleCheckView) findViewById(R.id.ai_learn);
        mTakePhotoView = (DoubleCheckView) findViewById(R.id.take_photo);

        //总开关
        mWholeModuleCheckView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                // Forbid state sets every module to 1 and selects all views; otherwise every
                // module goes to 0 and all views are deselected.
                if (mWholeModuleCheckView.isForbidState()) {
                    changeAllModuleState(1, true);
                    mMessageStr = "所有模块禁用成功 ";
                } else {
                    changeAllModuleState(0, false);
                    mMessageStr = "所有模块解禁成功 ";
                }
                sendModuleData();
            }
        });
        //禁言
        mTeaStuReactCheckView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                if (mTeaStuReactCheckView.isForbidState()) {
                    mReactFlag = 1;
                    mMessageStr = "禁言成功 ";
                } else {
                    mReactFlag = 0;
                    mMessageStr = "解禁成功 ";
                }

                // The model is updated before the send, so the request carries this module's new
                // value together with the current values of the other five.
                mReactModule.setUnabled(mReactFlag);
                changeWholeSelectState();
                sendModuleData();
            }
        });
        mMcvCommentCheckView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                if (mMcvCommentCheckView.isForbidState()) {
                    mMcvFlag = 1;
                    mMessageStr = "禁言成功 ";
                } else {
                    mMcvFlag = 0;
                    mMessageStr = "解禁成功 ";
                }
                mMcvModule.setUnabled(mMcvFlag);
                changeWholeSelectState();
                sendModuleData();
            }
        });
        //课件批注
        mCoursewareCommnetCheckView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                if (mCoursewareCommnetCheckView.isForbidState()) {
                    mCoursewareFlag = 1;
                    mMessageStr = "禁言成功 ";
                } else {
                    mCoursewareFlag = 0;
                    mMessageStr = "解禁成功 ";
                }
                mCoursewareModule.setUnabled(mCoursewareFlag);
                changeWholeSelectState();
                sendModuleData();
            }
        });
        mTakePhotoView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                if (mTakePhotoView.isForbidState()) {
                    mTakePhotoFlag = 1;
                    mMessageStr = "禁用成功 ";
                } else {
                    mTakePhotoFlag = 0;
                    mMessageStr = "解禁成功 ";
                }
                mErrorTakePhotoModule.setUnabled(mTakePhotoFlag);
                changeWholeSelectState();
                sendModuleData();
            }
        });
        //课后作业
        mAfterClassCheckView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                if (mAfterClassCheckView.isForbidState()) {
                    mAfterClassFlag = 1;
                    mMessageStr = "禁用成功 ";
                } else {
                    mAfterClassFlag = 0;
                    mMessageStr = "解禁成功 ";
                }
                mAfterClassModule.setUnabled(mAfterClassFlag);
                changeWholeSelectState();
                sendModuleData();
            }
        });
        mAiLearnCheckView.setOnCheckListener(new DoubleCheckView.CheckListener() {
            @Override
            public void check(View v) {
                if (mAiLearnCheckView.isForbidState()) {
                    mMessageStr = "禁用成功 ";
                    mAiLearnFlag = 1;
                } else {
                    mMessageStr = "解禁成功 ";
                    mAiLearnFlag = 0;
                }
                mAiLearnModule.setUnabled(mAiLearnFlag);
                changeWholeSelectState();
                sendModuleData();
            }
        });

        mLoadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "请求中...");

    }

    /**
     * The master view is selected only when all six flags are 1 and deselected only when all are
     * 0. Any mix, including a flag still at -1, gives the both-unchecked state. For example, after
     * only the react toggle is set to forbid, mReactFlag is 1 and the other five are -1, so
     * neither test passes and setBothUnCheckState runs.
     */
    private void changeWholeSelectState() {
        if (mReactFlag == 1 &&
                mMcvFlag == 1 &&
                mCoursewareFlag == 1 &&
                mAfterClassFlag == 1 &&
                mAiLearnFlag == 1 &&
                mTakePhotoFlag == 1) {
            mWholeModuleCheckView.changeSelectState(true);
        } else if (mReactFlag == 0 &&
                mMcvFlag == 0 &&
                mCoursewareFlag == 0 &&
                mAfterClassFlag == 0 &&
                mAiLearnFlag == 0 &&
                mTakePhotoFlag == 0) {
            mWholeModuleCheckView.changeSelectState(false);
        } else {
            mWholeModuleCheckView.setBothUnCheckState();
        }
    }

    /**
     * state is written to all six flags and models, and isFalsh is pushed to all seven views,
     * including the master. A later per-module toggle therefore sees the other five flags as 0 or
     * 1 rather than -1.
     */
    private void changeAllModuleState(int state, boolean isFalsh) {
        this.mReactFlag = state;
        this.mMcvFlag = state;
        this.mCoursewareFlag = state;
        this.mAfterClassFlag = state;
        this.mAiLearnFlag = state;
        this.mTakePhotoFlag = state;
        mReactModule.setUnabled(state);
        mAiLearnModule.setUnabled(state);
        mMcvModule.setUnabled(state);
        mCoursewareModule.setUnabled(state);
        mAfterClassModule.setUnabled(state);
        mErrorTakePhotoModule.setUnabled(state);
        //刷新ui状态
        mWholeModuleCheckView.changeSelectState(isFalsh);
        mTeaStuReactCheckView.changeSelectState(isFalsh);
        mCoursewareCommnetCheckView.changeSelectState(isFalsh);
        mMcvCommentCheckView.changeSelectState(isFalsh);
        mAfterClassCheckView.changeSelectState(isFalsh);
        mAiLearnCheckView.changeSelectState(isFalsh);
        mTakePhotoView.changeSelectState(isFalsh);
    }

}
