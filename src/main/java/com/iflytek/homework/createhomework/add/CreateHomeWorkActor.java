/*
 * Drives the screen where a teacher assigns homework: a title, a notes box, attached pictures and
 * a vertical list of question blocks, then the step to the answer-card screen. All edited data is
 * shared through the AssignmentInfo singleton. saveQuestionInfo copies the views into it,
 * parseInfo and onRestoreInstanceState fill it from draft JSON or a saved bundle, and
 * parseQuestionUI rebuilds the question views from it. onCreateView must run before any other
 * method, because it binds every view and creates the picture editor; it also resets the singleton
 * unless the saved bundle carries "iscrash". Chapter codes come either from a server request in
 * getJiaoCaiOrSelectChapter or from the draft JSON passed to parseInfo, and next() refuses to
 * continue without them.
 */
package com.iflytek.homework.createhomework.add;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkknowledge.HomeWorkChapterKnowledgeSelectorUtils;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.ChoiceSmallQuestion;
import com.iflytek.commonlibrary.question.impl.FillBigQuestion;
import com.iflytek.commonlibrary.question.impl.FillSmallQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeBigQuestion;
import com.iflytek.commonlibrary.question.impl.JudgeSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalSmallQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.question.interfaces.CardChoiceWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardJudgeWrapper;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.QuestionUIRly;
import com.iflytek.homework.createhomework.template.MyTemplateShell;
import com.iflytek.homework.createhomework.utils.addQuesDialog;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ModelConst;
import com.iflytek.homework.picture_ui.PictureExView;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业布置Actor
 */

public class CreateHomeWorkActor extends BaseViewWrapper implements PictureExView.TypeListenner {
    /**
     * 备课模板请求码
     */
    private static final int MYTEMPLATE = 3;

    /**
     * Loading indicator bound in onCreateView; loadView is called on it once during setup.
     */
    protected LoadingView mLoadingView;
    /**
     * Id of the homework or draft being edited. It is sent as "draftid" to the answer-card screen,
     * and when it is non-empty exit() closes the screen without asking for confirmation. It is
     * written into and read back from the saved-state bundle.
     */
    protected String mCurrentId = ""; // 当前作业或者草稿ID
    /**
     * Must be set through setSavedInstanceState before onCreateView runs, or the "iscrash" check
     * there sees null and always resets the singleton.
     */
    private Bundle mSavedInstanceState = null;
    /**
     * Created lazily on the first add-question click and then reused, so its count listener is
     * registered only once.
     */
    private addQuesDialog mAddDialog = null;
    /**
     * Forwarded unchanged as the "flag" extra when next() opens the answer-card screen.
     */
    protected int mFlags = 0;
    /**
     * Mirrors a per-user boolean stored in IniUtils; false means the tip overlay has not been
     * dismissed yet and should be shown.
     */
    private boolean isFirstShowShadow = false; // 是否第一次显示遮盖
    /**
     * Chapter and book codes filled by paseJson from the server reply or by parseInfo from draft
     * JSON. next() needs at least bookcode or unitcode to be non-empty, and the class, grade and
     * edition codes are passed to the chapter selector.
     */
    private String unitcode = ""; // 单元编码
    private String bookcode = ""; // 教材编码
    private String mClassCode = "";
    private String mGradeCode = "";// 年级编码
    private String mEditionCode = "";
    private String mBookName ="";
    private String mUnitName = "";// 单元名称

    /**
     * Title and notes editors, bound in onCreateView and written into the singleton by
     * saveQuestionInfo.
     */
    protected EditText mEditTextTitle;
    protected EditText mEditTextContent;
    /**
     * Created once in onCreateView; the null check there keeps a second editor from being added to
     * mPicEx_Lly.
     */
    protected PictureExView mPictureExViewPic;
    /**
     * Holds one QuestionUIRly per big question. Each child's position is kept equal to its
     * big-question index by addQuestionView and deleteView.
     */
    protected LinearLayout mQuestionContain;

    private TextView tv_select;
    private RelativeLayout re_select;
    private Button mFinish_Btn;
    protected LinearLayout mPicEx_Lly = null;
    /**
     * Fetched again on every SetupFragment call from the hosting Activity.
     */
    private FragmentManager mFm;
    /**
     * Scrolled to the bottom after a question block is added so the new block is visible.
     */
    private ScrollView scrollView;
    /**
     * Set by the picture editor through setCurrentType. onActivityResult forwards request codes 4,
     * 6 and 4226 to the editor only while this is 17.
     */
    private int mCurrentType = 17;
    private boolean isoldData = false;
    /**
     * Int "flag" extra read in onCreateView. The values 3000 and 3001 skip the server chapter
     * request and enable the tip overlay in parseQuestionUI.
     */
    private int isdraftOrTiming;
    /**
     * Upper limit on the notes length, enforced by the text watcher in onCreateView.
     */
    private static final int MAX_REQUIRE_SIZE = 500;

    /**
     * Option count of the big question currently being parsed. parseInfo sets it before it calls
     * setSmallQuestion, which reads it for choice questions, so the two must run in that order for
     * each block.
     */
    private int optionscount;
    /**
     * Title and notes taken from draft JSON or a saved bundle. When non-empty they take precedence
     * over the singleton's values on return from the template screen.
     */
    protected String mTitle = "";
    protected String mTips = "";

    /**
     * Passes the context and id straight to the base wrapper; views are bound later in
     * onCreateView.
     */
    public CreateHomeWorkActor(Context context, int id) {
        super(context, id);
    }

    /**
     * Message 516 runs the fragment handling in SetupFragment and 769 finishes the hosting
     * Activity. Any other value is ignored, and the method returns true for every message.
     */
    public boolean handleMessage(Context context, int what, Object arg) {
        switch (what) {
            case 516:
                SetupFragment(516);
                break;
            case 769:
                ((Activity) getContext()).finish();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * When a fragment tagged "content" exists, it pops the back stack and leaves the new
     * transaction uncommitted. Otherwise case 516 falls through to default, which commits the
     * freshly begun transaction with no operations in it.
     */
    private void SetupFragment(int flag) {
        mFm = ((Activity) getContext()).getFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();
        Fragment fragment = mFm.findFragmentByTag("content");
        switch (flag) {
            case 516:
                if (fragment != null) {
                    mFm.popBackStack();
                    break;
                }
                // 没有内容页时按默认方式提交

            default:
                // commitAllowingStateLoss does not throw if this runs after the Activity has saved
                // its state, which a plain commit would.
                ft.commitAllowingStateLoss();
                break;
        }

    }

    @Override
    public int getLayoutId() {
        // 布局界面
        return R.layout.new_createhomework;
    }

    /**
     * Stores the bundle that onCreateView checks for the "iscrash" flag; call it before
     * onCreateView.
     */
    public void setSavedInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    /**
     * Binds all views, creates the picture editor, builds a default title, wires the click, focus
     * and text listeners, and decides whether to reset the singleton and fetch chapter data.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        // 注册事件总线
        EventBus.getDefault().register(this);
        // getExtras() must be non-null here; a missing "flag" key reads as 0, which counts as a
        // normal assignment.
        isdraftOrTiming = getIntent().getExtras().getInt("flag");
        // 初始化编辑图片控件mPictureExViewPic
        mPicEx_Lly = (LinearLayout) findViewById(R.id.picex_lly);
        if (mPictureExViewPic == null) {
            // The last argument is the negation of the "islan" extra, so that mode builds the
            // editor with that option turned off.
            mPictureExViewPic = new PictureExView(getContext(), true, true, !getIntent().getBooleanExtra("islan", false));
            mPicEx_Lly.addView(mPictureExViewPic);
            mPictureExViewPic.setTypeListenner(this);
            // Pictures chosen in the picker are appended directly to the singleton's question
            // picture list; a null or empty selection is ignored.
            mPictureExViewPic.setOpenPhotoSelectListener(new PictureExView.OpenPhotoSelectListener() {

                @Override
                public void onPhotoSelected(List<MaterialInfoItem> pictureInfos) {
                    if (pictureInfos != null && !pictureInfos.isEmpty()) {
                        AssignmentInfo.getInstance().getQueFileList().addAll(pictureInfos);
                    }
                }
            });

            mPictureExViewPic.notifyDataSetChanged();
        }
        // Binds the editor to the singleton's picture list on every call, including when the
        // editor already existed.
        mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList()); // 重置图片
        // Initialised with type 17, the same value mCurrentType starts with.
        mPictureExViewPic.initView(17, null, false);

        // 初始化题目控件
        mQuestionContain = (LinearLayout) findViewById(R.id.question_contain);

        // 底部按钮初始化mFinish_Btn
        mFinish_Btn = (Button) findViewById(R.id.finish);
        // This button does not submit; it runs next(), which validates the form and opens the
        // answer-card screen.
        mFinish_Btn.setText("下一步");
        mFinish_Btn.setOnClickListener(this);

        // 标题
        ((TextView) findViewById(R.id.center_title)).setText("布置作业");

        mLoadingView = (LoadingView) findViewById(R.id.loadview_assgin);

        mEditTextTitle = (EditText) findViewById(R.id.zybt);

        // 默认标题：日期 + 学科 + 日常作业
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // Default title is the formatted date, the user's bank value and a fixed suffix. On 5
        // March with a bank value of X, for example, it is "03月05日" followed by X and the suffix.
        String title = formatter.format(curDate) + GlobalVariables.getCurrentUserInfo().getBank() + "日常作业";
        mEditTextTitle.setText(title);
        // Places the cursor after the default title so typing appends to it.
        mEditTextTitle.setSelection(mEditTextTitle.getText().length());

        mLoadingView.loadView();

        scrollView = (ScrollView) findViewById(R.id.main_scroll);
        // 初始化页面左侧按钮事件
        findViewById(R.id.fh).setOnClickListener(this);// 后退按钮
        findViewById(R.id.choiceques_btn).setOnClickListener(this); // 添加选择题按钮
        findViewById(R.id.judgeques_btn).setOnClickListener(this); // 添加判断题按钮
        findViewById(R.id.fillques_btn).setOnClickListener(this); // 添加填空题按钮
        findViewById(R.id.autofillques_btn).setOnClickListener(this); // 自动批阅填空题按钮
        findViewById(R.id.subjectques_btn).setOnClickListener(this); // 添加简答题按钮
        findViewById(R.id.voiceques_btn).setOnClickListener(this); // 添加语音题按钮
        findViewById(R.id.template).setOnClickListener(this); // 点击跳转到备课模板
        // In "islan" mode the auto-marked fill button and the template button are hidden;
        // otherwise both are shown.
        if(getIntent().getBooleanExtra("islan", false)){
            findViewById(R.id.autofillques_btn).setVisibility(View.GONE);
            findViewById(R.id.template).setVisibility(View.GONE);
        } else {
            findViewById(R.id.autofillques_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.template).setVisibility(View.VISIBLE);
        }// islan 时隐藏模板和自动批阅填空题按钮
        re_select = (RelativeLayout) findViewById(R.id.re_select); // 选择目录
        tv_select = (TextView) findViewById(R.id.tv_select); // 选择目录
        re_select.setOnClickListener(this); // 单击事件

        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage); // 编辑框
        // While unfocused and empty, the notes box centres its text and shows a two-line hint. On
        // focus it aligns to the top and clears the hint so typing starts at the top.
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (mEditTextContent.getText().toString()
                            .equals("")) {
                        mEditTextContent.setGravity(Gravity.CENTER);
                        mEditTextContent.setHint("你还有什么需要同学们注意的?\n写点什么吧");
                    }
                } else {
                    mEditTextContent.setGravity(Gravity.TOP);
                    mEditTextContent.setHint("");
                }
            }
        });

        // A fresh start resets the singleton so that data from an earlier assignment does not
        // carry over. When onSaveInstanceState has written "iscrash" true, the data is kept for
        // onRestoreInstanceState.
        if (mSavedInstanceState == null || !mSavedInstanceState.getBoolean("iscrash")) {
            AssignmentInfo.getInstance().resettInstance();
        }
        // Draft and timed flows (3000 and 3001) skip the server request, so tv_select keeps its
        // layout text until parseInfo fills it.
        if (isdraftOrTiming != 3000 && isdraftOrTiming != 3001)
            getJiaoCaiOrSelectChapter(); // 正常布置作业从接口获取备课信息
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Anything over 500 characters is cut back to the first 500, the cursor moves to
                // the end and a toast shows the limit. Pasting 520 characters leaves 500. The
                // setText call fires this watcher again, but the length is then 500, so it does
                // not loop.
                if (s.length() > MAX_REQUIRE_SIZE) {
                    mEditTextContent.setText(s.toString().substring(0, MAX_REQUIRE_SIZE));
                    mEditTextContent.setSelection(MAX_REQUIRE_SIZE);
                    XrxToastUtil.showNoticeToast(getContext(), "最多只能输入" + MAX_REQUIRE_SIZE + "字哦!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 第一次遮盖提示
    private void showMaskHideView(int firstNum, int quesCount, QuestionEnum quetype) {
        // Reads the per-user dismissed flag, fills the overlay with the block's type text and its
        // number range, then shows it after 350 ms so the question area has been laid out before
        // it is measured.
        isFirstShowShadow = IniUtils.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "_createhomeworktip1", false);
        final RelativeLayout mViewHw = (RelativeLayout) findViewById(R.id.view_hw);
        TextView quesTypeTv = (TextView) mViewHw.findViewById(R.id.questiontype_tv);
        TextView sQuesNumTv = (TextView) mViewHw.findViewById(R.id.squestionnum_tv);
        // The last small-question number in the block. First number 4 with a count of 3 gives 6,
        // shown as "4到6".
        int squesfinnum = firstNum + quesCount - 1;
        sQuesNumTv.setText(firstNum + "到" + squesfinnum);
        quesTypeTv.setText(ModelConst.getCurQuesTypeText(quetype));
        final ImageView mIvOff = (ImageView) findViewById(R.id.iv_off);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickMaskHideView(mViewHw, mIvOff);
            }
        }, 350);
    }

    // 点击遮盖事件
    private void clickMaskHideView(final RelativeLayout mViewHw, ImageView mIvOff) {
        // On the first display the flag is set in memory straight away, but it is persisted only
        // when the close icon is tapped. If the screen is left without tapping it, the tip appears
        // again next time.
        if (!isFirstShowShadow) {
            isFirstShowShadow = true;
            // 按题目区域的屏幕位置放置提示内容
            int[] location = new int[2];
            // Screen coordinates include the status bar and parent offsets, whereas getLeft and
            // getTop are relative to the parent; the margin below combines the two.
            mQuestionContain.getLocationOnScreen(location);
            Rect rect = new Rect(0, 0, 0, 0);
            rect.left = mQuestionContain.getLeft();
            rect.top = mQuestionContain.getTop();
            rect.right = mQuestionContain.getRight();
            rect.bottom = mQuestionContain.getBottom();

            RelativeLayout rlquestioncontent = (RelativeLayout) mViewHw.findViewById(R.id.rl_questioncontent);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlquestioncontent.getLayoutParams();
            int statusBarHeight = 0;
            // The system status_bar_height dimension is looked up by name; if it is not found the
            // height stays 0 and no offset is subtracted.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            // Moves the tip content to the question area's on-screen spot. An on-screen y of 400
            // with a 60 px status bar gives a top margin of 340; the x margin is the screen x
            // minus the view's left inside its parent.
            params.setMargins(location[0] - rect.left, location[1] - statusBarHeight, 0, 0);
            rlquestioncontent.setLayoutParams(params);
            mViewHw.setVisibility(View.VISIBLE);
            mIvOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewHw.setVisibility(View.GONE);
                    // Persists the dismissed state under a key built from the user id, so each
                    // user sees the tip once.
                    IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "_createhomeworktip1", isFirstShowShadow);
                }
            });
        } else {
            mViewHw.setVisibility(View.GONE);
        }
        // Consuming every touch keeps taps on the overlay from reaching the page beneath it while
        // it is visible.
        mViewHw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onLoadView() {
        // 加载界面

    }

    @Override
    public void onCloseView() {
        // 关闭界面

    }

    /**
     * Unregisters from the event bus, matching the register call in onCreateView.
     */
    @Override
    public void onReleaseView() {
        // 释放界面

        // 反注册事件总线
        EventBus.getDefault().unregister(this);
    }

    /**
     * Routes button clicks. Each add-question button first records a big-data event and then opens
     * the count dialog for its question type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fh: // 返回
                exit();
                break;
            case R.id.finish: // 下一步
                next();
                break;
            case R.id.re_select: // 获取备课选择章节
                // Opens the chapter selector with the codes from paseJson; these are still empty
                // strings if the server reply has not arrived yet.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addChapterChoice(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                HomeWorkChapterKnowledgeSelectorUtils.select((Activity) getContext(), mClassCode, mGradeCode, mEditionCode, bookcode, mBookName);
                break;
            case R.id.template:
                clickIntoTempLate();
                break;
            case R.id.choiceques_btn:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addChoiceQuestion(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                clickAddQuestion(QuestionEnum.CHANCE);
                break;
            case R.id.judgeques_btn:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addJudgeQuestion(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                clickAddQuestion(QuestionEnum.JUDGE);
                break;
            case R.id.fillques_btn:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addFillBlankQuestion(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                clickAddQuestion(QuestionEnum.FILL);
                break;
            case R.id.subjectques_btn:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addEasyAnswerQuestion(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                clickAddQuestion(QuestionEnum.SHORT);
                break;
            case R.id.voiceques_btn:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addSpeechQuestion(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                clickAddQuestion(QuestionEnum.VOICE);
                break;
            case R.id.autofillques_btn:
                CommonUtils.prepareBigData(BigDataEventID.newInstance().addFillBlankQuestionAuto(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
                clickAddQuestion(QuestionEnum.AUTO_FILL);
                break;

        }
    }


    /**
     * 获取推送信息，教材本版和章节信息
     */
    private void getJiaoCaiOrSelectChapter() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getmessage(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The callback can arrive after the screen is gone; the destroyed check skips
                // touching views in that case.
                if (getContext() != null) {
                    if ((getContext() instanceof Activity)
                            && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                        // 如果是当前Activity销毁了就无需做任何业务操作，不然容易出现异常
                        return;
                    }
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        paseJson(result);
                    }
                }
            }

            @Override
            public void fail(String result) {

            }
        });

    }

    /**
     * 解析教材本版和章节信息
     *
     * @param result
     */
    private void paseJson(String result) {
        // Copies the chapter, book and class codes from the "data" object and shows a label in
        // tv_select. An empty unit name becomes a prompt to pick a chapter, and a bookcode of "-1"
        // shows the book name instead.
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject ojData = obj.optJSONObject("data");
            unitcode = ojData.optString("unitcode");// 单元编码
            bookcode = ojData.optString("bookcode");// 教材编码
            mUnitName = ojData.optString("unitname");// 单元名称
            mBookName = ojData.optString("bookname");
            mClassCode = ojData.optString("iflybankcode");
            mGradeCode = ojData.optString("gradecode");// 年级编码
            mEditionCode = ojData.optString("editioncode");

            mUnitName = TextUtils.isEmpty(mUnitName) ? "选择章节有利于学情分析哦" : mUnitName;
            if (TextUtils.equals(bookcode, "-1")) {
                mUnitName = mBookName;
            }

            tv_select.setText(mUnitName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到备课模板
     */
    private void clickIntoTempLate() {
        // The template screen is started with MYTEMPLATE, and its result is handled in
        // onActivityResult, which reloads pictures, title, tips and questions from the singleton.
        Intent intent = new Intent();
        intent.setClass(getContext(), MyTemplateShell.class);
        ((Activity) getContext()).startActivityForResult(intent, MYTEMPLATE);
    }

    /**
     * 点击添加按钮处理
     *
     * @param questionType 题目类型
     */
    private void clickAddQuestion(QuestionEnum questionType) {

        // The listener appends the new block at the end, where its index equals the current child
        // count. The first block also makes the container visible and shows the tip overlay.
        if (mAddDialog == null) {
            mAddDialog = new addQuesDialog(getContext());
            mAddDialog.setAddQuesNumListener(new addQuesDialog.AddQuesNumListener() {

                @Override
                public void setQuesNum(int firstNum, int quesCount, QuestionEnum quetype) {
                    int bqindex = mQuestionContain.getChildCount();
                    if (bqindex == 0) {
                        mQuestionContain.setVisibility(View.VISIBLE);
                    }
                    addQuestionView(bqindex, firstNum, quesCount, quetype);
                    if (bqindex == 0) {
                        showMaskHideView(firstNum, quesCount, quetype);
                    }

                }
            });
        }
        // The dialog is given the next free small-question number, so a new block continues the
        // numbering after the existing ones.
        mAddDialog.createDialog(questionType, getSQuesFirNum(), 0).show();
    }

    /**
     * 获取小题的最大下标值
     *
     * @return
     */
    private int getSQuesFirNum() {
        // Returns the highest small-question index across all blocks plus one, or 1 when there are
        // no blocks. Blocks ending at 5 and 12 give 13.
        int maxnum = 0;
        int bqcount = mQuestionContain.getChildCount();
        for (int i = 0; i < bqcount; i++) {
            QuestionUIRly rly = (QuestionUIRly) mQuestionContain.getChildAt(i);
            int sfinum = rly.getSQuesMaxIndex();
            if (maxnum < sfinum) {
                maxnum = sfinum;
            }
        }
        maxnum = maxnum + 1;
        return maxnum;
    }

    /**
     * 添加题目UI
     *
     * @param bqindex       大题下标
     * @param sQuesFirIndex 第一个小题序号
     * @param sQuesCount    小题个数
     * @param questionType  题目类型
     */
    public void addQuestionView(int bqindex, int sQuesFirIndex, int sQuesCount, QuestionEnum questionType) {
        // Builds a block view for the given index, number range and type, inserts it at bqindex
        // and hooks deletion to deleteView. The scroll is delayed 300 ms so the new view has been
        // laid out before scrolling.
        QuestionUIRly view = new QuestionUIRly(getContext());
        view.loadData(bqindex, sQuesFirIndex, sQuesCount, questionType);
        view.setChangeListenner(new QuestionUIRly.ChangeListenner() {

            @Override
            public void delete(int index) {
                deleteView(index);
            }
        });

        mQuestionContain.addView(view, bqindex);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    /**
     * Removes the block and renumbers every later block so that each child's index matches its
     * position. Deleting block 1 of 4 turns former blocks 2 and 3 into 1 and 2. An empty container
     * is hidden.
     */
    protected void deleteView(int index) {
        mQuestionContain.removeViewAt(index);
        int allcount = mQuestionContain.getChildCount();
        if (allcount == 0) {
            mQuestionContain.setVisibility(View.GONE);
        } else {
            for (int i = index; i < allcount; i++) {
                QuestionUIRly childview = (QuestionUIRly) mQuestionContain.getChildAt(i);
                childview.reSetBQuesIndex(i);
            }
        }
    }

    /**
     * 下一步
     */
    private void next() {
        // Checks run in order: a chapter code, at least one question block, a non-empty title,
        // then a title of at most 50 characters. The first failing check shows a toast and stops.
        if (TextUtils.isEmpty(bookcode) && TextUtils.isEmpty(unitcode)) {
            ToastUtil.showShort(getContext(), "请设置章节!");
            return;
        }
        final int count = mQuestionContain.getChildCount();
        if (count == 0) {
            ToastUtil.showShort(getContext(), "请设置题目!");
            return;
        }
        if (mEditTextTitle.getText().toString().length() == 0) {
            ToastUtil.showShort(getContext(), "请填写完整信息!");
            return;
        }
        if (mEditTextTitle.getText().toString().length() > 50) {
            ToastUtil.showShort(getContext(), "标题最多50字！");
            return;
        }
        // Must run before the next screen starts so that it reads the current views' data from the
        // singleton.
        saveQuestionInfo();

        Intent intent = new Intent(getContext(), HomeWorkAnswerCardShell.class);
        intent.putExtra("draftid", mCurrentId);
        // Assumes the launching intent has extras; the "issave" flag is passed through unchanged.
        intent.putExtra("issave", getIntent().getExtras().getBoolean("issave"));
        intent.putExtra("unitcode", unitcode);
        intent.putExtra("bookcode", bookcode);
        intent.putExtra("unitname", mUnitName);
        intent.putExtra("bookname", mBookName);
        boolean islan = getIntent().getBooleanExtra("islan", false);
        // The "islan" extra is added only when true, so the next screen sees it missing rather
        // than false.
        if(islan) {
            intent.putExtra("islan", islan);
        }
        intent.putExtra("flag", mFlags);
        ((Activity) getContext()).startActivityForResult(intent, 2);
    }

    /**
     * 保存题目信息，插入作业问题的基本信息，标题，描述
     */
    private void saveQuestionInfo() {
        // Copies pictures, title and notes into the singleton, calls clear() and then adds each
        // block's big question in display order, so the singleton list follows the on-screen
        // order.
        setQuestionMaterials();// 重置题目图（材料图）片
        AssignmentInfo.getInstance().setTitle(mEditTextTitle.getText().toString());// 设置标题
        AssignmentInfo.getInstance().setTips(mEditTextContent.getText().toString());// 设置内容
        AssignmentInfo.getInstance().clear();
        // 保存大题信息
        int count = mQuestionContain.getChildCount();

        for (int index = 0; index < count; index++) {

            QuestionUIRly rly = (QuestionUIRly) mQuestionContain.getChildAt(index);
            BigQuestionAbstract current = rly.getBigQuestion();
            AssignmentInfo.getInstance().addBigQuestion(current);

        }
    }

    /**
     * 退出
     */
    private void exit() {
        // Closes at once when there are no questions or an existing id is being edited. Otherwise
        // it asks for confirmation, and only a confirmation clears all singleton lists before
        // closing.
        int count = mQuestionContain.getChildCount();
        if (count == 0 || mCurrentId.length() > 0) {
            ((Activity) getContext()).finish();
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.createDialog("是否清除所有题目?").show();
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                AssignmentInfo.getInstance().clearAllListObjs();
                ((Activity) getContext()).finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Loads a draft: title, chapter knowledge, tips, classes, answer and finish times and student
     * ids. It then builds one big question per "quesdatas" entry, chosen by typeid, and adds it to
     * the singleton. The question views are built afterwards from the singleton by
     * parseQuestionUI.
     */
    public void parseInfo(String mQuesjson) {
        try {
            JSONObject json = new JSONObject(mQuesjson);
            mTitle = json.optString("title");
            String knowledge = json.optString("knowledge");
            // The knowledge field may be absent, empty or the literal text "null"; any of these
            // takes the else branch.
            if (!TextUtils.isEmpty(knowledge) && !TextUtils.equals("null", knowledge)) {
                JSONObject jsonknowledge = new JSONObject(knowledge);
                bookcode = jsonknowledge.optString("bookcode");// 教材编码
                mBookName = jsonknowledge.optString("bookname");// 教材名称
                mUnitName = jsonknowledge.optString("unitname");// 单元名称
                unitcode = jsonknowledge.optString("unitcode");// 单元编码
                mUnitName = TextUtils.isEmpty(mUnitName) ? "选择章节有利于学情分析哦" : mUnitName;

                if (TextUtils.equals(bookcode, "-1")) {
                    mUnitName = mBookName;
                }
                tv_select.setText(mUnitName);

                IniUtils.putString("draftid", getIntent().getStringExtra("draftid"));

            } else {

                // Without knowledge data the label keeps any earlier unit name, or shows the
                // chapter prompt if there is none.
                mUnitName = TextUtils.isEmpty(mUnitName) ? "选择章节有利于学情分析哦" : mUnitName;
                tv_select.setText(mUnitName);
                IniUtils.putString("draftid", getIntent().getStringExtra("draftid"));
            }
            mTips = json.optString("tips");
            String classes = json.optString("classes");
            // "classes" must be JSON array text; anything else throws JSONException, which skips
            // the rest of the parse, including every question.
            JSONArray classesArray = new JSONArray(classes);
            String workdate = json.optString("workdate");
            String anwsertime = json.optString("anwsertime");
            String studentids = json.optString("studentids");
            AssignmentInfo.getInstance().setmStudentids(studentids);
            AssignmentInfo.getInstance().setAnswerTime(anwsertime);
            AssignmentInfo.getInstance().setFinishTime(workdate);
            // The class list is cleared before refilling so that parsing again does not duplicate
            // classes.
            AssignmentInfo.getInstance().getClasses().clear();
            for (int i = 0; i < classesArray.length(); i++) {
                AssignmentInfo.getInstance().addClasses(classesArray.getString(i));
            }
            JSONArray array = json.optJSONArray("quesdatas");
            // Running total of small questions in the blocks already parsed; it grows by each
            // block's "quecount".
            int squesize = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject bigQuestionObj = array.optJSONObject(i);
                String title = bigQuestionObj.optString("title");
                // Stored in the field rather than a local because setSmallQuestion reads it for
                // choice options.
                optionscount = bigQuestionObj.optInt("optionscount");
                int smallQuestionCount = bigQuestionObj.optInt("quecount");
                int typeid = bigQuestionObj.optInt("typeid");
                String perscore = bigQuestionObj.optString("perscore");

                // 判断图片
                String isphoto = bigQuestionObj.optString("isphoto");
                // For fill (3) and short-answer (6) blocks, iscorrect 0 turns on small-question
                // checking and any other value turns it off; auto-marked fill (7) always turns it
                // on.
                int iscorrect = bigQuestionObj.optInt("iscorrect");// 是否纠错 0.是纠错 1.非纠错
                // 大题对象
                BigQuestionAbstract bigQuestionInfo = null;
                JSONArray optionArray = bigQuestionObj.optJSONArray("ques");
                // typeid selects the block class: 1 choice, 2 judge, 3 fill, 4 voice, 5 voice
                // evaluation, 6 short answer (a fill block typed SHORT) and 7 auto-marked fill.
                switch (typeid) {
                    case 1:
                        bigQuestionInfo = new ChoiceBigQuestion();
                        bigQuestionInfo.setIsSmallPicture(false);
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    case 2:
                        bigQuestionInfo = new JudgeBigQuestion();
                        bigQuestionInfo.setIsSmallPicture(false);
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    case 3:
                        bigQuestionInfo = new FillBigQuestion(QuestionEnum.FILL);
                        if (iscorrect == 0) {
                            bigQuestionInfo.setIsCheckSmall(true);
                        } else {
                            bigQuestionInfo.setIsCheckSmall(false);
                        }
                        // bigscore is parsed only when present; otherwise the block keeps its
                        // default.
                        if (!StringUtils.isEmpty(bigQuestionObj.optString("bigscore"))) {
                            bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                        }
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    case 4:

                        bigQuestionInfo = new VoiceBigQuestion();
                        bigQuestionInfo.setIsSmallPicture(false);
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    case 5:

                        bigQuestionInfo = new VoiceEvalBigQuestion();
                        bigQuestionInfo.setIsSmallPicture(false);
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    case 6:
                        bigQuestionInfo = new FillBigQuestion(QuestionEnum.SHORT);
                        if (iscorrect == 0) {
                            bigQuestionInfo.setIsCheckSmall(true);
                        } else {
                            bigQuestionInfo.setIsCheckSmall(false);
                        }
                        if (!StringUtils.isEmpty(bigQuestionObj.optString("bigscore"))) {
                            bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                        }
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    case 7:
                        bigQuestionInfo = new AutoFillBigQuestion();
                        bigQuestionInfo.setIsCheckSmall(true);
                        bigQuestionInfo.setIsSmallPicture(false);
                        if (!StringUtils.isEmpty(bigQuestionObj.optString("bigscore"))) {
                            bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                        }
                        try {
                            // isblank may come as an integer string, where any non-zero value
                            // means true, "1" → true and "0" → false. A value such as "true"
                            // throws NumberFormatException and falls back to optBoolean, which
                            // reads it as true.
                            bigQuestionInfo.setBlank(Integer.parseInt(bigQuestionObj.optString("isblank")) != 0);
                        } catch (Exception e) {
                            bigQuestionInfo.setBlank(bigQuestionObj.optBoolean("isblank"));
                        }
                        setSmallQuestion(squesize, optionArray, bigQuestionInfo, typeid, bigQuestionObj);
                        break;
                    default:
                        break;
                }
                squesize = squesize + smallQuestionCount;
                AssignmentInfo.getInstance().addBigQuestion(bigQuestionInfo);
                bigQuestionInfo.setTitle(title);
                bigQuestionInfo.setOptionCount(optionscount);
                // Only the exact string "0" turns the big picture off; any other value, including
                // an empty string, turns it on.
                if (isphoto.equals("0"))
                    bigQuestionInfo.setIsBigPicture(false);
                else {
                    bigQuestionInfo.setIsBigPicture(true);
                }
                bigQuestionInfo.setSmallQuestionCount(smallQuestionCount);

                // perscore falls back to 0 when it is empty or not a number.
                bigQuestionInfo.setDefaultScore(StringUtils.parseFloat(perscore, 0.0F));// 默认分数
                try {
                    // getInt throws when startsort is missing, and the catch then leaves the start
                    // number unset. A value of 0 uses the first small question's sort instead:
                    // startsort 0 with a first quesort of "4" gives 4.
                    int startTitleNumber = bigQuestionObj.getInt("startsort");
                    if (startTitleNumber == 0) {
                        bigQuestionInfo.setStartQueNum(Integer.valueOf(bigQuestionInfo.getSmallQuestions().get(0).getQueSort()));
                    } else {
                        bigQuestionInfo.setStartQueNum(startTitleNumber);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析小题信息
     *
     * @param squesize          前面的小题
     * @param optionArray
     * @param bigQuestionInfo
     * @param typeid
     * @param bigQuestionObj
     */
    private void setSmallQuestion(int squesize, JSONArray optionArray, BigQuestionAbstract bigQuestionInfo, int typeid, JSONObject bigQuestionObj) {
        SmallQuestionAbstract smallinfo = null;
        for (int index = 0; index < optionArray.length(); index++) {

            JSONObject tempObj = optionArray.optJSONObject(index);
            String score = tempObj.optString("score");
            String isable = tempObj.optString("isable");// 是否未作答有效
            // An empty quesort falls back to the 1-based position, so entry index 2 gets "3".
            String quesort = null;
            try {
                quesort = tempObj.optString("quesort");
                if (quesort.equals("") || quesort == null) {
                    quesort = String.valueOf(index + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty isable defaults to "1" before it is parsed as an int.
            if (StringUtils.isEqual("", isable)) {
                isable = "1";
            }
            // Choice answers are comma-separated labels: "A,C" gives two temporary answers. Then
            // optionscount options are created, each labelled by CardChoiceWrapper.NUM at its
            // index and selected when the label equals one of the answers.
            if (typeid == 1) {
                String answer = tempObj.optString("answer");
                String[] answers = answer.split(",");
                List<TempOptionInfo> tempoptions = new ArrayList<TempOptionInfo>();
                for (String item : answers) {

                    TempOptionInfo tempOptionInfo = new TempOptionInfo();
                    tempoptions.add(tempOptionInfo);
                    tempOptionInfo.setAnser(item);
                    tempOptionInfo.setScore(StringUtils.parseFloat(score, 0.0F));
                }
                smallinfo = new ChoiceSmallQuestion();
                smallinfo.setOptionCount(optionscount);

                boolean isHalfright = false;
                // A non-zero halfscore enables half-right scoring on the block; it is set again
                // for each entry with the same value.
                if (StringUtils.parseFloat(bigQuestionObj.optString("halfscore"), 0.0F) != 0.0F)
                    isHalfright = true;
                bigQuestionInfo.setIsHalfright(isHalfright);
                for (int j = 0; j < optionscount; j++) {
                    OptionInfo info = new OptionInfo();
                    smallinfo.addOption(info);
                    info.setIndex(j);
                    info.setText(String.valueOf(CardChoiceWrapper.NUM[j]));
                    setChoiceAnser(info, tempoptions);
                }
            } else if (typeid == 2) {

                String answer = tempObj.optString("answer");
                TempOptionInfo tempOptionInfo = new TempOptionInfo();
                // A judge answer of exactly "A" selects the first judge label and any other value
                // selects the second. Two options are then built and the matching one is marked.
                if (StringUtils.isEqual("A", answer)) {
                    tempOptionInfo.setAnser(CardJudgeWrapper.NUM[0]);
                } else {
                    tempOptionInfo.setAnser(CardJudgeWrapper.NUM[1]);
                }
                // 设置分数
                tempOptionInfo.setScore(StringUtils.parseFloat(score, 0.0F));
                smallinfo = new JudgeSmallQuestion();
                smallinfo.setOptionCount(2);
                for (int j = 0; j < 2; j++) {
                    OptionInfo info = new OptionInfo();
                    smallinfo.addOption(info);
                    info.setIndex(j);
                    info.setText(String.valueOf(CardJudgeWrapper.NUM[j]));
                    setJudgeAnser(info, tempOptionInfo);
                }

            } else if (typeid == 3) {
                // Each fill entry's isphoto sets the block-level small-picture flag, so the last
                // entry's value is the one that remains.
                String smallisphoto = tempObj.optString("isphoto");
                smallinfo = new FillSmallQuestion();
                if (smallisphoto.equals("0"))
                    bigQuestionInfo.setIsSmallPicture(false);
                else {
                    bigQuestionInfo.setIsSmallPicture(true);
                }
            } else if (typeid == 4) {
                smallinfo = new VoiceSmallQuestion();
            } else if (typeid == 5) {
                smallinfo = new VoiceEvalSmallQuestion();
                // The integer contentId is stored as a string, and contentUrl goes into the voice
                // option's text.
                smallinfo.getVoiceOption().setContentId(String.valueOf(tempObj.optInt("contentId")));
                smallinfo.getVoiceOption().setText(tempObj.optString("contentUrl"));
            } else if (typeid == 6) {
                String smallisphoto = tempObj.optString("isphoto");
                smallinfo = new FillSmallQuestion();
                if (smallisphoto.equals("0"))
                    bigQuestionInfo.setIsSmallPicture(false);
                else {
                    bigQuestionInfo.setIsSmallPicture(true);
                }
            } else if (typeid == 7) {//自动批阅填空题

                // smallinfo only holds the shared values here. For each blank in "answer" a
                // separate AutoFillSmallQuestion copies them and is added to the block, and
                // smallinfo itself is never added.
                smallinfo = new AutoFillSmallQuestion();
                smallinfo.setIndex(index);//设置索引
                smallinfo.setScore(StringUtils.parseFloat(score, 0.0F));//设置分数
                smallinfo.setIsAble(StringUtils.parseInt(isable));//设置是否可作答
                smallinfo.setQueSort(quesort);//设置小题序号
                JSONArray numAnswerArray;
                JSONObject quesObj = optionArray.optJSONObject(index);
                // answer may arrive as a real JSON array or as a string holding array text; the
                // second form is parsed here.
                numAnswerArray = quesObj.optJSONArray("answer");
                if(numAnswerArray==null){
                    try {
                        numAnswerArray = new JSONArray(quesObj.optString("answer"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for(int j=0;j<numAnswerArray.length();j++){
                    AutoFillSmallQuestion model = new AutoFillSmallQuestion();
                    model.setId(smallinfo.getId());//复制id
                    model.setIsAble(smallinfo.getIsAble());//复制是否可答
                    model.setScore(smallinfo.getScore());//复制分值
                    model.setIndex(smallinfo.getIndex());//复制索引
                    model.setQueSort(smallinfo.getQueSort());//复制小题序号
                    // The first and last blank of a question are flagged; a question with a single
                    // blank gets both flags set.
                    if(j==0){//标识空的第一个
                        model.setFirst(true);
                    }else{
                        model.setFirst(false);
                    }
                    if(j==numAnswerArray.length()-1){//标识空的最后一个
                        model.setLast(true);
                    }else{
                        model.setLast(false);
                    }
                    // With per-blank scoring each blank takes its own blankScore; otherwise every
                    // blank gets the whole question's score.
                    if(bigQuestionInfo.isBlank()){//是否按空给分
                        model.setScore(StringUtils.parseFloat(numAnswerArray.optJSONObject(j).optString("blankScore"), 0.0F));//设置分值
                    }else{
                        model.setScore(StringUtils.parseFloat(quesObj.optString("score"), 0.0F));//设置分值
                    }
                    // Each blank can accept several answers; each entry in detailAnswer supplies
                    // one accepted text and an answerAddress path.
                    JSONArray tempArray = numAnswerArray.optJSONObject(j).optJSONArray("detailAnswer");//获取发散答案
                    List<AutoFillAnswerModel> tempList = new ArrayList<AutoFillAnswerModel>();
                    for(int i=0;i<tempArray.length();i++){
                        AutoFillAnswerModel tempModel = new AutoFillAnswerModel();
                        tempModel.setStr(tempArray.optJSONObject(i).optString("blankAnswer"));
                        tempModel.setPath(tempArray.optJSONObject(i).optString("answerAddress"));
                        tempList.add(tempModel);
                    }
                    model.setAnswerList(tempList);
                    bigQuestionInfo.addSmallQuestion(model);
                }
                // Skips the shared tail below, since the blanks have already been added to the
                // block.
                continue;
            }
            // Common fields for types 1 to 6, set once the type-specific object exists.
            smallinfo.setIndex(index);
            smallinfo.setScore(StringUtils.parseFloat(score, 0.0F));
            smallinfo.setIsAble(StringUtils.parseInt(isable));
            smallinfo.setQueSort(quesort);
            bigQuestionInfo.addSmallQuestion(smallinfo);
        }
    }

    /**
     * 按答案选中可选项
     *
     * @param optioninfo
     * @param tempinfos
     */
    private void setChoiceAnser(OptionInfo optioninfo, List<TempOptionInfo> tempinfos) {
        for (TempOptionInfo tempinfo : tempinfos) {
            if (StringUtils.isEqual(optioninfo.getText(), tempinfo.getAnswer())) {
                optioninfo.setIsSelected(true);
            }
        }
    }

    /**
     * 按答案选中判断选项
     *
     * @param optioninfo
     * @param tempinfo
     */
    private void setJudgeAnser(OptionInfo optioninfo, TempOptionInfo tempinfo) {
        if (StringUtils.isEqual(optioninfo.getText(), tempinfo.getAnswer())) {
            optioninfo.setIsSelected(true);
        }
    }

    /**
     * Removes every block view and rebuilds one per big question in the singleton, each with its
     * index and a delete hook. In draft or timed mode (3000 or 3001) the tip overlay is shown for
     * the first block.
     */
    protected void parseQuestionUI() {
        int size = AssignmentInfo.getInstance().getBigQuestions().size();
        mQuestionContain.removeAllViews();
        mQuestionContain.setVisibility(View.VISIBLE);
        for (int i = 0; i < size; i++) {
            BigQuestionAbstract bigQuestion = AssignmentInfo.getInstance().getBigQuestions().get(i);
            QuestionUIRly questionUI = new QuestionUIRly(getContext());
            questionUI.setBigQuestion(i, bigQuestion);
            questionUI.setChangeListenner(new QuestionUIRly.ChangeListenner() {

                @Override
                public void delete(int index) {
                    deleteView(index);
                }
            });
            mQuestionContain.addView(questionUI, i);
        }
        // The tip uses the first block's number range and type, mirroring what clickAddQuestion
        // shows for a first new block.
        if (mQuestionContain.getChildCount() != 0 && (isdraftOrTiming == 3000 || isdraftOrTiming == 3001)) {
            QuestionUIRly view = (QuestionUIRly) mQuestionContain.getChildAt(0);
            showMaskHideView(view.getSQuesFirIndex(), view.getSQuesCount(), view.getQuestionType());
        }
    }

    /**
     * Empties the singleton picture list and refills it with the editor's current items so that
     * the singleton holds this selection.
     */
    protected void setQuestionMaterials() {

        // 清空上一次选择图片,好保存这次选择的图
        AssignmentInfo.getInstance().getQueFileList().clear();
        ArrayList<MaterialInfoItem> pics = mPictureExViewPic.getMaterialInfos();
        for (MaterialInfoItem item : pics) {
            AssignmentInfo.getInstance().getQueFileList().add(item);
        }
    }

    /**
     * The template result reloads pictures, title, tips and questions from the singleton.
     * Picture-related codes go to the editor, and any other code, including the answer-card code
     * 2, rebuilds from the singleton.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case MYTEMPLATE:
                mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList()); // 重置图片
                mPictureExViewPic.notifyDataSetChanged();
                // A title or tips value loaded from a draft or saved bundle wins over what the
                // template placed in the singleton.
                if (mTitle.isEmpty()) {
                    mEditTextTitle.setText(AssignmentInfo.getInstance().getTitle());
                } else {
                    mEditTextTitle.setText(mTitle);
                }
                mEditTextTitle.setSelection(mEditTextTitle.getText().length());

                if (mTips.isEmpty()) {
                    mEditTextContent.setText(AssignmentInfo.getInstance().getTips());
                } else {
                    mEditTextContent.setText(mTips);
                }
                parseQuestionUI();

                break;
            case 4:
            case 6:
            case 4226:
                // Codes 4, 6 and 4226 reach the editor only while it reports type 17.
                if (mCurrentType == 17 && mPictureExViewPic != null) {
                    mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 17:
                // Code 17 reaches the editor only if it exists; otherwise the method returns
                // without doing anything.
                if (mPictureExViewPic == null) {
                    return;
                }
                mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
                break;
            case 1000:
                if (null != mPictureExViewPic) {
                    mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                // setQustionCount assumes the container has at least as many children as the
                // singleton has big questions; parseQuestionUI then rebuilds all views regardless.
                mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList()); // 重置图片
                mPictureExViewPic.notifyDataSetChanged();
                // 重置界面
                int size = AssignmentInfo.getInstance().getBigQuestions().size();
                for (int i = 0; i < size; i++) {
                    setQustionCount(i);
                }
                parseQuestionUI(); // 显示已有题目界面
                break;
        }
    }

    /**
     * Refreshes title and tips from the singleton and fetches chapter data again outside draft and
     * timed mode. It fetches once more if IniUtils holds true under the key named by the draftid
     * extra, so both requests can run.
     */
    public void onRestart() {

        mEditTextTitle.setText(AssignmentInfo.getInstance().getTitle());
        mEditTextTitle.setSelection(mEditTextTitle.length());
        mEditTextContent.setText(AssignmentInfo.getInstance().getTips());
        if (isdraftOrTiming != 3000 && isdraftOrTiming != 3001)
            getJiaoCaiOrSelectChapter();
        if (IniUtils.getBoolean(getIntent().getStringExtra("draftid"), false)) {
            getJiaoCaiOrSelectChapter();
        }
    }

    /**
     * Pushes the singleton's big question at this index into the existing view at the same
     * position.
     */
    private void setQustionCount(int index) {
        QuestionUIRly uiRly = (QuestionUIRly) (mQuestionContain.getChildAt(index));
        uiRly.setBigQuestion(index, AssignmentInfo.getInstance().getBigQuestions().get(index));
    }

    /**
     * Callback from the picture editor; the stored type gates which results are forwarded in
     * onActivityResult.
     */
    @Override
    public void setCurrentType(int type) {
        mCurrentType = type;
    }

    /**
     * 当Activity执行OnPause函数时调用此函数<br>
     */
    public void pause() {
        if (mPictureExViewPic != null) {
            mPictureExViewPic.pause();
        }
    }

    /**
     * Forwards destruction to the picture editor if it exists.
     */
    public void destroy() {
        if (mPictureExViewPic != null) {
            mPictureExViewPic.destroy();
        }
    }

    /**
     * Saves the views into the singleton first so that the bundle holds the latest edits, then
     * stores its lists, title, tips and id. It sets "iscrash" true so that the next onCreateView
     * keeps the singleton instead of resetting it.
     */
    public void onSaveInstanceState(Bundle outState) {

        saveQuestionInfo();
        outState.putSerializable("piclist", AssignmentInfo.getInstance().getQueFileList());
        outState.putSerializable("anslist", AssignmentInfo.getInstance().getAnwFileList());
        outState.putSerializable("biglist", AssignmentInfo.getInstance().getBigQuestions());
        outState.putSerializable("mcvlist", AssignmentInfo.getInstance().getAirMcvInfos());
        outState.putString("title", AssignmentInfo.getInstance().getTitle());
        outState.putString("tips", AssignmentInfo.getInstance().getTips());
        outState.putString("mCurrentId", mCurrentId);
        outState.putBoolean("iscrash", true);
        AssignmentInfo.getInstance().setAnsCardCrash(false);
    }

    /**
     * When the answer-card crash flag is false, the saved lists are appended to the singleton's
     * lists. The id, title and tips are restored in every case, the keys are removed from the
     * bundle and the views are rebuilt.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        boolean isAnsCardCrash = AssignmentInfo.getInstance().isAnsCardCrash();
        if (!isAnsCardCrash) {
            Serializable picobj = savedInstanceState.getSerializable("piclist");
            // The instanceof check skips a missing or wrongly typed entry instead of letting the
            // cast throw.
            if (picobj != null && picobj instanceof ArrayList<?>) {
                ArrayList<MaterialInfoItem> piclist = (ArrayList<MaterialInfoItem>) picobj;
                AssignmentInfo.getInstance().getQueFileList().addAll(piclist);
            }

            Serializable ansobj = savedInstanceState.getSerializable("anslist");
            if (ansobj != null && ansobj instanceof ArrayList<?>) {
                ArrayList<MaterialInfoItem> anslist = (ArrayList<MaterialInfoItem>) ansobj;
                AssignmentInfo.getInstance().getAnwFileList().addAll(anslist);
            }

            Serializable bigobj = savedInstanceState.getSerializable("biglist");
            if (bigobj != null && bigobj instanceof ArrayList<?>) {
                ArrayList<BigQuestionAbstract> biglist = (ArrayList<BigQuestionAbstract>) bigobj;
                AssignmentInfo.getInstance().getBigQuestions().addAll(biglist);
            }

            Serializable mcvobj = savedInstanceState.getSerializable("mcvlist");
            if (mcvobj != null && mcvobj instanceof ArrayList<?>) {
                ArrayList<McvInfo> mcvlist = (ArrayList<McvInfo>) mcvobj;
                AssignmentInfo.getInstance().getAirMcvInfos().addAll(mcvlist);
            }

        }

        mCurrentId = savedInstanceState.getString("mCurrentId");

        mTitle = savedInstanceState.getString("title");
        mTips = savedInstanceState.getString("tips");

        AssignmentInfo.getInstance().setTitle(mTitle);
        AssignmentInfo.getInstance().setTips(mTips);
        // Runs after all reads; afterwards the same bundle no longer carries "iscrash", so reusing
        // it does not restore the data again.
        removeSaveData(savedInstanceState);
        restoreUI();
    }

    /**
     * 移除已保存过的数据，避免影响数据
     *
     * @param savedInstanceState
     */
    private void removeSaveData(Bundle savedInstanceState) {
        // Bundle.remove ignores absent keys, so the keys that this file never writes are removed
        // without error.
        savedInstanceState.remove("piclist");
        savedInstanceState.remove("anslist");
        savedInstanceState.remove("biglist");
        savedInstanceState.remove("mcvlist");
        savedInstanceState.remove("chapters");
        savedInstanceState.remove("mCurrentId");
        savedInstanceState.remove("mKnowledgeid");
        savedInstanceState.remove("title");
        savedInstanceState.remove("tips");
        savedInstanceState.remove("iscrash");
    }

    /**
     * Rebinds pictures, title and tips, then rebuilds the question views; it needs the views bound
     * in onCreateView.
     */
    private void restoreUI() {
        mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList()); // 重置图片
        mPictureExViewPic.notifyDataSetChanged();
        mEditTextTitle.setText(mTitle);
        mEditTextTitle.setSelection(mEditTextTitle.getText().length());
        mEditTextContent.setText(mTips);

        parseQuestionUI();
    }

    /**
     * Holds one parsed correct answer label and its score while choice and judge options are being
     * built; setChoiceAnser and setJudgeAnser compare option labels against its answer.
     */
    public class TempOptionInfo {
        private String mAnswer;
        private float mScore;

        public void setAnser(String answer) {

            mAnswer = answer;
        }

        public String getAnswer() {
            return mAnswer;
        }

        public void setScore(float score) {
            mScore = score;
        }

        public float getScore() {
            return mScore;
        }

    }

}
