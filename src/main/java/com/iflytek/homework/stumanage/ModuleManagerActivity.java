/*
 * Shows the controls the current user has over one student: six numbered modules that can be
 * locked or unlocked, plus a password reset and, when opened from a grouped class, removal from
 * that class. Initial switch states come from the parcelable module list passed in the Intent, and
 * initCheckState applies each disabled entry through changeCheckState. Each switch tap updates an
 * int flag, the matching ModuleForbidModel and the switch image together. allSelect then
 * recomputes the all-lock switch and sendRequest posts all six models as JSON. Successful changes
 * and removals post a refresh event on the event bus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.iflytek.homework.stumanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ManageStuModel;
import com.iflytek.homework.model.ModuleForbidModel;
import com.iflytek.homework.stumanage.event.RefershDataListEvent;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块管理
 */

public class ModuleManagerActivity extends ZYPTBaseActivity implements View.OnClickListener {
    /**
     * allSelect compares the sum of the six module flags against this count, so a module added to
     * that sum has to raise it.
     */
    private static final int ALL_MODULE_LOCK = 6;// 所有模块锁定
    /**
     * Toast text for a successful module request; each click sets it before sendRequest, so the
     * success callback reports the last action taken.
     */
    private String mOptMessage = "禁言成功";
    /**
     * One model per module id 1 to 6, all starting unlocked (second argument 0). setUnabled writes
     * 1 for locked and 0 for unlocked, and getlockModuleList serializes all six on every request,
     * so the server receives the full state, not only the module that changed.
     */
    private ModuleForbidModel mReactModule = new ModuleForbidModel(1, 0);
    private ModuleForbidModel mMcvModule = new ModuleForbidModel(2, 0);
    private ModuleForbidModel mCoursewareModule = new ModuleForbidModel(3, 0);
    private ModuleForbidModel mAfterClassModule = new ModuleForbidModel(4, 0);
    private ModuleForbidModel mRiskModule = new ModuleForbidModel(5, 0);
    private ModuleForbidModel mTakePhotoModule = new ModuleForbidModel(6, 0);//拍照出题功能
    /**
     * Buffer that getlockModuleList clears and refills on each call before serializing.
     */
    private List<ModuleForbidModel> mModelList = new ArrayList<ModuleForbidModel>();
    private ImageView mLockAllImg, mStuTeaReactTb, mMcvCommentTb, mCoursewareCommentTb, mAfterClassCommentTb, mRiskTb,
            mLockTackPhoto;
    private TextView mResetPwdTv;
    /**
     * Mirrors the all-lock switch: 1 when all six flags are 1, otherwise 0; allSelect recomputes
     * it and the lock_all click flips it.
     */
    private int statusAll = 0;
    /**
     * Per-module flags, 1 for locked and 0 for unlocked, kept equal to the value last passed to
     * setUnabled on the matching model; allSelect sums them.
     */
    private int stuTeaFlag = 0;
    private int mcvFlag = 0;
    private int coursewareFlag = 0;
    private int afterClassFlag = 0;
    private int riskFlag = 0;
    private int takePhotoFlag = 0;
    /**
     * Module states from the Intent, read only by initCheckState.
     */
    private ArrayList<ManageStuModel.ModuleBean> mModuleBeenList;
    /**
     * Used both as the Intent extra key and as the request parameter name for the student id in
     * moduleForbiddenRequest.
     */
    private static final String STU_ID = "studentids";
    private static final String BEAN_LIST = "beanList";
    /**
     * Request parameter names for the current user id and the JSON module settings.
     */
    private static final String USER_ID = "userid";
    private static final String SETTING = "setting";
    private static final String STU_NAME = "mStuName";
    private static final String IS_FROM_GROUP = "isFromGroup";
    private static final String CLASS_ID = "classId";
    /**
     * Set true only through the six-argument start; it shows the remove-from-class row, and
     * mClassId names the class removeStuFromGroup removes the student from.
     */
    private boolean mIsFromGroup;
    private String mStuId;
    private String mStuName;
    private String mClassId;
    private LoadingDialog mLoadingDialog;
    private SafeDialog mSafeDialog;

    /**
     * Launches without group data, so mIsFromGroup reads false and the remove row stays hidden;
     * the module list travels as a parcelable array list and is read back in handleIntent.
     */
    public static void start(Context context, String mStuId, String stuName, ArrayList<ManageStuModel
            .ModuleBean> mManageBeanList) {
        Intent mStartIntent = new Intent(context, ModuleManagerActivity.class);
        mStartIntent.putExtra(STU_ID, mStuId);
        mStartIntent.putExtra(STU_NAME, stuName);
        mStartIntent.putExtra(BEAN_LIST, mManageBeanList);
        context.startActivity(mStartIntent);
    }


    /**
     * Variant for a student reached through a grouped class; classId is the class the student can
     * be removed from.
     */
    public static void start(Context context, String mStuId, String stuName, ArrayList<ManageStuModel
            .ModuleBean> mManageBeanList, boolean isFromGroup, String classId) {
        Intent mStartIntent = new Intent(context, ModuleManagerActivity.class);
        mStartIntent.putExtra(STU_ID, mStuId);
        mStartIntent.putExtra(STU_NAME, stuName);
        mStartIntent.putExtra(BEAN_LIST, mManageBeanList);
        mStartIntent.putExtra(IS_FROM_GROUP, isFromGroup);
        mStartIntent.putExtra(CLASS_ID, classId);
        context.startActivity(mStartIntent);
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView) {
        BaseHeaderView headerView = new BaseHeaderView(this, rootView);
        // The header title is the student name read from the Intent extras.
        headerView.setTitle(mStuName);
        headerView.setBackVisible(true);
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_module_manager;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mStuName = intent.getStringExtra(STU_NAME);
        mStuId = intent.getStringExtra(STU_ID);
        // Returns null when the extra is absent, for example if a caller passes no list.
        mModuleBeenList = intent.getParcelableArrayListExtra(BEAN_LIST);
        mIsFromGroup = intent.getBooleanExtra(IS_FROM_GROUP, false);
        mClassId = intent.getStringExtra(CLASS_ID);
    }

    @Override
    protected void initUI() {

        // The remove button gets a listener only in the group case; otherwise its row is gone and
        // that click branch cannot fire.
        if (mIsFromGroup) {
            findViewById(R.id.remove_stu_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.remove_stu).setOnClickListener(this);
        } else {
            findViewById(R.id.remove_stu_ll).setVisibility(View.GONE);
        }
        mLockAllImg = (ImageView) findViewById(R.id.lock_all);
        mStuTeaReactTb = (ImageView) findViewById(R.id.lock_tea_stu_react);
        mMcvCommentTb = (ImageView) findViewById(R.id.lock_mcv_comment);
        mCoursewareCommentTb = (ImageView) findViewById(R.id.lock_courseware_comment);
        mAfterClassCommentTb = (ImageView) findViewById(R.id.lock_after_class_comment);
        mRiskTb = (ImageView) findViewById(R.id.lock_risk);
        mResetPwdTv = (TextView) findViewById(R.id.reset_pwd);
        mLockTackPhoto = (ImageView) findViewById(R.id.lock_tack_photo);
        // Must run after every switch view has been looked up, because changeCheckState writes
        // their images.
        initCheckState();
        mStuTeaReactTb.setOnClickListener(this);
        mMcvCommentTb.setOnClickListener(this);
        mCoursewareCommentTb.setOnClickListener(this);
        mAfterClassCommentTb.setOnClickListener(this);
        mRiskTb.setOnClickListener(this);
        mLockAllImg.setOnClickListener(this);
        mResetPwdTv.setOnClickListener(this);
        mLockTackPhoto.setOnClickListener(this);
        // One dialog is shared by all three requests; each request shows it before sending and its
        // callbacks dismiss it.
        mLoadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "请求中...");
    }

    /**
     * Only disabled modules need handling, because the field initialisers start every module
     * unlocked. Example: a list where modules 2 and 5 report isUnable() true sets mcvFlag and
     * riskFlag to 1, and the all-lock switch stays off since the flag sum is 2.
     */
    private void initCheckState() {
        if (!CommonUtils.isEmpty(mModuleBeenList)) {
            for (int i = 0; i < mModuleBeenList.size(); i++) {
                if (mModuleBeenList.get(i).isUnable()) {
                    changeCheckState(mModuleBeenList.get(i).getModuleid());
                }

            }
        }
    }

    /**
     * Marks one module as locked by id without sending a request. The ids match the model ids in
     * the field initialisers; an id outside 1 to 6 changes no module but still recomputes the
     * all-lock state.
     */
    private void changeCheckState(int type) {
        switch (type) {
            case 1:
                mStuTeaReactTb.setImageResource(R.drawable.turn_on);
                mReactModule.setUnabled(1);
                stuTeaFlag = 1;
                break;
            case 2:
                mMcvCommentTb.setImageResource(R.drawable.turn_on);
                mMcvModule.setUnabled(1);
                mcvFlag = 1;
                break;
            case 3:
                mCoursewareCommentTb.setImageResource(R.drawable.turn_on);
                mCoursewareModule.setUnabled(1);
                coursewareFlag = 1;
                break;
            case 4:
                mAfterClassCommentTb.setImageResource(R.drawable.turn_on);
                mAfterClassModule.setUnabled(1);
                afterClassFlag = 1;
                break;
            case 5:
                mRiskTb.setImageResource(R.drawable.turn_on);
                mRiskModule.setUnabled(1);
                riskFlag = 1;
                break;
            case 6:
                mLockTackPhoto.setImageResource(R.drawable.turn_on);
                mTakePhotoModule.setUnabled(1);
                takePhotoFlag = 1;
                break;
        }
        // The all-lock state is decided by how many modules are locked, as after a single toggle.
        allSelect();
    }

    /**
     * Sends the whole six-module setting for this student along with the current user's id. A
     * request code of 1 counts as accepted: it shows mOptMessage and posts RefershDataListEvent so
     * listeners reload. Any other code shows an error toast. The flags and images were already
     * changed before the call, and neither callback changes them.
     */
    private void moduleForbiddenRequest() {
        mLoadingDialog.show();
        RequestParams mParams = new RequestParams();
        mParams.put(STU_ID, mStuId);
        mParams.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put(SETTING, getlockModuleList());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactory.getModuleManagerUrl(), new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // The reply can arrive after the activity is gone; returning early keeps
                        // the callback from touching its dialog or context.
                        if (CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            XrxToastUtil.showHookToast(getContext(), mOptMessage);
                            EventBus.getDefault().post(new RefershDataListEvent());
                        } else {
                            XrxToastUtil.showErrorToast(getContext(), "操作失败，请稍候再试");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        // On a network failure only the dialog and an error toast are handled; the
                        // local switch states remain as the click left them.
                        if (CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(getContext(), "请求发送失败");
                    }
                });
    }

    private void sendRequest() {
        moduleForbiddenRequest();
    }

    /**
     * The array order follows module ids 1 to 6, and the result is always a JSON array of six
     * serialized models, whichever switch was tapped.
     */
    private String getlockModuleList() {
        //先移除
        mModelList.clear();
        mModelList.add(mReactModule);
        mModelList.add(mMcvModule);
        mModelList.add(mCoursewareModule);
        mModelList.add(mAfterClassModule);
        mModelList.add(mRiskModule);
        //拍照出题模块
        mModelList.add(mTakePhotoModule);
        Gson gson = new Gson();
        return gson.toJson(mModelList).toString();
    }

    /**
     * Every switch branch follows the same steps: flip the flag, write the same value into the
     * model, swap the image, pick the toast text, recompute the all-lock switch, then send the
     * full setting. The two dialog branches send nothing until the user confirms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets all six modules to the opposite of statusAll. Example: with five modules
            // locked, statusAll is 0, so one tap locks all six and sends a single request.
            case R.id.lock_all:
                if (statusAll == 0) {
                    statusAll = 1;
                    mOptMessage = "所有模块禁用成功";
                    optAllModule(statusAll, R.drawable.turn_on);
                } else {
                    statusAll = 0;
                    optAllModule(statusAll, R.drawable.turn_off);
                    mOptMessage = "所有模块解禁成功";
                }
                sendRequest();
                break;
            case R.id.lock_tea_stu_react:// 师生互动
                if (stuTeaFlag == 1) {
                    stuTeaFlag = 0;
                    mReactModule.setUnabled(0);
                    mStuTeaReactTb.setImageResource(R.drawable.turn_off);
                    mOptMessage = "取消禁言成功";
                    // Unlocking one module when all six were locked drops the flag sum from 6 to
                    // 5, which turns the all-lock switch off.
                    allSelect();
                } else {
                    stuTeaFlag = 1;
                    mReactModule.setUnabled(1);
                    mStuTeaReactTb.setImageResource(R.drawable.turn_on);
                    mOptMessage = "禁言成功";
                    allSelect();
                }
                sendRequest();
                break;
            case R.id.lock_mcv_comment:
                if (mcvFlag == 1) {
                    mcvFlag = 0;
                    mMcvModule.setUnabled(0);
                    mMcvCommentTb.setImageResource(R.drawable.turn_off);
                    mOptMessage = "取消禁言成功";
                    allSelect();
                } else {
                    mcvFlag = 1;
                    mMcvModule.setUnabled(1);
                    mMcvCommentTb.setImageResource(R.drawable.turn_on);
                    mOptMessage = "禁言成功";
                    allSelect();
                }
                sendRequest();
                break;
            case R.id.lock_courseware_comment:
                if (coursewareFlag == 1) {
                    coursewareFlag = 0;
                    mCoursewareModule.setUnabled(0);
                    mCoursewareCommentTb.setImageResource(R.drawable.turn_off);
                    mOptMessage = "取消禁言成功";
                    allSelect();
                } else {
                    coursewareFlag = 1;
                    mCoursewareModule.setUnabled(1);
                    mCoursewareCommentTb.setImageResource(R.drawable.turn_on);
                    mOptMessage = "禁言成功";
                    allSelect();
                }
                sendRequest();
                break;
            case R.id.lock_tack_photo://拍照出题
                if (takePhotoFlag == 1) {
                    takePhotoFlag = 0;
                    mTakePhotoModule.setUnabled(0);
                    mLockTackPhoto.setImageResource(R.drawable.turn_off);
                    mOptMessage = "取消禁用成功";
                    allSelect();
                } else {
                    takePhotoFlag = 1;
                    mTakePhotoModule.setUnabled(1);
                    mLockTackPhoto.setImageResource(R.drawable.turn_on);
                    mOptMessage = "禁用成功";
                    allSelect();
                }
                sendRequest();
                break;
            case R.id.lock_after_class_comment:
                if (afterClassFlag == 1) {
                    afterClassFlag = 0;
                    mAfterClassModule.setUnabled(0);
                    mAfterClassCommentTb.setImageResource(R.drawable.turn_off);
                    mOptMessage = "取消禁用成功";
                    allSelect();
                } else {
                    afterClassFlag = 1;
                    mAfterClassModule.setUnabled(1);
                    mAfterClassCommentTb.setImageResource(R.drawable.turn_on);
                    mOptMessage = "禁用成功";
                    allSelect();
                }
                sendRequest();
                break;
            case R.id.lock_risk:
                if (riskFlag == 1) {
                    riskFlag = 0;
                    mRiskModule.setUnabled(0);
                    mRiskTb.setImageResource(R.drawable.turn_off);
                    mOptMessage = "取消禁用成功";
                    allSelect();
                } else {
                    riskFlag = 1;
                    mRiskModule.setUnabled(1);
                    mRiskTb.setImageResource(R.drawable.turn_on);
                    mOptMessage = "禁用成功";
                    allSelect();
                }
                sendRequest();
                break;
            case R.id.remove_stu:
                // A new dialog is built on each tap; removal runs only from onConfirmClick, and
                // cancelling does nothing.
                mSafeDialog = new SafeDialog(this);
                mSafeDialog.setConfirmText("确定");
                mSafeDialog.setCancelText("取消");
                mSafeDialog.setContentText("是否确认将该学生移除分层班？");
                mSafeDialog.setListener(new SafeDialog.Callback() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        removeStuFromGroup();
                    }
                });
                if (!mSafeDialog.isShowing()) {
                    mSafeDialog.show();
                }
                break;
            case R.id.reset_pwd:
                // Uses the same confirm pattern as removal; the password reset request goes out
                // only on confirm.
                mSafeDialog = new SafeDialog(this);
                mSafeDialog.setConfirmText("确定");
                mSafeDialog.setCancelText("取消");
                mSafeDialog.setContentText("是否确认重置该学生的密码？");
                mSafeDialog.setListener(new SafeDialog.Callback() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        resetPwdRequest();
                    }
                });
                if (!mSafeDialog.isShowing()) {
                    mSafeDialog.show();
                }
                break;
        }
    }

    /**
     * Removes this student from mClassId. On success it posts the refresh event and finishes the
     * activity. A failure code, an exception while handling the reply, or a network failure shows
     * the same error toast and leaves the screen open.
     */
    private void removeStuFromGroup() {
        mLoadingDialog.show();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.removeUserFromClass();
        params.put("classid", mClassId);
        params.put("userId", mStuId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                // The try also covers exceptions thrown while reading the response code or posting
                // the event.
                try {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        EventBus.getDefault().post(new RefershDataListEvent());
                        if (!CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                            ToastUtil.showShort(ModuleManagerActivity.this, "账号已从当前分层班移出");
                        }
                        finish();
                    } else {
                        ToastUtil.showShort(ModuleManagerActivity.this, "账号移出失败，请稍候再试");
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(ModuleManagerActivity.this, "账号移出失败，请稍候再试");
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                    return;
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.showShort(ModuleManagerActivity.this, "账号移出失败，请稍候再试");
            }
        });

    }

    /**
     * 所有模块的打开或者关闭
     *
     * @param state 状态
     */
    private void optAllModule(int state, int drawable) {
        // Sets every flag, model and switch image to one state, including the all-lock image
        // itself, so no allSelect call is needed. With state 1 every flag becomes 1 and the sum
        // equals ALL_MODULE_LOCK.
        riskFlag = state;
        afterClassFlag = state;
        coursewareFlag = state;
        mcvFlag = state;
        stuTeaFlag = state;
        takePhotoFlag = state;
        mReactModule.setUnabled(state);
        mMcvModule.setUnabled(state);
        mCoursewareModule.setUnabled(state);
        mAfterClassModule.setUnabled(state);
        mRiskModule.setUnabled(state);
        mTakePhotoModule.setUnabled(state);
        mStuTeaReactTb.setImageResource(drawable);
        mMcvCommentTb.setImageResource(drawable);
        mCoursewareCommentTb.setImageResource(drawable);
        mAfterClassCommentTb.setImageResource(drawable);
        mRiskTb.setImageResource(drawable);
        mLockAllImg.setImageResource(drawable);
        mLockTackPhoto.setImageResource(drawable);
    }

    /**
     * Derives the all-lock switch from the six flags instead of tracking it separately. Example:
     * flags 1,1,1,1,1,0 sum to 5, not 6, so the switch shows off and statusAll becomes 0; the next
     * all-lock tap then locks everything.
     */
    private void allSelect() {

        if (riskFlag + afterClassFlag + coursewareFlag + mcvFlag + stuTeaFlag + takePhotoFlag == ALL_MODULE_LOCK) {
            mLockAllImg.setImageResource(R.drawable.turn_on);
            statusAll = 1;
        } else {
            mLockAllImg.setImageResource(R.drawable.turn_off);
            statusAll = 0;
        }
    }

    /**
     * Resets this student's password after confirmation. A request code of 1 shows the success
     * toast; any other code, an exception or a network failure shows the failure toast. Unlike the
     * other two requests, it posts no refresh event.
     */
    private void resetPwdRequest() {
        mLoadingDialog.show();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.reSetPassWord();
        params.put("userId", mStuId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                try {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        ToastUtil.showShort(ModuleManagerActivity.this, "密码成功重置为changyan");
                    } else {
                        ToastUtil.showShort(ModuleManagerActivity.this, "重置密码失败，请稍候再试");
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(ModuleManagerActivity.this, "重置密码失败，请稍候再试");
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isActivityDestroyed(ModuleManagerActivity.this)) {
                    return;
                }
                mLoadingDialog.dismiss();
                ToastUtil.showShort(ModuleManagerActivity.this, "重置密码失败，请稍候再试");
            }
        });
    }
}
