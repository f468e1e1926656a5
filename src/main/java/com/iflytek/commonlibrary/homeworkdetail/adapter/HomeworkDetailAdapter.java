/*
 * Turns a list of homework detail models into RecyclerView rows and picks one of many row view
 * classes for each item. getItemViewType builds an int code from several inputs: the model's
 * runtime class, its position, the shared HomeworkState (teacher or student, voice type, homework
 * type), and for question models a parsed question type id. switchView maps that code to a view
 * class. onCreateViewHolder then builds the row by reflection, reading the class's static layout
 * id and calling its constructor. onBindViewHolder passes the model, its position and the same
 * state object to the row's onBind.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailResourceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceCnContentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceSentenceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailWordChapterModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkAutoCorrectView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkBaseView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkBlankFillView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkChartView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkChoiceView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkCommentView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkHeadStudentView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkHeadStudentVoiceView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkHeadTeacherView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkHeadTeacherVoiceView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkJudgeView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkMcvView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkPronunciationView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkQuestionBankSubjectView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkResourceView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkVoiceCnContentView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkVoiceSentenceView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkVoiceView;
import com.iflytek.commonlibrary.homeworkdetail.view.HomeworkWordChapterView;
import com.iflytek.commonlibrary.utils.QuestionTypeUtil;
import com.iflytek.elpmobile.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class HomeworkDetailAdapter extends RecyclerView.Adapter<HomeworkBaseView> {
    /**
     * Row type codes. They round-trip from getItemViewType through RecyclerView to
     * onCreateViewHolder, so each value must stay distinct; every value listed here is.
     */
    private static int TYPE_HEAD_STUDENT = 101;
    private static int TYPE_HEAD_TEACHER = 102;
    private static int TYPE_HEAD_STUDENT_VOICE = 103;
    private static int TYPE_HEAD_TEACHER_VOICE = 104;

    private static int TYPE_COMMENT = 200;

    private static int TYPE_CHART = 300;

    private static int TYPE_RESOURCE = 400;
    private static int TYPE_MCV = 500;
    private static int TYPE_VOICE = 501;
    private static int TYPE_VOICE_SENTENCE = 502;
    private static int TYPE_VOICE_CN_CONTENT = 503;

    private static int TYPE_CHOICE = 601;
    private static int TYPE_JUDGE = 602;
    private static int TYPE_BLANK = 603;
    private static int TYPE_PRONUNCIATION = 604;
    private static int TYPE_EVALUATING = 605;
    private static int TYPE_SHOT_ANSWER = 606;
    private static int TYPE_AUTO_CORRECT = 607;
    private static int TYPE_QUESTION_BANK_SUBJECT = 700;
    private static int TYPE_WORD_CHAPTER_DATA = 504;

    private Context mContext;
    private List<HomeworkBaseModel> mList;
    /**
     * Read on every getItemViewType call and passed to every onBind, so all rows share one state
     * object.
     */
    private HomeworkState mState;
    private String tag = "HomeworkDetailAdapter";

    public HomeworkDetailAdapter(Context context, @NonNull List<HomeworkBaseModel> list, HomeworkState state) {
        mContext = context;
        mList = list;
        mState = state;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        HomeworkBaseModel model = mList.get(position);
        boolean isNormalHw = false;
        if (mState.type == HomeworkState.Type.NORMAL){
            isNormalHw = true;
        }
        int quetype;

        // Only a chart model at position 0 becomes a header. isTeacher chooses the teacher or
        // student header, and any voiceType other than NO chooses the voice variant. The voice
        // checks must come before the plain ones, or they would never match. A chart model at any
        // other position falls through to TYPE_CHART.
        if (model instanceof HomeworkDetailChartModel && mState.isTeacher && position == 0
                && mState.voiceType != HomeworkState.VoiceType.NO) {
            type = TYPE_HEAD_TEACHER_VOICE;
        } else if (model instanceof HomeworkDetailChartModel && mState.isTeacher && position == 0) {
            type = TYPE_HEAD_TEACHER;
        } else if (model instanceof HomeworkDetailChartModel && !mState.isTeacher && position == 0
                && mState.voiceType != HomeworkState.VoiceType.NO) {
            type = TYPE_HEAD_STUDENT_VOICE;
        } else if (model instanceof HomeworkDetailChartModel && !mState.isTeacher && position == 0) {
            type = TYPE_HEAD_STUDENT;
        } else if (model instanceof HomeworkDetailCommentModel) {
            type = TYPE_COMMENT;
        } else if (model instanceof HomeworkDetailChartModel) {
            type = TYPE_CHART;
        } else if (model instanceof HomeworkDetailResourceModel) {
            type = TYPE_RESOURCE;
        } else if (model instanceof HomeworkDetailMcvModel) {
            type = TYPE_MCV;
        } else if (model instanceof HomeworkDetailWordChapterModel) {
            type = TYPE_WORD_CHAPTER_DATA;
        } else if (model instanceof HomeworkDetailMainModel) {
            HomeworkDetailMainModel queModel = (HomeworkDetailMainModel) model;
            // The type id string is parsed with 0 passed as the fallback value.
            quetype = StringUtils.parseInt(queModel.getWorkCardMainTitle().getTypeid(), 0);

            // Choice and judge questions map the same way in every homework type. Fill, voice,
            // voice evaluation, subjective and auto-fill questions get their own codes only in
            // NORMAL homework. Otherwise, objective questions become auto-correct rows and the
            // rest become question bank rows. For example, a fill question in non-normal homework
            // skips the fill branch and lands on the isObjective check.
            if (QuestionTypeUtil.isChoice(quetype)) {
                type = TYPE_CHOICE;
            } else if (QuestionTypeUtil.isJudge(quetype)) {
                type = TYPE_JUDGE;
            }  else if (QuestionTypeUtil.isFill(quetype) && isNormalHw) {
                type = TYPE_BLANK;
            }  else if (QuestionTypeUtil.isVoice(quetype) && isNormalHw) {
                type = TYPE_PRONUNCIATION;
            }  else if (QuestionTypeUtil.isVoiceEval(quetype) && isNormalHw) {
                type = TYPE_EVALUATING;
            } else if (QuestionTypeUtil.isSubject(quetype) && isNormalHw) {
                type = TYPE_SHOT_ANSWER;
            } else if (QuestionTypeUtil.isAutoFill(quetype) && isNormalHw) {
                type = TYPE_AUTO_CORRECT;
            } else if (QuestionTypeUtil.isObjective(quetype)) {
                type = TYPE_AUTO_CORRECT;
            } else {
                type = TYPE_QUESTION_BANK_SUBJECT;
            }
        } else if (model instanceof HomeworkDetailVoiceModel) {
            type = TYPE_VOICE;
        } else if (model instanceof HomeworkDetailVoiceSentenceModel) {
            type = TYPE_VOICE_SENTENCE;
        } else if (model instanceof HomeworkDetailVoiceCnContentModel) {
            type = TYPE_VOICE_CN_CONTENT;
        } else {
            // Any model class not matched above is shown as an auto-correct row.
            type = TYPE_AUTO_CORRECT;
        }
        return type;
    }

    /**
     * TYPE_BLANK and TYPE_SHOT_ANSWER share the blank-fill view. TYPE_PRONUNCIATION and
     * TYPE_EVALUATING share the pronunciation view. Any code not listed also falls back to the
     * pronunciation view.
     */
    public Class switchView(int type) {
        return type == TYPE_HEAD_STUDENT ? HomeworkHeadStudentView.class :
                type == TYPE_HEAD_TEACHER ? HomeworkHeadTeacherView.class :
                        type == TYPE_HEAD_STUDENT_VOICE ? HomeworkHeadStudentVoiceView.class :
                                type == TYPE_HEAD_TEACHER_VOICE ? HomeworkHeadTeacherVoiceView.class :
                                        type == TYPE_COMMENT ? HomeworkCommentView.class :
                                                type == TYPE_CHART ? HomeworkChartView.class :
                                                        type == TYPE_RESOURCE ? HomeworkResourceView.class :
                                                                type == TYPE_MCV ? HomeworkMcvView.class :
                                                                        type == TYPE_VOICE ? HomeworkVoiceView.class :
                                                                                type == TYPE_WORD_CHAPTER_DATA ? HomeworkWordChapterView.class :
                                                                                        type == TYPE_VOICE_SENTENCE ? HomeworkVoiceSentenceView.class :
                                                                                                type == TYPE_VOICE_CN_CONTENT ? HomeworkVoiceCnContentView.class :
                                                                                                        type == TYPE_CHOICE ? HomeworkChoiceView.class :
                                                                                                                type == TYPE_JUDGE ? HomeworkJudgeView.class :
                                                                                                                        (type == TYPE_BLANK || type == TYPE_SHOT_ANSWER) ? HomeworkBlankFillView.class :
                                                                                                                                (type == TYPE_PRONUNCIATION || type == TYPE_EVALUATING) ? HomeworkPronunciationView.class :
                                                                                                                                        type == TYPE_AUTO_CORRECT ? HomeworkAutoCorrectView.class :
                                                                                                                                                type == TYPE_QUESTION_BANK_SUBJECT ? HomeworkQuestionBankSubjectView.class :
                                                                                                                                                        HomeworkPronunciationView.class;
    }


    @Override
    public HomeworkBaseView onCreateViewHolder(ViewGroup viewGroup, int type) {
        HomeworkBaseView view = null;
        try {
            // Each row class must declare a constructor taking (ViewGroup, int) and a public
            // static no-argument getLayoutId returning an int. invoke(null) only works for a
            // static method, and setAccessible lets the constructor be non-public.
            Constructor cons = switchView(type).getDeclaredConstructor(ViewGroup.class, int.class);
            cons.setAccessible(true);
            Method method = switchView(type).getMethod("getLayoutId");
            int result = (Integer) method.invoke(null);
            view = (HomeworkBaseView) cons.newInstance(viewGroup, result);
        } catch (Exception e) {
            Log.e(tag, "invoke error");
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onBindViewHolder(HomeworkBaseView itemView, int position) {
        // The view receives the shared state along with its model, so it can render teacher,
        // student or voice variants.
        itemView.onBind(mList.get(position), position, mState);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
