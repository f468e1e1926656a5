/*
 * Runs a teacher's manual marking screen for one question across a class, showing each student's
 * photographed answers on a paging canvas where the teacher can annotate, score, mark revision,
 * share, collect, comment and move between students. Subclasses supply the request URL and
 * parameters, the check type, extra message handling, what happens after the last student, and a
 * final loading step. HomeWorkCheckController is built with this actor and mMyHandler, and the
 * handler's message codes drive the flow. On a successful load, httpRequestCurHwInfoSuc rebuilds
 * the answer panel, canvas and handwriting recogniser from the shared
 * HomeWorkCheckVariablesManager. Moving on first validates the marks and captures them with
 * setUpLoadQuesInfo, then hands the step to the controller. onCreateView must run before
 * loadAllViews and loadInitData, because both use the manager it creates.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.AnsScorePanelDialog;
import com.iflytek.commonlibrary.dialogs.StudentsListPopupwindow;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.interfaces.StudentsListInterface;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.StudentsListInfo;
import com.iflytek.commonlibrary.module.checkwork.canvas.SlideSwitcher;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.commonlibrary.module.checkwork.helpers.MyListViewAdapter;
import com.iflytek.commonlibrary.module.checkwork.helpers.PaintCanvasProcesser;
import com.iflytek.commonlibrary.module.checkwork.helpers.RecognitionView;
import com.iflytek.commonlibrary.module.viewqanda.AnswerSheetWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.BankWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.ElectronicWorkViewQAndAShell;
import com.iflytek.commonlibrary.module.viewqanda.VolumeWorkViewQAndAShell;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.utils.CheckWorkUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.interfaces.RecognizeUtils;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 *@Description:
 *老师人工作业批改
 */
public abstract class HomeWorkCheckBaseActor extends BaseViewWrapper implements MyListViewAdapter.TotalScoreChangeListenner, ImageLoadingListener, AnsScorePanelDialog.OnAnsScorePanelDialogListener, StudentsListInterface, RecognitionView.resultSelectDataInterface {

    /**
     * 是否横屏
     */
    private boolean isLandscape = true; //默认横屏
    /**
     * Shared state for the whole screen: cached views, the current student, question data, the id
     * maps and flags. Every helper here reads and writes it. It is created in onCreateView, so any
     * call made before that sees null.
     */
    public HomeWorkCheckVariablesManager mVarManager = null;
    protected HomeWorkCheckController mController = null;
    private BaseBinder mUpLoadBinder = null;
    /**
     * Read from the launching intent's "type" extra. Only viewQAndA uses it, to pick which
     * question-and-answer viewer to open.
     */
    private int mType;
    /**
     * Request code for the comment page opened by clickComment. onActivityResult reads the
     * returned comment and evaluate ids only when this code comes back.
     */
    private static final int REQUEST_CODE_JUDGE = 0x1000;
    /**
     * These two keys are given to go2JudgePage and later read from the result intent in
     * onActivityResult, so both sides must use the same strings.
     */
    private static final String EXTRA_RETURN_COMMENT = "EXTRA_RETURN_COMMENT";
    private static final String EXTRA_RETURN_EVALUATE_IDS = "EXTRA_RETURN_EVALUATE_IDS";
    /**
     * Time of the last accepted click in isFastDoubleClick. It starts at 0, so the first click
     * always counts as a normal click.
     */
    private long mLastClickTime;

    /**
     * 处理请求结果等消息，其余消息交给子类
     */
    @SuppressLint("HandlerLeak")
    Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both failure codes call setLoading(true), which ends the loading state and
                // re-enables the buttons. The current screen is kept so the teacher can retry.
                case 1001:
                    setLoading(true);
                    ToastUtil.showShort(getContext(), "请求失败，请重试");
                    break;
                case 1038:
                    setLoading(true);
                    ToastUtil.showShort(getContext(), "请求超时，请重试");
                    break;
                case 1039:
                    // setLoading(false) starts the spinner and disables navigation and tool
                    // buttons until a later code stops it.
                    setLoading(false);
                    break;
                case 1040:
                    Log.e("pigai", "http stu success");
                    // Loading is stopped before the views are rebuilt from the newly loaded
                    // mCurQuesInfo.
                    setLoading(true);
                    httpRequestCurHwInfoSuc();
                    break;
                case 1046:
                    Log.e("pigai", "next step handle msg");
                    // Chooses between finishing the screen, loading the next student, or calling
                    // handleNextStep, based on isLeave and whether a next student exists.
                    httpRequestNextHwInfo();
                    break;
                case 1055:
                    ToastUtil.showShort(getContext(), getResources().getString(R.string.request_fail));
                    // Unlike the other failure codes, this one closes the whole screen after the
                    // toast.
                    finishActor();
                    break;
                case 1057:
                    // Same as 1040, except that the student picked in the list popup is first made
                    // the current student.
                    mVarManager.setCurStuByClickStu();
                    setLoading(true);
                    httpRequestCurHwInfoSuc();
                    break;
                case 1063:
                    if (mVarManager.mRecognitionView != null) {
                        // msg.obj carries the pen width as text and is parsed to an int. It is
                        // applied only if the recognition view has already been created.
                        mVarManager.mRecognitionView.setPenWidth(StringUtils.parseInt(msg.obj.toString()));
                    }
                    break;
                case 1067:
                    if (mVarManager.mRecognitionView != null) {
                        // Same handling as the width code, but msg.obj carries the pen colour.
                        mVarManager.mRecognitionView.setPenColor(StringUtils.parseInt(msg.obj.toString()));
                    }
                    break;
                case 4227:
                    // Reply to clickShowReviseOldImg. The progress dialog opened there is closed
                    // first. msg.obj must be a List<String> of picture paths; the cast is
                    // unchecked.
                    dismissDialog();
                    List<String> paths = (List<String>) msg.obj;
                    showReviseOldPic(paths);
                    break;
                case 4228:
                    // Failure reply for the same request. The progress dialog still has to be
                    // dismissed before the toast.
                    dismissDialog();
                    ToastUtil.showShort(getContext(), getResources().getString(R.string.request_fail));
                    break;
                default:
                    handleMsg(msg);
                    break;
            }
        }
    };

    public abstract String getRequestUrl(boolean isNext);

    public abstract int getCheckType();

    public abstract RequestParams getParams(boolean isNext);

    /**
     * 处理基类未处理的消息
     */
    abstract boolean handleMsg(Message msg);

    /**
     * 处理完全部的学生
     */
    abstract void handleNextStep();

    /**
     * Last step of httpRequestCurHwInfoSuc, run after the canvas and recognition view are ready.
     */
    abstract void loadMcv();

    public HomeWorkCheckBaseActor(Context context, int viewResId) {
        super(context, viewResId);
    }

    public BaseBinder getUpLoadBinder() {
        return mUpLoadBinder;
    }

    public CheckHwInfo getUpLoadQuesInfo() {
        // Returns clone() of the captured question info instead of the stored reference, or null
        // if nothing has been captured yet by setUpLoadQuesInfo.
        return mVarManager.mUpLoadQuesInfo == null ? null : mVarManager.mUpLoadQuesInfo.clone();
    }

    public void setUpLoadBinder(BaseBinder binder) {
        mUpLoadBinder = binder;
    }

    public void onLoadView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_check_frame;
    }

    public void onCreateView() {
        // Order matters: the manager must exist before the controller is built and before the
        // intent flags are stored on it. isLeave starts false, so a finished step moves to the
        // next student instead of closing.
        super.onCreateView();
        mVarManager = new HomeWorkCheckVariablesManager(getContext());
        mVarManager.isLeave = false;
        mController = new HomeWorkCheckController(this, mMyHandler);
        mVarManager.mIsUploadLan = getIntent().getBooleanExtra("isuploadlan", false);
        mType = getIntent().getIntExtra("type", 0);
    }

    protected void loadAllViews() {
        // initViews must run first, because the listener and visibility calls below dereference
        // the view fields it stores on the manager.
        initViews();
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.rotate_imgBtn).setOnClickListener(this);
        findViewById(R.id.save_imgBtn).setOnClickListener(this);
        findViewById(R.id.pizhu_txt).setOnClickListener(this);
        findViewById(R.id.chehui_txt).setOnClickListener(this);
        findViewById(R.id.dingzheng_txt).setOnClickListener(this);
        findViewById(R.id.pre_txt).setOnClickListener(this);
        findViewById(R.id.cachu_txt).setOnClickListener(this);
        findViewById(R.id.weike_txt).setOnClickListener(this);
        findViewById(R.id.fenxiang_txt).setOnClickListener(this);
        findViewById(R.id.collection_txt).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.tv_view_q_and_a).setOnClickListener(this);
        findViewById(R.id.center_title_ll).setOnClickListener(this);
        findViewById(R.id.show_iv).setOnClickListener(this);
        findViewById(R.id.hidden_iv).setOnClickListener(this);
        findViewById(R.id.togBtn).setOnClickListener(this);
        mVarManager.mLoadingView.loadView();
        mVarManager.mLeft_img.setOnClickListener(this);
        mVarManager.mRight_img.setOnClickListener(this);
        mVarManager.mNextStu_btn.setOnClickListener(this);
        mVarManager.mPreStu_btn.setOnClickListener(this);
        mVarManager.mNextStu_img.setOnClickListener(this);
        mVarManager.mReviseOldPic_img.setOnClickListener(this);
        mVarManager.mPreStu_btn.setVisibility(View.VISIBLE);
        mVarManager.mStuNameTriIv.setVisibility(View.VISIBLE);
        mVarManager.mNextStu_img.setVisibility(View.INVISIBLE);
        // The button for the pre-revision picture shows only when revising, not a LAN homework,
        // and the network is up. This is decided once here and not rechecked later.
        if (mVarManager.isRevise() && !mVarManager.mIsLanHw && GlobalVariables.getNetWorkStatu()) {
            mVarManager.mReviseOldPic_img.setVisibility(View.VISIBLE);
        } else {
            mVarManager.mReviseOldPic_img.setVisibility(View.INVISIBLE);
        }
        initDifLayout();
    }

    private void initViews() {
        // Caches each view on the manager so that the manager and other helpers sharing it can
        // reach them without another lookup.
        mVarManager.mNextStu_btn = (Button) findViewById(R.id.finish);
        mVarManager.mPreStu_btn = (Button) findViewById(R.id.pre_btn);
        mVarManager.mLeft_img = (ImageView) findViewById(R.id.left_img);
        mVarManager.mRight_img = (ImageView) findViewById(R.id.right_img);
        mVarManager.mNextStu_img = (ImageView) findViewById(R.id.nextstu_img);
        mVarManager.mCorTag_img = (ImageView) findViewById(R.id.dingzheng_tag_iv);
        mVarManager.mDefaultPrompt_tv = (TextView) findViewById(R.id.no_pic_tv);
        mVarManager.mSwitcher = (SlideSwitcher) findViewById(R.id.pen_canvas_ss);
        mVarManager.mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mVarManager.mObjTxt = (TextView) findViewById(R.id.obj_score_txt);
        mVarManager.mTotalTxt = (TextView) findViewById(R.id.total_score_txt);
        mVarManager.mNorFun_linear = (LinearLayout) findViewById(R.id.nor_function_linear);
        mVarManager.mShowAnswer_lv = (ListView) findViewById(R.id.answer_content_lv);
        mVarManager.mCheckArrow_img = (ImageView) findViewById(R.id.homework_modify_arrow_img);
        mVarManager.mHeadRl = (RelativeLayout) findViewById(R.id.head_linear);
        mVarManager.mStuNameTriIv = (ImageView) findViewById(R.id.center_title_iv);
        mVarManager.mImgQueTitleTv = (TextView) findViewById(R.id.img_quetitle_tv);
        mVarManager.mImgQueScoreTv = (TextView) findViewById(R.id.img_quescore_tv);
        mVarManager.mReviseOldPic_img = (ImageView) findViewById(R.id.show_revisepic_iv);
    }

    private void initRecognition() {
        // Nothing happens until the paint processor has a current picture. The recogniser is
        // hidden and shut down for evaluation-type questions, and for questions photographed as a
        // whole that hold more than one small question; otherwise it is started and sized.
        if (mVarManager.mPaintProcesser.getCurImgInfo() != null) {
            int iscurqshow = -1;
            BigQuestionInfo binfo = getCurBigInfo();
            // && binds tighter than ||, so this reads as isEvalType || (isCheckSmallQuestion &&
            // isPhotoByBig && more than one small question).
            if (binfo.isEvalType() || binfo.isCheckSmallQuestion() && binfo.isPhotoByBig() && 1 < binfo.getSmallQuesInfos().size()) {
                iscurqshow = 0;
            }
            if (iscurqshow == 0) {
                if (mVarManager.mRecognitionView != null) {
                    mVarManager.mRecognitionView.clearView();
                    mVarManager.mRecognitionView.setVisibility(View.GONE);
                }
                // The engine is released whenever the view is hidden. The next picture that needs
                // it starts it again from file.
                RecognizeUtils.hcrExit();
            } else {
                int initresult = RecognizeUtils.hcrInitFromFile(GlobalVariables.getRecognitionPath());
                // 0 means the engine loaded. The view is looked up only the first time; later
                // calls reinitialise the existing one and copy the paint processor's pen width and
                // colour onto it.
                if (initresult == 0) {
                    if (mVarManager.mRecognitionView == null) {
                        mVarManager.mRecognitionView = (RecognitionView) findViewById(R.id.recognition_view);
                    } else {
                        mVarManager.mRecognitionView.initView();
                    }

                    mVarManager.mRecognitionView.setPenWidth(mVarManager.mPaintProcesser.getPenWidth());
                    mVarManager.mRecognitionView.setPenColor(mVarManager.mPaintProcesser.getPenColor());
                    mVarManager.mRecognitionView.setInterface(this);
                    mVarManager.mRecognitionView.setVisibility(View.VISIBLE);
                    // Width comes from the longer screen side and height from the shorter side, so
                    // the size does not depend on orientation. For example, a 1080x1920 screen
                    // gives 1920*0.3 = 576 wide and 1080*0.35 = 378 high.
                    int width = OSUtils.getScreenWidth();
                    int height = OSUtils.getScreenHeight();
                    int rwidth, minSize;
                    if (width < height) {
                        rwidth = height;
                    } else {
                        rwidth = width;
                    }

                    if (width < height) {
                        minSize = width;
                    } else {
                        minSize = height;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVarManager.mRecognitionView.getLayoutParams();
                    params.width = (int) (rwidth * 0.3);
                    params.height = (int) (minSize * 0.35);
                    mVarManager.mRecognitionView.setLayoutParams(params);
                } else {
                    // Initialisation failed: pending strokes in an existing view are dropped, and
                    // the view keeps whatever visibility it had.
                    if (mVarManager.mRecognitionView != null) {
                        mVarManager.mRecognitionView.clickDelData();
                    }

                }
            }
        }
    }

    /**
     * 初始化按钮显示
     */
    private void initDifLayout() {
        // Chooses between the inline answer list and the manual scoring entry based on
        // isLandscape. It also sets button visibility by check type and by whether the logged-in
        // user is a student.
        LinearLayout showAnsLl = (LinearLayout) findViewById(R.id.answer_content_ll);
        LinearLayout setanswer_ll = (LinearLayout) findViewById(R.id.homework_modify_linear);
        if (isLandscape) {
            //横屏显示答案
            showAnsLl.setVisibility(View.VISIBLE);
            setanswer_ll.setVisibility(View.GONE);
        } else {
            //竖屏显示手动批卷入口
            showAnsLl.setVisibility(View.GONE);
            setanswer_ll.setVisibility(View.VISIBLE);
        }
        setanswer_ll.setOnClickListener(this);
        //初始化按钮显示
        if (getCheckType() == 0) { // 仅该批改类型显示微课按钮
            findViewById(R.id.weike_txt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.weike_txt).setVisibility(View.GONE);
        }
        findViewById(R.id.pre_txt).setSelected(false);
        if (GlobalVariables.getCurrentUserInfo().isStudent()) { // 如果是学生登录
            hiddnFunctionByStu();
        }
    }

    /**
     * 隐藏按钮
     */
    private void hiddnFunctionByStu() {
        findViewById(R.id.weike_txt).setVisibility(View.GONE);
        findViewById(R.id.chehui_txt).setVisibility(View.GONE);
        findViewById(R.id.dingzheng_txt).setVisibility(View.GONE);
        findViewById(R.id.fenxiang_txt).setVisibility(View.GONE);
        findViewById(R.id.collection_txt).setVisibility(View.GONE);
        findViewById(R.id.comment).setVisibility(View.GONE);
    }

    /**
     * 加载数据 */
    protected void loadInitData() {
        Log.e("pigai", "load data start");
        if (mVarManager.mCurStuInfo == null || mVarManager.mCurStuInfo.getStudent() == null) {
            finishActor();
        } else {
            setNameCount();
            if (mVarManager.mPaintProcesser == null) {
                mVarManager.mPaintProcesser = new PaintCanvasProcesser(getContext(), mVarManager.mSwitcher, mMyHandler);
                mVarManager.mPaintProcesser.setDrawMode(2);
                // The actor registers itself as the global image loading listener. Its onLoading
                // callbacks set isLoadCompleted, which gates the pen, save and rotate actions.
                GlobalVariables.setImageLoadingListenner(this);
            }
            //如果是最后一个则设置下一个为完成
            setNextBtnText();
        }
    }

    /**
     * 关闭界面做的工作
     */
    public void onCloseView() {

    }

    /**
     * 释放界面做的工作
     */
    @Override
    public void onReleaseView() {
        // Removing every queued message stops late handler cases from touching views after
        // release.
        VoiceAniManager.getInstance().stopImageAni();
        RecognizeUtils.hcrExit();
        mController.destory();
        mMyHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 结束actor */
    public void finishActor() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        // There are two separate if chains: the first handles navigation ids and the second
        // handles tool ids. The view ids are distinct, so a click runs at most one branch overall.
        if (v.getId() == R.id.fh) { // 返回
            clickBack();
        } else if (v.getId() == R.id.center_title_ll) { // 中间标题
            clickStuList();
            UMClickStuDialogAction();
        } else if (v.getId() == R.id.pre_btn) {
            clickPreStuHw();
        } else if (v.getId() == R.id.finish) {
            clickNextStuHw();
            UMClickTopNextAction();
        }
        if (v.getId() == R.id.nextstu_img) {
            clickNextStuHw();
            UMClickMidNextAction();
        } else if (v.getId() == R.id.pizhu_txt) {// 批注
            clickOpenPaintCanvas();
            UMClickCheckAction();
        } else if (v.getId() == R.id.pre_txt) {// 擦除
            clickUnDoCanvas();
            UMClickEraserAction();
        } else if (v.getId() == R.id.cachu_txt) {// 清除
            mController.clickClearAllPaint(); // 清除批注
            UMClickClearAction();
        } else if (v.getId() == R.id.chehui_txt) {// 撤回
            clickBackToHw();
            UMClickBackAction();
            // Recall, revise, share, collect and comment also report a big-data event under the
            // module id from getModuleIdPart1004, in addition to the click event.
            CommonUtils.prepareBigData((BigDataEventID.newInstance().getReBackInOldCorrect()),
                    BigDataModulelID.newInstance().getModuleIdPart1004(),
                    true);
        } else if (v.getId() == R.id.dingzheng_txt) {// 订正
            clickReviseHw();
            UMClickCorrectAction();
            CommonUtils.prepareBigData((BigDataEventID.newInstance().getReviseInOldCorrect()),
                    BigDataModulelID.newInstance().getModuleIdPart1004(),
                    true);
        } else if (v.getId() == R.id.fenxiang_txt) {// 分享
            clickShare();
            UMClickShareAction();
            CommonUtils.prepareBigData((BigDataEventID.newInstance().getToBeExcellentInOldCorrect()),
                    BigDataModulelID.newInstance().getModuleIdPart1004(),
                    true);
        } else if (v.getId() == R.id.collection_txt) { // 收藏
            clickCollection();
            UMClickCollectAction();
            CommonUtils.prepareBigData((BigDataEventID.newInstance().clickCollectInMainCorrect()),
                    BigDataModulelID.newInstance().getModuleIdPart1004(),
                    true);
        } else if (v.getId() == R.id.comment) { // 点评
            clickComment();
            UMClickCommentAction();
            CommonUtils.prepareBigData((BigDataEventID.newInstance().getCommentInOldCorrect()),
                    BigDataModulelID.newInstance().getModuleIdPart1004(),
                    true);
        } else if (R.id.tv_view_q_and_a == v.getId()) { //查看题目和答案
            viewQAndA();
        } else if (v.getId() == R.id.homework_modify_linear) {// 手动批卷
            clickShowHiddenAnsDialog();
            UMClickCloseAnsAction();
        } else if (v.getId() == R.id.show_iv || v.getId() == R.id.hidden_iv || v.getId() == R.id.hidden2_iv) {
            clickShowHiddenAnsPanel();
            UMClickHideAction();
        } else if (v.getId() == R.id.togBtn) {
            clickOffOnImgQues(); // 关联图片开关
            UMClickContactAction();
        } else if (v.getId() == R.id.left_img) {
            clickPreNextImg(true);
        } else if (v.getId() == R.id.right_img) {
            clickPreNextImg(false);
        } else if (v.getId() == R.id.save_imgBtn) {
            clickSaveImg(); // 保存图片
            UMClickSaveAction();
        } else if (v.getId() == R.id.rotate_imgBtn) {
            clickRotateImg(); // 旋转图片
            UMClickRotateAction();
        } else if (v.getId() == R.id.show_revisepic_iv) {
            clickShowReviseOldImg(); // 查看订正前的照片
        }
    }

    /**
     * 处理点击导航按钮动作(进行事件)
     */
    public void clickBack() {
        // closeAnswerDialog returns false when it has just closed the score panel. A back press
        // with the panel open therefore only closes the panel.
        if (!closeAnswerDialog()) {
            return;
        }
        // isLeave true makes httpRequestNextHwInfo finish the screen instead of loading another
        // student when code 1046 arrives.
        mVarManager.isLeave = true; //写死true
        mVarManager.validateQuestion();
        mVarManager.setUpLoadQuesInfo("upload", getCheckType());
        mController.clickBackManList(mVarManager.isLeave);
    }

    /**
     * 导航栏获取学生名单
     */
    private void clickStuList() {
        // Open score panels are closed first. The popup's parameters are rebuilt on every open,
        // because the current student and flags change between opens.
        closeAnswerDialog();
        if (mVarManager.mStuListPopWindow == null) {
            mVarManager.mStuListPopWindow = new StudentsListPopupwindow(getContext());
            mVarManager.mStuListPopWindow.setInterface(this);
        }
        mVarManager.mStuListPopWindow.setParams(getSelectStuJson());
        mVarManager.mStuListPopWindow.showAsDropDown(mVarManager.mHeadRl);
        // The title arrow turns 0 to 180 degrees here; dismiss() turns it 180 to 360 when the
        // popup closes.
        Animation animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
        mVarManager.mStuNameTriIv.startAnimation(animation);
    }

    /**
     * 获取选择学生所需的参数
     */
    private String getSelectStuJson() {
        String result = null;
        // Any exception while building the JSON is swallowed, leaving result null, and that null
        // is passed to setParams.
        try {
            JSONObject json = new JSONObject();
            json.put("shwid", mVarManager.mCurStuInfo.getStuHwId());
            json.put("classid", mVarManager.mCurClassId);
            json.put("hwid", mVarManager.mCurHwId);
            json.put("queid", mVarManager.mQueId);
            json.put("isrevise", mVarManager.isRevise());
            json.put("qtype", mVarManager.mQueType);
            json.put("recor", mVarManager.isReCorrect);
            // Student-check mode sends 2 in place of the subclass's check type.
            json.put("checktype", mVarManager.isStuCheck() ? 2 : getCheckType());
            json.put("islanhw", mVarManager.mIsLanHw);
            result = json.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 上一学生(进行事件)
     */
    private void clickPreStuHw() {
        // isPrevious is set before a student is requested. It also stops setNextBtnText from
        // showing the finish text.
        mVarManager.isPrevious = true;
        mVarManager.isLeave = false;
        StudentListItemInfo info = mVarManager.getNextStuInfo();
        if (info == null) {
            ToastUtil.showShort(getContext(), "当前已是最前学生！");
        } else {
            setLoading(false);
            closeAnswerDialog();
            // Unlike moving forward, this asks for the other student's data without validating or
            // capturing the current marks first.
            mController.requestSubInfo(info.getStuHwId(), mVarManager.mQueId, false);
        }
    }

    /**
     * 下一学生(进行事件)
     */
    private void clickNextStuHw() {
        // Order: the student is recorded as finished, open panels and pending handwriting are
        // cleared, then the marks are validated and captured with the "upload" tag. Only after
        // that does the controller take the next step, so the captured data holds the final
        // scores.
        setLoading(false);
        mVarManager.isPrevious = false;
        mVarManager.isLeave = false;
        mVarManager.addFinishKeys();
        closeAnswerDialog();
        if (mVarManager.mRecognitionView != null) {
            mVarManager.mRecognitionView.clickDelData();
        }
        mVarManager.validateQuestion();
        mVarManager.setUpLoadQuesInfo("upload", getCheckType());
        Log.e("pigai", "click next stu");
        mController.clickNextStep(mVarManager.isLeave, "upload");
    }

    private void clickSwitchScreen() {

    }

    /**
     * 打开画布
     */
    private void clickOpenPaintCanvas() {
        String url = mVarManager.mPaintProcesser.getCurImgUrl();
        // Rejects an empty URL, the "nopicture" placeholder, and audio answers (URLs containing
        // .mp3 or .MP3), since none of these has an image to annotate.
        if (StringUtils.isEmpty(url) || url.contains("nopicture") || url.contains(".mp3") || url.contains(".MP3")) {
            ToastUtil.showShort(getContext(), "当前题没有图片");
            return;
        }
        // isLoadCompleted is set by the image loading callbacks. It becomes true after either
        // success or failure, so only an unfinished load blocks the pen.
        if (!mVarManager.isLoadCompleted) {
            ToastUtil.showShort(getContext(), "图片正在加载中,请稍后!");
        } else {
            mVarManager.mPaintProcesser.doPen();
            findViewById(R.id.pre_txt).setSelected(false);
            mVarManager.mPaintProcesser.showPenSetDialog();
        }
    }


    /**
     * 撤销
     */
    private void clickUnDoCanvas() {
        // The selected state of pre_txt records the mode. Selected means undoPen was the last
        // action, so the next click returns to pen mode; otherwise the next click calls undoPen.
        if (findViewById(R.id.pre_txt).isSelected()) {
            mVarManager.mPaintProcesser.doPen();
            findViewById(R.id.pre_txt).setSelected(false);
        } else {
            mVarManager.mPaintProcesser.undoPen();
            findViewById(R.id.pre_txt).setSelected(true);
        }
    }

    /**
     * 撤回处理
     */
    private void clickBackToHw() {
        // The question info is captured with the "redo" tag instead of "upload" before the
        // controller sends the homework back.
        mVarManager.setUpLoadQuesInfo("redo", getCheckType());
        mController.clickBackToRedoHomework();
    }

    /**
     * 处理订正动作
     */
    private void clickReviseHw() {
        String url = mVarManager.mPaintProcesser.getCurImgUrl();
        // Only audio or empty URLs are refused here; a "nopicture" placeholder is still allowed to
        // toggle revision.
        if (StringUtils.isEmpty(url) || url.contains(".mp3") || url.contains(".MP3")) {
            ToastUtil.showShort(getContext(), "语音题不能订正!");
        } else {
            closeAnswerDialog();
            TextView correct_tv = (TextView) findViewById(R.id.dingzheng_txt);
            boolean isselected = correct_tv.isSelected();
            // reviseCurImgQue receives the selection state from before the toggle, not the new
            // one.
            correct_tv.setSelected(!isselected);
            mVarManager.reviseCurImgQue(isselected);
        }
    }

    /**
     * 处理分享动作
     */
    private void clickShare() {
        PicQuesInfo pinfo = mVarManager.mPaintProcesser.getCurImgInfo();
        // A null current picture or the "nopicture" placeholder means no share is possible.
        if (pinfo == null || pinfo.getPicPath().contains("nopicture")) {
            ToastUtil.showShort(getContext(), "该学生未提交图片！");
        } else {
            String text;
            BigQuestionInfo binfo = getCurBigInfo();
            SmallQuestionInfo sinfo = getCurSmallInfo(binfo);
            if (findViewById(R.id.fenxiang_txt).isSelected()) {
                findViewById(R.id.fenxiang_txt).setSelected(false);
                // Questions scored per small question and not photographed as a whole keep the
                // flag on the small question, then recompute the big question's flag from all
                // small ones. Every other question keeps the flag on the big question itself.
                if (binfo.isCheckSmallQuestion() && !binfo.isPhotoByBig()) {
                    sinfo.setShare(0);
                    setBigShareByAllSmall(binfo);
                } else {
                    binfo.setShare(0);
                }
                text = "该题分享已取消成功！";
            } else {
                findViewById(R.id.fenxiang_txt).setSelected(true);
                if (binfo.isCheckSmallQuestion() && !binfo.isPhotoByBig()) {
                    sinfo.setShare(1);
                    setBigShareByAllSmall(binfo);
                } else {
                    binfo.setShare(1);
                }
                text = "该题已分享给全体学生！";
            }
            ToastUtil.showShort(getContext(), text);
        }
    }

    /**
     * 处理收藏动作
     */
    private void clickCollection() {
        // Same question-level rules as clickShare. The new flag is chosen first from the button's
        // old selection, then stored on the small or big question.
        PicQuesInfo pinfo = mVarManager.mPaintProcesser.getCurImgInfo();
        if (pinfo == null || pinfo.getPicPath().contains("nopicture")) {
            ToastUtil.showShort(getContext(), "该学生未提交图片！");
        } else {
            int collect;
            String text;
            BigQuestionInfo binfo = getCurBigInfo();
            if (findViewById(R.id.collection_txt).isSelected()) {
                findViewById(R.id.collection_txt).setSelected(false);
                collect = 0;
                text = "该题收藏已取消成功！";
            } else {
                findViewById(R.id.collection_txt).setSelected(true);
                collect = 1;
                text = "该题已收藏成功！";
            }
            if (binfo.isCheckSmallQuestion() && !binfo.isPhotoByBig()) {
                SmallQuestionInfo sinfo = getCurSmallInfo(binfo);
                sinfo.setCollection(collect);
                setBigColByAllSmall(binfo);
            } else {
                binfo.setCollection(collect);
            }
            ToastUtil.showShort(getContext(), text);
        }

    }

    /**
     * The big question counts as collected (1) only when no small question has collection 0. For
     * example, flags 1,1,0 give 0 and 1,1,1 give 1. An empty list leaves result true and gives 1.
     */
    private void setBigColByAllSmall(BigQuestionInfo binfo) {
        List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
        boolean result = true;
        for (SmallQuestionInfo sinfo : sinfos) {
            if (sinfo.getCollection() == 0) {
                result = false;
                break;
            }
        }
        binfo.setCollection(result ? 1 : 0);
    }

    /**
     * Same rule for sharing: any small question with share 0 makes the big question 0, and an
     * empty list gives 1.
     */
    private void setBigShareByAllSmall(BigQuestionInfo binfo) {
        List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
        boolean result = true;
        for (SmallQuestionInfo sinfo : sinfos) {
            if (sinfo.getShare() == 0) {
                result = false;
                break;
            }
        }
        binfo.setShare(result ? 1 : 0);
    }

    /**
     * 开始评语页面
     */
    private void clickComment() {
        // The application object must implement CommonLibraryInterface, or the cast throws. The
        // page's answer comes back through onActivityResult under REQUEST_CODE_JUDGE.
        String comment = mVarManager.mCurQuesInfo.getComment();
        List<String> evaluateids = mVarManager.mCurQuesInfo.getEvaluateids();

        String shwId = mVarManager.mCurStuInfo.getStuHwId();
        String studentId = mVarManager.mCurStuInfo.getStudent().getId();
        CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) getContext().getApplicationContext();
        commonLibraryInterface.go2JudgePage((Activity) getContext(), shwId, studentId, comment, evaluateids,
                REQUEST_CODE_JUDGE, EXTRA_RETURN_COMMENT, EXTRA_RETURN_EVALUATE_IDS, true);
    }

    private void viewQAndA() {
        // Without a network connection the viewer is not opened, and a toast asks the teacher to
        // retry.
        if (NetworkUtils.isnetWorkAvilable() == false) {
            ToastUtil.showShort(getContext(), "数据加载失败，请检查网络后重试！");
            return;
        }
        String workId = mVarManager.mCurHwId;
        // Assumes the paint processor has a current picture; both ids are read from it.
        String bigId = mVarManager.mPaintProcesser.getCurImgInfo().getBigQuesId();
        String smallId = mVarManager.mPaintProcesser.getCurImgInfo().getOptionId();
        if (TextUtils.equals(smallId, bigId)) //通过id排除拍照题情况
            smallId = null;

        if (2 == mType || 4 == mType || 5 == mType) {
            //电子作业
            ElectronicWorkViewQAndAShell.startActivity(getContext(), workId, bigId, smallId);
        } else if (1 == mType) {
            //题库作业
            BankWorkViewQAndAShell.startActivity(getContext(), workId, bigId, smallId);
        } else if (6 == mType || 7 == mType) {
            //册子作业
            VolumeWorkViewQAndAShell.start(getContext(), workId, bigId, smallId);
        } else {//答题卡，扫描卡
            AnswerSheetWorkViewQAndAShell.startActivity(getContext(), workId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the comment result is handled here. Every request code, including this one, is
        // still passed to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_JUDGE: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned comment and evaluate ids replace those on the current question
                    // info, and are sent with the next capture.
                    String returnComment = data.getStringExtra(EXTRA_RETURN_COMMENT);
                    mVarManager.mCurQuesInfo.setComment(returnComment);
                    String returnEvaluateIds = data.getStringExtra(EXTRA_RETURN_EVALUATE_IDS);
                    mVarManager.mCurQuesInfo.setEvaluateIdsWithStr(returnEvaluateIds);
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void clickShowHiddenAnsDialog() {
        // mSetScoreDialog exists only after setPostAnswer has run, so this relies on the portrait
        // setup having happened.
        if (mVarManager.mCurQuesInfo == null) { // 没有题目信息
            return;
        }
        Animation animation;
        if (mVarManager.mSetScoreDialog.isShowing()) {
            mVarManager.mSetScoreDialog.dismiss();
            animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
        } else {
            mVarManager.mSetScoreDialog.showPopWindow();
            animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
        }
        mVarManager.mCheckArrow_img.startAnimation(animation);
    }

    private void clickShowHiddenAnsPanel() {
        // Pending annotations are saved before the panel is toggled. 8 is View.GONE. A panel that
        // is INVISIBLE matches neither branch and is left unchanged.
        saveCurImg();
        View ansView = findViewById(R.id.answer_content_ll);
        if (8 == ansView.getVisibility()) {
            ansView.setVisibility(View.VISIBLE);
            findViewById(R.id.show_iv).setVisibility(View.INVISIBLE);
        } else if (ansView.getVisibility() == View.VISIBLE) {
            ansView.setVisibility(View.GONE);
            findViewById(R.id.show_iv).setVisibility(View.VISIBLE);
        }
    }

    private void clickOffOnImgQues() { // 开启和关闭关联图片的显示与隐藏
        // The preference defaults to true when unset. The toggle button shows the new value, and
        // clearing the cached item views makes the answer list rebuild with it.
        boolean isSelected = IniUtils.getBoolean(getContext().getString(R.string.onoff), true);
        findViewById(R.id.togBtn).setSelected(!isSelected);
        IniUtils.putBoolean(getContext().getString(R.string.onoff), !isSelected);
        if (mVarManager.mLanAnsAdapter != null) {
            mVarManager.mLanAnsAdapter.notifyDataSetChanged();
        }
        mVarManager.clearItemViews();

    }

    private void clickPreNextImg(boolean ispre) {
        // Returns early if there is no question data or the arrow views are missing. Pen mode is
        // restored by deselecting pre_txt.
        if (mVarManager.mCurQuesInfo == null || mVarManager.mLeft_img == null || mVarManager.mRight_img == null) {
            return;
        }
        findViewById(R.id.pre_txt).setSelected(false);
        // The current page's strokes are saved before the page changes. On failure a dialog lets
        // the teacher retry the save or switch without saving.
        boolean result = mVarManager.mPaintProcesser.saveWritePath(true);
        if (result) {
            loadPreNextImg(ispre);
        } else {
            //提示图片保存失败
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setConfirmClickListener(new MyConfirmClickListener(ispre));
            dialog.createDialog("图片保存失败，是否重新保存？").show();
        }
    }

    private void clickSaveImg() {
        // Checks run in order: audio answer, image still loading, repeated click within 500 ms,
        // then the save itself.
        if (mVarManager.mPaintProcesser.getCurImgUrl().contains("mp3")) {
            ToastUtil.showShort(getContext(), "语音题不可保存！");
        } else if (!mVarManager.isLoadCompleted) {
            ToastUtil.showShort(getContext(), "图片正在加载中,请稍后!");
        } else if (isFastDoubleClick()) {
            ToastUtil.showShort(getContext(), "保存的太快了哦");
        } else if (mVarManager.mPaintProcesser.savePicToPhoto()) {
            ToastUtil.showShort(getContext(), "保存成功！");
        } else {
            ToastUtil.showShort(getContext(), "保存失败！");
        }
    }

    /**
     * A click counts as a double click when it comes 1 to 499 ms after the last accepted click,
     * and such clicks do not move mLastClickTime. For example, with a last click at 1000 ms, a
     * click at 1300 returns true; a click at 1600 returns false and becomes the new reference.
     */
    public boolean isFastDoubleClick() {
        boolean isDoubleClick;
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 500) {
            isDoubleClick = true;
        } else {
            mLastClickTime = time;
            isDoubleClick = false;
        }
        return isDoubleClick;
    }

    private void clickRotateImg() {
        if (mVarManager.mPaintProcesser.getCurImgUrl().contains("mp3")) {
            ToastUtil.showShort(getContext(), "语音题不可旋转！");
        } else if (!mVarManager.isLoadCompleted) {
            ToastUtil.showShort(getContext(), "图片正在加载中,请稍后!");
        } else if (isFastDoubleClick()) {
            ToastUtil.showShort(getContext(), "旋转的太快了哦");
        } else {
            // Uses the same guards as saving. Rotation failure is reported by a toast only.
            if (!mVarManager.mPaintProcesser.saveRotePic()) {
                ToastUtil.showShort(getContext(), "图片旋转失败!");
            }
            // Annotations are cleared and the page is reloaded even when saving the rotated
            // picture failed.
            mVarManager.mPaintProcesser.clearPath();
            mVarManager.mPaintProcesser.setCurPage();
        }
    }

    private void clickShowReviseOldImg() {
        // The controller's reply arrives as handler code 4227 or 4228, and both close the dialog
        // opened here.
        showDialog("加载中...");
        mController.clickShowReviseOldImg();
    }

    private void setNameCount() {
        // Produces "name(checked x/total)". In re-correct mode x equals the total, for example
        // 10/10; otherwise it is the size of the completed-key set, for example 3/10.
        String text = mVarManager.mCurStuInfo.getStudent().getName();
        int allCount = mVarManager.mAllKeys.size();
        text += "(已批改" + ((mVarManager.isReCorrect ? allCount : mVarManager.mCompletedKeys.size()) + "/" + (allCount)) + ")";
        TextView nameTv = (TextView) findViewById(R.id.center_title);
        nameTv.setText(text);
    }

    private void setLanceAnswer() {
        // A new adapter is built for each student from the current big questions, with the manual
        // id map and the auto-revise flag.
        mVarManager.mLanAnsAdapter = new MyListViewAdapter(getContext(),
                mVarManager.mCurQuesInfo.getBigQuesInfos(), R.layout.siglequestion_layout);
        mVarManager.mLanAnsAdapter.setTotalScoreChangeListenner(this);
        mVarManager.mLanAnsAdapter.setOpenAutoRes(mVarManager.mCurQuesInfo.isOpenAutoRevise());
        mVarManager.mLanAnsAdapter.setCorrectQueIds(mVarManager.mManResQueIds);
        mVarManager.mShowAnswer_lv.setAdapter(mVarManager.mLanAnsAdapter);
        boolean onoff = IniUtils.getBoolean(getContext().getString(R.string.onoff), true);
        findViewById(R.id.togBtn).setSelected(onoff);
        mVarManager.mObjTxt.setText(mVarManager.mCurQuesInfo.getObjScore() + "分");
        // The shown total is the objective score plus the sum from CheckWorkUtils.getTotalScore.
        // For example, 20 and 35.5 show "55.5分".
        float subscore = CheckWorkUtils.getTotalScore(mVarManager.mCurQuesInfo.getBigQuesInfos());
        mVarManager.mTotalTxt.setText((String.valueOf(mVarManager.mCurQuesInfo.getObjScore()
                + subscore)) + "分");
        // In revise mode the score row is hidden, and a second hide button is wired to onClick,
        // which toggles the same answer panel.
        if (mVarManager.isRevise()) {
            findViewById(R.id.score_ll).setVisibility(View.GONE);
            findViewById(R.id.hidden2_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.hidden2_iv).setOnClickListener(this);
        }
    }

    private void setPostAnswer() {
        // A new score panel is created for each student and anchored on the function bar, with the
        // same id map and auto-revise flag as the list adapter.
        mVarManager.mSetScoreDialog = new AnsScorePanelDialog(getContext());
        mVarManager.mSetScoreDialog.createPopWindow(mVarManager.mCurQuesInfo,
                mVarManager.mNorFun_linear, mVarManager.isRevise());
        mVarManager.mSetScoreDialog.setCorrectQueIds(mVarManager.mManResQueIds);
        mVarManager.mSetScoreDialog.setOpenAutoRes(mVarManager.mCurQuesInfo.isOpenAutoRevise());
        mVarManager.mSetScoreDialog.setOnAnsScorePanelDialogListener(this);
    }

    private void saveCurImg() {
        // Does nothing when the question has no pictures. Otherwise, unsaved strokes are saved,
        // then the paths are cleared and the page is reloaded even if the save failed.
        int size = mVarManager.mCurQuesInfo.getPicCount();
        if (size == 0) {
            return;
        }
        if (mVarManager.mPaintProcesser.isNeedSave()) {
            boolean result = mVarManager.mPaintProcesser.saveWritePath(true);
            if (!result) {
                ToastUtil.showShort(getContext(), "当前图片保存失败，请清空重新批注!");
            }
            mVarManager.mPaintProcesser.clearPath();
            mVarManager.mPaintProcesser.setCurPage();
        }
    }

    /**
     * Hides the adapter's input keypad. It then returns false only when it had to close an open
     * score panel; callers such as clickBack use that to stop there.
     */
    private boolean closeAnswerDialog() {
        if (mVarManager.mLanAnsAdapter != null) {
            mVarManager.mLanAnsAdapter.dismissKey();
        }
        if (mVarManager.mSetScoreDialog != null && mVarManager.mSetScoreDialog.isShowing()) {
            mVarManager.mSetScoreDialog.dismiss();
            Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
            mVarManager.mCheckArrow_img.startAnimation(animation);
            return false;
        }
        return true;
    }

    /**
     * Mirrors the current question's share and collection flags, where 1 means selected, onto the
     * two toolbar buttons.
     */
    private void setFenxiangCollection() {
        if (mVarManager.mCurQuesInfo.getShare() == 1) {
            findViewById(R.id.fenxiang_txt).setSelected(true);
        } else {
            findViewById(R.id.fenxiang_txt).setSelected(false);
        }
        if (mVarManager.mCurQuesInfo.getCollection() == 1) {
            findViewById(R.id.collection_txt).setSelected(true);
        } else {
            findViewById(R.id.collection_txt).setSelected(false);
        }
    }

    /**
     * Enabled shows the normal label. Disabled shows the waiting label. The same flag is then
     * applied to the other toolbar buttons.
     */
    private void setPreBtnCheckAble(boolean isable) {
        if (mVarManager.mPreStu_btn != null) {
            if (isable) {
                mVarManager.mPreStu_btn.setEnabled(true);
                mVarManager.mPreStu_btn.setText(getResources().getString(R.string.pre_text));
            } else {
                mVarManager.mPreStu_btn.setEnabled(false);
                mVarManager.mPreStu_btn.setText(getResources().getString(R.string.waiting_text));
            }
            setBtnEnable(isable);
        }
    }

    /**
     * When re-enabled, the label comes from setNextBtnText, so it can read finish or next
     * depending on the remaining students.
     */
    private void setNextBtnCheckAble(boolean isable) {
        if (mVarManager.mNextStu_btn != null) {
            if (isable) {
                mVarManager.mNextStu_btn.setEnabled(true);
                setNextBtnText();
            } else {
                mVarManager.mNextStu_btn.setEnabled(false);
                mVarManager.mNextStu_btn.setText(getResources().getString(R.string.waiting_text));
            }
            setBtnEnable(isable);
        }
    }

    /**
     * 设置所有按钮是否可用
     */
    private void setBtnEnable(boolean isable) {
        // If any lookup throws, the catch stops at that view and later views keep their old
        // enabled state.
        try {
            findViewById(R.id.fh).setEnabled(isable);
            findViewById(R.id.pizhu_txt).setEnabled(isable);
            findViewById(R.id.pre_txt).setEnabled(isable);
            findViewById(R.id.cachu_txt).setEnabled(isable);
            findViewById(R.id.chehui_txt).setEnabled(isable);
            findViewById(R.id.dingzheng_txt).setEnabled(isable);
            findViewById(R.id.homework_modify_linear).setEnabled(isable);
            findViewById(R.id.collection_txt).setEnabled(isable);
            findViewById(R.id.weike_txt).setEnabled(isable);
            findViewById(R.id.fenxiang_txt).setEnabled(isable);
            findViewById(R.id.comment).setEnabled(isable);
            findViewById(R.id.center_title_ll).setEnabled(isable);
            findViewById(R.id.finish).setEnabled(isable);
            findViewById(R.id.nextstu_img).setEnabled(isable);
        } catch (Exception e) {
        }
    }

    private void setNextBtnText() {
        // Shows the finish label when at most one unmarked student remains and the teacher did not
        // arrive by going back; for example, a list of size 1 with isPrevious false gives finish.
        if (1 >= mVarManager.getUnMarkedStuInfos().size() && !mVarManager.isPrevious) {
            mVarManager.mNextStu_btn.setText(getResources().getString(R.string.finish_text));
        } else {
            mVarManager.mNextStu_btn.setText(getResources().getString(R.string.next_text));
        }
    }

    /**
     * 加载上一张图片和下一张图片
     */
    private void loadPreNextImg(boolean ispre) {
        // Arrow visibility changes only when the question has several pictures. The left arrow
        // hides at the start of the pages, and at the end the right arrow gives way to the
        // next-student arrow.
        if (1 < mVarManager.mCurQuesInfo.getPicCount()) {
            if (ispre) {
                if (mVarManager.mPaintProcesser.isStartSecondCanvas()) {
                    mVarManager.mLeft_img.setVisibility(View.INVISIBLE);
                }
                mVarManager.mRight_img.setVisibility(View.VISIBLE);
                mVarManager.mNextStu_img.setVisibility(View.INVISIBLE);
            } else {
                if (mVarManager.mPaintProcesser.isEndSecondCanvas()) {
                    mVarManager.mRight_img.setVisibility(View.INVISIBLE);
                    mVarManager.mNextStu_img.setVisibility(View.VISIBLE);
                }
                mVarManager.mLeft_img.setVisibility(View.VISIBLE);
            }
        }
        // pageSwitch receives 1006 for previous and 1007 for next.
        if (ispre) {
            mVarManager.mPaintProcesser.pageSwitch(1006);
        } else {
            mVarManager.mPaintProcesser.pageSwitch(1007);
        }
        closeAnswerDialog();
        List<PicQuesInfo> pInfos = mVarManager.mCurQuesInfo.getPicQuesInfos();
        if (pInfos != null && pInfos.size() != 0) {
            // The page index is read after the switch, so the toolbar, tags and answer panel below
            // follow the picture now shown.
            int curindex = mVarManager.mPaintProcesser.getCurrentTouchView().getPageIndex();
            if (pInfos.get(curindex).getPicPath().contains("nopicture")) {
                findViewById(R.id.rotate_imgBtn).setVisibility(View.INVISIBLE);
                findViewById(R.id.save_imgBtn).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.rotate_imgBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.save_imgBtn).setVisibility(View.VISIBLE);
            }
            if (mVarManager.mRecognitionView != null) {
                mVarManager.mRecognitionView.clickDelData();
            }
            setCurImgQueTxt(null);
            setOnOffImgQueIds(pInfos.get(curindex));
            setCorrectTag(curindex, pInfos);
            autoResQuetion(pInfos);
            setColShareStatusByQue();
        }
    }

    /**
     * 根据当前图片所代表的大小题id设置答案面板
     */
    private void setOnOffImgQueIds(PicQuesInfo pInfo) {
        // The recogniser is reconsidered for each picture, because whether it shows depends on the
        // picture's big question.
        initRecognition();
        String queid = mVarManager.getPicQueId(pInfo, mVarManager.mCurQuesInfo.getBigQuesInfos());
        mVarManager.smoothPosition(pInfo.getBigQuesId());
        List<View> views = mVarManager.getRecognitionViews(queid, pInfo.getBigQuesId());
        if (mVarManager.mLanAnsAdapter != null) {
            mVarManager.mLanAnsAdapter.setCurImgId(views, pInfo.getBigQuesId(), queid);
            // The list is redrawn only when the link preference is on. Otherwise the new ids are
            // stored on the adapter without a refresh.
            boolean issingle = IniUtils.getBoolean(getContext().getString(
                    R.string.onoff), true);
            if (issingle)
                mVarManager.mLanAnsAdapter.notifyDataSetChanged();
        }
        if (mVarManager.mSetScoreDialog != null) {
            mVarManager.mSetScoreDialog.setCurImgId(views, pInfo.getBigQuesId(), queid);
        }
    }

    /**
     * 获取当前图片所代表的大题对象
     */
    private BigQuestionInfo getCurBigInfo() {
        // Finds the big question whose id matches the current picture. With no match the loop
        // leaves binfo on the last element, which is returned. Only an empty list yields a new,
        // empty BigQuestionInfo.
        PicQuesInfo pinfo = mVarManager.mPaintProcesser.getCurImgInfo();
        String bigid = pinfo.getBigQuesId();
        BigQuestionInfo binfo = null;
        List<BigQuestionInfo> binfos = mVarManager.mCurQuesInfo.getBigQuesInfos();
        int size = binfos.size();
        for (int i = 0; i < size; i++) {
            binfo = binfos.get(i);
            if (StringUtils.isEqual(bigid, binfo.getBigQuesId())) {
                break;
            }
        }
        return binfo == null ? new BigQuestionInfo() : binfo;
    }

    /**
     * 获取当前图片所代表的小题对象
     */
    private SmallQuestionInfo getCurSmallInfo(BigQuestionInfo binfo) {
        // With no matching option id, a new SmallQuestionInfo is returned. Flags set on it are not
        // stored in the question data.
        PicQuesInfo pinfo = mVarManager.mPaintProcesser.getCurImgInfo();
        List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
        String smallid = pinfo.getOptionId();
        SmallQuestionInfo info = null;
        for (SmallQuestionInfo item : sinfos) {
            if (StringUtils.isEqual(smallid, item.getSmallQuesId())) {
                info = item;
                break;
            }
        }
        return info == null ? new SmallQuestionInfo() : info;
    }

    /**
     * 根据图片判断当前题是否被订正过
     */
    private void setCorrectTag(int index, List<PicQuesInfo> pInfos) {
        // Indices outside the list are ignored. Otherwise the revise tag image and the revise
        // button both follow the picture's isIsRevise flag.
        if (index < 0 || index >= pInfos.size()) return;
        PicQuesInfo pinfo = pInfos.get(index);
        if (pinfo.isIsRevise()) {
            mVarManager.mCorTag_img.setVisibility(View.VISIBLE);
            findViewById(R.id.dingzheng_txt).setSelected(true);
        } else {
            mVarManager.mCorTag_img.setVisibility(View.GONE);
            findViewById(R.id.dingzheng_txt).setSelected(false);
        }
    }

    /**
     * 设置当前页面是否自动批阅
     */
    private void autoResQuetion(List<PicQuesInfo> picInfos) {
        // Does nothing unless auto-revise is on for the question. Each picture whose question id
        // has an automatic result takes that result as its revise flag. Only the picture on screen
        // also updates the button and tag.
        if (mVarManager.mCurQuesInfo.isOpenAutoRevise()) {
            int size = picInfos.size();
            int curindex = mVarManager.mPaintProcesser.getCurrentTouchView().getPageIndex();
            for (int i = 0; i < size; i++) {
                PicQuesInfo picInfo = picInfos.get(i);
                String queid = mVarManager.getPicQueId(picInfo, mVarManager.mCurQuesInfo.getBigQuesInfos());
                // Ids judged manually take precedence and are skipped, so automatic results never
                // overwrite them.
                if (mVarManager.mManResQueIds != null && mVarManager.mManResQueIds.containsKey(queid))
                    continue;
                if (mVarManager.mAutoResQueIds != null && mVarManager.mAutoResQueIds.containsKey(queid)) {
                    boolean result = mVarManager.mAutoResQueIds.get(queid).booleanValue();
                    picInfo.setIsRevise(result);
                    if (curindex == i) {
                        findViewById(R.id.dingzheng_txt).setSelected(result);
                        if (result) {
                            mVarManager.mCorTag_img.setVisibility(View.VISIBLE);
                        } else {
                            mVarManager.mCorTag_img.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化画布
     */
    private void initPaint(List<PicQuesInfo> pinfos) {
        // Old canvas data is always cleared first. A null list stops there with visibility
        // unchanged, while an empty list hides the canvas and shows the no-picture prompt.
        mVarManager.mPaintProcesser.clearData();
        if (pinfos != null) {
            if (pinfos.size() == 0) {
                mVarManager.mSwitcher.setVisibility(View.GONE);
                mVarManager.mDefaultPrompt_tv.setVisibility(View.VISIBLE);
            } else {
                mVarManager.mDefaultPrompt_tv.setVisibility(View.GONE);
                mVarManager.mSwitcher.setVisibility(View.VISIBLE);
                // A single picture shows only the next-student arrow. Several pictures start on
                // page 0 with just the right arrow visible.
                if (1 == pinfos.size()) {
                    mVarManager.mLeft_img.setVisibility(View.INVISIBLE);
                    mVarManager.mRight_img.setVisibility(View.INVISIBLE);
                    mVarManager.mNextStu_img.setVisibility(View.VISIBLE);
                } else {
                    mVarManager.mLeft_img.setVisibility(View.INVISIBLE);
                    mVarManager.mRight_img.setVisibility(View.VISIBLE);
                    mVarManager.mNextStu_img.setVisibility(View.INVISIBLE);
                }
                if (pinfos.get(0).getPicPath().contains("nopicture")) {
                    findViewById(R.id.rotate_imgBtn).setVisibility(View.INVISIBLE);
                    findViewById(R.id.save_imgBtn).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.rotate_imgBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.save_imgBtn).setVisibility(View.VISIBLE);
                }
                mVarManager.mPaintProcesser.loadView(pinfos);
                // Saved state is restored after the pages are loaded, so restoreAllDatas works on
                // the new pages.
                mVarManager.restoreAllDatas();
                int curindex = mVarManager.mPaintProcesser.getCurrentTouchView().getPageIndex();
                setOnOffImgQueIds(pinfos.get(curindex));
                autoResQuetion(pinfos);
                // The revise tag is taken from page 0, while the answer panel follows the
                // processor's current page index.
                setCorrectTag(0, pinfos);
                setColShareStatusByQue();
            }
        }
    }

    /**
     * 根据选择的题来设置收藏和分享状态
     */
    private void setColShareStatusByQue() {
        // Uses the same rule as clickShare and clickCollection to decide whether the small or the
        // big question supplies the button states.
        BigQuestionInfo binfo = getCurBigInfo();
        if (binfo.isCheckSmallQuestion() && !binfo.isPhotoByBig()) {
            SmallQuestionInfo sinfo = getCurSmallInfo(binfo);
            findViewById(R.id.collection_txt).setSelected(sinfo.getCollection() == 1);
            findViewById(R.id.fenxiang_txt).setSelected(sinfo.getShare() == 1);
        } else {
            findViewById(R.id.collection_txt).setSelected(binfo.getCollection() == 1);
            findViewById(R.id.fenxiang_txt).setSelected(binfo.getShare() == 1);
        }
    }

    /**
     * 请求下一个学生的数据
     */
    private void httpRequestNextHwInfo() {
        // isLeave is true only after clickBack, in which case the screen closes. Otherwise the
        // next student is requested, or handleNextStep runs when there is none.
        if (mVarManager.isLeave) {// 不是点下一个学生的按钮跳入的
            finishActor();
        } else {
            StudentListItemInfo info = mVarManager.getNextStuInfo();
            if (info == null) {
                Log.e("pigai", "http next stu");
                handleNextStep();
            } else {
                Log.e("pigai", "http next stu shwid is " + info.getStuHwId());
                mController.requestSubInfo(info.getStuHwId(), mVarManager.mQueId, false);
            }
        }
    }

    /**
     * 通过点击学生名单切换学生（进行事件）
     */
    private void toClickStudent(String shwid) {
        // Requires at least one unmarked student, since the last entry is moved to the marked list
        // with -1 before the picked student's data is requested. An empty list makes the index -1
        // and get throws.
        mVarManager.mShwId = shwid;
        List<StudentListItemInfo> infos = mVarManager.getUnMarkedStuInfos();
        mVarManager.addMarkedStuInfo(infos.get(infos.size() - 1), -1);
        setLoading(false);
        mController.requestSubInfo(mVarManager.mShwId, mVarManager.mQueId, true);
    }

    protected void httpRequestCurHwInfoSuc() {
        // When the manager names a student to fetch ahead, the controller is told to preload it
        // before this student's views are built.
        String shwid = mVarManager.getPreLoadShwId();
        if (shwid != null) {
            mController.setPreDLoad(shwid);
        }
        loadInitData(); // 设置标题上的学生信息，初始化画布
        // Both id maps are rebuilt for each student before the panels and canvas read them.
        mVarManager.mAutoResQueIds = mVarManager.initAutoResQueIds(mVarManager.mCurQuesInfo.getBigQuesInfos());
        mVarManager.mManResQueIds = mVarManager.initManResQueIds(mVarManager.mCurQuesInfo.getPicQuesInfos(), mVarManager.mCurQuesInfo.getBigQuesInfos());
        findViewById(R.id.pre_txt).setSelected(false);
        // Only one of the two scoring UIs is built: the inline list when isLandscape is true, the
        // popup panel otherwise.
        if (isLandscape) {
            setLanceAnswer();
        } else {
            setPostAnswer();
        }
        initPaint(mVarManager.mCurQuesInfo.getPicQuesInfos());
        initRecognition();
        setCurImgQueTxt(null);
        loadMcv();
        Log.e("pigai", "load data finish");
    }

    private void setCurImgQueTxt(String score) {
        // With a null or empty score, the stored check score is shown. Otherwise getScore clamps
        // the new entry. It returns without changes when there is no picture, and when the big
        // question has no small questions.
        String scoretxt = "";
        PicQuesInfo pinfo = mVarManager.mPaintProcesser.getCurImgInfo();
        if (pinfo != null) {
            BigQuestionInfo binfo = getCurBigInfo();
            List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();

            if (sinfos == null || sinfos.size() == 0) {
                return;
            }
            String title;
            SmallQuestionInfo sinfo;
            // A big question photographed as one picture with several small questions shows only
            // its title and an empty score.
            if (binfo.isCheckSmallQuestion() && binfo.isPhotoByBig() && 1 < sinfos.size()) {
                mVarManager.mImgQueTitleTv.setText(binfo.getBigQuesTitle());
                mVarManager.mImgQueScoreTv.setText("");
            } else {
                if (binfo.isCheckSmallQuestion()) {
                    sinfo = getCurSmallInfo(binfo);
                    // A big question photographed whole is scored through its first small
                    // question, whichever option id the picture carries.
                    if (binfo.isPhotoByBig()) {
                        sinfo = sinfos.get(0);
                    }
                    if (sinfo == null) return;
                    title = sinfo.getSmallQuesNumTxt();
                } else {
                    title = binfo.getBigQuesTitle();
                    sinfo = sinfos.get(0);
                }
                Float parseFloatScore = 0f;
                parseFloatScore = StringUtils.parseFloat(sinfo.getQuesFullScore(), 0f);
                String scoreText;
                if (StringUtils.isEmpty(score)) {
                    float mScore = 0f;
                    mScore = StringUtils.parseFloat(sinfo.getQuesCheckScore(), 0f);
                    parseFloatScore = StringUtils.parseFloat(sinfo.getQuesFullScore(), 0f);
                    scoreText = mScore + "";
                } else {
                    scoreText = getScore(score, sinfo.getQuesCheckScore(), sinfo.getQuesFullScore());
                }
                // The score line is a space, the score with "分", then the full score in
                // parentheses. For example, check score 7 and full score 10 give " 7.0分
                // (满分10.0分)".
                scoretxt += " " + scoreText + "分 (满分" + parseFloatScore + "分)";
                mVarManager.mImgQueTitleTv.setText(title);
                mVarManager.mImgQueScoreTv.setText(scoretxt);
            }
        }
    }

    /**
     * A negative entry counts as a deduction from the full score; a result still below 0 falls
     * back to the stored check score, and anything above full is capped. With full 10 and check 7:
     * "-2" gives 8.0, "-15" gives 7.0, and "12" gives 10.0.
     */
    private String getScore(String scoretxt, String cscoretxt, String fullscoretxt) {
        float score = StringUtils.parseFloat(scoretxt, 0f);
        float cscore = StringUtils.parseFloat(cscoretxt, 0f);
        float fscore = StringUtils.parseFloat(fullscoretxt, 0f);
        if (0 > score) {
            score += fscore;
        }
        if (0 > score) {
            score = cscore;
        } else if (score > fscore) {
            score = fscore;
        }
        return String.valueOf(score);
    }

    /**
     * 开始或者停止加载
     * 参数：boolean
     * true代表停止加载，false代表开始加载
     */
    protected void setLoading(boolean isable) {
        // Besides the spinner and the no-picture prompt, this also enables or disables every
        // navigation and tool button.
        if (isable) {
            mVarManager.mDefaultPrompt_tv.setVisibility(View.GONE);
            mVarManager.mLoadingView.stopLoadingView();
        } else {
            mVarManager.mDefaultPrompt_tv.setVisibility(View.VISIBLE);
            mVarManager.mLoadingView.startLoadingView();
        }
        setPreBtnCheckAble(isable);
        setNextBtnCheckAble(isable);
    }


    /**
     * Null or empty input is ignored. Each entry is added to the stored automatic map, replacing
     * any earlier result for the same id, and all pictures are then re-evaluated.
     */
    private void autoResQue(Map<String, Boolean> autoresqueids) {
        if (autoresqueids == null || autoresqueids.size() == 0) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : autoresqueids.entrySet()) {
            mVarManager.mAutoResQueIds.put(entry.getKey(), entry.getValue());
        }
        autoResQuetion(mVarManager.mCurQuesInfo.getPicQuesInfos());
    }

    private void scoreChange(String allscore, String curscore) {
        // The total shown is the objective score plus the new subjective sum. The per-picture line
        // is refreshed only when a current score is supplied.
        float score = StringUtils.parseFloat(allscore, 0f);
        mVarManager.mTotalTxt.setText(String.valueOf(mVarManager.mCurQuesInfo.getObjScore() + score) + "分");
        if (curscore != null) {
            setCurImgQueTxt(curscore);
        }
    }

    private void showReviseOldPic(List<String> paths) {
        // An empty list only shows a toast. Otherwise the list is cast to ArrayList for the intent
        // extra, so it must be an ArrayList instance.
        if (paths.size() == 0) {
            ToastUtil.showShort(getContext(), "该题订正前未提交图片！");
        } else {
            Intent intent = new Intent(getContext(), PhotoItemShell.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) paths);
            startActivity(intent);
        }
    }

    /**
     * 图片加载器监听接口，参考ImageLoad
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // A new load marks the picture as not ready, which blocks the pen, save and rotate actions
        // until a callback below ends it.
        mVarManager.isLoadCompleted = false;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load still counts as complete so the buttons respond, but draw mode 0 replaces
        // the mode 2 that a successful load sets.
        mVarManager.isLoadCompleted = true;
        mVarManager.mPaintProcesser.setDrawMode(0);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mVarManager.isLoadCompleted = true;
        mVarManager.mPaintProcesser.setDrawMode(2);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Handles the save-failure dialog from clickPreNextImg for the chosen direction.
     */
    class MyConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
        boolean ispre = false;

        MyConfirmClickListener(boolean ispre) {
            this.ispre = ispre;
        }

        @Override
        public void onSureClick() {
            // Retries through clickPreNextImg, so the save is attempted again and can reopen this
            // dialog.
            clickPreNextImg(ispre);
        }

        @Override
        public void onCancelClick() {
            // Switches page without saving the unsaved strokes.
            loadPreNextImg(ispre);
        }

    }

    /**
     * 点击学生回调
     */
    @Override
    public void checkStudent(String shwid) {
        // Called by the student list popup with the picked student's homework id.
        toClickStudent(shwid);
    }

    /**
     * 点击除学生外的任意地方dismiss调用
     */
    @Override
    public void dismiss() {
        // Turns the title arrow back after the popup closes, matching the 0 to 180 turn in
        // clickStuList.
        Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
        mVarManager.mStuNameTriIv.startAnimation(animation);
    }

    /**
     * 刷新当前批改页面和未批改学生组成的学生列表
     */
    @Override
    public void refreshStudentList(List<StudentsListInfo> list) {
        // The title count is recomputed after the list refresh, since both numbers come from the
        // manager's key sets.
        mVarManager.refreshCurStuList(list, mVarManager.isRevise());
        setNameCount();
    }

    /**
     * 当手动输入分数时刷新总分
     */
    @Override
    public void totalScoreChange(String allscore, String curscore) {
        // Only this callback reports the keypad input event. totalScoreChanges updates the scores
        // the same way without reporting.
        scoreChange(allscore, curscore);
        UMClickKeyInputAction();
    }

    @Override
    public void totalScoreChanges(String allscore, String curscore) {
        scoreChange(allscore, curscore);
    }

    @Override
    public void refreshAutoResQues(Map<String, Boolean> autoresqueids) {
        // Both auto-revise callbacks feed autoResQue, so either source merges its results into the
        // same map.
        autoResQue(autoresqueids);
    }

    @Override
    public void ondismiss() {
        // Turns the manual scoring arrow back when the score panel closes by itself.
        Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
        mVarManager.mCheckArrow_img.startAnimation(animation);
    }

    @Override
    public void refreshAutoResQue(Map<String, Boolean> autoresqueids) {
        autoResQue(autoresqueids);
    }

    @Override
    public void resultData(String data) {
        // A recognised handwritten score updates the picture's score line, then goes to whichever
        // scoring UI exists for the same question and big question ids.
        setCurImgQueTxt(data);
        PicQuesInfo pInfo = mVarManager.mPaintProcesser.getCurImgInfo();
        String queid = mVarManager.getPicQueId(pInfo, mVarManager.mCurQuesInfo.getBigQuesInfos());
        if (mVarManager.mLanAnsAdapter != null) {
            mVarManager.mLanAnsAdapter.setRecogitionData(mVarManager.getRecognitionViews(queid, pInfo.getBigQuesId()), data);
        }
        if (mVarManager.mSetScoreDialog != null) {
            mVarManager.mSetScoreDialog.setRecogitionData(mVarManager.getRecognitionViews(queid, pInfo.getBigQuesId()), data);
        }
        UMClickManInputAction();
    }

    /**
     * 显示Dialog
     */
    public void showDialog(String msg) {
        // The dialog is created once and reused. Dialog.onCreate runs on the first show(), where
        // ProgressDialog installs its own layout, so the custom layout is set afterwards to
        // replace it.
        if (null == mVarManager.mShowDialog) {
            mVarManager.mShowDialog = new ProgressDialog(getContext());
            mVarManager.mShowDialog.setCanceledOnTouchOutside(false);
            mVarManager.mShowDialog.setCancelable(true);
            mVarManager.mShowDialog.show();
            mVarManager.mShowDialog.setContentView(R.layout.login_dialog);
        } else {
            mVarManager.mShowDialog.show();
        }

        TextView textTv = (TextView) mVarManager.mShowDialog.findViewById(R.id.msg_txt);
        textTv.setText(msg);
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // Assumes showDialog has already created the dialog. Dismissal is skipped while the
        // activity is finishing, and any exception from dismiss is only printed.
        if (mVarManager.mShowDialog.isShowing() && !((Activity) getContext()).isFinishing()) {
            try {
                mVarManager.mShowDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the visible annotation strokes onto the given screenshot, shifted down by the bottom
     * of the function bar so they line up with the canvas area. Nothing is drawn when there is no
     * paint processor or no paths.
     */
    public void onDrawingCache(Bitmap screen) {
        LinearLayout funLl = mVarManager.mNorFun_linear;
        Point oriXy = new Point(0, funLl.getBottom());
        if (mVarManager.mPaintProcesser != null) {
            List<WBPathEx> paths = mVarManager.mPaintProcesser.getWbPaths();
            if (paths != null && paths.size() > 0) {
                Matrix matrix = mVarManager.mPaintProcesser.getPathMatrix();
                float[] values = new float[9];
                matrix.getValues(values);
                Paint paint = new Paint();
                Canvas canvas = new Canvas(screen);
                canvas.translate(0, oriXy.y);
                for (WBPathEx path : paths) {
                    if (path.bShow) {
                        paint.setColor(path.mColor);
                        // Stroke width is scaled by the matrix's X scale, so a width of 4 under a
                        // scale of 1.5 is drawn 6 wide.
                        paint.setStrokeWidth(path.mWidth * values[Matrix.MSCALE_X]);
                        paint.setStyle(Paint.Style.STROKE);
                        // A transformed copy is drawn, so the processer's stored paths stay as
                        // they were drawn.
                        Path shown = new Path();
                        path.transform(matrix, shown);
                        canvas.drawPath(shown, paint);
                    }

                }
            }
        }
    }

    /**
     * 友盟 Action 返回
     */
    private void UMClickBackAction() {
        // Each of these helpers reports one click event through MobclickAgent with a "__ct__"
        // label and value 1. This one is fired from the recall branch in onClick, not from the
        // back button.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "back");
        MobclickAgent.onEventValue(getContext(), "click_back_id", map, 1);
    }

    /**
     * 友盟 Action 检查（批注）
     */
    private void UMClickCheckAction() {
        // Fired when the annotate button opens the pen.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "check");
        MobclickAgent.onEventValue(getContext(), "click_check_id", map, 1);
    }

    /**
     * 友盟 Action 清除批注
     */
    private void UMClickClearAction() {
        // Fired after clickClearAllPaint from the clear button.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "clear");
        MobclickAgent.onEventValue(getContext(), "click_clear_id", map, 1);
    }

    /**
     * 友盟 ActionCloseAns
     */
    private void UMClickCloseAnsAction() {
        // Fired from the manual scoring entry that opens or closes the score panel.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "closeans");
        MobclickAgent.onEventValue(getContext(), "click_closeans_id", map, 1);
    }

    /**
     * 友盟 Action 收藏
     */
    private void UMClickCollectAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "collect");
        MobclickAgent.onEventValue(getContext(), "click_collect_id", map, 1);
    }

    /**
     * 友盟 Action 评语
     */
    private void UMClickCommentAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "comment");
        MobclickAgent.onEventValue(getContext(), "click_comment_id", map, 1);
    }

    /**
     * 友盟 Action 关联图片开关
     */
    private void UMClickContactAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "contact");
        MobclickAgent.onEventValue(getContext(), "click_contact_id", map, 1);
    }

    /**
     * 友盟 Action 订正
     */
    private void UMClickCorrectAction() {
        // Fired from the revise button after clickReviseHw.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "correct");
        MobclickAgent.onEventValue(getContext(), "click_correct_id", map, 1);
    }

    /**
     * 友盟 Action 擦除（批注）
     */
    private void UMClickEraserAction() {
        // Fired from pre_txt, whose click toggles between undo and pen mode.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "eraser");
        MobclickAgent.onEventValue(getContext(), "click_eraser_id", map, 1);
    }

    /**
     * 友盟 Action答案的隐藏按钮
     */
    private void UMClickHideAction() {
        // Fired from any of the three show and hide buttons of the answer panel.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "hide");
        MobclickAgent.onEventValue(getContext(), "click_hide_id", map, 1);
    }

    /**
     * 友盟 Action点击键盘输入分数
     */
    private void UMClickKeyInputAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "keyinput");
        MobclickAgent.onEventValue(getContext(), "click_keyinput_id", map, 1);
    }

    /**
     * 友盟 Action 点击手写识别输入的输入分数
     */
    private void UMClickManInputAction() {
        // Fired from resultData, once a handwritten score has been recognised.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "maninput");
        MobclickAgent.onEventValue(getContext(), "click_maninput_id", map, 1);
    }

    /**
     * 友盟Action 中间的Next
     */
    private void UMClickMidNextAction() {
        // Fired from the next-student arrow in the middle of the screen, as opposed to the top
        // button.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "midnext");
        MobclickAgent.onEventValue(getContext(), "click_mid_next", map, 1);
    }

    /**
     * 友盟 Action 保存
     */
    private void UMClickSaveAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "save");
        MobclickAgent.onEventValue(getContext(), "click_save_id", map, 1);
    }

    /**
     * 友盟 Action 旋转
     */
    private void UMClickRotateAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "rotate");
        MobclickAgent.onEventValue(getContext(), "click_rotate_id", map, 1);
    }

    /**
     * 友盟 Action 分享
     */
    private void UMClickShareAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "share");
        MobclickAgent.onEventValue(getContext(), "click_share_id", map, 1);
    }

    /**
     * 友盟 Action 打开学生名单
     */
    private void UMClickStuDialogAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "studialog");
        MobclickAgent.onEventValue(getContext(), "click_studialog_id", map, 1);
    }

    /**
     * 友盟 切换横竖屏
     */
    private void UMClickSwitchAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "switch");
        MobclickAgent.onEventValue(getContext(), "click_switch_id", map, 1);
    }

    /**
     * 顶部的下一个学生
     */
    private void UMClickTopNextAction() {
        // Fired from the top finish or next button, after clickNextStuHw.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", "topnext");
        MobclickAgent.onEventValue(getContext(), "click_top_next", map, 1);
    }
}
