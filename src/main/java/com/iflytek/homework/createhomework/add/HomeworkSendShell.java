/*
 * Screen where a teacher chooses classes or students, a send mode, the send, finish and answer
 * times, and a title and tips, then sends, schedules or drafts prepared homework. The static start
 * overloads pack the intent extras; onCreateShell reads them, builds the form through initUI,
 * applies the send mode, then requests the class list and binds it to HomeworkSendClassAdapter.
 * The send button runs matchClassInfo, which validates the choice and calls sendHomework. New
 * homework is handed to AssignHomeworkHelper on a background thread that reports back through
 * mHandler; homework opened with isSented first uploads local auto-fill pictures and then posts an
 * update. State is shared with other screens through the AssignmentInfo singleton and
 * HomeworkSendClassData.INSTANCE.selectList, which onDestroy clears.
 */
package com.iflytek.homework.createhomework.add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.models.VolumeDetailModel;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.util.BankChooseSendDialog;
import com.iflytek.homework.createhomework.TabFragmentShell;
import com.iflytek.homework.createhomework.adapter.HomeworkSendClassAdapter;
import com.iflytek.homework.createhomework.add.model.KnowledgeVo;
import com.iflytek.homework.createhomework.volumelibrary.model.js.SendHomeworkModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.modules.login.subjectgroupleader.ObtainLeaderPermissionUtil;
import com.iflytek.homework.upload.helpers.AssignHomeworkHelper;
import com.iflytek.homework.upload.helpers.DownLanHwHelper;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送作业界面。
 */
public class HomeworkSendShell extends BaseShellEx {

    /**
     * 是否答案时间可选，默认为true
     */
    public static final String EXTRA_IS_ANSWER_TIME_SHOW = "isAnswerTimeShow";
    /**
     * 草稿箱id
     */
    public static final String EXTRA_DRAFT_ID = "darftid";
    /**
     * 是否立即发送，0不是(只保存到草稿箱)
     */
    public static final String EXTRA_AUTO_SEND = "autosend";
    /**
     * 作业类型
     */
    public static final String EXTRA_WORK_TYPE = "worktype";
    /**
     * 口语评测的作业类型
     */
    public static final String EXTRA_VOICE_TYPE = "voiceType";

    /**
     * 是否局域网作业
     */
    public static final String EXTRA_IS_LAN = "islan";
    /**
     * When true, the form edits homework that was already sent: the adapter locks the class
     * choice, the student picker is disabled, and sending goes through startUploadAutoFillPics and
     * the update request instead of AssignHomeworkHelper.
     */
    public static final String EXTRA_IS_SENTED = "isSented";
    /**
     * Read in onCreateShell only when EXTRA_IS_SENTED is true; otherwise mSelectedClassIds keeps
     * its empty list, or sendByTiming fills it in timed mode.
     */
    public static final String EXTRA_SELECTED_CLASS_IDS = "selectedClassIds";
    public static final String EXTRA_SELECTED_STU_IDS = "selectedStuIds";

    // 发送类型
    public static final String EXTRA_SEND_TYPE = "sendType";

    /**
     * These four values are read unconditionally in onCreateShell but are used only for
     * answer-sheet work, where sendHomework wraps them in a KnowledgeVo.
     */
    public static final String EXTRA_UNIT_CODE = "unitcode";
    public static final String EXTRA_BOOK_CODE = "bookcode";
    public static final String EXTRA_UNIT_NAME = "unitname";
    public static final String EXTRA_BOOK_NAME = "bookname";

    // 发送试卷作业所需要用到的模型类
    public static final String EXTRA_VOLUME_SEND_HOMEWORD_MODEL = "sendHomeworkModel";
    /**
     * Read only when the work type is WORK_TYPE_VOLUME. When present it wins over
     * mSendHomeworkModel: sendHomework uploads it, initUI takes its title and tips, and
     * sendByTiming restores times, classes and students from it.
     */
    public static final String EXTRA_VOLUME_DETAIL_MODEL = "volumeDetailModel";
    private VolumeDetailModel mVolumeDetailModel;
    private SendHomeworkModel mSendHomeworkModel;

    /**
     * Has no list of allowed values, so the compiler does not check what is passed; callers must
     * pass one of the three SEND_TYPE_* constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SEND_TYPE {}
    /**
     * 立即发送
     */
    public static final int SEND_TYPE_IMMEDIATELY = 1;
    /**
     * 定时发送
     */
    public static final int SEND_TYPE_TIMMING = 2;
    /**
     * 保存到草稿箱
     */
    public static final int SEND_TYPE_DRAFT = 3;

    /**
     * Only the work type and the model are set, so onCreateShell falls back to its defaults:
     * answer time shown, immediate send, no draft id (mCurrentId ends up null) and not a LAN
     * homework.
     */
    public static void start(Activity context, SendHomeworkModel sendHomeworkModel){
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_WORK_TYPE, WORK_TYPE_VOLUME);
        intent.putExtra(EXTRA_VOLUME_SEND_HOMEWORD_MODEL, sendHomeworkModel);
        context.startActivity(intent);
    }

    /**
     * Minimal entry point: no draft id, send type or voice type, so the form opens in
     * immediate-send mode with voice type 0.
     */
    public static void start(Activity context, boolean isAnswerTimeShow, @WORK_TYPE int workType) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        context.startActivity(intent);
    }

    /**
     * Adds the draft id and the autosend flag; sendHomework passes mAutoSend only to the draft
     * endpoint, and it ignores it for timed sends, which always post autosend 1.
     */
    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        context.startActivity(intent);
    }

    /**
     * Lets the caller choose the initial mode. SEND_TYPE_TIMMING restores the saved schedule
     * through sendByTiming, and SEND_TYPE_DRAFT is switched to immediate send by onCreateShell.
     */
    public static void start2(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, @SEND_TYPE int sendType) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_SEND_TYPE, sendType);
        context.startActivity(intent);
    }

    /**
     * Volume variant of start2: the work type is fixed to WORK_TYPE_VOLUME, and the detail model
     * supplies the saved title, tips, times and recipients.
     */
    public static void start2(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, int sendType, VolumeDetailModel volumeDetailModel) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, WORK_TYPE_VOLUME);
        intent.putExtra(EXTRA_SEND_TYPE, sendType);
        intent.putExtra(EXTRA_VOLUME_DETAIL_MODEL, volumeDetailModel);
        context.startActivity(intent);
    }

    /**
     * Voice-evaluation entry with an explicit send mode. Any of the three VOICE_TYPE_* values
     * hides the answer-time row in every mode.
     */
    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, @VOICE_TYPE int voiceType, @SEND_TYPE int sendType) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceType);
        intent.putExtra(EXTRA_SEND_TYPE, sendType);
        context.startActivity(intent);
    }

    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, @VOICE_TYPE int voiceType) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_VOICE_TYPE, voiceType);
        context.startActivity(intent);
    }

    /**
     * islan marks a LAN homework: the mode picker is disabled, the student picker is hidden, and
     * the create and update requests use the LAN variants.
     */
    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, boolean islan) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_IS_LAN, islan);
        context.startActivity(intent);
    }

    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, boolean islan, String unitcode, String bookcode, String unitname, String bookname) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_IS_LAN, islan);
        intent.putExtra(EXTRA_UNIT_CODE, unitcode);
        intent.putExtra(EXTRA_BOOK_CODE, bookcode);
        intent.putExtra(EXTRA_UNIT_NAME, unitname);
        intent.putExtra(EXTRA_BOOK_NAME, bookname);
        context.startActivity(intent);
    }

    /**
     * Used for homework that was already sent. The selected class ids are preselected in the
     * adapter; the student id list is stored in the intent under EXTRA_SELECTED_STU_IDS.
     */
    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, boolean islan, boolean isSented, ArrayList<String> selectedClassIds, ArrayList<String> selectedStuIds) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_IS_LAN, islan);
        intent.putExtra(EXTRA_IS_SENTED, isSented);
        intent.putExtra(EXTRA_SELECTED_CLASS_IDS, selectedClassIds);
        intent.putExtra(EXTRA_SELECTED_STU_IDS, selectedStuIds);
        context.startActivity(intent);
    }

    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, boolean islan, @SEND_TYPE int sendType) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_IS_LAN, islan);
        intent.putExtra(EXTRA_SEND_TYPE, sendType);
        context.startActivity(intent);
    }

    /**
     * The widest overload: LAN flag, send mode and the unit and book codes and names together.
     */
    public static void start(Activity context, boolean isAnswerTimeShow, String darftid, int autosend, @WORK_TYPE int workType, boolean islan, @SEND_TYPE int sendType, String unitcode, String bookcode, String unitname, String bookname) {
        Intent intent = new Intent(context, HomeworkSendShell.class);
        intent.putExtra(EXTRA_IS_ANSWER_TIME_SHOW, isAnswerTimeShow);
        intent.putExtra(EXTRA_DRAFT_ID, darftid);
        intent.putExtra(EXTRA_AUTO_SEND, autosend);
        intent.putExtra(EXTRA_WORK_TYPE, workType);
        intent.putExtra(EXTRA_IS_LAN, islan);
        intent.putExtra(EXTRA_SEND_TYPE, sendType);
        intent.putExtra(EXTRA_UNIT_CODE, unitcode);
        intent.putExtra(EXTRA_BOOK_CODE, bookcode);
        intent.putExtra(EXTRA_UNIT_NAME, unitname);
        intent.putExtra(EXTRA_BOOK_NAME, bookname);
        context.startActivity(intent);
    }

    /**
     * Unit and book codes and names from the intent; they go only into the KnowledgeVo built for
     * answer-sheet uploads.
     */
    private String bookcode, unitcode, bookname, unitname;
    /**
     * Filled by JSONParse when the class request succeeds. It is also written to ClassInfosDAO,
     * shown by the adapter, scanned by ensureClassNotEmpty, and passed to the student picker.
     */
    private List<ClassInfo> classList = new ArrayList<>();

    /**
     * layout1 opens the send-mode dialog, layout2 holds the scheduled send time (timed mode only),
     * layout3 the finish time, and layout4 the answer time.
     */
    private LinearLayout layout1, layout2, layout3, layout4;
    /**
     * text1 shows the mode label, text2 the send time, text3 the finish time (sent as workdate),
     * and text4 the answer time; all are read back as strings when sending.
     */
    private TextView text1, text2, text3, text4;
    private AllSizeListView listview;
    private ImageView select_all_icon;

    /**
     * Stays null until the class request succeeds, so the send button and select-all do nothing
     * before the list arrives.
     */
    private HomeworkSendClassAdapter classAdapter;
    private String userroles;
    /**
     * Runs mUploadHelper.startUpload off the main thread. It is interrupted and cleared by handler
     * case 13 and by onReleaseShell.
     */
    private Thread mThread;
    private HomeworkSendClassAdapter.AllSelectChangeListener allSelectChangeListener;
    /**
     * Created in onCreateShell after initUI. clickSentSel dismisses it on every call, so it must
     * exist before the first clickSentSel call.
     */
    private BankChooseSendDialog sendDialog = null;
    /**
     * Current mode. It selects the endpoint and parameters in sendHomework, and after success it
     * chooses which TabFragmentShell tab opens.
     */
    private int sendType = SEND_TYPE_IMMEDIATELY;

    /**
     * Like SEND_TYPE, a source-only marker with no value list; callers must pass one of the
     * WORK_TYPE_* constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WORK_TYPE {
    }

    /**
     * 答题卡作业
     */
    public static final int WORK_TYPE_ANSWER_SHEET = 1;
    /**
     * 题库作业
     */
    public static final int WORK_TYPE_QUESTION_BANK = 2;
    /**
     * 听读作业
     */
    public static final int WORK_TYPE_READING = 3;
    /**
     * 电子答题卡
     */
    public static final int WORK_TYPE_ELECTRONIC_CARD = 4;

    /**
     * 试卷作业
     */
    public static final int WORK_TYPE_VOLUME = 5;

    /**
     * Any of the three voice types hides layout4 (answer time) in initUI and in clickSentSel.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VOICE_TYPE {
    }

    /**
     * 英语听说
     */
    public static final int VOICE_TYPE_ENGLISH = 1;
    /**
     * 自由评测
     */
    public static final int VOICE_TYPE_NO_TEXT = 2;
    /**
     * 中文听说
     */
    public static final int VOICE_TYPE_CHINESE = 3;

    /**
     * The default applies only if no intent is present; when the intent lacks EXTRA_WORK_TYPE,
     * onCreateShell stores 0, which matches none of the WORK_TYPE_* constants.
     */
    private int mWorkType = WORK_TYPE_ANSWER_SHEET;
    private boolean isAnswerTimeShow = true;
    private TextView mDialogTitle = null;
    /**
     * The draft id from the intent. Draft and timed sends post it as darftid, immediate sends as
     * draftid, and the update request as workid.
     */
    private String mCurrentId = "";
    /**
     * Sent as autosend only by the draft branch of sendHomework.
     */
    private int mAutoSend = 0;
    private boolean isLanHw = false;
    private boolean isSented = false;
    /**
     * Classes to preselect. It comes from the intent when isSented is true, or from the draft when
     * sendByTiming runs; its size is compared with classList to set the select-all icon.
     */
    private ArrayList<String> mSelectedClassIds = new ArrayList<>();
    private LinearLayout ll_title;
    /**
     * Title input; it is visible only for question-bank, electronic-card and volume work, or when
     * isSented is true.
     */
    private EditText mEtWorkTitle;
    private EditText mEtWorkTips;
    /**
     * Assigned only in the validation block of sendHomework, so for work types that skip that
     * block they stay null.
     */
    private String editTitle;
    private String editContent;
    private Toast toast = null;

    /**
     * Created lazily in sendHomework and given mHandler; handler cases 10 to 13 show progress
     * text, dismiss the dialog, run the success flow, or report a failure.
     */
    private AssignHomeworkHelper mUploadHelper;
    private int mVoiceType;

    /**
     * 作业提示最大输入字数
     */
    private static final int MAX_REQUIRE_SIZE = 500;

    /**
     * Created as a field initializer while the Activity is built, so it is bound to the main
     * looper and its cases may touch views even when messages come from the upload thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 10 shows or updates the progress dialog with msg.obj as text.
                case 10:
                    showDialog(msg.obj.toString());
                    break;
                case 11:
                    dismissDialog();
                    break;
                // Success flow: broadcasts event 769 (and also 775 for immediate sends), dismisses
                // the dialog, records a statistics event, shows the toast, opens the matching tab
                // and closes this screen.
                case 12:
                    AppModule.instace().broadcast(getContext(), 769, null);
                    if (sendType == SEND_TYPE_IMMEDIATELY) {
                        AppModule.instace().broadcast(getContext(), 775, null);
                    }
                    dismissDialog();
                    // Answer-sheet work records the card event and volume work records none; every
                    // other type, including question bank and electronic card, records the read
                    // event.
                    if (mWorkType == WORK_TYPE_ANSWER_SHEET) {
                        UMClickCardAction();
                    } else if (mWorkType != WORK_TYPE_VOLUME) {
                        UMClickReadAction();
                    }
                    if (sendType == SEND_TYPE_DRAFT) {
                        showToast("作业已成功保存至草稿箱!");
                    } else {
                        showToast("作业发送成功");
                    }
                    // Tab index by mode: immediate opens tab 0, timed opens tab 1, and draft or
                    // any other value opens tab 2.
                    if (sendType == SEND_TYPE_IMMEDIATELY) {
                        TabFragmentShell.startActivity(getContext(), 0);
                    } else if (sendType == SEND_TYPE_TIMMING) {
                        TabFragmentShell.startActivity(getContext(), 1);
                    } else {
                        TabFragmentShell.startActivity(getContext(), 2);
                    }
                    finish();
                    break;

                // Failure path: re-enables the send button that sendHomework disabled and drops
                // mThread, so the next attempt builds a fresh thread.
                case 13:
                    findViewById(R.id.rightText).setClickable(true);
                    if (null != mThread) {
                        mThread.interrupt();
                        mThread = null;
                    }
                    // A failure text supplied in msg.obj is shown as is; without one, a generic
                    // failure toast is shown.
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    } else {
                        showToast("发送失败");
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.homework_send_shell);

        // Keeps the keyboard hidden on entry even though the title field can take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final Intent intent = getIntent();
        if (null != intent) {

            this.isAnswerTimeShow = intent.getBooleanExtra(EXTRA_IS_ANSWER_TIME_SHOW, true);
            this.mCurrentId = intent.getStringExtra(EXTRA_DRAFT_ID);
            this.mAutoSend = intent.getIntExtra(EXTRA_AUTO_SEND, 0);
            // The default here is 0, not WORK_TYPE_ANSWER_SHEET, so an intent without the extra
            // shows no title row and takes no type-specific branch in sendHomework.
            this.mWorkType = intent.getIntExtra(EXTRA_WORK_TYPE, 0);
            this.mVoiceType = intent.getIntExtra(EXTRA_VOICE_TYPE, 0);
            this.isLanHw = intent.getBooleanExtra(EXTRA_IS_LAN, false);

            this.isSented = intent.getBooleanExtra(EXTRA_IS_SENTED, false);
            this.sendType = intent.getIntExtra(EXTRA_SEND_TYPE, SEND_TYPE_IMMEDIATELY);
            // A missing extra makes getStringArrayListExtra return null, which would replace the
            // empty default list.
            if (isSented) {
                this.mSelectedClassIds = intent.getStringArrayListExtra(EXTRA_SELECTED_CLASS_IDS);
            }
            // Both volume models are read, but start() supplies only one of them, so the other
            // stays null.
            if(mWorkType == WORK_TYPE_VOLUME) {
                this.mSendHomeworkModel = (SendHomeworkModel) intent.getSerializableExtra(EXTRA_VOLUME_SEND_HOMEWORD_MODEL);
                this.mVolumeDetailModel = (VolumeDetailModel) intent.getSerializableExtra(EXTRA_VOLUME_DETAIL_MODEL);
            }

            this.unitcode = intent.getStringExtra(EXTRA_UNIT_CODE);
            this.bookcode = intent.getStringExtra(EXTRA_BOOK_CODE);
            this.unitname = intent.getStringExtra(EXTRA_UNIT_NAME);
            this.bookname = intent.getStringExtra(EXTRA_BOOK_NAME);
        }
        // Must run before sendByTiming and clickSentSel, which write to text1..text4 and
        // layout1..layout4 found here.
        this.initUI();
        this.allSelectChangeListener = new HomeworkSendClassAdapter.AllSelectChangeListener() {
            @Override
            public void onAllSelect() {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
            }

            @Override
            public void onAllDisSelect() {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
            }
        };

        // The dialog's which value is passed straight to clickSentSel, so the dialog's button
        // indices must equal the SEND_TYPE_* constants.
        sendDialog = new BankChooseSendDialog(this);
        sendDialog.setButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickSentSel(which);
            }
        });

        // sendByTiming appends the draft's students to selectList before the student count label
        // is set below, so the count includes them.
        if (sendType == SEND_TYPE_TIMMING) {
            sendByTiming();
        } else if (sendType == SEND_TYPE_DRAFT) {

            // Opening from a draft switches the form to immediate send, so the draft is sent under
            // its own id unless the teacher picks another mode.
            this.clickSentSel(1);
        }
        ((TextView) findViewById(R.id.to_student_count)).setText(HomeworkSendClassData.INSTANCE.selectList.size() + "人");
        // For homework already sent, the target tags are shown as selected and the student picker
        // is disabled.
        findViewById(R.id.zhiding_tv).setSelected(isSented);
        findViewById(R.id.to_student).setEnabled(!isSented);
        findViewById(R.id.sendtxt_tv).setSelected(isSented);
        findViewById(R.id.sendallsel_tv).setSelected(isSented);

        // byrole tells the class endpoint whether the leader permission switch is on.
        RequestParams params = new RequestParams();
        final boolean openPermission = ObtainLeaderPermissionUtil.isOpenPermission(HomeworkSendShell.this);
        if (openPermission) {
            params.put("byrole", "true");
        } else {
            params.put("byrole", "false");
        }
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // Request for the teacher's classes; until it succeeds, classAdapter stays null and
        // sending is impossible.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAllClass(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // Sets the student picker's visibility from the user's roles in the same response
                // before the class list is parsed.
                HomeworkSendShell.this.parseData(result);
                JSONParse.parseNewClassInfo(result, classList);
                ClassInfosDAO database = new ClassInfosDAO(null);
                database.insertAll(classList);
                // isSented makes the adapter treat the selection as fixed.
                classAdapter = new HomeworkSendClassAdapter(HomeworkSendShell.this, classList, allSelectChangeListener, isSented);
                // Preselection is applied only for sent homework or timed drafts, the two cases
                // where mSelectedClassIds was filled.
                if (isSented || sendType == SEND_TYPE_TIMMING) {
                    classAdapter.setSelectClassIds(mSelectedClassIds);
                }
                listview.setAdapter(classAdapter);
                // Compares counts only, not ids: with 3 preselected ids and 3 classes the
                // select-all icon is checked, and 0 and 0 also checks it.
                if (mSelectedClassIds.size() == classList.size()) {
                    select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
                }
            }

            @Override
            public void fail(String result) {
                showToast("班级信息获取失败，请检查网络");
            }
        });
    }

    /**
     * Shows the student picker unless the user has leader permission and userroles contains
     * "subject". A missing data object or malformed JSON throws, the exception is caught and
     * printed, and the current visibility is kept.
     */
    private void parseData(String result) {
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final JSONObject data = jsonObject.optJSONObject("data");
            userroles = data.optString("userroles");

            final boolean havePermission = ObtainLeaderPermissionUtil.isHavePermission(this);
            if (!havePermission || TextUtils.isEmpty(userroles) || !userroles.contains("subject")) {
                // 注意,科目组长的时候,是不可以向学生发送的.
                findViewById(R.id.to_student).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.to_student).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a scheduled draft: it switches the form to timed mode, then fills the times, class
     * ids and students, from mVolumeDetailModel for volume work or from the AssignmentInfo
     * singleton otherwise.
     */
    private void sendByTiming() {
        this.clickSentSel(SEND_TYPE_TIMMING);
        if(mWorkType == WORK_TYPE_VOLUME) {
            // Volume work without a detail model keeps the default times and an empty class
            // selection, but still switches to timed mode.
            if (null != mVolumeDetailModel) {
                // 定时发送(保存为草稿)
                final long sendtime = mVolumeDetailModel.getSendtime();
                // The stored send time is a long formatted as yyyy-MM-dd HH:mm, the same layout
                // the other time fields use.
                text2.setText(CommonUtilsEx.getStringDate(sendtime, "yyyy-MM-dd HH:mm"));
                // 作业起止时间
                VolumeDetailModel.QuestionJsonModel questionJsonModel = mVolumeDetailModel.getQuestionJsonModel();
                if (null != questionJsonModel) {
                    text3.setText(questionJsonModel.getWorkdate());
                    text4.setText(questionJsonModel.getAnwsertime());
                    final ArrayList<String> classIds = new ArrayList<>();
                    List<String> classes = questionJsonModel.getClasses();
                    if (!CommonUtils.isEmpty(classes)) {
                        classIds.addAll(classes);
                    }
                    // Replaces the preselection list with the draft's classes; an empty or missing
                    // list leaves it empty.
                    this.mSelectedClassIds = classIds;
                    String stuidstr = questionJsonModel.getStudentids();
                    if (!StringUtils.isEmpty(stuidstr)) {
                        // For "a,b" this appends two GroupStudentModel entries with ids a and b.
                        // Entries are appended, so anything already in selectList stays.
                        String[] stuids = stuidstr.split(",");
                        for (String stuid : stuids) {
                            GroupStudentModel info = new GroupStudentModel();
                            info.setId(stuid);
                            HomeworkSendClassData.INSTANCE.selectList.add(info);
                        }
                    }
                }
            }
        } else {
            text2.setText(AssignmentInfo.getInstance().getSendTime());
            text3.setText(AssignmentInfo.getInstance().getFinishTime());
            text4.setText(AssignmentInfo.getInstance().getAnswerTime());
            // The cast requires getClasses to return an ArrayList; any other List type throws
            // ClassCastException here.
            this.mSelectedClassIds = (ArrayList<String>) AssignmentInfo.getInstance().getClasses();
            String stuidstr = AssignmentInfo.getInstance().getmStudentids();
            if (!StringUtils.isEmpty(stuidstr)) {
                String[] stuids = stuidstr.split(",");
                for (String stuid : stuids) {
                    GroupStudentModel info = new GroupStudentModel();
                    info.setId(stuid);
                    HomeworkSendClassData.INSTANCE.selectList.add(info);
                }
            }
        }
    }

    /**
     * Applies a send mode: it stores sendType, sets the label, and shows only the relevant time
     * rows. Any other value leaves sendType unchanged but still dismisses the dialog.
     */
    private void clickSentSel(int type) {
        if (type == SEND_TYPE_IMMEDIATELY) {
            sendType = SEND_TYPE_IMMEDIATELY;
            text1.setText("立即发送");
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.VISIBLE);
            // Voice work has no answer time, so layout4 is hidden for the three voice types
            // whatever isAnswerTimeShow says.
            if (mVoiceType == VOICE_TYPE_ENGLISH || mVoiceType == VOICE_TYPE_NO_TEXT || mVoiceType == VOICE_TYPE_CHINESE) {
                layout4.setVisibility(View.GONE);
            } else {
                layout4.setVisibility(View.VISIBLE);
            }
        } else if (type == SEND_TYPE_TIMMING) {
            sendType = SEND_TYPE_TIMMING;
            text1.setText("定时发送");
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            if (mVoiceType == VOICE_TYPE_ENGLISH || mVoiceType == VOICE_TYPE_NO_TEXT || mVoiceType == VOICE_TYPE_CHINESE) {
                layout4.setVisibility(View.GONE);
            } else {
                layout4.setVisibility(View.VISIBLE);
            }
        } else if (type == SEND_TYPE_DRAFT) {
            // Drafts carry no times, so all three time rows are hidden.
            sendType = SEND_TYPE_DRAFT;
            text1.setText("保存到草稿箱");
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        }
        sendDialog.dismiss();
    }

    /**
     * Looks up the form views, fills the title, tips and default times, and attaches the back,
     * send and tips-length listeners. It must run before anything that reads the text or layout
     * fields.
     */
    public void initUI() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        mEtWorkTitle = (EditText) findViewById(R.id.et_work_title);
        mEtWorkTips = (EditText) findViewById(R.id.et_work_tips);
        // The title and tips rows are shown only for question-bank, electronic-card or volume
        // work, or for homework already sent.
        if ((mWorkType != WORK_TYPE_QUESTION_BANK)
                && (mWorkType != WORK_TYPE_ELECTRONIC_CARD)
                && !(mWorkType == WORK_TYPE_VOLUME)
                && !isSented) {
            ll_title.setVisibility(View.GONE);
            mEtWorkTips.setVisibility(View.GONE);
        } else {
            ll_title.setVisibility(View.VISIBLE);
            mEtWorkTips.setVisibility(View.VISIBLE);
            String title = null;
            String tips = null;
            if (null != AssignmentInfo.getInstance()) {
                title = AssignmentInfo.getInstance().getTitle();
                tips = AssignmentInfo.getInstance().getTips();
            }
            // The volume detail model overrides the singleton's title and tips when it has a
            // question JSON model.
            if(null != mVolumeDetailModel) {
                VolumeDetailModel.QuestionJsonModel questionJsonModel = mVolumeDetailModel.getQuestionJsonModel();
                if(null != questionJsonModel) {
                    title = questionJsonModel.getTitle();
                    tips = questionJsonModel.getTips();
                }
            }
            // Defaults fill only the missing piece: a saved non-empty title is kept even when the
            // tips are empty, and the reverse also holds.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(tips)) {
                switch (mWorkType) {
                    case WORK_TYPE_ANSWER_SHEET:
                        if (TextUtils.isEmpty(title)) {
                            // Default titles are today's date in MM月dd日 form, then the user's bank
                            // value, then a suffix for the work type; on the fifth of March the
                            // date part is 03月05日.
                            title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "日常作业";
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = "请同学们按时完成作业";
                        }
                        break;
                    case WORK_TYPE_QUESTION_BANK:
                        if (TextUtils.isEmpty(title)) {
                            title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "同步练习";
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = "请同学们按时完成作业";
                        }
                        break;
                    case WORK_TYPE_READING:
                        if (TextUtils.isEmpty(title)) {
                            if (mVoiceType == VOICE_TYPE_ENGLISH) {
                                title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "英文口语评测";
                            } else if (mVoiceType == VOICE_TYPE_CHINESE) {
                                title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "中文口语评测";
                            } else {
                                title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "自由评测";
                            }
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = "请同学们按时完成作业";
                        }
                        break;
                    case WORK_TYPE_ELECTRONIC_CARD:
                        if (TextUtils.isEmpty(title)) {
                            title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "同步练习";
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = "请同学们按时完成作业";
                        }
                        break;
                    case WORK_TYPE_VOLUME:
                        if (TextUtils.isEmpty(title)) {
                            title = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())) + GlobalVariables.getCurrentUserInfo().getBank() + "阶段检测";
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = "请同学们按时完成作业";
                        }
                        break;
                    // For an unknown work type only the tips get a default; the title may stay
                    // empty and is then left unset below.
                    default:
                        tips = "请同学们按时完成作业";
                        break;
                }
            }
            if (!TextUtils.isEmpty(title)) {
                mEtWorkTitle.setText(title);
                mEtWorkTitle.setSelection(mEtWorkTitle.getText().length());
            }
            if (!TextUtils.isEmpty(tips)) {
                mEtWorkTips.setText(tips);
            }
        }
        // Homework already sent shows the title but never the tips, even though the branch above
        // made them visible.
        if (isSented) {
            mEtWorkTips.setVisibility(View.GONE);
        }
        // Created here so that showDialog and dismissDialog, which use it without a null check,
        // work for any later handler message.
        mLoginDialog = new ProgressDialog(getContext());
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("发送");
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            // Back stores a non-empty edited title in the singleton before closing, so reopening
            // the screen shows it.
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(mEtWorkTitle.getText())) {
                    AssignmentInfo.getInstance().setTitle(mEtWorkTitle.getText().toString());
                }
                finish();
            }
        });

        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that arrive too quickly after the previous one, which would otherwise
                // start two sends.
                if (CommonUtilsEx.isFastDoubleClick()) {
                    return;
                }
                // Does nothing until the class list has loaded.
                if (classAdapter != null) {
                    matchClassInfo();
                }
            }
        });
        ((TextView) findViewById(R.id.title)).setText("发送作业");
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);

        // Initial answer-time visibility from the intent; the voice-type check at the end of
        // initUI sets layout4 again.
        if (!isAnswerTimeShow) {
            layout4.setVisibility(View.GONE);
        } else {
            layout4.setVisibility(View.VISIBLE);
        }

        // LAN or already-sent homework cannot change its send mode; LAN homework also cannot
        // target single students.
        if (isLanHw || isSented) {
            layout1.setEnabled(false);
            if (isLanHw) {

                findViewById(R.id.to_student).setVisibility(View.GONE);
            }
        }

        listview = (AllSizeListView) findViewById(R.id.listview);
        select_all_icon = (ImageView) findViewById(R.id.select_all_icon);

        // Already-sent homework shows its stored finish and answer times; new homework gets the
        // defaults computed below.
        if (isSented) {
            text3.setText("" + AssignmentInfo.getInstance().getFinishTime());
            text4.setText("" + AssignmentInfo.getInstance().getAnswerTime());
        } else {
            // Default send time is today at 16:00, or the current time if 16:00 has passed: at
            // 10:00 the field reads today 16:00, at 17:30 it reads today 17:30.
            long systime = System.currentTimeMillis();
            Long dTime = null;
            String timestr = "";
            try {
                timestr = CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd") + " 16:00";
                dTime = CommonUtilsEx.getLongTime(timestr);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dTime < systime && dTime > 0) {
                timestr = CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd HH:mm");
            }
            text2.setText(timestr);
            text3.setText(timestr);
            text4.setText(timestr);

            // The finish and answer times default to 08:00 on the day after the date part of
            // text2, so a send on day D gives D+1 08:00; text2 keeps its value.
            String[] dt = text2.getText().toString().split(" ");
            try {
                Date date = CommonUtilsEx.ConverToDate(dt[0] + " 08:00", "yyyy-MM-dd HH:mm");
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);
                date = calendar.getTime();
                String lDate = CommonUtilsEx.ConverToString(date, "yyyy-MM-dd HH:mm");
                text3.setText(lDate);
                text4.setText(lDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sets layout4's visibility for the rest of initUI: hidden for the three voice types,
        // shown for all other work.
        if (mVoiceType == VOICE_TYPE_ENGLISH || mVoiceType == VOICE_TYPE_NO_TEXT || mVoiceType == VOICE_TYPE_CHINESE) {
            layout4.setVisibility(View.GONE);
        } else {
            layout4.setVisibility(View.VISIBLE);
        }

        // Caps the tips at MAX_REQUIRE_SIZE characters. The setText call fires this watcher again,
        // but the text is then exactly 500 long, so it stops there.
        mEtWorkTips.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > MAX_REQUIRE_SIZE) {
                    mEtWorkTips.setText(s.toString().substring(0, MAX_REQUIRE_SIZE));
                    mEtWorkTips.setSelection(MAX_REQUIRE_SIZE);
                    XrxToastUtil.showNoticeToast(HomeworkSendShell.this, "最多只能输入500字哦!");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Validates the recipients before sending. It fails only when no class and no student is
     * selected and the mode is not draft, so an empty draft may still be saved.
     */
    private void matchClassInfo() {
        final List<String> classids = this.classAdapter.getSelectClassIds();
        boolean isChoosed = true;
        // Inside this branch, the choice is rejected only if a selected class has no students.
        if (!(CommonUtils.isEmpty(classids) && HomeworkSendClassData.INSTANCE.selectList.size() <= 0 && sendType != SEND_TYPE_DRAFT)) {
            boolean isFitCount = true;
            isChoosed = true;
            isFitCount = ensureClassNotEmpty(classids, isFitCount);
            classEmptyPrompt(isChoosed, isFitCount);
        } else {
            isChoosed = false;
            classEmptyPrompt(isChoosed, true);
        }
    }

    /**
     * Returns false if any selected class has a student count of 0. With selected classes A (30
     * students) and B (0), the result is false even though A is valid.
     */
    private boolean ensureClassNotEmpty(List<String> classids, boolean isFitCount) {
        for (int num = 0; num < classList.size(); num++) {
            ClassInfo info = classList.get(num);

            if (classids.contains(info.getClassId()) && info.getStuCountNum() == 0) {
                isFitCount = false;
            }
        }
        return isFitCount;
    }

    /**
     * Records the send click event and sends only when both checks pass; otherwise it shows the
     * matching prompt, with the no-recipient message taking priority.
     */
    private void classEmptyPrompt(boolean isChoosed, boolean isFitCount) {
        if (isChoosed && isFitCount) {
            CommonUtils.prepareBigData(BigDataEventID.newInstance().clickSendDayWork(), BigDataModulelID.newInstance().getModuleIdPart1005(), true);
            sendHomework();
        } else {
            if (!isChoosed) {
                showToast("请至少选择一个班级或学生");
            } else if (!isFitCount) {
                ToastUtil.showShort(HomeworkSendShell.this.getContext(), "班级学生为空，请重新选择发送班级!");
            }

        }
    }

    /**
     * Click dispatcher keyed by view id for the form rows and buttons.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Select-all is ignored for homework already sent, and before the class list has
                // loaded.
                if (!isSented && classAdapter != null) {
                    if (classAdapter.selectAll()) {
                        select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
                    } else {
                        select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
                    }
                }
                break;
            case R.id.to_student:
                // The picker gets the loaded classes when there are any; its choices come back
                // through the shared selectList, read in onActivityResult.
                Intent intent = new Intent(this, HomeworkSendSelectStudentShell.class);
                if (!CommonUtils.isEmpty(classList)) {
                    intent.putExtra("classList", (Serializable) classList);
                }
                startActivityForResult(intent, 204);
                break;
            case R.id.layout1:
                if (sendDialog != null) {
                    sendDialog.show();
                }
                break;
            case R.id.layout2:
                // Each time row opens a picker seeded with the field's current time and rejects
                // past times with the given message; the finish-time row also receives text4.
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text2.getText().toString()), text2, getContext(), "不能选择过去的时间");
                break;
            case R.id.layout3:
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text3.getText().toString()), text3, text4, getContext(), "不能选择过去的时间");
                break;
            case R.id.layout4:
                CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text4.getText().toString()), text4, getContext(), "不能选择过去的时间");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 204 matches the student picker started in buttonClick; on RESULT_OK only
        // the count label is refreshed from the shared selectList.
        if (requestCode == 204) {
            if (resultCode == RESULT_OK) {
                ((TextView) findViewById(R.id.to_student_count)).setText(HomeworkSendClassData.INSTANCE.selectList.size() + "人");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the title, disables the send button, then either runs the update path for homework
     * already sent or configures AssignHomeworkHelper for the current mode and work type and
     * starts the upload thread.
     */
    private void sendHomework() {
        //编辑后的作业内容
        if (WORK_TYPE_QUESTION_BANK == mWorkType
                || WORK_TYPE_ELECTRONIC_CARD == mWorkType
                || WORK_TYPE_VOLUME == mWorkType
                || isSented) {
            editTitle = mEtWorkTitle.getText().toString();
            editContent = mEtWorkTips.getText().toString();
            if (StringUtils.isEmpty(editTitle)) {
                ToastUtil.showShort(HomeworkSendShell.this.getContext(), "请填写作业标题！");
                return;
            }
            // A title of 51 characters or more is rejected; 50 is accepted.
            if (editTitle.length() > 50) {
                ToastUtil.showShort(HomeworkSendShell.this.getContext(), "标题最多50字！");
                return;
            }
        }
        // Blocks repeated sends. Handler case 13, the picture-upload failure and the update
        // failure turn the button back on.
        findViewById(R.id.rightText).setClickable(false);
        if (isSented) {
            startUploadAutoFillPics();
        } else {
            showDialog("正在上传作业");
            if (mUploadHelper == null) {
                mUploadHelper = new AssignHomeworkHelper(mHandler, HomeworkSendShell.this.getContext());
            }
            final RequestParams params = new RequestParams();
            String url = null;
            // The draft endpoint receives the id under darftid, while the create endpoint below
            // uses draftid; both key spellings are sent as written. A draft posts an empty
            // sendtime and the caller's autosend value.
            if (sendType == SEND_TYPE_DRAFT || sendType == 4) {
                // 保存到草稿箱
                params.put("darftid", mCurrentId);
                params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                params.put("sendtime", "");
                params.put("autosend", String.valueOf(mAutoSend));
                url = UrlFactoryEx.getSaveDraftUrl();
            } else if (sendType == SEND_TYPE_IMMEDIATELY) {
                // 直接发送.
                if (mWorkType == WORK_TYPE_READING) {
                    url = UrlFactoryEx.getCreateHomeworkUrlEval();
                } else {
                    url = UrlFactoryEx.getCreateHomeworkUrl();
                }
                params.put("draftid", mCurrentId);
                params.put("isareanet", isLanHw ? "1" : "0");
            } else if (sendType == SEND_TYPE_TIMMING) {
                // 定时发送(保存为草稿)
                params.put("darftid", mCurrentId);
                params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                params.put("sendtime", text2.getText().toString());
                params.put("autosend", String.valueOf(1));
                url = UrlFactoryEx.getSaveDraftUrl();
            }
            // For these two types the edited title and tips go into the singleton, and empty edits
            // keep the singleton's values. Answer-sheet work skips the validation block, so its
            // edit fields stay null there.
            if (mWorkType == WORK_TYPE_ANSWER_SHEET || mWorkType == WORK_TYPE_ELECTRONIC_CARD) {

                if (!StringUtils.isEmpty(editTitle)) {
                    AssignmentInfo.getInstance().setTitle(editTitle);
                } else {
                    AssignmentInfo.getInstance().setTitle(AssignmentInfo.getInstance().getTitle());
                }
                if (StringUtils.isEmpty(editContent)) {
                    AssignmentInfo.getInstance().setTips(AssignmentInfo.getInstance().getTips());
                } else {
                    AssignmentInfo.getInstance().setTips(editContent);
                }
                if (mWorkType == WORK_TYPE_ANSWER_SHEET) {
                    // Only answer-sheet uploads carry the unit and book knowledge data and the
                    // work type.
                    KnowledgeVo vo = new KnowledgeVo(unitcode, bookcode, unitname, bookname, true);
                    mUploadHelper.setUploadData(params, url, text4.getText().toString(), text3.getText().toString(), isLanHw, classAdapter.getSelectClassIds(), getJsonStudentList(), vo, mWorkType);
                } else {
                    mUploadHelper.setUploadData(params, url, text4.getText().toString(), text3.getText().toString(), isLanHw, classAdapter.getSelectClassIds(), getJsonStudentList());
                }
            } else if (mWorkType == WORK_TYPE_READING) {
                // Reading uploads always pass false for the LAN flag and add the voice type. isall
                // is added after the helper has been configured, into the same params object.
                mUploadHelper.setUploadData(params, url, text4.getText().toString(), text3.getText().toString(), false, mVoiceType,classAdapter.getSelectClassIds(),getJsonStudentList());
                params.put("isall", "1");
            } else if (mWorkType == WORK_TYPE_QUESTION_BANK) {
                // Question-bank work writes the edited title and tips into the singleton without
                // falling back to the old values.
                AssignmentInfo.getInstance().setTitle(editTitle);
                AssignmentInfo.getInstance().setTips(editContent);
                mUploadHelper.setUploadData(params, url, text4.getText().toString(), text3.getText().toString(), isLanHw, classAdapter.getSelectClassIds(), getJsonStudentList());
                params.put("isall", "1");
            } else if (mWorkType == WORK_TYPE_VOLUME) {
                // A volume detail model, if present, is uploaded instead of the send model.
                if(null != mVolumeDetailModel) {
                    mUploadHelper.setUploadData(params, url, mVolumeDetailModel, editContent, editTitle, text4.getText().toString(), text3.getText().toString(), isLanHw, classAdapter.getSelectClassIds(), getJsonStudentList());
                } else {
                    mUploadHelper.setUploadData(params, url, mSendHomeworkModel, editContent, editTitle, text4.getText().toString(), text3.getText().toString(), isLanHw, classAdapter.getSelectClassIds(), getJsonStudentList());
                }

            }

            // A thread is built only when none is held; handler case 13 clears mThread so a retry
            // creates a new one.
            if (null == mThread) {
                mThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mUploadHelper.startUpload();
                    }
                });
            }
            mThread.start();
        }
    }

    /**
     * Joins the ids in selectList with commas and no trailing comma: ids s1, s2, s3 give
     * "s1,s2,s3", and an empty list gives "".
     */
    private String getJsonStudentList() {
        String ids = "";
        for (int i = 0; i < HomeworkSendClassData.INSTANCE.selectList.size(); i++) {
            if (i == HomeworkSendClassData.INSTANCE.selectList.size() - 1) {
                ids += HomeworkSendClassData.INSTANCE.selectList.get(i).getId();
            } else {
                ids += HomeworkSendClassData.INSTANCE.selectList.get(i).getId() + ",";
            }
        }
        return ids;
    }

    /**
     * Reuses one Toast, so a new message replaces the text on screen instead of queuing behind the
     * previous one.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The student selection lives in a process-wide object, so it is cleared here to keep the
        // next send screen from inheriting it.
        HomeworkSendClassData.INSTANCE.selectList.clear();
    }

    //文字听读的作业统计
    private void UMClickReadAction() {
        // Reports the read statistics event with category "read" and value 1; the card variant
        // below differs only in names.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "read");
        MobclickAgent.onEventValue(getContext(), "assignhw_read", map, 1);
    }

    private void UMClickCardAction() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "card");
        MobclickAgent.onEventValue(getContext(), "assignhw_card", map, 1);
    }

    /**
     * Relies on mLoginDialog from initUI, so it must not run before initUI.
     */
    public void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    private ProgressDialog mLoginDialog = null;

    /**
     * Does nothing while the Activity is finishing. If the dialog is already up, only its text
     * changes; otherwise it is shown first and then its content is replaced with the custom
     * layout, which creates mDialogTitle.
     */
    public void showDialog(String msg) {
        if (!(getContext()).isFinishing()) {
            if (mLoginDialog.isShowing()) {
                mDialogTitle.setText(msg);
            } else {
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setCancelable(false);
                mLoginDialog.show();

                View view = View.inflate(getContext(), R.layout.login_dialog, null);

                mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
                mDialogTitle.setText(msg);
                mLoginDialog.setContentView(view);
            }
        }
    }

    /**
     * Interrupts and drops the upload thread when the screen is released.
     */
    @Override
    public void onReleaseShell() {
        super.onReleaseShell();

        if (null != mThread) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * For homework already sent: it collects auto-fill answer images whose paths are non-empty and
     * start with neither "http" nor "aliba", uploads them, and then calls completeSetHomeWork.
     * With nothing to upload it calls completeSetHomeWork at once.
     */
    public void startUploadAutoFillPics() {
        if (mOssHelper == null) {
            mOssHelper = new OSSUploadHelper();
        }
        // The helper is reused across attempts, so its cancel flag is reset before each run.
        mOssHelper.setCancelUpload(false);
        List<String> paths = new ArrayList<>();
        List<BigQuestionAbstract> list = AssignmentInfo.getInstance().getBigQuestions();
        for (BigQuestionAbstract bigQuestion : list) {
            if (bigQuestion instanceof AutoFillBigQuestion) {
                for (SmallQuestionAbstract smallQuestion : bigQuestion.getSmallQuestions()) {
                    for (AutoFillAnswerModel model : smallQuestion.getAnswerList()) {
                        if (!model.getPath().startsWith("http") && !model.getPath().startsWith("aliba") && model.getPath().length() != 0) {
                            paths.add(model.getPath());
                        }
                    }
                }
            }
        }
        if (paths.size() == 0) {
            completeSetHomeWork();
        } else {
            mOssHelper.setUploadType("homework/");
            mOssHelper.setOSSUploadListener(new OSSUploadListener() {
                @Override
                public void onSuccess(List<String> urls) {
                    fillAutoFillPics(urls);
                    completeSetHomeWork();
                }

                @Override
                public void onProcess(int progress) {
                    // Every progress callback shows the same message; the progress value is not
                    // displayed.
                    String text = "正在上传公式";
                    showDialog(text);
                }

                @Override
                public void onFail() {
                    com.iflytek.homework.utils.ToastUtil.showShort(getContext(), "作业重置失败，请重试!");
                    findViewById(R.id.rightText).setClickable(true);
                    dismissDialog();
                }
            });
            mOssHelper.startUpload(paths);
        }
    }

    /**
     * Writes the uploaded URLs back into the answers. It walks the questions in the same order and
     * with the same filter as startUploadAutoFillPics, so urls.get(i) must be the result for the
     * i-th collected path, and the two filters must change together.
     */
    private void fillAutoFillPics(List<String> urls) {
        int i = 0;
        List<BigQuestionAbstract> list = AssignmentInfo.getInstance().getBigQuestions();
        for (BigQuestionAbstract bigQuestion : list) {
            if (bigQuestion instanceof AutoFillBigQuestion) {
                for (SmallQuestionAbstract smallQuestion : bigQuestion.getSmallQuestions()) {
                    for (AutoFillAnswerModel model : smallQuestion.getAnswerList()) {
                        if (!model.getPath().startsWith("http") && !model.getPath().startsWith("aliba") && model.getPath().length() != 0) {
                            // A result that starts with "aliba" gets a fixed host prefix; any
                            // other result is stored unchanged. With paths [p0, p1] and urls [u0,
                            // u1], the first local answer receives u0.
                            if (urls.get(i).startsWith("aliba")) {
                                model.setPath("http://fs.files.example/" + urls.get(i));
                            } else
                                model.setPath(urls.get(i));
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the rebuilt question JSON, the title, the finish time (workdate) and the answer time
     * under the draft id, using the LAN endpoint for LAN homework.
     */
    private void completeSetHomeWork() {
        showDialog("正在重置作业,请等待...");
        RequestParams param = new RequestParams();
        param.put("question", getQuestionData().toString());
        param.put("worktitle", mEtWorkTitle.getText().toString());
        param.put("workdate", text3.getText().toString());
        param.put("anwsertime", text4.getText().toString());
        param.put("workid", mCurrentId);
        String url = UrlFactoryEx.getUpdateHomeworkUrl();
        if (isLanHw)
            url = UrlFactoryEx.getUpdateHwByLan();
        HomeworkHttpHandler.
                getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Only a request code of 1 counts as success; anything else goes through the same
                // failure handling as a network error.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    handleSendSuc();
                } else {
                    fail("");
                }
            }

            @Override
            public void fail(String result) {
                com.iflytek.homework.utils.ToastUtil.showShort(getContext(), "作业发送失败");
                findViewById(R.id.rightText).setClickable(true);
                dismissDialog();
            }
        });
    }

    /**
     * Builds one JSON object per big question with counts, scores, start number, title and id.
     * Type-specific keys are added, and the small questions come from setBigQuesJsonData.
     */
    private JSONArray getQuestionData() {
        AssignmentInfo s_AssignmentInfo = AssignmentInfo.getInstance();

        JSONArray ja_quesdatas = new JSONArray();
        JSONObject question;
        try {
            for (int i = 0; i < s_AssignmentInfo.getBigQuestions().size(); i++) {
                question = new JSONObject();

                BigQuestionAbstract binfo = s_AssignmentInfo.getBigQuestions().get(i);
                question.put("quecount", binfo.getSmallQuestionCount());
                question.put("perscore", binfo.getDefaultScore());
                question.put("startsort", binfo.getStartQueNum());
                question.put("title", binfo.getTitle());
                question.put("id", binfo.getId());
                // typeid is the enum ordinal plus one, so the first QuestionEnum constant is sent
                // as 1 and reordering the enum changes the ids sent.
                question.put("typeid", binfo.getQuestionType().ordinal() + 1);

                if (binfo.isHalfright())
                    question.put("halfscore", binfo.getHalfrightScore());

                if (binfo.getQuestionType() == QuestionEnum.CHANCE) {
                    question.put("optionscount", binfo.getOptionCount());
                }
                if (binfo instanceof AutoFillBigQuestion) {
                    question.put("isblank", binfo.isBlank() ? "1" : "0");
                }

                setBigQuesJsonData(question, binfo.getQuestionType(), binfo);
                ja_quesdatas.put(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ja_quesdatas;
    }

    /**
     * Adds the ques array to queobj. Auto-fill small questions are grouped: an isFirst entry opens
     * a group, each entry adds one blank, and an isLast entry closes and stores the group. Other
     * types get one object per small question.
     */
    private void setBigQuesJsonData(JSONObject queobj, QuestionEnum type, BigQuestionAbstract bInfo) {
        JSONArray sQueArray = new JSONArray();

        try {
            List<SmallQuestionAbstract> sInfos = bInfo.getSmallQuestions();

            int size = sInfos.size();

            JSONObject sQueObj = null;
            if (bInfo instanceof AutoFillBigQuestion) {
                int tempBlankCount = 0;
                float smallQuestionScore = 0;
                JSONArray answerArray = null;

                for (int i = 0; i < size; i++) {
                    SmallQuestionAbstract sInfo = sInfos.get(i);

                    if (sInfo.isFirst()) {
                        sQueObj = new JSONObject();
                        answerArray = new JSONArray();
                        tempBlankCount = 0;
                        smallQuestionScore = 0;

                        sQueObj.put("quesort", sInfo.getQueSort());
                        sQueObj.put("isable", sInfo.getIsAble());
                        if (sInfo.getId() != null && !sInfo.getId().isEmpty())
                            sQueObj.put("id", "" + sInfo.getId());

                    }

                    JSONObject answerObj = new JSONObject();
                    answerObj.put("blankScore", sInfo.getScore());

                    // For a group of three blanks worth 2 each, a blank-scored question gets score
                    // 6; otherwise only the first blank counts and the score is 2. blankCount is 3
                    // either way.
                    if (bInfo.isBlank() || sInfo.isFirst())
                        smallQuestionScore += sInfo.getScore();

                    JSONArray detailAnswerArray = new JSONArray();
                    JSONObject detailAnswerObject = null;

                    for (AutoFillAnswerModel detailAnswerModel : sInfo.getAnswerList()) {
                        detailAnswerObject = new JSONObject();

                        detailAnswerObject.put("blankAnswer", detailAnswerModel.getStr());
                        detailAnswerObject.put("answerAddress", detailAnswerModel.getPath());

                        detailAnswerArray.put(detailAnswerObject);
                    }

                    answerObj.put("detailAnswer", detailAnswerArray);

                    tempBlankCount++;

                    answerArray.put(answerObj);

                    // A group is added only at its isLast entry, so entries after the final isLast
                    // are dropped.
                    if (sInfo.isLast()) {
                        sQueObj.put("score", smallQuestionScore);
                        sQueObj.put("blankCount", tempBlankCount);
                        sQueObj.put("answer", answerArray);

                        sQueArray.put(sQueObj);
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    SmallQuestionAbstract sInfo = sInfos.get(i);
                    sQueObj = new JSONObject();
                    sQueObj.put("score", sInfo.getScore());
                    sQueObj.put("id", sInfo.getId());
                    sQueObj.put("quesort", sInfo.getQueSort());
                    sQueObj.put("isable", sInfo.getIsAble());
                    // Choice and judge questions carry the correct answer, and fill and
                    // short-answer questions say whether a photo answer is allowed.
                    if (type == QuestionEnum.CHANCE
                            || type == QuestionEnum.JUDGE) {
                        sQueObj.put("answer", sInfo.getRightContent());
                    }
                    if (type == QuestionEnum.FILL
                            || type == QuestionEnum.SHORT) {
                        if (bInfo.getIsSmallPicture()) {
                            sQueObj.put("isphoto", "1");
                        } else {
                            sQueObj.put("isphoto", "0");
                        }
                    }

                    if (type == QuestionEnum.VOICE_EVAL) {

                        // Voice-evaluation questions carry the content id from their voice option.
                        sQueObj.put("contentId", sInfo.getVoiceOption().getContentId());
                    }
                    sQueArray.put(sQueObj);
                }
            }

            // If any step above throws, this put is skipped and the question object is sent
            // without a ques array.
            queobj.put("ques", sQueArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created lazily by startUploadAutoFillPics and kept for later attempts.
     */
    private OSSUploadHelper mOssHelper = null;

    /**
     * Handles a successful update. Without the islandown extra (none of the start overloads here
     * set it), it posts handler message 12 to run the success flow and resets the AssignmentInfo
     * singleton. With the extra, it downloads the LAN homework and reports the result without
     * closing the screen.
     */
    private void handleSendSuc() {
        boolean islandown = this.getIntent().getBooleanExtra("islandown", false);
        if (!islandown) {
            com.iflytek.homework.utils.ToastUtil.showShort(HomeworkSendShell.this.getContext(), "作业发送成功");
            mHandler.sendEmptyMessage(12);
            AssignmentInfo.getInstance().clearAllListObjs();
            AssignmentInfo.getInstance().resettInstance();
        } else {
            DownLanHwHelper helper = new DownLanHwHelper(HomeworkSendShell.this.getContext(), mCurrentId);
            helper.setDownInterface(new DownLanHwHelper.downLanHwInter() {

                @Override
                public void onDownResult(boolean issuc) {
                    dismissDialog();
                    if (issuc) {
                        com.iflytek.homework.utils.ToastUtil.showShort(HomeworkSendShell.this.getContext(), "作业发送成功");
                        UMClickCardAction();
                        AppModule.instace().broadcast(HomeworkSendShell.this.getContext(), 769, null);
                    } else {
                        com.iflytek.homework.utils.ToastUtil.showShort(HomeworkSendShell.this.getContext(), "作业发送失败");
                    }
                }
            });
            helper.startDown();
        }
    }


}
