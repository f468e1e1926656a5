/*
 * Shows a read-only preview of one sent homework: the question pictures, the answer pictures, the
 * attached micro-lessons, and an answer-sheet card for each big question with its scores and
 * marked answers. onCreateShell reads the work id, builds the views and posts one HTTP request. On
 * success, parseResult clears and refills four shared lists (question files, answer files,
 * micro-lessons, big questions), and updateUI then binds them. Cards are drawn by showView only
 * after the voice-evaluation text files are handled: at once when there are none, or otherwise
 * after the async download reports back through myHandler and replaceAudioUrlPath swaps its URLs.
 * A request failure, or a parse error that reaches parseResult, shows a toast and closes the
 * screen.
 */
package com.iflytek.commonlibrary.module.viewqanda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.HistoryJsonParse;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.QuestionEnum;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.photo.PhotoItemShell;
import com.iflytek.commonlibrary.picture_ui.GridViewAdapter;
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
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.MenuMcvExView;
import com.iflytek.commonlibrary.utils.MenuPictureExView;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Preview activity; it must be started with the work id extra, which startActivity below supplies,
 * or onCreateShell finishes it at once.
 */
public class AnswerSheetWorkViewQAndAShell extends BaseShellEx implements View.OnClickListener {

    /**
     * Intent extra key written by startActivity and read by onCreateShell; both must use this same
     * constant.
     */
    private static final String EXTRA_WORK_ID = "workId";

    /**
     * Place-value suffixes indexed by a digit's distance from the right end of the number, so
     * index 0 (units) is empty; formatInteger reads it with (len - 1) - i, which limits input to
     * at most 13 digits.
     */
    private static final String[] mUnits = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    /**
     * Chinese digit characters indexed by digit value 0 to 9, used by formatInteger.
     */
    private static final char[] mUumArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * Loading view shown while the detail request is in flight; both request callbacks stop it
     * before handling the result.
     */
    private LoadingView mLoadingView;

    /**
     * Grid of question pictures, created on the first showQuestionPicList call and reused
     * afterward.
     */
    private GridView mQuestionView = null;
    /**
     * Last music dialog opened from the question grid; kept so onPause can pause its playback.
     */
    private MusicPlayDialog mPlayDialog = null;

    private TextView mTvViewMvc;
    private TextView mTvViewPicAnswer;
    private TextView mTvWorkTitle;
    private View mWorkTipsView;
    private TextView mTvWorkTips;
    private LinearLayout mLlPicEx;
    private GridViewAdapter mQuestionAdapter;
    private TextView mTvTotalScore;
    private LinearLayout mLlCardContent;
    private LinearLayout mLlMvc;
    private LinearLayout mLlPic;

    /**
     * Micro-lesson and answer-picture panels, created lazily in updateUI; onBackPressed calls
     * clickSure on whichever panel is shown.
     */
    private MenuMcvExView mMvcExView = null;
    private MenuPictureExView mPictureExView = null;

    /**
     * mWorkId comes from the intent; the title and tips are filled by parseHomeWorkInfo and read
     * by updateUI.
     */
    private String mWorkId;
    private String mWorkTitle;
    private String mWorkTips;


    /**
     * Question pictures from "picpaths"; this same list instance is handed to the grid adapter and
     * to the picture viewer intent, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<MaterialInfoItem> mQueFileList = new ArrayList<MaterialInfoItem>();
    /**
     * Answer pictures from "anwpicpaths", shown in the answer-picture panel; its size appears in
     * that panel's button text.
     */
    private ArrayList<MaterialInfoItem> mAnwFileList = new ArrayList<MaterialInfoItem>();
    /**
     * Micro-lessons parsed from the same response and handed to mMvcExView.
     */
    private ArrayList<McvInfo> mAirMcvInfos = new ArrayList<McvInfo>();

    /**
     * Parsed big questions in response order, minus any entry with an unhandled typeid; showView
     * renders one card per entry and numbers the cards by position.
     */
    private ArrayList<BigQuestionAbstract> mBigQuestions = new ArrayList<BigQuestionAbstract>();


    /**
     * Launch helper; the work id must be non-empty, since onCreateShell finishes the activity when
     * it is missing.
     */
    public static void startActivity(Context context, String workId) {
        Intent intent = new Intent(context, AnswerSheetWorkViewQAndAShell.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        context.startActivity(intent);
    }

    /**
     * Reads the work id, then builds the views and requests data; initUI must run before loadData,
     * because loadData starts mLoadingView.
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.activity_answer_sheet_view_qanda);

        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
        }
        // An empty or missing id ends the screen before any view lookup or request is made.
        if (StringUtils.isEmpty(mWorkId)) {
            finish();
            return;
        }

        initUI();
        loadData();
    }

    /**
     * Looks up every view used later; the listeners for the two panel buttons are attached only in
     * updateUI, after data arrives.
     */
    private void initUI() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.center_title)).setText("题目和答案预览");
        findViewById(R.id.tv_right).setVisibility(View.GONE);

        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));


        mTvViewMvc = (TextView) findViewById(R.id.tv_view_mvc);
        mTvViewPicAnswer = (TextView) findViewById(R.id.tv_view_pic_answer);
        mTvWorkTitle = (TextView) findViewById(R.id.tv_work_title);
        mWorkTipsView = findViewById(R.id.ll_work_tips);
        mTvWorkTips = (TextView) findViewById(R.id.tv_work_tips);
        mLlPicEx = (LinearLayout) findViewById(R.id.ll_pic_ex);
        mTvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        mLlCardContent = (LinearLayout) findViewById(R.id.ll_card_content);
        mLlMvc = (LinearLayout) findViewById(R.id.mvc_ll);
        mLlPic = (LinearLayout) findViewById(R.id.pic_ll);
    }

    /**
     * Sends the work id and the current user's id to the sent-detail URL; each callback stops the
     * loading view first, then either parses the result or fails.
     */
    private void loadData() {
        mLoadingView.startLoadingView();
        RequestParams param = new RequestParams();
        // The request keys are the lowercase "workid" and "userid", and the user id is taken from
        // the global current user.
        param.put("workid", mWorkId);
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getSentedDetailUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                parseResult(result);
            }

            @Override
            public void fail(String result) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                loadDataFail();
            }
        });
    }

    /**
     * Every exception from parsing or binding lands here and turns into loadDataFail, which closes
     * the screen; this includes the RuntimeException rethrown by parseHomeWorkInfo.
     */
    private void parseResult(String result) {
        try {
            // Clearing first keeps a repeated parse from appending to old data.
            mQueFileList.clear();
            mAnwFileList.clear();
            mAirMcvInfos.clear();
            mBigQuestions.clear();
            HistoryJsonParse.parsePics(mQueFileList, result, "picpaths", false);
            HistoryJsonParse.parsePics(mAnwFileList, result, "anwpicpaths", false);
            HistoryJsonParse.parseMcv(mAirMcvInfos, result);
            // Fills the title, the tips and mBigQuestions; it must finish before updateUI, which
            // reads all three.
            parseHomeWorkInfo(result);
            updateUI();
        } catch (Exception e) {
            loadDataFail();
        }
    }


    /***
     * 解析作业详情
     *
     * @param result
     */
    private void parseHomeWorkInfo(String result) {
        // Reads the top-level object for the work name, then extracts the nested question JSON
        // with HistoryJsonParse and takes its tips value before parsing the big questions from it.
        JSONTokener tokenner = new JSONTokener(result);
        JSONObject inofs;
        try {
            inofs = (JSONObject) tokenner.nextValue();
            mWorkTitle = inofs.optString("name");
            String quesjson = HistoryJsonParse.getQuestionJson(result);
            mWorkTips = CommonJsonParse.getObjectValue("tips", quesjson);
            parseInfo(quesjson);


        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing turns any error here into a failure that parseResult reports to the user.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one model per entry of "quesdatas". typeid 1 makes a ChoiceBigQuestion, 2 a
     * JudgeBigQuestion, 3 and 6 a FillBigQuestion with FILL or SHORT, 4 a VoiceBigQuestion, 5 a
     * VoiceEvalBigQuestion, and 7 an AutoFillBigQuestion. setSmallQuestion fills each model's
     * small questions before the shared fields are set.
     */
    private void parseInfo(String quesjson) {
        try {
            JSONObject json = new JSONObject(quesjson);
            // If "quesdatas" is missing, optJSONArray returns null and array.length() throws a
            // NullPointerException. That is not a JSONException, so it escapes to parseResult and
            // the screen closes with the failure toast.
            JSONArray array = json.optJSONArray("quesdatas");
            for (int i = 0; i < array.length(); i++) {
                JSONObject bigQuestionObj = array.optJSONObject(i);

                String title = bigQuestionObj.optString("title");
                int optionscount = bigQuestionObj.optInt("optionscount");
                int smallQuestionCount = bigQuestionObj.optInt("quecount");
                int typeid = bigQuestionObj.optInt("typeid");
                String perscore = bigQuestionObj.optString("perscore");
                String isphoto = bigQuestionObj.optString("isphoto");
                int iscorrect = bigQuestionObj.optInt("iscorrect");

                BigQuestionAbstract bigQuestionInfo = null;

                // "ques" holds the small-question entries passed to setSmallQuestion.
                JSONArray optionArray = bigQuestionObj.optJSONArray("ques");

                switch (typeid) {
                    case 1:
                        bigQuestionInfo = new ChoiceBigQuestion();
                        bigQuestionInfo.setIsSmallPicture(false);
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));
                        // Partial credit is on when "halfscore" parses to a nonzero number; a
                        // missing or unparsable value falls back to 0 and leaves it off. For
                        // example, "1.5" turns it on with a half-right score of 1.5.
                        boolean b = false;
                        if (StringUtils.parseFloat(bigQuestionObj.optString("halfscore"), 0.0F)
                                !=
                                0.0F)
                            b = true;
                        bigQuestionInfo.setIsHalfright(b);
                        // The default score comes from "perscore" and the half-right score from
                        // "halfscore", each falling back to 0 when it does not parse.
                        bigQuestionInfo.setDefaultScore(StringUtils.parseFloat(bigQuestionObj.optString("perscore"), 0.0F));
                        bigQuestionInfo.setHalfrightScore(StringUtils.parseFloat(bigQuestionObj.optString("halfscore"), 0.0F));
                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);
                        break;
                    case 2:

                        bigQuestionInfo = new JudgeBigQuestion();
                        bigQuestionInfo.setIsSmallPicture(false);
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));
                        bigQuestionInfo.setDefaultScore(StringUtils.parseFloat(bigQuestionObj.optString("perscore"), 0.0F));
                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);
                        break;
                    case 3:
                        bigQuestionInfo = new FillBigQuestion(QuestionEnum.FILL);

                        // An iscorrect of 0 sets the check-small flag; any other value, including
                        // a missing one read as 0 by optInt, is handled by the same comparison.
                        boolean isScore = iscorrect == 0 ? true : false;
                        bigQuestionInfo.setIsCheckSmall(isScore);
                        // "bigscore" is applied only when present; a non-numeric value makes
                        // Float.parseFloat throw, which fails the whole load through parseResult.
                        if (!StringUtils.isEmpty(bigQuestionObj.optString("bigscore"))) {
                            bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                        }
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));
                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);
                        break;
                    // Same handling as case 3, but with the SHORT question enum.
                    case 6:
                        bigQuestionInfo = new FillBigQuestion(QuestionEnum.SHORT);

                        boolean   isScore1 = iscorrect == 0 ? true : false;
                        bigQuestionInfo.setIsCheckSmall(isScore1);
                        if (!StringUtils.isEmpty(bigQuestionObj.optString("bigscore"))) {
                            bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                        }
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));
                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);

                        break;
                    case 4:
                        bigQuestionInfo = new VoiceBigQuestion();

                        bigQuestionInfo.setIsSmallPicture(false);
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));

                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);

                        break;
                    case 5:
                        bigQuestionInfo = new VoiceEvalBigQuestion();

                        bigQuestionInfo.setIsSmallPicture(false);
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));

                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);

                        break;
                    case 7:
                        // Auto-fill always checks its small questions; the blank flag set below
                        // decides how setSmallQuestion and showView score each answer row.
                        bigQuestionInfo = new AutoFillBigQuestion();

                        bigQuestionInfo.setIsCheckSmall(true);
                        if (!StringUtils.isEmpty(bigQuestionObj.optString("bigscore"))) {
                            bigQuestionInfo.setBigScore(Float.parseFloat(bigQuestionObj.optString("bigscore")));
                        }
                        bigQuestionInfo.setId(bigQuestionObj.optString("id"));
                        // "isblank" may arrive as a number or a boolean. "0" gives false and any
                        // other integer gives true, while a non-numeric value such as "true" makes
                        // parseInt throw, so the boolean reading is used instead.
                        try {
                            int isblank = Integer.parseInt(bigQuestionObj.optString("isblank"));
                            bigQuestionInfo.setBlank(isblank==0?false:true);
                        } catch (Exception e) {
                            bigQuestionInfo.setBlank(bigQuestionObj.optBoolean("isblank"));
                        }
                        setSmallQuestion(optionArray, bigQuestionInfo, typeid, optionscount);

                        break;
                }

                // A typeid outside the handled cases yields no model, so that entry is dropped and
                // later cards shift up in numbering.
                if (bigQuestionInfo == null) {
                    continue;
                }
                mBigQuestions.add(bigQuestionInfo);

                bigQuestionInfo.setTitle(title);
                bigQuestionInfo.setOptionCount(optionscount);
                // Any isphoto value other than "0", including the empty string optString returns
                // for a missing key, marks the big question as having pictures.
                bigQuestionInfo.setIsBigPicture(isphoto.equals("0") ? false : true);
                bigQuestionInfo.setSmallQuestionCount(smallQuestionCount);
                // This runs after the type cases, so it sets the default score from the same
                // "perscore" value for every type.
                bigQuestionInfo.setDefaultScore(StringUtils.parseFloat(perscore, 0.0F));

                try {
                    // A startsort of 0 or absent means the start number is taken from the first
                    // small question's queSort. If there are no small questions, or that sort is
                    // not an integer, the exception is logged and the start number stays as it
                    // was.
                    int startTitleNumber = bigQuestionObj.optInt("startsort", 0);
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
            // Only JSONException is caught here; other runtime errors pass up to
            // parseHomeWorkInfo.
            e.printStackTrace();
        }

    }

    /***
     * 解析小题信息
     *
     * @param optionArray
     * @param bigQuestionInfo
     * @param typeid
     */
    public void setSmallQuestion(JSONArray optionArray, BigQuestionAbstract bigQuestionInfo, int typeid,
                                 int optionscount) {
        // Converts each entry of optionArray into one or more small-question models and adds them
        // to bigQuestionInfo; typeid must be one of the values parseInfo handles. The fields
        // shared by all types are set after the type branch, except for type 7, which adds its own
        // rows and skips that step with continue.
        SmallQuestionAbstract smallinfo = null;
        for (int index = 0; index < optionArray.length(); index++) {

            JSONObject tempObj = optionArray.optJSONObject(index);

            String id = tempObj.optString("id");
            String score = tempObj.optString("score");
            String isable = tempObj.optString("isable");
            String quesort = null;
            try {
                quesort = tempObj.optString("quesort");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty "isable" counts as "1" before it is parsed to an int.
            if (StringUtils.isEqual("", isable)) {
                isable = "1";
            }

            if (typeid == 1) {
                smallinfo = new ChoiceSmallQuestion();
                String answer = (tempObj.optString("answer"));
                // The answer is a comma-separated list of option labels; each label becomes a
                // TempOptionInfo carrying the small question's score.
                String[] answers = answer.split(",");
                List<TempOptionInfo> tempoptions = new ArrayList<TempOptionInfo>();
                for (String item : answers) {

                    TempOptionInfo tempOptionInfo = new TempOptionInfo();
                    tempoptions.add(tempOptionInfo);
                    tempOptionInfo.setAnswer(item);
                    tempOptionInfo.setScore(StringUtils.parseFloat(score, 0.0F));
                }
                smallinfo.setOptionCount(optionscount);
                // Builds optionscount options labelled from CardChoiceWrapper.NUM by index, so
                // optionscount must not exceed that array's length. An option is selected when its
                // label equals any answer label, so "A,C" selects both the A and C options when
                // those labels exist.
                for (int j = 0; j < optionscount; j++) {
                    OptionInfo info = new OptionInfo();
                    smallinfo.addOption(info);
                    info.setIndex(j);
                    info.setText(String.valueOf(CardChoiceWrapper.NUM[j]));
                    setChoiceAnswer(info, tempoptions);
                }
            } else if (typeid == 2) {

                // Judge answers are compared only with "A": exactly "A" maps to the first judge
                // label, and anything else, including an empty answer, maps to the second.
                String answer = (tempObj.optString("answer"));

                TempOptionInfo tempOptionInfo = new TempOptionInfo();
                if (StringUtils.isEqual("A", answer)) {
                    tempOptionInfo.setAnswer(CardJudgeWrapper.NUM[0]);
                } else {
                    tempOptionInfo.setAnswer(CardJudgeWrapper.NUM[1]);
                }
                tempOptionInfo.setScore(StringUtils.parseFloat(score, 0.0F));

                smallinfo = new JudgeSmallQuestion();
                // There are always two options, and only the one whose label matches the mapped
                // answer is selected.
                smallinfo.setOptionCount(2);
                for (int j = 0; j < 2; j++) {
                    OptionInfo info = new OptionInfo();
                    smallinfo.addOption(info);
                    info.setIndex(j);
                    info.setText(String.valueOf(CardJudgeWrapper.NUM[j]));
                    setJudgeAnswer(info, tempOptionInfo);
                }
            } else if (typeid == 3) {
                // The small question's isphoto is written to the big question, so when there are
                // several small questions the last one read decides the flag.
                String smallisphoto = tempObj.optString("isphoto");
                smallinfo = new FillSmallQuestion();
                bigQuestionInfo.setIsSmallPicture(smallisphoto.equals("0") ? false : true);
            } else if (typeid == 4) {
                smallinfo = new VoiceSmallQuestion();
            } else if (typeid == 5) {
                smallinfo = new VoiceEvalSmallQuestion();
                // The contentUrl stored as the voice option text is later swapped for downloaded
                // content by replaceAudioUrlPath.
                smallinfo.getVoiceOption().setContentId(String.valueOf(tempObj.optInt("contentId")));
                smallinfo.getVoiceOption().setText(tempObj.optString("contentUrl"));
            } else if (typeid == 6) {
                smallinfo = new FillSmallQuestion();
                String smallisphoto = tempObj.optString("isphoto");

                bigQuestionInfo.setIsSmallPicture(smallisphoto.equals("0") ? false : true);
            } else if (typeid == 7) {
                // The base row holds the shared fields; it is not added itself but is copied into
                // one row per answer entry below.
                smallinfo = new AutoFillSmallQuestion();
                smallinfo.setId(id);
                smallinfo.setIsAble(StringUtils.parseInt(isable));
                smallinfo.setScore(StringUtils.parseFloat(score, 0.0F));
                smallinfo.setIndex(index);
                smallinfo.setQueSort(quesort);

                // quesObj is the same entry as tempObj, read again by index.
                JSONObject quesObj = optionArray.optJSONObject(index);
                JSONArray answerArray = quesObj.optJSONArray("answer");
                // "answer" may be a real JSON array or a string that holds one. If the string does
                // not parse, the error is logged and no rows are added.
                if (answerArray == null) {
                    try {
                        answerArray = new JSONArray(quesObj.optString("answer"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answerArray = new JSONArray();
                    }
                }
                // Each answer entry becomes a separate AutoFillSmallQuestion row with the same id,
                // index and queSort. The first and last flags mark the row range, so a single
                // entry gives a row that is both first and last.
                for (int i = 0; i < answerArray.length(); i++) {
                    AutoFillSmallQuestion model = new AutoFillSmallQuestion();
                    model.setId(smallinfo.getId());
                    model.setIsAble(smallinfo.getIsAble());
                    model.setScore(smallinfo.getScore());
                    model.setIndex(smallinfo.getIndex());
                    model.setQueSort(smallinfo.getQueSort());
                    model.setFirst(i == 0 ? true : false);
                    model.setLast(i == answerArray.length() - 1 ? true : false);
                    // In blank mode each row keeps its own "blankScore"; otherwise every row
                    // repeats the small question's "score", and showView then counts only the
                    // first row. Example: a score of "4" with three answer entries adds 4, not 12,
                    // to the section total.
                    if (bigQuestionInfo.isBlank()) {
                        model.setScore(StringUtils.parseFloat(answerArray.optJSONObject(i).optString("blankScore"), 0.0F));
                    } else {
                        model.setScore(StringUtils.parseFloat(quesObj.optString("score"), 0.0F));
                    }
                    // Each detail item supplies one answer text and one answer address; a missing
                    // "detailAnswer" array makes length() throw, which fails the load.
                    JSONArray detailAnswerArray = answerArray.optJSONObject(i).optJSONArray("detailAnswer");
                    List<AutoFillAnswerModel> detailAnswerList = new ArrayList<>();
                    for (int j = 0; j < detailAnswerArray.length(); j++) {
                        AutoFillAnswerModel detailAnswerModel = new AutoFillAnswerModel();
                        detailAnswerModel.setStr(detailAnswerArray.optJSONObject(j).optString("blankAnswer"));
                        detailAnswerModel.setPath(detailAnswerArray.optJSONObject(j).optString("answerAddress"));
                        detailAnswerList.add(detailAnswerModel);
                    }


                    model.setAnswerList(detailAnswerList);

                    bigQuestionInfo.addSmallQuestion(model);

                }
                // Skips the shared setters below, which would otherwise add the base row as an
                // extra small question.
                continue;
            }
            // Shared fields: the entry's position in optionArray becomes its index, so indexes
            // restart at 0 within each big question.
            smallinfo.setId(id);

            smallinfo.setIsAble(StringUtils.parseInt(isable));
            smallinfo.setScore(StringUtils.parseFloat(score, 0.0F));
            smallinfo.setIndex(index);
            smallinfo.setQueSort(quesort);
            bigQuestionInfo.addSmallQuestion(smallinfo);
        }
    }

    /**
     * Marks the option selected when its text equals any parsed answer; it never clears a
     * selection, so a repeated answer label has no extra effect.
     */
    private void setChoiceAnswer(OptionInfo optioninfo, List<TempOptionInfo> tempinfos) {

        for (TempOptionInfo tempinfo : tempinfos) {
            if (StringUtils.isEqual(optioninfo.getText(), tempinfo.getAnswer())) {
                optioninfo.setIsSelected(true);
            }
        }

    }

    /**
     * Single-answer counterpart of setChoiceAnswer, used for judge options.
     */
    private void setJudgeAnswer(OptionInfo optioninfo, TempOptionInfo tempinfo) {

        if (StringUtils.isEqual(optioninfo.getText(), tempinfo.getAnswer())) {
            optioninfo.setIsSelected(true);
        }

    }

    /**
     * Binds the parsed data to the header and panels, then starts the audio-text step that ends in
     * showView.
     */
    private void updateUI() {
        if (!StringUtils.isEmpty(mWorkTitle)) {
            mTvWorkTitle.setText(mWorkTitle);
        }
        if (StringUtils.isEmpty(mWorkTips)) {
            mWorkTipsView.setVisibility(View.GONE);
        } else {
            mWorkTipsView.setVisibility(View.VISIBLE);
            mTvWorkTips.setText(mWorkTips);
        }
        showQuestionPicList();
        downloadAudioTxt();

        mTvViewPicAnswer.setOnClickListener(this);
        mTvViewMvc.setOnClickListener(this);

        // The panels are built only on the first call, so their button counts reflect the list
        // sizes at that time; initView is still called on every pass and receives myHandler.
        if (mMvcExView == null) {
            mMvcExView = new MenuMcvExView(getContext(), 17, false);
            mMvcExView.setDeleteAble(false);// 不可删除
            mTvViewMvc.setText("查看微课(" + mAirMcvInfos.size() + ")");
            mLlMvc.addView(mMvcExView);
            mMvcExView.setSelectMcvInfos(mAirMcvInfos);
        }
        mMvcExView.initView(myHandler);

        if (mPictureExView == null) {
            mPictureExView = new MenuPictureExView(getContext(), false, true, false, false);
            mPictureExView.setDeleteAble(false);//不可删除
            mPictureExView.setTypeListenner(null);
            mPictureExView.notifyDataSetChanged();
            mTvViewPicAnswer.setText("查看答案(" + mAnwFileList.size() + ")");
            mLlPic.addView(mPictureExView);
            mPictureExView.setMaterialInfos(mAnwFileList);

        }
        mPictureExView.initView(9, myHandler, true);
    }

    /**
     * 显示题目图片的列表
     */
    private void showQuestionPicList() {
        // Builds the question-picture grid once. A tap on a normal item opens the picture viewer
        // at the tapped position, a tap on a music item plays its thumb URL, and other material
        // types are ignored.
        if (mQuestionView == null) {
            View mRootView = ActivityCenter.getView(getContext(), R.layout.picture_view);
            mQuestionView = (GridView) mRootView.findViewById(R.id.picture_gv);
            mQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    MaterialInfoItem iteminfo = mQuestionAdapter.getItem(position);

                    switch (iteminfo.getMaterialType()) {
                        case Normal:
                            Intent intent = new Intent(getContext(), PhotoItemShell.class);
                            intent.putExtra("ID", position);
                            intent.putExtra("type", 17);
                            // The viewer receives the whole question list and the tapped position
                            // under "ID", with deletion turned off.
                            intent.putExtra("pic", mQueFileList);
                            intent.putExtra("isCanDelete", false);
                            intent.putExtra("title", "题目预览");
                            startActivity(intent);
                            break;
                        case Music:
                            // A new dialog is made on each tap and stored, so that onPause can
                            // pause it.
                            mPlayDialog = new MusicPlayDialog(getContext());
                            mPlayDialog.start(iteminfo.getThumbUrl());
                            break;
                        default:
                            break;
                    }
                }
            });
            mLlPicEx.addView(mRootView);
            mQuestionAdapter = new GridViewAdapter(getContext());
            mQuestionAdapter.setIsEdit(false);
            // The adapter is given mQueFileList, with editing turned off for the preview.
            mQuestionAdapter.setData(mQueFileList);
            mQuestionView.setAdapter(mQuestionAdapter);
        }
    }

    /**
     * Collects every voice-evaluation small question whose text is a URL. If there is at least
     * one, an async download to the temp path starts and the cards wait for its result in
     * myHandler; if there are none, showView runs right away.
     */
    private void downloadAudioTxt() {
        if (mBigQuestions != null) {
            List<String> txturls = new ArrayList<String>();
            for (BigQuestionAbstract binfo : mBigQuestions) {
                if (binfo.getQuestionType() == QuestionEnum.VOICE_EVAL) {
                    List<SmallQuestionAbstract> sInfos = binfo.getSmallQuestions();
                    for (SmallQuestionAbstract sinfo : sInfos) {
                        String text = sinfo.getVoiceOption().getText();
                        if (!StringUtils.isEmpty(text) && CommonUtils.isURL(text)) {
                            txturls.add(text);
                        }
                    }
                }
            }
            if (txturls.size() > 0) {
                AsyncDownLoadTask dltask = new AsyncDownLoadTask(txturls, GlobalVariables.getTempPath(), myHandler, getContext());
                dltask.setIsSmallName(true);
                dltask.startDownLoad();
            } else {
                showView();
            }
        }
    }

    /**
     * Applies the download result, a map from original URL to local file path. A URL found in the
     * map is replaced by its path, and that file is read as UTF-8 into the source text; a URL not
     * found is cleared. Every voice-evaluation small question is marked selected, and then the
     * cards are drawn.
     */
    private void replaceAudioUrlPath(Map<String, String> paths) {
        if (mBigQuestions != null) {
            for (BigQuestionAbstract binfo : mBigQuestions) {
                if (binfo.getQuestionType() == QuestionEnum.VOICE_EVAL) {
                    List<SmallQuestionAbstract> sInfos = binfo.getSmallQuestions();
                    for (SmallQuestionAbstract sinfo : sInfos) {
                        String text = sinfo.getVoiceOption().getText();
                        if (!StringUtils.isEmpty(text) && CommonUtils.isURL(text)) {
                            if (paths.containsKey(text)) {
                                sinfo.getVoiceOption().setText(paths.get(text));
                                sinfo.getVoiceOption().setSourTxt(FileUtils.readText(paths.get(text), "utf-8").toString());
                            } else {
                                sinfo.getVoiceOption().setText("");
                            }
                        }
                        sinfo.getVoiceOption().setIsSelected(true);
                    }
                }
            }
            // When texts were downloaded, this call is how the cards get drawn.
            showView();

        }
    }

    /**
     * Rebuilds the answer-sheet cards from scratch, one per big question, summing the section and
     * overall scores. It can run more than once, because it removes the old cards first and adds
     * the title prefix only while a question is still new.
     */
    private void showView() {

        // totalScore is a float, so fractional section scores are kept. Two big questions worth
        // 2.5 each show 5.
        float totalScore = 0f;
        mLlCardContent.removeAllViews();

        for (int i = 0; i < mBigQuestions.size(); i++) {

            BigQuestionAbstract infoItem = mBigQuestions.get(i);

            View view = View.inflate(getContext(), R.layout.question_item, null);

            mLlCardContent.addView(view);

            float allscore = 0f;
            // Section score: every row counts, except in non-blank auto-fill questions, where only
            // the first row of each small question counts because the other rows repeat its score.
            // Example: a blank-mode question with blank scores 1.5 and 2 gives 3.5.
            for (SmallQuestionAbstract small : infoItem.getSmallQuestions()) {
                if (infoItem instanceof AutoFillBigQuestion && !infoItem.isBlank() && small.isFirst()) {
                    allscore = allscore + small.getScore();
                    continue;
                } else if (infoItem instanceof AutoFillBigQuestion && !infoItem.isBlank() && !small.isFirst()) {
                    continue;
                } else {
                    allscore = allscore + small.getScore();
                }
            }
            view.findViewById(R.id.modify_default).setVisibility(View.GONE);

            totalScore += allscore;

            view.findViewById(R.id.selbque_ll).setVisibility(View.GONE);
            TextView titleTxt = (TextView) view.findViewById(R.id.title_text);
            TextView titleTip = (TextView) view.findViewById(R.id.title_tip);

            //试题类型标题
            String title;
            if (!StringUtils.isEmpty(infoItem.getTitle())) {
                title = infoItem.getTitle();
            } else {
                title = infoItem.getQuestionTypeName();
            }
            // A new question gets a Chinese ordinal from its position plus a separator, stored
            // back on the model; the first card is prefixed with 一. Clearing isNew afterward stops
            // a second render from adding the prefix again.
            if (infoItem.getIsNew()) {
                title = formatInteger(i + 1) + "、" + title;
                infoItem.setTitle(title);
            }
            infoItem.setIsNew(false);
            titleTxt.setText(title);
            // The count comes from "quecount", not from the number of rows, so auto-fill answer
            // rows do not change it.
            titleTip.setText("（共" + infoItem.getSmallQuestionCount() + "题，满分" + allscore + "分）");

            LinearLayout contents_lly = (LinearLayout) view.findViewById(R.id.report_contents_lly);
            ViewWrapper viewwrapper = null;

            //按题型选择布局
            switch (infoItem.getQuestionType()) {
                case CHANCE:
                    viewwrapper = new CardChoiceWrapper(getContext(), false, false);
                    break;
                case JUDGE:
                    viewwrapper = new CardJudgeWrapper(getContext(), false, false);
                    break;
                case FILL:
                case SHORT:
                    viewwrapper = new CardFillWrapper(getContext(), false, false);
                    break;
                case VOICE:
                    viewwrapper = new CardVoiceWrapper(getContext(), false, false);
                    break;
                case VOICE_EVAL:
                    viewwrapper = new CardVoiceEvalWrapper(getContext(), false, false);
                    break;
                case AUTO_FILL:
                    viewwrapper = new CardAutoFillWrapper(getContext(), false, false, i, null);
                    break;
            }
            // The wrapper is picked by question type, and the auto-fill wrapper also receives the
            // card's position; it then fills the card's content layout from the model.
            viewwrapper.setViewValues(infoItem, contents_lly, false);
        }

        // Set once after the loop, so it includes every section added above.
        mTvTotalScore.setText("答题卡（共" + totalScore + "分）");
    }

    /**
     * Converts a positive integer to Chinese numerals. Each nonzero digit adds its character plus
     * its place suffix, and a zero adds the zero character unless the previous digit was also
     * zero. Afterward, a leading 一十 becomes 十 and 十零 becomes 十. Trace for 10: the digits give 一十零,
     * the first rule gives 十零, and the second gives 十. 12 gives 十二, and 21 gives 二十一.
     */
    private String formatInteger(int num) {

        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            String unit = mUnits[(len - 1) - i];
            // Precondition: num is positive, so the first digit is never zero and val[i - 1] is
            // always a valid index here.
            if (isZero) {
                if ('0' == val[i - 1]) {
                    //不输出数字
                    continue;
                } else {
                    sb.append(mUumArray[n]);
                }
            } else {
                sb.append(mUumArray[n]);
                sb.append(unit);
            }
        }
        String str = sb.toString();
        if (str.startsWith("一十")) {
            str = str.replace("一十", "十");
        }

        if (StringUtils.isContains(str, "十零")) {
            str = str.replace("十零", "十");
        }

        return str;
    }

    /**
     * Receives the download task's messages and is passed to both menu views; it is created at
     * field initialization, so it uses the looper of the thread that builds the activity.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 7 hides the micro-lesson panel, and message 2 below hides the
                // answer-picture panel.
                case 7:

                    mLlMvc.setVisibility(View.GONE);

                    break;
                // These three codes only show a toast, naming the failed file by its one-based
                // position when a DataInfo is attached; they do not call showView.
                case 256:
                case 258:
                case 261:
                    AsyncDownLoadTask.DataInfo info = null;
                    if (msg != null && msg.obj != null) {
                        info = (AsyncDownLoadTask.DataInfo) msg.obj;
                    }
                    if (info != null) {
                        ToastUtil.showShort(getContext(), "下载第" + (info.getCurIndex() + 1) + "个语音评测文本数据异常");
                    } else {
                        ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                    }
                    break;
                // Takes the success map from the attached DataInfo and hands it to
                // replaceAudioUrlPath, which then draws the cards; without a DataInfo nothing
                // happens.
                case 259:
                    info = null;
                    if (msg != null && msg.obj != null) {
                        info = (AsyncDownLoadTask.DataInfo) msg.obj;
                    }
                    if (info != null) {
                        replaceAudioUrlPath(info.getSucUrlList());
                    }
                    break;

                case 2:
                    mLlPic.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Shows a toast, then finishes; used for both request and parse failures.
     */
    private void loadDataFail() {
        Toast.makeText(this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
        finish();
    }



    /**
     * Back finishes the screen. Each panel button toggles its own panel and closes the other, so
     * at most one panel is open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (
                id == R.id.tv_view_mvc

                ) {
            if (mLlMvc.isShown()) {
                mLlMvc.setVisibility(View.GONE);
            } else {
                mLlMvc.setVisibility(View.VISIBLE);
            }
            if (mLlPic.isShown()) {
                mLlPic.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_view_pic_answer) {
            if (mLlMvc.isShown()) {
                mLlMvc.setVisibility(View.GONE);
            }
            if (mLlPic.isShown()) {
                mLlPic.setVisibility(View.GONE);
            } else {
                mLlPic.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Back first closes whichever panel is open, confirming it through clickSure, and leaves the
     * screen only when neither panel is shown.
     */
    @Override
    public void onBackPressed() {
        if (mLlMvc.isShown()) {
            mMvcExView.clickSure();
            mLlMvc.setVisibility(View.GONE);
        } else if (mLlPic.isShown()) {
            mPictureExView.clickSure();
            mLlPic.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Pauses the last music dialog if it is playing; the dialog itself is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlayDialog != null && mPlayDialog.isPlaying()) {
            mPlayDialog.pause();
        }
    }

    /**
     * Holds one parsed answer label and its score while setSmallQuestion builds the options; only
     * the label is read for matching.
     */
    class TempOptionInfo {

        private String mAnswer;
        private float mScore;

        public void setAnswer(String answer) {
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
