/*
 * Shows and edits a teacher's profile: avatar, subject, teaching years, tags and
 * self-introduction. On create it loads the profile from the server, fills the views and builds
 * the teaching-years wheel. buttonClick sends row taps to pickers or child screens, and
 * onActivityResult applies what they return. Age, tag, intro and avatar edits all go through
 * saveInfo, which posts the whole current state held in teaAge, tags, teaIntro and cartoonUrl.
 * Avatar images are resized into three files and uploaded by a helper that reports back through
 * MyHandler, which then saves the new URL; subject changes go through setBank instead.
 */
package com.iflytek.homework.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.models.TeacherSettingsModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.helpers.UserHeadUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.utils.dialog.WheelDialog;
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.activity.NewSettingTeachingMaterialActivity;
import com.iflytek.homework.classsubject.iview.IGetUserClassBookView;
import com.iflytek.homework.classsubject.model.ClassDataBean;
import com.iflytek.homework.classsubject.presenter.GetUserClassBookPresenter;
import com.iflytek.homework.modules.login.MainMenuFragment;
import com.iflytek.homework.settings.event.SettingHeadPhotoEvent;
import com.iflytek.homework.settings.event.SettingSubjectEvent;
import com.iflytek.homework.settings.model.SubjectModel;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置界面
 */

public class SettingsEditShell extends FragmentBaseShellEx implements IGetUserClassBookView {

    /**
     * Parameter keys for the module status request sent by modulePayManage.
     */
    private static final String MODULE_ID = "moduleid";
    private static final String USER_ID = "userid";
    /**
     * Request codes matched in onActivityResult; each picker started from this screen uses its own
     * code so results can be told apart.
     */
    private final static int REQUEST_CODE_SELECT_PHOTO = 0x100;
    /**
     * Not a request code: a message code posted to MyHandler by the cartoon worker thread once
     * resizing and upload start have returned.
     */
    private static final int PRESS_PIC_SUCCESS = 0x105;
    private static final int CARTOON_SELECT = 0x104;
    private static final int SELECT_TAG = 0x103;


    /**
     * The intro screen is started with KEY_CONTENT_REQUEST and must finish with
     * KEY_CONTENT_SUCCESS, not RESULT_OK, for the new intro to be applied and saved.
     */
    private final int KEY_CONTENT_REQUEST = 0x200;
    private final int KEY_CONTENT_SUCCESS = 0x201;

    private ImageView avatar;
    private TextView tv_name;
    private TextView tv_subject;
    private TextView tv_age;
    private TextView ed_self_intro;

    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TeacherSettingsModel model = new TeacherSettingsModel();
    /**
     * Teaching years, which is also the wheel index, because getTeachYearData lists 0 to 99 with
     * each entry's value equal to its index.
     */
    private int teaAge;
    private String teaIntro;
    /**
     * Avatar URL sent with every saveInfo call; MyHandler replaces it with the uploaded URL and
     * updateLocalAvatarInfo shortens it.
     */
    private String cartoonUrl;
    /**
     * Tags as JSON array text, e.g. ["a","b"]; stays null until a profile with parseable tags
     * loads, and strPro flattens it for the save request.
     */
    private String tags;
    private int MAX_LENGTH = 150;
    /**
     * Subjects from the profile's bankList in server order; positions here match positions in
     * mSubjectsNameArray and in the subject wheel.
     */
    private List<SubjectModel> subjectList;
    /**
     * Current subject name; showChooseSubjectDialog reloads it from the subject label so
     * getBankPosition finds the last saved choice.
     */
    private String mBankName;
    private String[] allSubject;
    /**
     * Created on the main thread in onCreateShell, so upload results and worker-thread messages
     * are handled where views may be touched.
     */
    private Handler handler;
    private LoadingView mLoading;
    /**
     * Built only after the profile loads, so tapping the teaching-years row does nothing before
     * then.
     */
    private WheelDialog teaAgeWheelDialog;
    private GetUserClassBookPresenter mGetUserClassBookPresenter;
    private LoadingDialog mGetUserClassBookLoadingDialog;

    /**
     * 选择科目对话框
     */
    private WheelDialogFragment mBottomFragment;

    /**
     * 科目名字数组
     */
    private String[] mSubjectsNameArray;

    private int mSubjectIndex;

    /**
     * Arrow on the subject row, hidden when the teacher has fewer than two subjects.
     */
    private ImageView subject_arr;

    /**
     * 我的
     */
    private TextView mMineTv;


    /**
     * 是否收费开关
     */
    private Boolean mNoPay;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registered here and unregistered in onDestroy; the two must stay paired.
        EventBus.getDefault().register(this);
        // Must exist before any avatar upload starts, because the upload helper posts its results
        // to it.
        handler = new MyHandler();
        setContentView(R.layout.settings_edit_shell);
        // initUI must run before getTeacherInfo and modulePayManage: both use mLoading, and
        // modulePayManage's callback unboxes mNoPay, which initUI sets.
        initUI();
        getTeacherInfo();
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickPersonalData(),
                BigDataModulelID.newInstance().getModuleIdPart1013(), true);
        modulePayManage();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus and detaches the presenter so no later callback reaches
        // this finished screen.
        EventBus.getDefault().unregister(this);
        if (mGetUserClassBookPresenter != null) {
            mGetUserClassBookPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    /**
     * Loads the profile, fills every view, caches the subject list and builds the teaching-years
     * wheel; any failure closes the screen, since the page cannot work without this data.
     */
    private void getTeacherInfo() {
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        String mUrl = UrlFactory.getTeacherInfo();
        mLoading.startLoadingView();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Responses can arrive after the screen is gone, so views are only touched while
                // it is still alive.
                if (!CommonUtils.isActivityDestroyed(SettingsEditShell.this)) {
                    try {
                        JSONObject allobj = new JSONObject(result);
                        // Only code 200 counts as success. Any other code, or any exception while
                        // reading, such as a missing teacherInfo or bankList array, shows a toast
                        // and closes the screen.
                        int code = allobj.optInt("code");
                        if (code == 200) {
                            JSONObject data = allobj.optJSONObject("data");
                            // Only the first entry of teacherInfo is used.
                            JSONObject teacherObj = data.optJSONArray("teacherInfo").optJSONObject(0);
                            cartoonUrl = teacherObj.optString("cartoonUrl");
                            teaAge = teacherObj.optInt("teacherAge");
                            JSONArray bankArr = teacherObj.optJSONArray("bankList");
                            subjectList = new ArrayList<SubjectModel>();
                            for (int i = 0; i < bankArr.length(); i++) {
                                JSONObject bankObj = bankArr.optJSONObject(i);
                                int bankId = bankObj.optInt("bankid");
                                String bankTitle = bankObj.optString("banktitle");
                                SubjectModel model = new SubjectModel(bankTitle, bankId);
                                subjectList.add(model);
                            }
                            String bankName = teacherObj.optString("bankName");
                            allSubject = spliteBankNames(bankName);
                            teaIntro = teacherObj.optString("intro", "");
                            // The intro is stored URL-encoded, matching encodeIntro on save; e.g.
                            // "a+b%21" decodes to "a b!".
                            teaIntro = URLDecoder.decode(teaIntro, "utf-8");
                            try {
                                // Tags arrive as JSON array text. A missing value gives empty
                                // text, which fails to parse, so the tag views and tags keep their
                                // previous state. At most three tags are shown; any extra entries
                                // remain only in tags.
                                JSONArray array = new JSONArray(teacherObj.optString("tags"));
                                if (array.length() > 0) {
                                    tag1.setVisibility(View.VISIBLE);
                                    tag1.setText(array.getString(0));
                                } else {
                                    tag1.setVisibility(View.GONE);
                                }
                                if (array.length() > 1) {
                                    tag2.setVisibility(View.VISIBLE);
                                    tag2.setText(array.getString(1));
                                } else {
                                    tag2.setVisibility(View.GONE);
                                }
                                if (array.length() > 2) {
                                    tag3.setVisibility(View.VISIBLE);
                                    tag3.setText(array.getString(2));
                                } else {
                                    tag3.setVisibility(View.GONE);
                                }
                                // Stored as JSON text so the tag screen and strPro can parse it
                                // again.
                                tags = array.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(cartoonUrl)) {
                                // When the server avatar differs from the locally cached one,
                                // updateLocalAvatarInfo shortens it, caches it and notifies
                                // listeners; otherwise it is only displayed.
                                if (!TextUtils.equals(GlobalVariables.getCurrentUserInfo().getAvator(), cartoonUrl)) {
                                    updateLocalAvatarInfo();
                                }
                            }

                            showHeadPhoto(cartoonUrl);
                            // The wheel lists 0 to 99 and starts at teaAge. Picking index 12 sets
                            // the label to "12年" and teaAge to 12, then the whole profile is
                            // saved.
                            teaAgeWheelDialog = XrxDialogUtil.createWheelDialog(SettingsEditShell.this, getTeachYearData(),
                                    teaAge, true , new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            teaAgeWheelDialog.dismiss();
                                            ArrayList<String> teachYearData = getTeachYearData();
                                            tv_age.setText(teachYearData.get(which) + "年");
                                            teaAge = which;
                                            saveInfo(false);
                                        }
                            });
                            String teaName = GlobalVariables.getCurrentUserInfo().getNickName();
                            tv_name.setText(teaName + "老师");
                            mBankName = bankName;
                            tv_subject.setText(mBankName);
                            tv_age.setText(teaAge + "年");
                            // optString turns a JSON null into the text "null", which is not
                            // shown.
                            if (!teaIntro.equals("null")) {
                                ed_self_intro.setText(teaIntro);
                            }

                            // With fewer than two subjects there is nothing to switch to, so the
                            // arrow is hidden; buttonClick also opens the picker only for more
                            // than one.
                            if (subjectList.size() < 2) {
                                subject_arr.setVisibility(View.GONE);
                            }
                            mLoading.stopLoadingView();
                        } else {
                            mLoading.stopLoadingView();
                            XrxToastUtil.showErrorToast(SettingsEditShell.this, "获取教师信息失败，请重试");
                            finish();
                        }
                    } catch (Exception e) {
                        mLoading.stopLoadingView();
                        XrxToastUtil.showErrorToast(SettingsEditShell.this, "获取教师信息异常，请重试");
                        finish();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(SettingsEditShell.this)) {
                    mLoading.stopLoadingView();
                    XrxToastUtil.showErrorToast(SettingsEditShell.this, "获取教师信息失败，请重试");
                    finish();
                }
            }
        });

    }

    /**
     * Builds "0" to "99", so each entry's index equals its value; teaAge can then be used directly
     * as the wheel index.
     */
    private ArrayList<String> getTeachYearData(){
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }


    /**
     * Example: "A,B" gives ["A","B"]; an empty name gives one empty element.
     */
    private String[] spliteBankNames(String bankName) {
        return bankName.split(",");
    }

    /**
     * Binds the title bar and content views and reads the stored pay flag; the profile data itself
     * is filled in later by getTeacherInfo.
     */
    public void initUI() {
        //标题及返回
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("个人资料");
        ImageButton back = (ImageButton) findViewById(R.id.leftImg);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports a cancelled result to the caller.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mMineTv = (TextView) findViewById(R.id.rightText);
        mLoading = (LoadingView) findViewById(R.id.loading);
        mLoading.loadView();

        // 默认不收费
        mNoPay = IniUtils.getBoolean(MainMenuFragment.IS_PAY_KEY, false);
        if (!mNoPay) {
            mMineTv.setVisibility(View.VISIBLE);
        } else {
            mMineTv.setVisibility(View.GONE);
        }

        mMineTv.setText("我的");
        mMineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SettingsShell.class);
                startActivity(intent);
            }
        });
        //布局内容
        avatar = (ImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_age = (TextView) findViewById(R.id.tv_age);
        ed_self_intro = (TextView) findViewById(R.id.ed_self_intro);
        tag1 = (TextView) findViewById(R.id.tag1);
        tag2 = (TextView) findViewById(R.id.tag2);
        tag3 = (TextView) findViewById(R.id.tag3);
        subject_arr = (ImageView) findViewById(R.id.subject_arr);

        // Moves initial focus to the avatar row so that no other view takes it when the screen
        // opens.
        View tempView = findViewById(R.id.layout1);
        tempView.setFocusable(true);
        tempView.setFocusableInTouchMode(true);
        tempView.requestFocus();
        tempView.requestFocusFromTouch();
    }


    /**
     * Sends taps on the profile rows to their pickers by view id; ids not listed are ignored.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                chooseHeadPhotoDialog();
                break;
            case R.id.layout4:
                // The wheel exists only after the profile has loaded.
                if (teaAgeWheelDialog != null) {
                    // The wheel is reset to the saved age each time it opens, dropping any
                    // unconfirmed scroll.
                    teaAgeWheelDialog.setSelectIndex(teaAge);
                    teaAgeWheelDialog.show();
                }
                break;
            case R.id.layout6:
                Intent intent = new Intent(this, SettingsEditTagShell.class);
                // tags may still be null if no tags were loaded.
                intent.putExtra("tags", tags);
                startActivityForResult(intent, SELECT_TAG);
                break;
            case R.id.layout7:
                Intent introIntent = new Intent(this, SettingIntroduceActivity.class);
                introIntent.putExtra("teaIntro", teaIntro);
                startActivityForResult(introIntent, KEY_CONTENT_REQUEST);
                break;
            case R.id.subject_choose_layout:
                // The click is logged even when the picker does not open.
                if (subjectList.size() > 1) {
                    showChooseSubjectDialog();
                }

                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickSwitchingDisciplines(),
                        BigDataModulelID.newInstance().getModuleIdPart1013(), true);
                break;
            case R.id.teaching_material_choose_layout:
                getUserClassBook();
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickRevisionOfTeachingMaterials(),
                        BigDataModulelID.newInstance().getModuleIdPart1013(), true);
                break;
        }
    }

    /**
     * The presenter is created once and reused, then detached in onDestroy; its callbacks arrive
     * in the onGetUserClassBook methods.
     */
    private void getUserClassBook() {
        if (mGetUserClassBookPresenter == null) {
            mGetUserClassBookPresenter = new GetUserClassBookPresenter(this);
        }
        mGetUserClassBookPresenter.getUserClassBook(GlobalVariables.getCurrentUserInfo().getUserId());
    }

    @Override
    public void onGetUserClassBookStart() {
        // The loading dialog is built once and shown again on each request.
        if (mGetUserClassBookLoadingDialog == null) {
            mGetUserClassBookLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在获取教师班级学科信息...");
        }
        mGetUserClassBookLoadingDialog.show();
    }

    @Override
    public void onGetUserClassBookReturned(BaseModel baseModel) {
        if (mGetUserClassBookLoadingDialog != null && mGetUserClassBookLoadingDialog.isShowing()) {
            mGetUserClassBookLoadingDialog.dismiss();
        }
        if (!baseModel.isOk()) {
            XrxToastUtil.showErrorToast(this, "获取教师班级学科信息失败，请重试！");
        } else {
            // A successful result is cast to ClassDataBean, so the presenter must return that
            // type.
            ClassDataBean classDataBean = (ClassDataBean) baseModel;
            ClassDataBean.DataBean dataBean = classDataBean.getData();
            if (dataBean != null) {
                if (dataBean == null) {
                    XrxToastUtil.showErrorToast(this, "获取教师班级学科信息为空!");
                } else if (dataBean.isNeedChooseBook()) {
                    // 需要重新选择教材版本
                    NewSettingTeachingMaterialActivity.start(this, classDataBean, true);
                } else {
                    NewSettingTeachingMaterialActivity.start(this, classDataBean, true);
                }
            }
        }
    }

    /**
     * 显示选择科目对话框
     */
    private void showChooseSubjectDialog() {
        // The names are built once from subjectList and cached; later openings reuse the same
        // array.
        if (mSubjectsNameArray == null) {
            mSubjectsNameArray = new String[subjectList.size()];
            for (int num = 0; num < subjectList.size(); num++) {
                mSubjectsNameArray[num] = subjectList.get(num).getSubjectName();
            }
        }
        // Reads the label, which saveSubjectInfo updates after a successful change, so the wheel
        // opens on the current subject.
        mBankName = tv_subject.getText().toString();
        //获取默认当前选中项
        int position = getBankPosition();
        mBottomFragment = WheelDialogFragment.newInstance(mSubjectsNameArray,
                "取消", "确定", "选择学科", true, true, true, position);
        mBottomFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickLeft(String leftClick) {
                mBottomFragment.dismiss();
            }

            @Override
            public void onClickRight(String value, int position) {
                // position indexes subjectList because the names array was built in the same
                // order. The dialog stays open until saveSubjectInfo dismisses it, so on failure
                // the teacher can retry.
                SubjectModel subjectModel = subjectList.get(position);
                setBank(subjectModel.getSubjectId(), subjectModel.getSubjectName());
            }

            @Override
            public void onValueChanged(String value) {

            }
        });
        mBottomFragment.show(getSupportFragmentManager(), "");

    }

    /**
     * 获取默认当前的学科下标
     */
    private int getBankPosition() {
        // Example: names [A, B, C] with current name "B" returns 1; no match falls back to 0, the
        // first subject.
        for (int i = 0; i < mSubjectsNameArray.length; i++) {
            if (TextUtils.equals(mSubjectsNameArray[i], mBankName)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 选择头像
     */
    private void chooseHeadPhotoDialog() {
        // Offers cartoon, camera and album sources; each starts a screen whose result comes back
        // to onActivityResult under its own request code.
        List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new BottomCommonDialog.DialogItem("卡通头像", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsEditShell.this, SettingsEditAvatarShell.class);
                startActivityForResult(intent, CARTOON_SELECT);
            }
        }));
        dialogItems.add(new BottomCommonDialog.DialogItem("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsEditShell.this, CameraActivity.class);
                // Any old cache.jpg is deleted first so the camera writes a fresh file at that
                // path.
                File temp = new File(GlobalVariables.getTempPath() + "cache.jpg");
                if (temp.exists()) {
                    //删除该路径下的文件
                    temp.delete();
                }
                //返回图片的全路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                startActivityForResult(intent, 2001);
            }
        }));
        dialogItems.add(new BottomCommonDialog.DialogItem("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动相册
                ImageSelectorUtils.openPhoto(SettingsEditShell.this, REQUEST_CODE_SELECT_PHOTO, true, 0, "select_result");
            }
        }));

        new BottomCommonDialog.Builder(this)
                .setDialogItems(dialogItems)
                .setCanceledOnTouchOutside(true)
                .build()
                .show();
    }

    /**
     * Sends the full profile, not just the changed field, so every edit also resends the current
     * intro, tags, age and avatar URL. The local fields already hold the new values, and they stay
     * on screen even if the save fails. isUpdateAvatar is true only for MyHandler's upload-success
     * path.
     */
    private void saveInfo(final boolean isUpdateAvatar) {
        mLoading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
        // Encoded here so teaIntro and the intro view keep plain text.
        params.put("intro", encodeIntro(teaIntro));
        // Sent as comma-joined text, not JSON.
        params.put("tags", strPro(tags));
        params.put("teachAge", String.valueOf(teaAge));
        params.put("cartoonUrl", cartoonUrl);
        String mUrl = UrlFactory.saveTeacherInfo();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(SettingsEditShell.this)) {
                    try {
                        JSONObject allobj = new JSONObject(result);
                        int code = allobj.optInt("code");
                        // On success with an avatar update, the new URL is also shortened, cached
                        // and announced.
                        if (code == 200) {
                            if (isUpdateAvatar) {
                                updateLocalAvatarInfo();
                                ToastUtil.showShort(SettingsEditShell.this.getContext(), "头像上传成功!");
                            }
                            mLoading.stopLoadingView();
                        } else {
                            mLoading.stopLoadingView();
                            XrxToastUtil.showErrorToast(SettingsEditShell.this, "保存教师信息失败，请重试");
                        }
                    } catch (Exception e) {
                        mLoading.stopLoadingView();
                        XrxToastUtil.showErrorToast(SettingsEditShell.this, "保存教师信息异常，请重试");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(SettingsEditShell.this)) {
                    mLoading.stopLoadingView();
                    XrxToastUtil.showErrorToast(SettingsEditShell.this, "保存教师信息失败，请重试");
                }
            }
        });
    }

    /**
     * 更新设置头像，本地信息
     */
    private void updateLocalAvatarInfo() {
        //上传成功使用小图
        cartoonUrl = cartoonUrl.replace("180.png", "50.png");
        // The URL shortened above (e.g. ".../u_180.png" becomes ".../u_50.png"; a URL without
        // "180.png" is unchanged) is shown, cached with the user info and announced to listeners
        // by event.
        showHeadPhoto(cartoonUrl);
        UserInfoModel.saveUserAvator(cartoonUrl);
        EventBus.getDefault().post(new SettingHeadPhotoEvent());
    }

    /**
     * Flattens JSON array text to comma-joined text: ["a","b"] gives "a,b", while null or [] gives
     * "". Invalid JSON logs the error and returns "".
     */
    private String strPro(String tags) {
        String tagstr = "";
        if (tags == null) {
            return tagstr;
        }
        try {
            JSONArray array = new JSONArray(tags);
            for (int i = 0; i < array.length(); i++) {
                tagstr += array.getString(i) + ",";
            }
            if (tagstr.length() > 0) {
                // Drops the trailing comma that the loop leaves after the last tag.
                tagstr = tagstr.substring(0, tagstr.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tagstr;
    }

    /**
     * URL-encodes the intro for the save request, as the server expects.
     */
    private String encodeIntro(String intro) {
        try {
            // null stays null; e.g. "a b" becomes "a+b". Java always supports UTF-8, so the
            // fallback is not expected to run.
            return intro == null ? null : URLEncoder.encode(intro, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return intro;
        }
    }

    /**
     * Writes 30x30, 80x80 and 180x180 copies to fixed temp files, replacing earlier ones; the
     * 80x80 copy is saved as cache50.jpg. The helper uploads the list and reports results to
     * handler. Called from the cartoon worker thread.
     */
    private void uploadUserHead(Bitmap bitmap) {
        Bitmap bmp30 = BitmapUtils.getBitmapNewSize(bitmap, 30, 30, false);
        String path30 = GlobalVariables.getTempPath() + "cache30.jpg";
        FileUtils.saveBitmap(bmp30, path30);
        Bitmap bmp50 = BitmapUtils.getBitmapNewSize(bitmap, 80, 80, false);
        String path50 = GlobalVariables.getTempPath() + "cache50.jpg";
        FileUtils.saveBitmap(bmp50, path50);
        Bitmap bmp180 = BitmapUtils.getBitmapNewSize(bitmap, 180, 180, true);
        String path180 = GlobalVariables.getTempPath() + "cache180.jpg";
        FileUtils.saveBitmap(bmp180, path180);

        List<String> paths = new ArrayList<>();
        // Each path carries a suffix naming its size; the 180 image is listed first.
        paths.add(path180 + "?180.png");
        paths.add(path30 + "?30.png");
        paths.add(path50 + "?50.png");

        UserHeadUploadHelper helper = new UserHeadUploadHelper(paths, handler);
        helper.startUpload();
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1049:
                    // obj carries the uploaded avatar URL. It replaces cartoonUrl, and the profile
                    // is saved with the avatar flag so that success also updates the local copy.
                    cartoonUrl = msg.obj.toString();
                    //上传成功,上传到服务器
                    saveInfo(true);
                    break;
                case 1048:
                    // Failure path, also sent by the cartoon thread when the drawable cannot be
                    // found: stops loading and asks the teacher to retry.
                    mLoading.stopLoadingView();
                    ToastUtil.showShort(SettingsEditShell.this.getContext(), "头像上传失败，请重试!");
                    break;
                case PRESS_PIC_SUCCESS:
                    mLoading.stopLoadingView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same as the Bitmap overload, but decodes each size from the image file at path; called on
     * the main thread for album and camera picks.
     */
    private void uploadUserHead(String path) {
        Bitmap bmp30 = BitmapUtils.getBitmapPath(path, 30, 30);
        String path30 = GlobalVariables.getTempPath() + "cache30.jpg";
        FileUtils.saveBitmap(bmp30, path30);
        Bitmap bmp50 = BitmapUtils.getBitmapPath(path, 80, 80);
        String path50 = GlobalVariables.getTempPath() + "cache50.jpg";
        FileUtils.saveBitmap(bmp50, path50);
        Bitmap bmp180 = BitmapUtils.getBitmapPath(path, 180, 180);
        String path180 = GlobalVariables.getTempPath() + "cache180.jpg";
        FileUtils.saveBitmap(bmp180, path180);

        List<String> paths = new ArrayList<>();
        paths.add(path180 + "?180.png");
        paths.add(path30 + "?30.png");
        paths.add(path50 + "?50.png");

        UserHeadUploadHelper helper = new UserHeadUploadHelper(paths, handler);
        helper.startUpload();
    }


    /**
     * Loads the URL with a circular crop, showing a placeholder while loading and a failure image
     * if the load fails.
     */
    private void showHeadPhoto(String url) {
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.avatar_circle)
                .error(R.drawable.loaded_failed)
                .transform(new GlideCircleTransform(this))
                .into(avatar);
    }

    /**
     * Saves the chosen subject. Unlike the other requests, success here is code 1; on any failure
     * the label and the open wheel stay unchanged.
     */
    private void setBank(final int bankId, final String bankName) {
        mLoading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("BankId", String.valueOf(bankId));
        String mUrl = UrlFactory.setUserBankId();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Checks only isFinishing, not the destroyed check used by the other requests.
                if (!isFinishing()) {
                    try {
                        JSONObject allobj = new JSONObject(result);
                        int code = allobj.optInt("code");
                        if (code == 1) {
                            saveSubjectInfo(bankName, bankId);
                        } else {
                            XrxToastUtil.showErrorToast(SettingsEditShell.this, "设置学科失败，请点击重试");
                            mLoading.stopLoadingView();
                        }
                    } catch (Exception e) {
                        XrxToastUtil.showErrorToast(SettingsEditShell.this, "设置学科异常，请点击重试");
                        mLoading.stopLoadingView();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!isFinishing()) {
                    XrxToastUtil.showErrorToast(SettingsEditShell.this, "设置学科失败，请点击重试");
                    mLoading.stopLoadingView();
                }
            }
        });
    }

    private void saveSubjectInfo(String bankName, int bankId) {
        // The subject is saved locally and announced by event before the label changes and the
        // wheel closes.
        UserInfoModel.saveBank(bankName, String.valueOf(bankId));
        EventBus.getDefault().post(new SettingSubjectEvent());
        XrxToastUtil.showHookToast(this, "设置学科成功");
        mLoading.stopLoadingView();
        tv_subject.setText(bankName);
        if (mBottomFragment != null) {
            mBottomFragment.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARTOON_SELECT && resultCode == RESULT_OK) {
            try {
                mLoading.startLoadingView();
                // Decoding and resizing run off the main thread; results reach the UI only through
                // handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String rname = data.getStringExtra("rname");
                        try {
                            //获取drawable下面指定名字的图片
                            Field field = R.drawable.class.getField(rname);
                            // getInt's argument is ignored for a static field; the field's value
                            // is the drawable resource id.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), field.getInt(field.getName()));
                            uploadUserHead(bitmap);
                            // Stops the loading view once resizing has run and the upload has been
                            // started.
                            handler.sendEmptyMessage(PRESS_PIC_SUCCESS);
                            return;
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(1048);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                mLoading.stopLoadingView();
            }
        } else if (requestCode == SELECT_TAG && resultCode == RESULT_OK) {
            // The tag screen returns the full tag list as JSON text, which replaces tags before
            // parsing; if parsing fails nothing is saved.
            tags = data.getStringExtra("tags");
            try {
                JSONArray array = new JSONArray(tags);
                if (array.length() > 0) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1.setText(array.getString(0));
                } else {
                    tag1.setVisibility(View.GONE);
                }
                if (array.length() > 1) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2.setText(array.getString(1));
                } else {
                    tag2.setVisibility(View.GONE);
                }
                if (array.length() > 2) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3.setText(array.getString(2));
                } else {
                    tag3.setVisibility(View.GONE);
                }
                saveInfo(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK) {

            // Only the first selected image is used; the loading view stays up until MyHandler or
            // saveInfo's response stops it.
            ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
            if (imagePaths != null && !imagePaths.isEmpty()) {
                mLoading.startLoadingView();
                uploadUserHead(imagePaths.get(0));
            }
        } else if (requestCode == 2001 && resultCode == RESULT_OK) {
            if (null != data) {
                // The camera returns its file path in the "uri" extra; a missing file gives a
                // toast and no upload.
                String picUrl = data.getStringExtra("uri");
                if (!(new File(picUrl)).exists()) {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                } else {
                    uploadUserHead(picUrl);
                }
            }

        } else if (requestCode == KEY_CONTENT_REQUEST && resultCode == KEY_CONTENT_SUCCESS) {
            teaIntro = data.getStringExtra("teaIntro"); // 得到新Activity 关闭后返回的数据
            ed_self_intro.setText(teaIntro);
            // saveInfo URL-encodes teaIntro when building the request, so the field and the
            // label keep plain text.
            saveInfo(false);
        }
    }

    /**
     * 获取改用户下有否我的模块
     */
    private void modulePayManage() {
        // Asks the server whether this user has module 8 and shows or hides the "mine" link to
        // match; the call runs at the same time as getTeacherInfo and shares the same loading
        // view.
        mLoading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(MODULE_ID, String.valueOf(8));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.checkModuleStatus(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoading.stopLoadingView();
                // A result code of -100 hides the link. Any other code shows it unless the stored
                // flag is true. A network failure only stops the loading view and leaves the link
                // as initUI set it.
                if (-100 == CommonJsonParse.getRequestCode(result)) {
                    // 请求失败，或者没有我的模块
                    mMineTv.setVisibility(View.GONE);
                } else {
                    if (!mNoPay) {
                        mMineTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void fail(String result) {
                mLoading.stopLoadingView();
            }
        });
    }

    class ViewHolder {
        TextView mTextView;
    }
}
