/*
 * Runs the answer-card editing screen of homework assignment. The screen reads and edits the
 * question tree, title, tips and attachment lists held by the AssignmentInfo singleton, and then
 * hands off to HomeworkSendShell. parseInfo and setSmallQuestion turn a question JSON into big and
 * small question models and append them to that singleton. onCreateView wires the widgets and ends
 * with downloadAudioTxt, which either calls showView at once or waits for myHandler's download
 * result before rebuilding. Edit dialogs, blank add and delete, and delete mode change the
 * singleton lists in place and then call showView, which redraws every row from those lists.
 * onSaveInstanceState and onRestoreInstanceState carry the lists through a Bundle and re-run
 * onCreateView.
 */
package com.iflytek.homework.createhomework.add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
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
import com.iflytek.commonlibrary.question.interfaces.CardAutoFillWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardChoiceWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardFillWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardJudgeWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardVoiceEvalWrapper;
import com.iflytek.commonlibrary.question.interfaces.CardVoiceWrapper;
import com.iflytek.commonlibrary.question.interfaces.ViewWrapper;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.commonlibrary.utils.MenuMcvExView;
import com.iflytek.commonlibrary.utils.MenuPictureExView;
import com.iflytek.commonlibrary.views.ScrollViewWithListener;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.ChoiceModify_Default_InfoDialog;
import com.iflytek.homework.common_ui.SubjectModify_Default_InfoDialog;
import com.iflytek.homework.createhomework.template.PackJsonForTempLate;
import com.iflytek.homework.createhomework.utils.SaveTemplateDialog;
import com.iflytek.homework.picture_ui.PictureExView;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业--答题卡界面
 */
public class HomeWorkAnswerCardActor extends BaseViewWrapper implements PictureExView.TypeListenner,
        MenuPictureExView.TypeListenner, CardAutoFillWrapper.HomeWorkAnswerCardActorInterface {
    /* 参数定义 */
    protected static final int PIC = 0;
    protected static final int MVC = 1;
    protected static final int NONE = 2;

    /**
     * Draft id passed to HomeworkSendShell.start. onCreateView fills it from the "draftid" extra
     * only when it is empty, so a value restored from saved state is kept.
     */
    protected String mCurrentId = null;
    /**
     * Passed unchanged to HomeworkSendShell.start; nothing in this class assigns it again.
     */
    protected int mAutoSend = 0;
    /**
     * Read from the "isalledit" extra, which defaults to true, and handed to every card wrapper
     * that showView builds.
     */
    protected boolean isAllEdit = true;
    protected boolean isSmallSort = true;

    /**
     * The unit and book codes and names come from intent extras and are only forwarded to
     * HomeworkSendShell.start.
     */
    private String unitcode;
    private String bookcode;
    private String unitname;
    private String bookname;
    /**
     * Created in the constructor and reused by showDialog and dismissDialog, so a single progress
     * dialog exists per screen.
     */
    private ProgressDialog mLoginDialog = null;
    /**
     * Mirrors a per-user ini flag. False means the guide overlay has not been closed yet, so
     * clickMaskHideView shows it.
     */
    private boolean isFirstShowShadow = false;

    protected LinearLayout mContentLly = null;
    /**
     * showView reassigns this field for each row, so after a rebuild it refers to the last row's
     * modify button.
     */
    protected LinearLayout mModifyBtn = null;

    protected LinearLayout mPicEx_Lly = null;
    protected EditText mEtWorkTitle = null;
    protected PictureExView mPictureExViewPic = null;

    protected LinearLayout mUploadPic_ll = null;
    protected LinearLayout mUploadMvc_ll = null;

    /**
     * True while the card is in delete-selection mode. showView then shows selection toggles
     * instead of modify buttons, and the finish button deletes instead of moving on.
     */
    protected boolean isDelStatus = false;
    protected LoadingView mLoadingView = null;
    protected TextView mTotalScoreView = null;
    /**
     * Both showView and getTotalScore recompute this from zero, and each uses its own summing
     * rule.
     */
    protected float mTotalScore = 0.0f;
    protected EditText mEtWorkTips;
    protected String mFinishTime;
    protected String mAnswerTime;
    /**
     * Chooses which HomeworkSendShell.start overload completeSetHomeWork calls; only MODIFY adds
     * the extra argument.
     */
    protected SendTye mSendType = SendTye.SENDNOW;
    /**
     * Scratch field shared by showView and the guide overlay for the row title being built.
     */
    private String title = "";
    /**
     * Opens the soft keyboard on an edit dialog after it is shown: what 2 targets the subject
     * dialog and what 3 the choice dialog. The show methods post these with zero delay, so they
     * run after show() returns.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each case assumes the matching dialog field was assigned by its show method before
            // the message was posted.
            switch (msg.what) {
            case 2:
                mSubjectModify_Default_InfoDialog.showKeyBoard();
                break;
            case 3:
                mChoiceModify_Default_InfoDialog.showKeyBoard();
                break;
            default:
                break;
            }
        }

    };

    private TextView mDialogTitle = null;

    public HomeWorkAnswerCardActor(Context context, int id) {
        super(context, id);
        // The dialog is built from the view's context, which showDialog later casts to Activity.
        mLoginDialog = new ProgressDialog(getContext());
    }

    /**
     * For each entry of "quesdatas", builds a big question whose class depends on typeid (1
     * choice, 2 judge, 3 fill, 4 voice, 5 voice eval, 6 short answer, 7 auto-fill). It fills that
     * question's small questions through setSmallQuestion, adds it to AssignmentInfo, and then
     * applies the fields common to all types. A JSONException is printed and ends the loop;
     * entries already added stay in the singleton.
     */
    public void parseInfo(String mQuesjson) {
        try {
            JSONObject json = new JSONObject(mQuesjson);
            JSONArray array = json.optJSONArray("quesdatas");
            // The input must carry a "quesdatas" array, because its length is read without a null
            // check.
            int len = array.length();
            for (int i = 0; i < len; i++) {
                BigQuestionAbstract info = null;
                JSONObject obj = array.optJSONObject(i);
                String title = obj.optString("title");
                int optionscount = obj.optInt("optionscount");
                int quecount = obj.optInt("quecount");
                int typeid = obj.optInt("typeid");
                String perscore = obj.optString("perscore");
                // isphoto is read as a string and parsed as an int. 0 later clears the big-picture
                // flag and any other value sets it.
                int isphoto = Integer.parseInt(obj.optString("isphoto"));
                int iscorrect = obj.optInt("iscorrect");
                JSONArray quesarr = obj.optJSONArray("ques");
                // Only typeids 1 to 7 create info. The shared setters after the branches call
                // methods on it, so every entry is expected to have one of those types.
                if (typeid == 1) {
                    info = new ChoiceBigQuestion();
                    info.setIsSmallPicture(false);
                    info.setId(obj.optString("id"));
                    boolean ish = false;
                    // A nonzero halfscore turns on half-right scoring. For example, "1.5" sets the
                    // flag and a partial score of 1.5, while "0" or a missing value leaves the
                    // flag off with score 0.
                    float halfscore = StringUtils.parseFloat(obj.optString("halfscore"), 0.0f);
                    if (halfscore != 0.0f)
                        ish = true;
                    info.setIsHalfright(ish);
                    info.setDefaultScore(StringUtils.parseFloat(obj.optString("perscore"), 0.0f));
                    info.setHalfrightScore(StringUtils.parseFloat(obj.optString("halfscore"), 0.0f));
                    setSmallQuestion(quesarr, info, typeid, optionscount);
                } else if (typeid == 2) {
                    info = new JudgeBigQuestion();
                    info.setIsSmallPicture(false);
                    info.setId(obj.optString("id"));
                    info.setDefaultScore(StringUtils.parseFloat(obj.optString("perscore"), 0.0f));
                    setSmallQuestion(quesarr, info, typeid, optionscount);
                } else if (typeid == 3) {
                    info = new FillBigQuestion(QuestionEnum.FILL);// 填空
                    // iscorrect 0 makes the small questions checked one by one; any other value
                    // checks the big question as a whole.
                    if (iscorrect == 0) {
                        info.setIsCheckSmall(true);
                    } else {
                        info.setIsCheckSmall(false);
                    }
                    // setSmallQuestion later sets the small-picture flag again from each small
                    // question's own isphoto, so for fill questions the value from the last small
                    // question wins.
                    if (isphoto == 0) {// 设置大题带图的设置
                        info.setIsSmallPicture(true);
                        info.setIsBigPicture(false);
                    } else {
                        info.setIsSmallPicture(false);
                        info.setIsBigPicture(true);
                    }
                    // bigscore is optional; when present it must parse as a float.
                    if (!StringUtils.isEmpty(obj.optString("bigscore"))) {
                        info.setBigScore(Float.parseFloat(obj.optString("bigscore")));// 设置大题总分数
                    }
                    info.setId(obj.optString("id"));// 大题Id
                    setSmallQuestion(quesarr, info, typeid, optionscount);

                } else if (typeid == 4) {
                    info = new VoiceBigQuestion();
                    info.setIsSmallPicture(false);
                    info.setId(obj.optString("id"));
                    setSmallQuestion(quesarr, info, typeid, optionscount);
                } else if (typeid == 5) {
                    info = new VoiceEvalBigQuestion();
                    info.setIsSmallPicture(false);
                    info.setId(obj.optString("id"));
                    setSmallQuestion(quesarr, info, typeid, optionscount);
                } else if (typeid == 6) {
                    info = new FillBigQuestion(QuestionEnum.SHORT);// 简答
                    if (iscorrect == 0) {
                        info.setIsCheckSmall(true);
                    } else {
                        info.setIsCheckSmall(false);
                    }
                    if (isphoto == 0) {// 设置大题带图的设置
                        info.setIsSmallPicture(true);
                        info.setIsBigPicture(false);
                    } else {
                        info.setIsSmallPicture(false);
                        info.setIsBigPicture(true);
                    }
                    if (!StringUtils.isEmpty(obj.optString("bigscore"))) {
                        info.setBigScore(Float.parseFloat(obj.optString("bigscore")));// 设置大题总分数
                    }
                    info.setId(obj.optString("id"));// 大题Id
                    setSmallQuestion(quesarr, info, typeid, optionscount);
                } else if (typeid == 7) {
                    info = new AutoFillBigQuestion();
                    // Auto-fill questions are always checked per small question, whatever
                    // iscorrect says.
                    info.setIsCheckSmall(true);
                    if (!StringUtils.isEmpty(obj.optString("bigscore"))) {
                        info.setBigScore(Float.parseFloat(obj.optString("bigscore")));// 设置大题总分数
                    }
                    info.setId(obj.optString("id"));// 大题Id
                    // isblank may be a number or a boolean. "1" gives true and "0" gives false,
                    // while "true" makes parseInt throw, and the fallback optBoolean then reads
                    // true.
                    try {
                        int blank = Integer.parseInt(obj.optString("isblank"));
                        if (blank != 0) {
                            info.setBlank(true);
                        } else {
                            info.setBlank(false);
                        }
                    } catch (Exception ex) {
                        info.setBlank(obj.optBoolean("isblank"));
                    }

                    setSmallQuestion(quesarr, info, typeid, optionscount);
                }
                // Title, option count, picture flag, question count and default score are set
                // after the type-specific setup. For choice and judge, the default score is
                // written again with the same perscore value.
                AssignmentInfo.getInstance().addBigQuestion(info);
                info.setTitle(title);
                info.setOptionCount(optionscount);
                // This overrides the picture flag set in the fill and short-answer branches, using
                // the same rule of isphoto 0 meaning no big picture.
                if (isphoto == 0) {
                    info.setIsBigPicture(false);
                } else {
                    info.setIsBigPicture(true);
                }
                info.setSmallQuestionCount(quecount);
                info.setDefaultScore(StringUtils.parseFloat(perscore, 0.0f));
                // A startsort of 0 or a missing startsort falls back to the first small question's
                // queSort; for example, a quesort of "5" starts numbering at 5. An empty small
                // list or a non-numeric sort throws, the exception is printed, and the start
                // number is left unset.
                try {
                    int startsort = obj.optInt("startsort", 0);
                    if (startsort == 0) {
                        info.setStartQueNum(Integer.valueOf(info.getSmallQuestions().get(0).getQueSort()));
                    } else {
                        info.setStartQueNum(startsort);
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
     * Reloads title and tips from the singleton when the screen comes back, so edits made
     * elsewhere show up. The cursor is put at the end of the title.
     */
    public void onRestart() {
        mEtWorkTitle.setText(AssignmentInfo.getInstance().getTitle());
        mEtWorkTitle.setSelection(mEtWorkTitle.length());
        // Tips are reloaded only when the tips row was made visible in onCreateView; otherwise
        // mEtWorkTips is null.
        if (mEtWorkTips != null && mEtWorkTips.getVisibility() == View.VISIBLE) {
            mEtWorkTips.setText(AssignmentInfo.getInstance().getTips());
        }
    }

    /**
     * Builds one small-question model per JSON item and adds it to info. Choice and judge items
     * get option lists with the expected answers marked. Auto-fill items are expanded into one
     * model per blank, and the loop moves on before reaching the shared tail. smallinfo is
     * reassigned in every iteration for types 1 to 7.
     */
    public void setSmallQuestion(JSONArray optionArray, BigQuestionAbstract info, int typeid, int optionscount) {
        SmallQuestionAbstract smallinfo = null;
        for (int j = 0; j < optionArray.length(); j++) {
            JSONObject obj = optionArray.optJSONObject(j);
            String id = obj.optString("id");
            String score = obj.optString("score");
            String isable = obj.optString("isable");
            String quesort = null;
            try {
                quesort = obj.optString("quesort");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty isable defaults to "1", so a small question counts as enabled unless the
            // data says otherwise; getTotalScore adds only enabled ones.
            if (StringUtils.isEqual("", isable)) {
                isable = "1";
            }
            if (typeid == 1) {// 选择题
                smallinfo = new ChoiceSmallQuestion();
                String answer = obj.optString("answer");
                // The answer is a comma-separated list of option labels. Each label becomes a
                // TempOptionInfo, and every option whose label matches one of them is marked
                // selected, so "two labels" marks two options.
                String[] answers = answer.split(",");
                List<TempOptionInfo> tempoptions = new ArrayList<TempOptionInfo>();
                for (String item : answers) {
                    TempOptionInfo tempOptionInfo = new TempOptionInfo();
                    tempoptions.add(tempOptionInfo);
                    tempOptionInfo.setAnser(item);
                    tempOptionInfo.setScore(StringUtils.parseFloat(score, 0.0f));
                }
                smallinfo.setOptionCount(optionscount);
                // optionscount options are created, labelled from CardChoiceWrapper.NUM by index,
                // so optionscount must not exceed that array's length.
                for (int k = 0; k < optionscount; k++) {
                    OptionInfo tinfo = new OptionInfo();
                    smallinfo.addOption(tinfo);
                    tinfo.setIndex(k);
                    tinfo.setText(String.valueOf(CardChoiceWrapper.NUM[k]));
                    setChoiceAnser(tinfo, tempoptions);
                }
            } else if (typeid == 2) {// 判断题
                String answer = obj.optString("answer");
                TempOptionInfo tempOptionInfo = new TempOptionInfo();
                // Only the exact answer "A" selects the first judge option. Any other value,
                // including an empty one, selects the second.
                if (StringUtils.isEqual("A", answer)) {
                    tempOptionInfo.setAnser(CardJudgeWrapper.NUM[0]);
                } else {
                    tempOptionInfo.setAnser(CardJudgeWrapper.NUM[1]);
                }
                tempOptionInfo.setScore(StringUtils.parseFloat(score, 0.0f));

                smallinfo = new JudgeSmallQuestion();
                // A judge question always has exactly two options, whatever optionscount says.
                smallinfo.setOptionCount(2);
                for (int k = 0; k < 2; k++) {
                    OptionInfo tinfo = new OptionInfo();
                    smallinfo.addOption(tinfo);
                    tinfo.setIndex(k);
                    tinfo.setText(String.valueOf(CardJudgeWrapper.NUM[k]));
                    setJudgeAnser(tinfo, tempOptionInfo);
                }
            } else if (typeid == 3) {// 填空题
                String smallisphoto = obj.optString("isphoto");
                smallinfo = new FillSmallQuestion();
                // This writes the big question's small-picture flag and not a field of the small
                // question, so with several small questions the last one decides.
                if (smallisphoto.equals("0"))// "0"不带图 "1"带图
                {// 设置小图带图设置
                    info.setIsSmallPicture(false);
                } else {
                    info.setIsSmallPicture(true);
                }
            } else if (typeid == 4) {// 语音题（请回答）

                smallinfo = new VoiceSmallQuestion();

            } else if (typeid == 5) {
                smallinfo = new VoiceEvalSmallQuestion();
                // contentId is read as an int and stored as text. contentUrl goes into the option
                // text, where downloadAudioTxt later finds URLs and replaceAudioUrlPaht swaps them
                // for local files.
                smallinfo.getVoiceOption().setContentId(String.valueOf(obj.optInt("contentId")));
                smallinfo.getVoiceOption().setText(obj.optString("contentUrl"));// 只是用来区分是否是本地文本，或者本地文件名称
            } else if (typeid == 6) {// 简答题
                smallinfo = new FillSmallQuestion();
                String smallisphoto = obj.optString("isphoto");
                if (smallisphoto.equals("0"))// "0"不带图 "1"带图
                {// 设置小图带图设置
                    info.setIsSmallPicture(false);
                } else {
                    info.setIsSmallPicture(true);
                }
            } else if (typeid == 7) {// 自动填空
                // smallinfo only serves as a template here and is never added itself. Each element
                // of the answer array becomes its own AutoFillSmallQuestion sharing id, enabled
                // state, sort and index j.
                smallinfo = new AutoFillSmallQuestion();
                smallinfo.setId(id);
                smallinfo.setIsAble(StringUtils.parseInt(isable));// 会不会合法
                smallinfo.setScore(StringUtils.parseFloat(score, 0.0f));
                smallinfo.setIndex(j);
                smallinfo.setQueSort(quesort);
                JSONObject answerObj = optionArray.optJSONObject(j);
                // The answer may be a real JSON array or a string holding one. An unparsable
                // string becomes an empty array, so that item then adds no blanks.
                JSONArray answerArr = answerObj.optJSONArray("answer");
                if (answerArr == null) {
                    try {
                        answerArr = new JSONArray(answerObj.optString("answer"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answerArr = new JSONArray();
                    }
                }

                for (int count = 0; count < answerArr.length(); count++) {
                    AutoFillSmallQuestion autoSmall = new AutoFillSmallQuestion();
                    autoSmall.setId(smallinfo.getId());
                    autoSmall.setIsAble(smallinfo.getIsAble());// 会不会合法
                    autoSmall.setScore(smallinfo.getScore());
                    autoSmall.setIndex(smallinfo.getIndex());
                    autoSmall.setQueSort(smallinfo.getQueSort());

                    // The first and last flags mark a question's blank run. With three blanks the
                    // flags are (first), (neither), (last); with one blank both flags are true on
                    // the same model.
                    if (count == 0) {
                        autoSmall.setFirst(true);
                    } else {
                        autoSmall.setFirst(false);
                    }
                    if (count == (answerArr.length() - 1)) {
                        autoSmall.setLast(true);
                    } else {
                        autoSmall.setLast(false);
                    }

                    // In per-blank mode each blank takes its own blankScore. Otherwise every blank
                    // carries the whole item's score, and totals count it only once per question.
                    if (info.isBlank()) {
                        autoSmall.setScore(StringUtils.parseFloat(answerArr.optJSONObject(count)
                                .optString("blankScore"), 0.0f));
                    } else {
                        autoSmall.setScore(StringUtils.parseFloat(answerObj.optString("score"), 0.0f));
                    }

                    // Every blank is expected to have a "detailAnswer" array. Each entry becomes
                    // an answer model holding its text and its answer address.
                    JSONArray answerListArr = answerArr.optJSONObject(count).optJSONArray("detailAnswer");
                    List<AutoFillAnswerModel> answerList = new ArrayList<AutoFillAnswerModel>();
                    for (int i = 0; i < answerListArr.length(); i++) {
                        AutoFillAnswerModel answerModel = new AutoFillAnswerModel();
                        answerModel.setStr(answerListArr.optJSONObject(i).optString("blankAnswer"));
                        answerModel.setPath(answerListArr.optJSONObject(i).optString("answerAddress"));
                        answerList.add(answerModel);
                    }
                    autoSmall.setAnswerList(answerList);
                    info.addSmallQuestion(autoSmall);
                }
                continue;
            }
            // This shared tail runs for types 1 to 6 only. It copies the item's fields onto the
            // single model and adds it.
            smallinfo.setId(id);
            smallinfo.setIsAble(StringUtils.parseInt(isable));// 会不会合法
            smallinfo.setScore(StringUtils.parseFloat(score, 0.0f));
            smallinfo.setIndex(j);
            smallinfo.setQueSort(quesort);
            info.addSmallQuestion(smallinfo);
        }

    }

    /**
     * Marks the option selected when its label equals any parsed answer. It never clears a
     * selection, so options with no match keep their default state.
     */
    private void setChoiceAnser(OptionInfo tinfo, List<TempOptionInfo> tempinfos) {
        for (TempOptionInfo tempinfo : tempinfos) {

            if (StringUtils.isEqual(tinfo.getText(), tempinfo.getAnswer())) {
                tinfo.setIsSelected(true);
            }
        }
    }

    private void setJudgeAnser(OptionInfo tinfo, TempOptionInfo tempinfo) {
        if (StringUtils.isEqual(tinfo.getText(), tempinfo.getAnswer())) {
            tinfo.setIsSelected(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.homework_answercard;
    }

    /**
     * Sums the scores of enabled small questions in the singleton and writes the formatted total
     * into the header. Auto-fill blanks count only at a question's last blank, unless the big
     * question is in per-blank mode. For example, a three-blank question scored 2 adds 2, while in
     * per-blank mode blanks scored 1, 1 and 2 add 4.
     */
    private void getTotalScore() {
        mTotalScore = 0.0f;
        AssignmentInfo info = AssignmentInfo.getInstance();
        List<BigQuestionAbstract> bigs = info.getBigQuestions();
        for (int i = 0; i < bigs.size(); i++) {
            BigQuestionAbstract infoItem = bigs.get(i);
            for (SmallQuestionAbstract small : infoItem.getSmallQuestions()) {
                if (small.getIsAble() != 0) {
                    // 当自动填空题 不是每个空 不是最后一个空
                    if ((small instanceof AutoFillSmallQuestion) && !(small.isLast() || infoItem.isBlank())) {
                        continue;
                    }
                    mTotalScore += small.getScore();
                }
            }
        }
        // The pattern keeps exactly one decimal and appends the literal unit character, so 7.25
        // becomes "7.2分" or "7.3分" depending on the format's rounding mode, and 7 becomes "7.0分".
        DecimalFormat to = new DecimalFormat("0.0分");

        mTotalScoreView.setText("答题卡（共" + to.format(mTotalScore) + "）");
    }

    /**
     * Rebuilds every row from the singleton. For each big question it inflates a row, sums the row
     * score, wires the modify button and the delete toggle according to isDelStatus, settles the
     * title, and picks a card wrapper by question type to draw the small questions. It also sums
     * the header total as it goes.
     */
    public void showView() {
        mTotalScore = 0.0f;
        mContentLly.removeAllViews();
        List<BigQuestionAbstract> bigs = AssignmentInfo.getInstance().getBigQuestions();
        for (int i = 0; i < bigs.size(); i++) {
            BigQuestionAbstract infoItem = bigs.get(i);
            View view = View.inflate(getContext(), R.layout.question_item, null);
            mContentLly.addView(view);
            float allscore = 0.0f;
            for (SmallQuestionAbstract small : infoItem.getSmallQuestions()) {
                // Outside per-blank mode, an auto-fill question is counted once, through its first
                // blank. Everything else adds each small score, enabled or not. For example, two
                // auto-fill questions of three blanks scored 3 each give 6.
                if (infoItem instanceof AutoFillBigQuestion && !infoItem.isBlank()) {
                    if (small.isFirst()) {
                        allscore += small.getScore();
                    }
                } else {
                    allscore += small.getScore();
                }
            }
            mModifyBtn = (LinearLayout) view.findViewById(R.id.modify_default);
            mModifyBtn.setVisibility(isDelStatus ? View.GONE : View.VISIBLE);
            // The tag holds the row's index into the big-question list; MyClickListenner and
            // clickSelBQue use it to find the model.
            mModifyBtn.setTag(i);
            mModifyBtn.setOnClickListener(new MyClickListenner(infoItem.getQuestionType()));
            mTotalScore += allscore;

            LinearLayout selquell = (LinearLayout) view.findViewById(R.id.selbque_ll);
            ImageView seliv = (ImageView) view.findViewById(R.id.selbque_iv);
            seliv.setSelected(infoItem.isSel());
            selquell.setTag(i);
            selquell.setVisibility(isDelStatus ? View.VISIBLE : View.GONE);
            // The selection toggle reacts to taps only in delete mode, and onClick routes those
            // taps by the selbque_ll id.
            selquell.setOnClickListener(isDelStatus ? this : null);

            TextView titleTxt = (TextView) view.findViewById(R.id.title_text);
            TextView titleTip = (TextView) view.findViewById(R.id.title_tip);
            TextView titleNotice = (TextView) view.findViewById(R.id.title_notice);

            if (!StringUtils.isEmpty(infoItem.getTitle())) {
                title = infoItem.getTitle();
            } else {
                title = infoItem.getQuestionTypeName();
            }

            // A new big question gets formatInteger of its 1-based position and a separator
            // prefixed to its title. The result is stored back and isNew is cleared right after,
            // so the prefix is added only once; the third row, for example, gets formatInteger(3).
            if (infoItem.getIsNew()) {
                title = CommonUtilsEx.formatInteger(i + 1) + "、" + title;
                infoItem.setTitle(title);
            }

            infoItem.setIsNew(false);

            titleTxt.setText(title);
            titleNotice.setText(infoItem.getNoticeText(infoItem.getQuestionType()));
            // The notice is hidden in portrait or when the launch extra "flag" equals 3002. That
            // check needs the intent to carry extras.
            if (CommonUtilsEx.isShowPortrait(this.getContext()) || getIntent().getExtras().getInt("flag") == 3002) {
                titleNotice.setVisibility(View.GONE);
            } else {
                titleNotice.setVisibility(View.VISIBLE);
            }
            titleNotice.setTag(i);
            titleNotice.setOnClickListener(new MyClickListenner(infoItem.getQuestionType()));
            // This shows getSmallQuestionCount and not the list size; for auto-fill these differ,
            // because the list holds one model per blank.
            titleTip.setText("（共" + infoItem.getSmallQuestionCount() + "题，满分" + allscore + "分）");
            LinearLayout contents_lly = (LinearLayout) view.findViewById(R.id.report_contents_lly);
            ViewWrapper viewwrapper = null;
            switch (infoItem.getQuestionType()) {
            case CHANCE:
                viewwrapper = new CardChoiceWrapper(getContext(), isSmallSort, isAllEdit);
                break;
            case JUDGE:
                viewwrapper = new CardJudgeWrapper(getContext(), isSmallSort, isAllEdit);
                break;
            case FILL:
            case SHORT:
                viewwrapper = new CardFillWrapper(getContext(), isSmallSort, isAllEdit);
                break;
            case VOICE:
                viewwrapper = new CardVoiceWrapper(getContext(), isSmallSort, isAllEdit);
                break;
            case VOICE_EVAL:
                viewwrapper = new CardVoiceEvalWrapper(getContext(), isSmallSort, isAllEdit);
                break;
            case AUTO_FILL:
                // The auto-fill wrapper receives the row index and this screen as its callback, so
                // addAutoFillBlank and delAutoFillBlank receive the right bigIndex.
                viewwrapper = new CardAutoFillWrapper(getContext(), isSmallSort, isAllEdit, i, this);
                break;

            }
            viewwrapper.setViewValues(infoItem, contents_lly, isDelStatus);
        }

        // Here the float is concatenated as is, so a total of 12 shows as "12.0", unlike the
        // DecimalFormat in getTotalScore.
        mTotalScoreView.setText("答题卡（共" + mTotalScore + "分）");
    }

    /**
     * 友盟
     */
    private void UMClickCheckAction() {
        // Sends the "assignhw_card" analytics event with a count of 1 and a "__ct__" attribute.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("__ct__", "card");
        MobclickAgent.onEventValue(getContext(), "assignhw_card", map, 1);
    }

    /**
     * Shows the progress dialog with a message, or only changes the message when the dialog is
     * already up. The call does nothing once the activity is finishing.
     */
    public void showDialog(String msg) {

        if (!((Activity) getContext()).isFinishing()) {
            if (mLoginDialog.isShowing()) {
                mDialogTitle.setText(msg);
            } else {
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setCancelable(false);
                // The custom layout is set after show(), and mDialogTitle is assigned only here,
                // so the update branch above relies on an earlier first show.
                mLoginDialog.show();
                View view = View.inflate(getContext(), R.layout.login_dialog, null);
                mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
                mDialogTitle.setText(msg);
                mLoginDialog.setContentView(view);
            }
        }
    }

    public void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }

    }

    /**
     * Receives a map from downloaded URL to local file. Each voice-evaluation small question whose
     * text is a URL gets either the local path plus that file's UTF-8 text, or empty text when its
     * download is missing from the map. Every voice-evaluation option is then marked selected, and
     * the card is rebuilt.
     */
    private void replaceAudioUrlPaht(Map<String, String> paths) {
        if (AssignmentInfo.getInstance().getBigQuestions() != null) {
            List<BigQuestionAbstract> bInfos = AssignmentInfo.getInstance().getBigQuestions();
            for (BigQuestionAbstract binfo : bInfos) {
                if (binfo.getQuestionType() == QuestionEnum.VOICE_EVAL) {
                    for (SmallQuestionAbstract sinfo : binfo.getSmallQuestions()) {
                        String text = sinfo.getVoiceOption().getText();
                        if (!StringUtils.isEmpty(text) && CommonUtilsEx.isURL(text)) {
                            if (paths.containsKey(text)) {
                                sinfo.getVoiceOption().setText(paths.get(text));
                                sinfo.getVoiceOption().setSourTxt(FileUtils.readText((paths.get(text)), "utf-8")
                                        .toString());
                            } else {
                                sinfo.getVoiceOption().setText("");
                            }
                        }
                        sinfo.getVoiceOption().setIsSelected(true);
                    }
                }
            }
            showView();
        }
    }

    /**
     * Reads launch extras, arranges the first-run guide, wires the buttons, the title watcher and
     * the optional tips row, and creates the two attachment widgets and the micro-lesson widget
     * once each. It then labels their counts and finally starts downloadAudioTxt, which leads to
     * showView. clickMaskHideView runs before mContentLly is assigned, but it reads that field
     * only inside a runnable posted 350 ms later.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        if (StringUtils.isEmpty(mCurrentId)) {
            mCurrentId = getIntent().getExtras().getString("draftid");
        }
        isAllEdit = getIntent().getBooleanExtra("isalledit", true);
        unitcode = getIntent().getStringExtra("unitcode");
        bookcode = getIntent().getStringExtra("bookcode");
        unitname = getIntent().getStringExtra("unitname");
        bookname = getIntent().getStringExtra("bookname");

        // The key joins the current user's id with a fixed suffix, so each user sees the guide
        // once.
        isFirstShowShadow = IniUtils.getBoolean(
                GlobalVariables.getCurrentUserInfo().getUserId() + "_createhomeworktip2", false);
        RelativeLayout mViewHw = (RelativeLayout) findViewById(R.id.view_hw);
        ImageView mIvOff = (ImageView) findViewById(R.id.iv_off);
        clickMaskHideView(mViewHw, mIvOff);

        findViewById(R.id.upload_pic_tv).setOnClickListener(this);
        findViewById(R.id.upload_mvc_tv).setOnClickListener(this);
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.save_template).setOnClickListener(this);
        findViewById(R.id.hwcard_edit_tv).setOnClickListener(this);
        ((TextView) findViewById(R.id.center_title)).setText("设置答题卡");
        Button btn = (Button) findViewById(R.id.finish);
        btn.setText("下一步");
        btn.setOnClickListener(this);
        mContentLly = (LinearLayout) findViewById(R.id.card_content);
        mTotalScoreView = (TextView) findViewById(R.id.total);

        mEtWorkTitle = (EditText) findViewById(R.id.worktitle);
        mEtWorkTitle.setText(AssignmentInfo.getInstance().getTitle());
        mEtWorkTitle.setSelection(mEtWorkTitle.length());
        // Each title edit is written straight into the singleton, so every exit path already has
        // the current title.
        mEtWorkTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AssignmentInfo.getInstance().setTitle(s.toString());
            }
        });
        String tips = AssignmentInfo.getInstance().getTips();
        // The tips row is shown only when tips exist. Otherwise mEtWorkTips stays null and every
        // later tips access checks for null.
        if (!StringUtils.isEmpty(tips)) {
            (findViewById(R.id.queask_ll)).setVisibility(View.VISIBLE);
            mEtWorkTips = (EditText) (findViewById(R.id.et_queask));
            mEtWorkTips.setText(tips);
            mEtWorkTips.setSelection(mEtWorkTips.getText().length());
        }

        mPicEx_Lly = (LinearLayout) findViewById(R.id.picex_lly);

        // 微课控件
        if (mMvcExView == null) {
            mMvcExView = new MenuMcvExView(getContext(), 17, true);
            mMvcExView.notifyDataSetChanged();

            mUploadMvc_ll = (LinearLayout) findViewById(R.id.mvc_ll);
            mUploadMvc_tv = (TextView) findViewById(R.id.upload_mvc_tv);
            mUploadMvc_ll.addView(mMvcExView);
        }
        // The micro-lesson widget is bound to the singleton's selected micro-lesson list, and its
        // messages go to myHandler.
        mMvcExView.setSelectMcvInfos(AssignmentInfo.getInstance().getAirMcvInfos());
        mMvcExView.initView(myHandler);

        // 答题卡上的控件
        if (mPictureExView == null) {
            mPictureExView = new MenuPictureExView(getContext(), false, true, false, true);
            mPictureExView.setTypeListenner(this);
            // Picked files are appended to the singleton's answer file list as soon as they are
            // chosen.
            mPictureExView.setOpenPhotoSelectListener(new MenuPictureExView.OpenPhotoSelectListener() {
                @Override
                public void onPhotoSelected(List<MaterialInfoItem> pictureInfos) {
                    if (pictureInfos != null && !pictureInfos.isEmpty()) {
                        AssignmentInfo.getInstance().getAnwFileList().addAll(pictureInfos);
                    }
                }

            });
            mUploadPic_ll = (LinearLayout) findViewById(R.id.pic_ll);
            mUploadPic_tv = (TextView) findViewById(R.id.upload_pic_tv);
            mUploadPic_ll.addView(mPictureExView);
            mPictureExView.notifyDataSetChanged();
        }

        mPictureExView.setMaterialInfos(AssignmentInfo.getInstance().getAnwFileList());
        // The 9 here and the 17 below are also the mCurrentType values and request codes that
        // onActivityResult uses to send results back to these two widgets.
        mPictureExView.initView(9, myHandler, true);

        // 作业上的附件控件
        if (mPictureExViewPic == null) {
            // The third flag is the inverse of the "islan" extra.
            mPictureExViewPic = new PictureExView(getContext(), true, true, !getIntent().getBooleanExtra("islan", false));
            mPicEx_Lly.addView(mPictureExViewPic);
            mPictureExViewPic.setTypeListenner(this);
            mPictureExViewPic.setOpenPhotoSelectListener(new PictureExView.OpenPhotoSelectListener() {
                @Override
                public void onPhotoSelected(List<MaterialInfoItem> pictureInfos) {
                    if (pictureInfos != null && !pictureInfos.isEmpty()) {
                        // Picked files for the homework attachment widget go to the singleton's
                        // question file list.
                        AssignmentInfo.getInstance().getQueFileList().addAll(pictureInfos);
                    }
                }

            });
            mPictureExViewPic.notifyDataSetChanged();
        }
        mPictureExViewPic.setMaterialInfos(AssignmentInfo.getInstance().getQueFileList());
        mPictureExViewPic.initView(17, null, false);

        // The upload label shows the file count only when there is at least one answer file;
        // otherwise it keeps the layout's text.
        if (mPictureExView.getMaterialInfos() != null) {
            if (mPictureExView.getMaterialInfos().size() > 0) {
                mUploadPic_tv.setText("上传答案(" + mPictureExView.getMaterialInfos().size() + "个附件)");
            }
        }

        if (AssignmentInfo.getInstance().getAirMcvInfos() != null) {
            if (AssignmentInfo.getInstance().getAirMcvInfos().size() > 0) {
                mUploadMvc_tv.setText("上传微课(" + AssignmentInfo.getInstance().getAirMcvInfos().size() + "个附件)");
            }
        }

        ScrollViewWithListener scrollView = (ScrollViewWithListener) findViewById(R.id.content_sv);
        scrollView.setOnScrollListener(new ScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Scrolling away from the top takes focus from the title field, so the field does
                // not keep the keyboard while the card scrolls.
                if(scrollY > 0){
                    mEtWorkTitle.clearFocus();
                }
            }
        });
        // This runs last because showView, reached directly or through myHandler, needs the
        // content layout and header view found above.
        downloadAudioTxt();
    }

    /**
     * 引导界面
     */
    private void clickMaskHideView(final RelativeLayout reView, final ImageView iamge) {
        if (!isFirstShowShadow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag goes true here but is saved only when the close image is tapped, so
                    // the overlay shows again on the next visit if it is never closed.
                    isFirstShowShadow = true;
                    int location[] = new int[2];
                    mContentLly.getLocationOnScreen(location); // 在屏幕上的坐标
                    Rect frame = new Rect();
                    frame.left = mContentLly.getLeft();
                    frame.top = mContentLly.getTop();
                    frame.right = mContentLly.getRight();
                    frame.bottom = mContentLly.getBottom();

                    RelativeLayout rlquestioncontent = (RelativeLayout) reView.findViewById(R.id.rl_questioncontent);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlquestioncontent.getLayoutParams();
                    int statusBarHeight = 0;
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    // The content's screen position is turned into overlay margins by subtracting
                    // the status-bar height and fixed pixel offsets. The status-bar height is read
                    // from the platform dimension and is 0 when that resource is not found.
                    params.setMargins(location[0] - frame.left, location[1] - statusBarHeight - 20, 0, 0);
                    rlquestioncontent.setLayoutParams(params);

                    ImageView iv = (ImageView) reView.findViewById(R.id.iv_head);
                    android.widget.RelativeLayout.LayoutParams ivparams = (android.widget.RelativeLayout.LayoutParams) iv
                            .getLayoutParams();
                    ivparams.setMargins(0, location[1] - iv.getDrawable().getIntrinsicHeight() - 140, 0, 0);
                    iv.setLayoutParams(ivparams);

                    ImageView ivoff = (ImageView) reView.findViewById(R.id.iv_off);
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    android.widget.RelativeLayout.LayoutParams ivoffparams = (android.widget.RelativeLayout.LayoutParams) ivoff
                            .getLayoutParams();
                    ivoffparams.setMargins(
                            0,
                            dm.heightPixels - ivoff.getDrawable().getIntrinsicHeight() - location[1] - statusBarHeight
                                    - 120, 0, 0);
                    ivoff.setLayoutParams(ivoffparams);

                    BigQuestionAbstract infoItem = AssignmentInfo.getInstance().getBigQuestions().get(0);

                    float allscore = 0.0f;
                    for (SmallQuestionAbstract small : infoItem.getSmallQuestions()) {
                        // The same row-score rule as showView: outside per-blank mode an auto-fill
                        // question counts once, through its first blank.
                        if (infoItem instanceof AutoFillBigQuestion && !infoItem.isBlank()) {
                            if (small.isFirst()) {
                                allscore += small.getScore();
                            }

                        } else {
                            allscore += small.getScore();
                        }
                    }
                    TextView titleTxt = (TextView) reView.findViewById(R.id.title_text);
                    TextView titleTip = (TextView) reView.findViewById(R.id.title_tip);

                    if (!StringUtils.isEmpty(infoItem.getTitle())) {
                        title = infoItem.getTitle();
                    } else {
                        title = infoItem.getQuestionTypeName();
                    }

                    // A new first question gets the prefix for position 1 only on the overlay;
                    // unlike showView, this does not store the title back.
                    if (infoItem.getIsNew()) {
                        title = CommonUtilsEx.formatInteger(1) + "、" + title;
                    }

                    titleTxt.setText(title);

                    titleTip.setText("（共" + infoItem.getSmallQuestionCount() + "题，满分" + allscore + "分）");
                    reView.setVisibility(View.VISIBLE);

                    iamge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reView.setVisibility(View.GONE);
                            IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId()
                                    + "_createhomeworktip2", isFirstShowShadow);
                        }
                    });
                }
            }, 350);
        } else {
            reView.setVisibility(View.GONE);
        }

        // Consumes every touch on the overlay so taps don't reach the card underneath while it is
        // visible.
        reView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Collects every URL found in voice-evaluation option texts. If there are any, it downloads
     * them into the temp path and lets myHandler rebuild the card after the download completes;
     * otherwise it rebuilds at once. When the singleton has no big-question list, neither happens.
     */
    protected void downloadAudioTxt() {
        if (AssignmentInfo.getInstance().getBigQuestions() != null) {
            List<BigQuestionAbstract> bInfos = AssignmentInfo.getInstance().getBigQuestions();
            List<String> txturls = new ArrayList<String>();
            for (BigQuestionAbstract binfo : bInfos) {
                if (binfo.getQuestionType() == QuestionEnum.VOICE_EVAL) {
                    for (SmallQuestionAbstract sinfo : binfo.getSmallQuestions()) {
                        String text = sinfo.getVoiceOption().getText();
                        if (!StringUtils.isEmpty(text) && CommonUtilsEx.isURL(text)) {
                            txturls.add(text);
                        }
                    }
                }
            }

            if (txturls.size() > 0) {
                AsyncDownLoadTask dltask = new AsyncDownLoadTask(txturls, GlobalVariables.getTempPath(), myHandler,
                        getContext());
                dltask.setIsSmallName(true);
                dltask.startDownLoad();
            } else {
                showView();
            }
        }

    }

    /**
     * Receives messages from the attachment widgets and the download task. Cases 2 and 7 just
     * close the picture or micro-lesson panel. Cases 3 and 8 also sync and relabel their counts.
     * The download cases report failures by toast or apply the downloaded files.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                mUploadPic_ll.setVisibility(View.GONE);
                break;
            case 3:
                mUploadPic_ll.setVisibility(View.GONE);
                if (mPictureExView.isDeleteAble()) {
                    if (mPictureExView.getMaterialInfos() != null) {
                        // The widget's items are copied out before the answer list is cleared, so
                        // they survive even when both lists are one object.
                        ArrayList<MaterialInfoItem> pictureInfos = new ArrayList<MaterialInfoItem>();

                        for (int i = 0; i < mPictureExView.getMaterialInfos().size(); i++) {
                            pictureInfos.add(mPictureExView.getMaterialInfos().get(i));
                        }

                        AssignmentInfo.getInstance().getAnwFileList().clear();
                        AssignmentInfo.getInstance().getAnwFileList().addAll(pictureInfos);

                        if (mPictureExView.getMaterialInfos().size() > 0) {
                            mUploadPic_tv.setText("上传答案(" + mPictureExView.getMaterialInfos().size() + "个附件)");
                        } else if (mPictureExView.getMaterialInfos().size() == 0) {
                            mUploadPic_tv.setText("上传答案");
                            AssignmentInfo.getInstance().getAnwFileList().clear();
                        }
                    }
                }
                break;
            case 7:
                mUploadMvc_ll.setVisibility(View.GONE);
                break;
            case 8:
                mUploadMvc_ll.setVisibility(View.GONE);
                if (mMvcExView.isDeleteAble()) {
                    if (mMvcExView.getSelectMcvInfos() != null) {
                        if (mMvcExView.getSelectMcvInfos().size() > 0) {
                            mUploadMvc_tv.setText("上传微课(" + mMvcExView.getSelectMcvInfos().size() + "个附件)");
                        } else if (mMvcExView.getSelectMcvInfos().size() == 0) {
                            mUploadMvc_tv.setText("上传微课");
                        }
                    }
                }
                break;
            case 256:
            case 258:
            case 261: // 语音评测文本下载失败
                AsyncDownLoadTask.DataInfo info1 = null;
                if (msg != null && msg.obj != null) {
                    info1 = (AsyncDownLoadTask.DataInfo) msg.obj;
                }
                if (info1 != null) {
                    // curIndex is zero-based, so the toast shows it plus one; a failure on index 0
                    // reports the first text.
                    ToastUtil.showShort(getContext(), "下载第" + (info1.getCurIndex() + 1) + "个语音评测文本数据异常");
                } else {
                    ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                }
                break;
            case 259: // 语音评测文本下载完成
                AsyncDownLoadTask.DataInfo info = null;
                if (msg != null && msg.obj != null) {
                    info = (AsyncDownLoadTask.DataInfo) msg.obj;
                }
                if (info != null) {
                    // getSucUrlList maps each successfully downloaded URL to its local path.
                    replaceAudioUrlPaht(info.getSucUrlList());
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Handles framework messages: 50 recomputes the header total, 274 is passed to the
     * micro-lesson widget, 769 closes the progress dialog and finishes the activity with
     * RESULT_OK, and 774 rebuilds the card. Every path returns false.
     */
    public boolean handleMessage(Context context, int what, Object param) {
        switch (what) {
        case 50:
            getTotalScore();
            break;
        case 274:
            if (mMvcExView != null) {
                mMvcExView.handleMessage(context, what, param);
            }
            break;
        case 769:
            dismissDialog();
            ((Activity) getContext()).setResult(Activity.RESULT_OK);
            ((Activity) getContext()).finish();
            break;
        case 774:
            showView();
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Decides which picture widget gets results for request codes 4 and 6. It starts at 9 and is
     * changed only through setCurrentType.
     */
    private int mCurrentType = 9;
    // 答案附件控件
    protected MenuPictureExView mPictureExView = null;
    private MenuMcvExView mMvcExView = null;
    protected TextView mUploadPic_tv = null;
    protected TextView mUploadMvc_tv = null;

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {

    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the click is routed by view id.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.edit:
            clickCancelEditCard(v);
            break;
        case R.id.fh:
            // The back button saves the attachment widgets' lists, title and visible tips into the
            // singleton before finishing, so the previous screen sees the edits.
            setQuestionMaterials();
            setMaterialinfos();
            AssignmentInfo.getInstance().setTitle(mEtWorkTitle.getText().toString());
            if (mEtWorkTips != null && mEtWorkTips.getVisibility() == View.VISIBLE) {
                AssignmentInfo.getInstance().setTips(mEtWorkTips.getText().toString());
            }
            ((Activity) getContext()).finish();
            break;
        case R.id.finish: // 完成发送
            clickFinish();
            break;
        case R.id.upload_mvc_tv: // 添加微课
            clickOpenAddMvcAnswer();
            break;
        case R.id.upload_pic_tv: // 添加图片
            clickOpenAddPicAnswer();
            break;
        case R.id.hwcard_edit_tv:
            clickEditCard();
            break;
        case R.id.save_template:
            saveTempLate();
            break;
        case R.id.selbque_ll:
            clickSelBQue(v);
            break;
        default:
            break;
        }
    }

    /**
     * Reads the row index from the tag and flips the big question and all its small questions to
     * the opposite of the icon's current state, then rebuilds so the icons follow the models.
     */
    private void clickSelBQue(View view) {
        int index = StringUtils.parseInt(view.getTag().toString());
        ImageView seliv = (ImageView) view.findViewById(R.id.selbque_iv);
        boolean issel = seliv.isSelected();
        List<BigQuestionAbstract> bigQuestions = AssignmentInfo.getInstance().getBigQuestions();
        BigQuestionAbstract bigQues = bigQuestions.get(index);
        bigQues.setSel(!issel);
        List<SmallQuestionAbstract> smallQuess = bigQues.getSmallQuestions();
        int size = smallQuess.size();
        for (int i = 0; i < size; i++) {
            SmallQuestionAbstract smallQues = smallQuess.get(i);
            smallQues.setSel(!issel);
        }
        showView();
    }

    /**
     * Clears the selection on every big and small question before leaving delete mode, so no stale
     * selection remains for the next edit session.
     */
    private void clickCancelEditCard(View v) {
        List<BigQuestionAbstract> bigQuestions = AssignmentInfo.getInstance().getBigQuestions();
        int size = bigQuestions.size();
        for (int i = 0; i < size; i++) {
            BigQuestionAbstract bigQue = bigQuestions.get(i);
            bigQue.setSel(false);
            List<SmallQuestionAbstract> smallQuestions = bigQue.getSmallQuestions();
            int ssize = smallQuestions.size();
            for (int j = 0; j < ssize; j++) {
                SmallQuestionAbstract smallQue = smallQuestions.get(j);
                smallQue.setSel(false);
            }
        }
        canvelViewStatus();
    }

    /**
     * Leaves delete mode: restores the normal title and button text, hides the cancel button,
     * shows the hidden chrome and rebuilds the rows.
     */
    private void canvelViewStatus() {
        isDelStatus = false;
        ((TextView) findViewById(R.id.center_title)).setText("设置答题卡");
        ((Button) findViewById(R.id.finish)).setText("下一步");
        Button cancelbtn = (Button) findViewById(R.id.edit);
        cancelbtn.setVisibility(View.GONE);
        cancelbtn.setOnClickListener(null);
        setDelViewVisiable(View.VISIBLE);
        showView();
    }

    /**
     * Enters delete mode: the finish button becomes delete, the cancel button appears and is
     * routed through onClick's edit case, the chrome is hidden, and rows are rebuilt with
     * selection toggles.
     */
    private void clickEditCard() {
        isDelStatus = true;
        ((TextView) findViewById(R.id.center_title)).setText("编辑答题卡");
        ((Button) findViewById(R.id.finish)).setText("删除");
        Button cancelbtn = (Button) findViewById(R.id.edit);
        cancelbtn.setVisibility(View.VISIBLE);
        cancelbtn.setText("取消");
        cancelbtn.setOnClickListener(this);
        setDelViewVisiable(View.GONE);
        showView();
    }

    /**
     * In delete mode, asks for confirmation and deletes the selected items, or shows a toast when
     * nothing is selected. Otherwise it checks in order that answers are set, that the title has
     * at most 50 characters, and that questions exist, and only then completes. A 51-character
     * title, for example, stops with a toast.
     */
    private void clickFinish() {
        if (isDelStatus) {
            if (getSelQueCount() == 0) {
                ToastUtil.showShort(getContext(), "您没有选择删除题目哦！");
            } else {
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onSureClick() {
                        delQueAction();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.createDialog("确定删除吗？").show();
            }
        } else {
            if (!AssignmentInfo.getInstance().isAnswerSetCompleted()) {
                ToastUtil.showShort(getContext(), "请设置正确答案");
            } else if (mEtWorkTitle.getText().toString().length() > 50) {
                ToastUtil.showShort(getContext(), "标题最多50字！");
            } else if (AssignmentInfo.getInstance().getBigQuestions().size() == 0) {
                ToastUtil.showShort(getContext(), "请设置作业题目");
            } else {
                completeSetHomeWork();
            }
        }
    }

    /**
     * Scans from the end and stops at the first selected big or small question, so the result is
     * only 0 or 1. This is enough for clickFinish's test of whether anything is selected.
     */
    private int getSelQueCount() {
        int count = 0;
        List<BigQuestionAbstract> bigQuestions = AssignmentInfo.getInstance().getBigQuestions();
        int size = bigQuestions.size();
        for (int i = size - 1; i >= 0; i--) {
            BigQuestionAbstract bigQue = bigQuestions.get(i);
            if (bigQue.isSel()) {
                count++;
                break;
            }
            List<SmallQuestionAbstract> smallQuestions = bigQue.getSmallQuestions();
            int ssize = smallQuestions.size();
            for (int j = ssize - 1; j >= 0; j--) {
                SmallQuestionAbstract smallQue = smallQuestions.get(j);
                if (smallQue.isSel()) {
                    count++;
                    break;
                }
            }
            if (count > 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Deletes selected items, walking both lists from the end so removals do not shift indices not
     * yet visited. A selected big question goes as a whole. Otherwise its selected small questions
     * are removed, and a big question left empty goes too. The remaining ones get their counts
     * updated, and everything is renumbered from 1.
     */
    private void delQueAction() {
        List<BigQuestionAbstract> bigQuestions = AssignmentInfo.getInstance().getBigQuestions();
        int size = bigQuestions.size();
        for (int i = size - 1; i >= 0; i--) {
            BigQuestionAbstract bigQue = bigQuestions.get(i);
            if (bigQue.isSel()) {
                bigQuestions.remove(i);
                continue;
            }
            List<SmallQuestionAbstract> smallQuestions = bigQue.getSmallQuestions();
            int ssize = smallQuestions.size();
            // For auto-fill the question count drops once per removed first blank. For example,
            // three questions with the second one's blanks all selected end with a count of 2.
            int delautofillcount = bigQue.getSmallQuestionCount();
            for (int j = ssize - 1; j >= 0; j--) {
                SmallQuestionAbstract smallQue = smallQuestions.get(j);
                if (smallQue.isSel()) {
                    smallQuestions.remove(j);
                    if (smallQue.isFirst()) {
                        delautofillcount--;
                    }
                }
            }
            ssize = smallQuestions.size();
            if (ssize == 0) {
                bigQuestions.remove(i);
            } else if (QuestionEnum.AUTO_FILL != bigQue.getQuestionType()) {
                bigQue.setSmallQuestionCount(ssize);
            } else {
                bigQue.setSmallQuestionCount(delautofillcount);
            }
        }

        resetSmallSort(bigQuestions, 0);

        canvelViewStatus();
    }

    /**
     * Renumbers the whole list from the first big question, starting at 1, whatever the second
     * argument is. Ordinary small questions get consecutive sorts and their list position as
     * index. Every auto-fill blank takes its question's sort and the list position of that
     * question's first blank. For example, a choice question with three small questions gets 1 to
     * 3, and an auto-fill question whose blanks sit at positions 0 to 2 and 3 gets sort 4 with
     * index 0 and sort 5 with index 3.
     */
    private void resetSmallSort(List<BigQuestionAbstract> bigQuestions, int startposition) {
        int size = bigQuestions.size();
        int sfirstnum = 1;

        for (int i = 0; i < size; i++) {
            BigQuestionAbstract bigQue = bigQuestions.get(i);
            bigQue.setStartQueNum(sfirstnum);
            List<SmallQuestionAbstract> smallQuestions = bigQue.getSmallQuestions();
            int ssize = smallQuestions.size();
            int autofillnewnum = -1;
            int autofillindex = -1;
            for (int j = 0; j < ssize; j++) {
                SmallQuestionAbstract smallQue = smallQuestions.get(j);
                if (bigQue.getQuestionType() == QuestionEnum.AUTO_FILL) {

                    if (smallQue.isFirst()) {
                        autofillnewnum = sfirstnum;
                    }
                    if (smallQue.isFirst()) {
                        autofillindex = j;
                    }
                    smallQue.setQueSort(String.valueOf(autofillnewnum));
                    smallQue.setIndex(autofillindex);

                    // The sort advances only at a question's last blank, so all blanks of one
                    // question share a number.
                    if (smallQue.isLast()) {
                        sfirstnum++;
                    }
                    if (smallQue.isLast()) {
                        autofillindex++;
                    }
                } else {
                    smallQue.setQueSort(String.valueOf(sfirstnum));
                    smallQue.setIndex(j);
                    sfirstnum++;
                }

            }
        }
    }

    /**
     * Shows or hides the back button, upload area, top area, divider lines, attachment list and
     * bottom bar together, the chrome that delete mode removes.
     */
    private void setDelViewVisiable(int visiable) {
        findViewById(R.id.fh).setVisibility(visiable);
        findViewById(R.id.upload_ll).setVisibility(visiable);
        findViewById(R.id.top_ll).setVisibility(visiable);
        findViewById(R.id.line_v1).setVisibility(visiable);
        findViewById(R.id.line_v2).setVisibility(visiable);
        findViewById(R.id.picex_lly).setVisibility(visiable);
        findViewById(R.id.bot_rl).setVisibility(visiable);
    }

    /**
     * Asks for a template name and passes it to PackJsonForTempLate.UploadTemplateJson, which
     * builds the template from the data it reads itself.
     */
    protected void saveTempLate() {
        SaveTemplateDialog dialog = new SaveTemplateDialog(this.getContext());
        dialog.createDialog(new SaveTemplateDialog.SaveTemplateListener() {

            @Override
            public void sure(String title) {
                PackJsonForTempLate.UploadTemplateJson(title);
            }
        }).show();
    }

    /**
     * Replaces the singleton's answer file list with the answer widget's current items.
     */
    protected void setMaterialinfos() {
        AssignmentInfo.getInstance().getAnwFileList().clear();
        int i = 0;
        int size = mPictureExView.getMaterialInfos().size();
        for (; i < size; i++) {
            AssignmentInfo.getInstance().getAnwFileList().add(mPictureExView.getMaterialInfos().get(i));
        }
    }

    /**
     * Replaces the singleton's question file list with the homework attachment widget's items.
     */
    protected void setQuestionMaterials() {
        AssignmentInfo.getInstance().getQueFileList().clear();
        ArrayList<MaterialInfoItem> pics = mPictureExViewPic.getMaterialInfos();
        for (MaterialInfoItem item : pics) {
            AssignmentInfo.getInstance().getQueFileList().add(item);
        }
    }

    /**
     * Writes title, visible tips and both file lists into the singleton, then opens the send
     * screen. workType is 1 when the assignment has no JSON URL and 2 when it has one, and MODIFY
     * sends pass an extra argument of 2.
     */
    protected void completeSetHomeWork() {
        AssignmentInfo.getInstance().setTitle(mEtWorkTitle.getText().toString());
        if (mEtWorkTips != null && mEtWorkTips.getVisibility() == View.VISIBLE) {
            AssignmentInfo.getInstance().setTips(mEtWorkTips.getText().toString());
        }
        setQuestionMaterials();
        setMaterialinfos();

        int workType;
        if (AssignmentInfo.getInstance().getmJsonurl() == null
                || AssignmentInfo.getInstance().getmJsonurl().isEmpty()) {
            workType = 1;
        } else {
            workType = 2;
        }

        boolean islan = getIntent().getBooleanExtra("islan", false);
        if (mSendType == SendTye.MODIFY) {
            HomeworkSendShell.start((Activity) getContext(), true, mCurrentId, mAutoSend, workType, islan, 2, unitcode,
                    bookcode, unitname, bookname);
        } else {
            HomeworkSendShell.start((Activity) getContext(), true, mCurrentId, mAutoSend, workType, islan, unitcode,
                    bookcode, unitname, bookname);
        }
    }

    /**
     * Toggles the answer picture panel. Opening it closes the micro-lesson panel, sends message 8
     * to relabel the micro-lesson count, and reloads the widget from the singleton's answer files
     * in type 9.
     */
    public void clickOpenAddPicAnswer() {
        if (mUploadPic_ll.isShown()) {
            mUploadPic_ll.setVisibility(View.GONE);
        } else {
            mUploadPic_ll.setVisibility(View.VISIBLE);
            mUploadMvc_ll.setVisibility(View.GONE);

            myHandler.sendEmptyMessage(8);
            mPictureExView.setMaterialInfos(AssignmentInfo.getInstance().getAnwFileList());
            mPictureExView.setType(9);
            mPictureExView.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the micro-lesson panel. Opening it closes the picture panel and sends message 3,
     * which copies the picture widget's list into the singleton and relabels its count.
     */
    public void clickOpenAddMvcAnswer() {
        if (mUploadMvc_ll.isShown()) {
            mUploadMvc_ll.setVisibility(View.GONE);
        } else {
            mUploadMvc_ll.setVisibility(View.VISIBLE);
            mUploadPic_ll.setVisibility(View.GONE);

            myHandler.sendEmptyMessage(3);
        }
    }

    private SubjectModify_Default_InfoDialog mSubjectModify_Default_InfoDialog;
    private ChoiceModify_Default_InfoDialog mChoiceModify_Default_InfoDialog;

    /**
     * Opens the choice settings dialog for big question index. On confirm it stores the default
     * score, drops existing options if the option count changed, grows or shrinks the small list
     * to the new count, applies score and option count to every small question, and renumbers when
     * the count changed. For example, five questions starting at 11 grown to seven add sorts 16
     * and 17 at indexes 5 and 6.
     */
    private void showChoiceModifyDialog(final int index, boolean isXiaoben) {
        mChoiceModify_Default_InfoDialog = new ChoiceModify_Default_InfoDialog(getContext(), !isXiaoben);
        mChoiceModify_Default_InfoDialog.setIsXiaoben(isXiaoben);
        mChoiceModify_Default_InfoDialog
                .setOnRecordInfoListener(new ChoiceModify_Default_InfoDialog.OnModifyDefaultChangeListener() {
                    @Override
                    public void onSureClick(int smallcount, int count, final float score) {
                        // 修改大题列表中的值

                        BigQuestionAbstract bigQuestion = AssignmentInfo.getInstance().getBigQuestions().get(index);
                        bigQuestion.setDefaultScore(score);
                        // 说明选项的数量有变化 要重新设置
                        if (count != bigQuestion.getOptionCount()) {
                            for (SmallQuestionAbstract small : bigQuestion.getSmallQuestions()) {
                                small.getOptions().clear();
                            }
                        }

                        int ramSmallQuestionCount = bigQuestion.getSmallQuestionCount();
                        int difference = smallcount - ramSmallQuestionCount;
                        bigQuestion.setSmallQuestionCount(smallcount);
                        if (difference > 0) {
                            for (int i = 0; i < Math.abs(difference); i++) {
                                SmallQuestionAbstract smallQuestion = new ChoiceSmallQuestion();
                                smallQuestion.setOptionCount(count);
                                smallQuestion.setScore(score);
                                smallQuestion.setQueSort(String.valueOf(bigQuestion.getStartQueNum()
                                        + ramSmallQuestionCount + i));// 设置该小题的题号
                                bigQuestion.addSmallQuestion(smallQuestion);
                                smallQuestion.setIndex(bigQuestion.getSmallQuestions().size() - 1);
                            }
                        } else if (difference < 0) {
                            // Shrinking removes small questions from the end, one per step.
                            for (int index = 0; index != Math.abs(difference); index++) {
                                int size = bigQuestion.getSmallQuestions().size();
                                bigQuestion.getSmallQuestions().remove(size - 1);
                            }
                        }

                        bigQuestion.setOptionCount(count);

                        for (SmallQuestionAbstract small : bigQuestion.getSmallQuestions()) {
                            small.setScore(score);
                            small.setOptionCount(count);
                        }

                        if (difference != 0 && index < AssignmentInfo.getInstance().getBigQuestions().size()) {
                            resetSmallSort(AssignmentInfo.getInstance().getBigQuestions(), index);
                        }

                        showView();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

        mChoiceModify_Default_InfoDialog.createDialog(index).show();
        // The keyboard request is posted so it runs after the dialog created above is showing.
        mHandler.sendEmptyMessageDelayed(3, 0);
    }

    /**
     * Inserts a new blank after the tapped one in an auto-fill question, copying its sort, score,
     * index and enabled state. A question may hold at most 20 blanks, so with 20 already counted
     * the insert is refused with a toast, while 19 grow to 20.
     */
    @Override
    public void addAutoFillBlank(int bigIndex, int smallIndex) {
        BigQuestionAbstract bigQuestion = AssignmentInfo.getInstance().getBigQuestions().get(bigIndex);
        List<SmallQuestionAbstract> list = bigQuestion.getSmallQuestions();

        // num is the number of blanks in the tapped blank's question. The count goes backwards
        // until a first blank is met, then forwards until the question's last blank.
        int num = 1;
        for (int i = smallIndex; i > 0; i--) {
            if (!list.get(i).isFirst()) {
                num++;
            } else {
                break;
            }
        }
        // The forward loop stops at the question's last blank or at the end of the list.
        for (int i = smallIndex; i < list.size() - 1 && !list.get(i).isLast(); i++) {
            num++;
        }
        if (num >= 20) {
            com.iflytek.elpmobile.utils.ToastUtil.showShort(this.getContext(), "每小题最多添加20个空哦");
        } else {
            AutoFillSmallQuestion model = new AutoFillSmallQuestion();
            model.setFirst(false);
            model.setLast(false);
            model.setQueSort(list.get(smallIndex).getQueSort());
            model.setScore(list.get(smallIndex).getScore());
            model.setIndex(list.get(smallIndex).getIndex());
            model.setIsAble(list.get(smallIndex).getIsAble());

            // When the tapped blank was the last, the last flag moves to the new blank so the run
            // keeps exactly one last.
            if (list.get(smallIndex).isLast()) {
                list.get(smallIndex).setLast(false);
                model.setLast(true);
            }

            list.add(smallIndex + 1, model);

            showView();
        }
    }

    /**
     * Deletes the tapped blank unless it is the question's first blank, which marks where the
     * question starts. When the removed blank was the last, the previous blank takes over the last
     * flag. The card is rebuilt either way.
     */
    @Override
    public void delAutoFillBlank(int bigIndex, int smallIndex) {
        BigQuestionAbstract bigQuestion = AssignmentInfo.getInstance().getBigQuestions().get(bigIndex);
        List<SmallQuestionAbstract> list = bigQuestion.getSmallQuestions();

        if (!list.get(smallIndex).isFirst()) {
            if (list.get(smallIndex).isLast()) {
                list.get(smallIndex - 1).setLast(true);
            }
            list.remove(smallIndex);
        }

        showView();
    }

    /**
     * Opens the settings dialog for judge, fill, short-answer, voice, voice-evaluation and
     * auto-fill big questions. On confirm it stores the default score and creates type-specific
     * small questions to grow the count, or trims from the end to shrink it. It then applies the
     * score to every small question, sets the big score when checking is not per small question,
     * renumbers when the count changed, and rebuilds.
     */
    private void showSubjectModifyDialog(final int index, String type, boolean isXiaoben) {
        mSubjectModify_Default_InfoDialog = new SubjectModify_Default_InfoDialog(getContext(), !isXiaoben);
        mSubjectModify_Default_InfoDialog.setIsXiaoben(isXiaoben);
        mSubjectModify_Default_InfoDialog
                .setOnModifyDefaultChangeListener(new SubjectModify_Default_InfoDialog.OnSubjectModifyDefaultChangeListener() {
                    @Override
                    public void onSureClick(int smallcount, final float score) {
                        // 修改大题列表中的值
                        AssignmentInfo homeworkinfo = AssignmentInfo.getInstance();
                        BigQuestionAbstract bigQuestion = homeworkinfo.getBigQuestions().get(index);
                        bigQuestion.setDefaultScore(score);

                        int ramSmallQuestionCount = bigQuestion.getSmallQuestionCount();
                        int difference = smallcount - ramSmallQuestionCount;
                        bigQuestion.setSmallQuestionCount(smallcount);
                        if (difference > 0) {
                            for (int i = 0; i < Math.abs(difference); i++) {
                                SmallQuestionAbstract smallQuestion = null;
                                switch (bigQuestion.getQuestionType()) {
                                case JUDGE: // 判断题
                                    smallQuestion = new JudgeSmallQuestion();
                                    smallQuestion.setOptionCount(bigQuestion.getOptionCount());
                                    break;
                                case FILL: // 填空题
                                case SHORT: // 简答题
                                    smallQuestion = new FillSmallQuestion();
                                    break;
                                case VOICE: // 语音题
                                    smallQuestion = new VoiceSmallQuestion();
                                    break;
                                case VOICE_EVAL: // 语音评测题
                                    smallQuestion = new VoiceEvalSmallQuestion();
                                    break;
                                case AUTO_FILL:
                                    smallQuestion = new AutoFillSmallQuestion();
                                    break;
                                }
                                // New small questions are numbered after the last one; with a
                                // start of 1 and four existing, the first added gets sort 5.
                                smallQuestion.setScore(score);
                                smallQuestion.setQueSort(String.valueOf(bigQuestion.getStartQueNum()
                                        + ramSmallQuestionCount + i));// 设置该小题的题号
                                bigQuestion.addSmallQuestion(smallQuestion);
                                smallQuestion.setIndex(bigQuestion.getSmallQuestions().size() - 1);
                            }
                        } else if (difference < 0) {
                            // Each step removes entries from the end up to and including the
                            // nearest first-flagged one, which for auto-fill is one whole
                            // question's blanks. Position 0 is never removed here, and exceptions
                            // are ignored.
                            for (int index = 0; index != Math.abs(difference); index++) {
                                int size = bigQuestion.getSmallQuestions().size();
                                try {
                                    // 从末尾删除，直到删掉一道小题的首空
                                    for (int i = size - 1; i > 0; i--) {
                                        SmallQuestionAbstract tep = bigQuestion.getSmallQuestions().get(i);
                                        if (!tep.isFirst()) {
                                            bigQuestion.getSmallQuestions().remove(i);
                                        } else {
                                            bigQuestion.getSmallQuestions().remove(i);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                        for (SmallQuestionAbstract small : bigQuestion.getSmallQuestions()) {
                            small.setScore(score);
                        }

                        if (!bigQuestion.getIsCheckSmall()) {
                            // For example, four small questions at 2.5 each give a big score of
                            // 10.
                            bigQuestion.setBigScore(smallcount * score);
                        }

                        if (difference != 0 && index < homeworkinfo.getBigQuestions().size()) {
                            resetSmallSort(homeworkinfo.getBigQuestions(), index);
                        }

                        showView();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

        mSubjectModify_Default_InfoDialog.createDialog(index, type).show();
        mHandler.sendEmptyMessageDelayed(2, 0);
    }

    /**
     * The auto-fill wrapper that last reported a click. The auto-fill answer result in
     * onActivityResult refreshes it after editing.
     */
    private CardAutoFillWrapper mClickCardAutoFillWrapper;

    @Override
    public void setClickCardAutoFillWrapper(CardAutoFillWrapper cardAutoFillWrapper) {
        this.mClickCardAutoFillWrapper = cardAutoFillWrapper;
    }

    /**
     * Routes activity results: 4 and 6 go to the widget chosen by mCurrentType, 9 and 1001 go to
     * the answer widget, and 17, 1000 and 4226 go to the homework attachment widget. 0x1086
     * replaces one auto-fill blank's answers from the returned JSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 4:
        case 6:
            if (mCurrentType == 9) {
                if (mPictureExView != null) {
                    mPictureExView.onActivityResult(requestCode, resultCode, data);
                }
            } else if (mCurrentType == 17 && mPictureExViewPic != null) {
                mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
            }
            break;
        case 9:
            if (mPictureExView != null) {
                mPictureExView.onActivityResult(requestCode, resultCode, data);
            }
            break;
        case 17:
            if (mPictureExViewPic != null) {
                mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
            }
            break;
        case 1000:
            if (mPictureExViewPic != null) {
                mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
            }
            break;
        case 1001:
            if (mPictureExView != null) {
                mPictureExView.onActivityResult(requestCode, resultCode, data);
            }
            break;
        case 4226:
            if (mPictureExViewPic != null) {
                mPictureExViewPic.onActivityResult(requestCode, resultCode, data);
            }

            break;
        case 0x1086:
            if (data == null) {
                break;
            }
            // The indexes default to -1, which would make the lookups below throw; the catch then
            // leaves the answer list as it was.
            int sIndex = data.getIntExtra("sIndex", -1);
            int bIndex = data.getIntExtra("bIndex", -1);
            String dataStr = data.getStringExtra("data");
            try {
                JSONArray array = new JSONArray(dataStr);

                AssignmentInfo.getInstance().getBigQuestions().get(bIndex)
                        .getSmallQuestions().get(sIndex).getAnswerList().clear();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        AutoFillAnswerModel model = new AutoFillAnswerModel();
                        model.setStr(obj.optString("text"));
                        // A server path, when present, is preferred over the local path for the
                        // answer's file.
                        if (obj.optString("serverpath").length() > 0) {
                            model.setPath(obj.optString("serverpath"));
                        } else {
                            model.setPath(obj.optString("localpath"));
                        }

                        // Entries with empty text are dropped even if they carry a file path.
                        if (model.getStr() != null && model.getStr().length() > 0) {
                            AssignmentInfo.getInstance().getBigQuestions().get(bIndex)
                                    .getSmallQuestions().get(sIndex).getAnswerList().add(model);
                        }
                    }
                }

                if (mClickCardAutoFillWrapper != null) {
                    mClickCardAutoFillWrapper.updateViewValues(
                            (AutoFillBigQuestion) AssignmentInfo.getInstance().getBigQuestions().get(bIndex),
                            sIndex);
                }

            } catch (Exception e) {

            }

            break;

        }
    }

    /**
     * Returns the ids of the selected classes as a JSON array, in list order, and an empty array
     * when none are selected.
     */
    public JSONArray setClassList() {
        JSONArray ja_classes = new JSONArray();

        for (int i = 0; i < AssignmentInfo.getInstance().getClasslist(getContext()).size(); i++) {
            if (AssignmentInfo.getInstance().getClasslist(getContext()).get(i).getIsSelected()) {
                ja_classes.put(AssignmentInfo.getInstance().getClasslist(getContext()).get(i).getClassId());
            }
        }
        return ja_classes;
    }

    /**
     * Joins the thumbnail URLs with commas and drops the trailing comma, so "a" and "b" give
     * "a,b". An empty list returns "", and so does a single empty URL, since "," alone has length
     * 1.
     */
    public String getPicPath(List<MaterialInfoItem> materials) {
        StringBuffer paths = new StringBuffer();
        for (MaterialInfoItem info : materials) {
            paths.append(info.getThumbUrl()).append(",");
        }

        return (paths.length() > 1) ? paths.substring(0, paths.length() - 1) : "";
    }

    @Override
    public void setCurrentType(int type) {
        // Called by the picture widgets to say which one opened a picker, so results for request
        // codes 4 and 6 go back to it.
        mCurrentType = type;
    }

    /**
     * Holds one expected answer label and its score while setSmallQuestion marks choice and judge
     * options.
     */
    class TempOptionInfo {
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

    /**
     * Opens the settings dialog for the row whose index is in the clicked view's tag, choosing the
     * dialog and its type string by question type. Taps on the same view within 1000 ms of the
     * last accepted one are ignored, and each row's modify button and notice have their own
     * instance and timer.
     */
    class MyClickListenner implements View.OnClickListener {
        private QuestionEnum mQuestionType = QuestionEnum.CHANCE;

        public MyClickListenner(QuestionEnum type) {
            mQuestionType = type;
        }

        private long mTime = 0;

        @Override
        public void onClick(View v) {
            if (mTime == 0) {
                mTime = System.currentTimeMillis();
            } else {
                if ((System.currentTimeMillis() - mTime) < 1000) {
                    return;
                } else {
                    mTime = System.currentTimeMillis();
                }
            }

            boolean isXiaoben = false;
            String JsonUrl = AssignmentInfo.getInstance().getmJsonurl();
            // isXiaoben is true when the assignment has a non-empty JSON URL; the dialogs receive
            // it and its inverse.
            if (!(JsonUrl == null || JsonUrl.isEmpty())) {
                isXiaoben = true;
            }

            switch (mQuestionType) {
            case CHANCE:
                showChoiceModifyDialog((Integer) v.getTag(), isXiaoben);
                break;
            case JUDGE:
                showSubjectModifyDialog((Integer) v.getTag(), "judge", isXiaoben);
                break;
            case FILL:
                showSubjectModifyDialog((Integer) v.getTag(), "fill", isXiaoben);
                break;
            case SHORT:
                showSubjectModifyDialog((Integer) v.getTag(), "short", isXiaoben);
                break;
            case VOICE:
                showSubjectModifyDialog((Integer) v.getTag(), "voice", isXiaoben);
                break;
            case VOICE_EVAL:
                showSubjectModifyDialog((Integer) v.getTag(), "voice_eval", isXiaoben);
                break;
            case AUTO_FILL:
                showSubjectModifyDialog((Integer) v.getTag(), "auto_fill", isXiaoben);
                break;
            }
        }

    }

    /**
     * Back first closes an open micro-lesson or picture panel after confirming its selection.
     * Otherwise it saves both attachment lists into the singleton and finishes. Every key returns
     * true, so every key event is consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (mUploadMvc_ll.isShown()) {
                mMvcExView.clickSure();
                mUploadMvc_ll.setVisibility(View.GONE);
            } else if (mUploadPic_ll.isShown()) {
                mPictureExView.clickSure();
                mUploadPic_ll.setVisibility(View.GONE);
            } else {
                setQuestionMaterials();
                setMaterialinfos();
                ((Activity) getContext()).finish();
            }
            break;
        }
        return true;
    }

    public void pause() {
    }

    /**
     * Unless the launch flag equals 3002, flushes both attachment lists and stores them together
     * with the big questions, micro-lessons, title and tips in the Bundle. The draft id and the
     * singleton's crash flag are written in every case.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (3002 != getIntent().getExtras().getInt("flag")) {
            setQuestionMaterials();
            setMaterialinfos();
            ArrayList<MaterialInfoItem> piclist = AssignmentInfo.getInstance().getQueFileList();
            ArrayList<MaterialInfoItem> anslist = AssignmentInfo.getInstance().getAnwFileList();
            ArrayList<BigQuestionAbstract> biglist = AssignmentInfo.getInstance().getBigQuestions();
            ArrayList<McvInfo> mcvlist = AssignmentInfo.getInstance().getAirMcvInfos();

            outState.putSerializable("piclist", piclist);
            outState.putSerializable("anslist", anslist);
            outState.putSerializable("biglist", biglist);
            outState.putSerializable("mcvlist", mcvlist);
            outState.putString("title", AssignmentInfo.getInstance().getTitle());
            outState.putString("tips", AssignmentInfo.getInstance().getTips());
        }
        outState.putString("mCurrentId", mCurrentId);

        AssignmentInfo.getInstance().setAnsCardCrash(true);
    }

    /**
     * Unless the launch flag equals 3002, replaces the singleton's lists, title and tips with the
     * saved ones and removes those keys from the Bundle. It then restores the draft id and re-runs
     * onCreateView, which reuses the existing widgets and, through downloadAudioTxt, rebuilds the
     * card from the restored data.
     */
    @SuppressWarnings({ "unchecked", "unused" })
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        AssignmentInfo.getInstance().setAnsCardCrash(true);
        if (3002 != getIntent().getExtras().getInt("flag")) {
            ArrayList<MaterialInfoItem> piclist = null;
            Serializable picobj = savedInstanceState.getSerializable("piclist");
            if (picobj != null && picobj instanceof ArrayList<?>) {
                piclist = (ArrayList<MaterialInfoItem>) picobj;
            }

            ArrayList<MaterialInfoItem> anslist = null;
            Serializable ansobj = savedInstanceState.getSerializable("anslist");
            if (ansobj != null && ansobj instanceof ArrayList<?>) {
                anslist = (ArrayList<MaterialInfoItem>) ansobj;
            }

            ArrayList<BigQuestionAbstract> biglist = null;
            Serializable bigobj = savedInstanceState.getSerializable("biglist");
            if (bigobj != null && bigobj instanceof ArrayList<?>) {
                biglist = (ArrayList<BigQuestionAbstract>) bigobj;
            }

            ArrayList<McvInfo> mcvlist = null;
            Serializable mcvobj = savedInstanceState.getSerializable("mcvlist");
            if (mcvobj != null && mcvobj instanceof ArrayList<?>) {
                mcvlist = (ArrayList<McvInfo>) mcvobj;
            }

            AssignmentInfo.getInstance().getQueFileList().clear();
            AssignmentInfo.getInstance().getAnwFileList().clear();
            AssignmentInfo.getInstance().getBigQuestions().clear();
            AssignmentInfo.getInstance().getAirMcvInfos().clear();

            // All four lists must be in the Bundle here, as they are after onSaveInstanceState
            // runs with the same flag.
            AssignmentInfo.getInstance().getQueFileList().addAll(piclist);
            AssignmentInfo.getInstance().getAnwFileList().addAll(anslist);
            AssignmentInfo.getInstance().getBigQuestions().addAll(biglist);
            AssignmentInfo.getInstance().getAirMcvInfos().addAll(mcvlist);

            AssignmentInfo.getInstance().setTitle(savedInstanceState.getString("title"));
            AssignmentInfo.getInstance().setTips(savedInstanceState.getString("tips"));

            savedInstanceState.remove("piclist");
            savedInstanceState.remove("anslist");
            savedInstanceState.remove("biglist");
            savedInstanceState.remove("mcvlist");
            savedInstanceState.remove("title");
            savedInstanceState.remove("tips");
        }
        mCurrentId = savedInstanceState.getString("mCurrentId");
        savedInstanceState.remove("mCurrentId");
        onCreateView();
    }
}
