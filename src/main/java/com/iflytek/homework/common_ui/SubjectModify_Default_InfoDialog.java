/*
 * Runs a settings dialog for one big question held in the shared AssignmentInfo singleton. It
 * loads the title, small-question count, default score, photo mode, scoring mode and blank flag,
 * and lets the user edit them. Radio-group listeners keep the photo, scoring and blank choices in
 * fields. Only the confirm button, after its title and score checks pass, writes those choices and
 * the title back to the question and passes the count and score to the listener. createDialog must
 * run before showKeyBoard or any click because it builds the views; later calls reuse the same
 * dialog and only refresh the values.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

/**
 * 修改默认信息弹窗
 */
public class SubjectModify_Default_InfoDialog implements View.OnClickListener {
    private Dialog mDialog = null;
    private Context mCtx = null;
    /**
     * Index into AssignmentInfo's big questions, set by createDialog; showUndoQuestion uses it to
     * fetch the question again.
     */
    private int mCurrentBigQuestionIndex = 0;
    private EditText mDefaultScoreView = null;
    private EditText mDefaultScoreView2 = null;
    private TextView mUnDoQuestionView = null;
    private TextView mSmallCountView = null;
    private RadioGroup mTakePicture_Rg = null;
    private RadioGroup mTakeScore_Rg = null;
    /**
     * Pending choices; they are copied from the question only when the dialog is first built,
     * changed by the radio listeners, and written back on confirm.
     */
    private Boolean mBigquizPicture = false;
    private Boolean mSmallquizPicture = true;
    private Boolean mCheckSmallquiz = true;
    private OnSubjectModifyDefaultChangeListener mListener = null;
    private BigQuestionAbstract mBigQuestion = null;
    /**
     * When false, the count and the unanswered-question list are grayed and not clickable, unless
     * mIsXiaoben keeps the list clickable.
     */
    private boolean mIsEdit = true;
    private boolean mIsXiaoben = false;
    /**
     * Selects which score field (default_score2 for auto_fill, default_score otherwise) is
     * checked, read and given the keyboard.
     */
    private boolean isAutoFill = false;
    private EditText mQueTitleEt;
    private RadioGroup radio;
    private RadioButton radio1;
    private RadioButton radio2;
    /**
     * Reloaded from the question on every createDialog; in auto_fill mode the radio toggles it; it
     * is written back on confirm.
     */
    private Boolean mIsBlank = false;

    public SubjectModify_Default_InfoDialog(Context ctx, boolean isEdit) {
        mCtx = ctx;
        mIsEdit = isEdit;
    }

    public void setOnModifyDefaultChangeListener(
            OnSubjectModifyDefaultChangeListener l) {
        mListener = l;
    }

    public void setIsXiaoben(boolean isXiaoben) {
        mIsXiaoben = isXiaoben;
    }

    /**
     * The change callback rebuilds the summary text, so edits made in the second dialog show up
     * here at once.
     */
    private void showUndoQuestion() {
        final BigQuestionAbstract bigQuestion = AssignmentInfo.getInstance().getBigQuestions().get(mCurrentBigQuestionIndex);
        final UnnecessaryQuesInfoDialog unDoDialog = new UnnecessaryQuesInfoDialog(
                mCtx);
        unDoDialog.setOnShowRecordQuesInfoListener(new UnnecessaryQuesInfoDialog.OnShowRecordQuesInfoListener() {
            @Override
            public void OnDismiss() {

            }

            @Override
            public void OnChange() {
                setUnDoTextView(bigQuestion);
            }
        });

        unDoDialog.createDialog(bigQuestion);
        unDoDialog.show();
    }

    /**
     * For auto-fill questions, each isFirst entry carries the isAble value for the entries after
     * it, up to the next first entry. For example, first(1), other, other, first(0), other becomes
     * 1,1,1,0,0. Entries before any first entry get 0.
     */
    private void setUnDoTextView(BigQuestionAbstract bigQuestion) {

        if (bigQuestion instanceof AutoFillBigQuestion) {
            int isAble = 0;
            for (int i = 0; i < bigQuestion.getSmallQuestions().size(); i++) {
                if (bigQuestion.getSmallQuestions().get(i).isFirst()) {
                    isAble = bigQuestion.getSmallQuestions().get(i).getIsAble();
                } else {
                    bigQuestion.getSmallQuestions().get(i).setIsAble(isAble);
                }
            }
        }
        // Cleared first so that a list with nothing to show leaves the view empty.
        mUnDoQuestionView.setText("");
        StringBuffer question = new StringBuffer();
        for (SmallQuestionAbstract small : bigQuestion.getSmallQuestions()) {
            if (small.getIsAble() == 1) {
                continue;
            }
            // An auto-fill group is listed once, through its first entry.
            if (small instanceof AutoFillSmallQuestion) {
                if (!small.isFirst()) {
                    continue;
                }
            }
            // A numeric sort such as "3" becomes "第3题、"; any other sort text is appended as it is,
            // followed by the separator.
            if (CommonUtils.isNumber(small.getQueSort())) {
                question.append("第").append(small.getQueSort()).append("题")
                        .append("、");
            } else {
                question.append(small.getQueSort()).append("、");
            }
        }
        // Drops the trailing separator, so "第1题、第3题、" becomes "第1题、第3题".
        if (question.length() > 1) {
            mUnDoQuestionView.setText(question.substring(0,
                    question.length() - 1));
        }
    }

    /**
     * Only the first call builds the views, so the layout for type, edit mode and caption comes
     * from that call; every call refreshes the values. type must be non-null, because equals is
     * called on it.
     */
    public Dialog createDialog(int questionIndex, String type) {
        mCurrentBigQuestionIndex = questionIndex;
        AssignmentInfo homeworkinfo = AssignmentInfo.getInstance();
        mBigQuestion = homeworkinfo.getBigQuestions().get(questionIndex);
        mIsBlank = mBigQuestion.isBlank();
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.modify_default_dialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.findViewById(R.id.option_lly).setVisibility(View.GONE);
            mQueTitleEt = (EditText) mDialog.findViewById(R.id.small_title_et);
            mBigquizPicture = mBigQuestion.getIsBigPicture();
            mSmallquizPicture = mBigQuestion.getIsSmallPicture();
            mCheckSmallquiz = mBigQuestion.getIsCheckSmall();
            // The photo and scoring rows exist only for fill and short; for other types both
            // groups stay null and changeListener skips them.
            if (type.equals("fill") || (StringUtils.isEqual(type, "short"))) {
                mDialog.findViewById(R.id.takepicture_ll).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.takescore_ll).setVisibility(View.VISIBLE);
                mTakePicture_Rg = (RadioGroup) mDialog.findViewById(R.id.takepicture_rg);
                mTakeScore_Rg = (RadioGroup) mDialog.findViewById(R.id.takescore_rg);
                if (mBigquizPicture) {
                    mTakePicture_Rg.check(R.id.takepicture_big);
                } else {
                    mTakePicture_Rg.check(R.id.takepicture_small);
                }
                if (mCheckSmallquiz) {
                    mTakeScore_Rg.check(R.id.takescore_small);
                } else {
                    mTakeScore_Rg.check(R.id.takescore_big);
                }
            }
            radio = (RadioGroup) mDialog.findViewById(R.id.radio);
            radio1 = (RadioButton) mDialog.findViewById(R.id.radio1);
            radio2 = (RadioButton) mDialog.findViewById(R.id.radio2);

            // auto_fill swaps in the second score layout. radio1 means not blank and radio2 means
            // blank, preset from mIsBlank before the listener is attached.
            if (type.equals("auto_fill")) {
                isAutoFill = true;
                mDialog.findViewById(R.id.score_layout1).setVisibility(View.GONE);
                mDialog.findViewById(R.id.score_layout2).setVisibility(View.VISIBLE);
                if (mIsBlank) {
                    radio1.setChecked(false);
                    radio2.setChecked(true);
                } else {
                    radio1.setChecked(true);
                    radio2.setChecked(false);
                }
                radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radio1)
                            mIsBlank = false;
                        else {
                            mIsBlank = true;
                        }
                    }
                });
            } else {
                isAutoFill = false;
            }

            mDefaultScoreView = (EditText) mDialog.findViewById(R.id.default_score);
            mDefaultScoreView2 = (EditText) mDialog.findViewById(R.id.default_score2);

            mUnDoQuestionView = (TextView) mDialog
                    .findViewById(R.id.undo_question_txt);
            mSmallCountView = (TextView) mDialog.findViewById(R.id.small_size);
            // Edit mode makes both the unanswered list and the count clickable; read-only mode
            // grays the labels.
            if (mIsEdit) {
                mUnDoQuestionView.setOnClickListener(this);
                mSmallCountView.setOnClickListener(this);
            } else {
                // In Xiaoben read-only mode, the unanswered list stays clickable but the count
                // does not.
                if (mIsXiaoben) {
                    mUnDoQuestionView.setOnClickListener(this);
                    ((TextView) mDialog.findViewById(R.id.small_title_tv)).setTextColor(Color
                            .GRAY);
                    ((EditText) mDialog.findViewById(R.id.small_size)).setTextColor(Color
                            .GRAY);
                    ((TextView) mDialog.findViewById(R.id.title_tv)).setTextColor(Color
                            .GRAY);
                    ((EditText) mDialog.findViewById(R.id.option_size)).setTextColor(Color
                            .GRAY);
                    mSmallCountView.setOnClickListener(null);

                } else {
                    ((TextView) mDialog.findViewById(R.id.small_title_tv))
                            .setTextColor(Color.GRAY);
                    EditText sv = (EditText) mDialog.findViewById(R.id.small_size);
                    ((TextView) mDialog.findViewById(R.id.notdo)).setTextColor(Color.GRAY);
                    sv.setTextColor(Color.GRAY);
                    ((TextView) mDialog.findViewById(R.id.title_tv))
                            .setTextColor(Color.GRAY);
                    ((EditText) mDialog.findViewById(R.id.option_size))
                            .setTextColor(Color.GRAY);
                    mUnDoQuestionView.setOnClickListener(null);
                    mSmallCountView.setOnClickListener(null);
                }

            }
            mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
            mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
            // The caption follows type; any type not listed keeps the layout's own text.
            TextView prompt = ((TextView) mDialog.findViewById(R.id.prompt_tv));
            if (StringUtils.isEqual(type, "judge")) {
                prompt.setText("判断题设置");
            } else if (StringUtils.isEqual(type, "fill")) {
                prompt.setText("填空题设置");
            } else if (StringUtils.isEqual(type, "short")) {
                prompt.setText("简答题设置");
            } else if (StringUtils.isEqual(type, "voice")) {
                prompt.setText("语音题设置");
            } else if (StringUtils.isEqual(type,
                    "voice_eval")) {
                prompt.setText("英语评测题设置");
            } else if (StringUtils.isEqual(type,
                    "auto_fill")) {
                prompt.setText("填空题自动批改设置");
            }
        }
        // The steps below run on every call, including reuse, so the dialog always shows the
        // question's current values.
        setUnDoTextView(mBigQuestion);
        mSmallCountView.setText(mBigQuestion.getSmallQuestionCount() + "");
        mDefaultScoreView.setText(mBigQuestion.getDefaultScore() + "");
        // Both score fields are filled, so whichever layout is visible shows the score.
        mDefaultScoreView2.setText(mBigQuestion.getDefaultScore() + "");
        // Registers the listeners again on each call, replacing the previous ones.
        changeListener(mBigQuestion);
        mQueTitleEt.setText(mBigQuestion.getTitle());
        return mDialog;
    }

    /**
     * Photo mode is exclusive: the big option sets big true and small false, and any other id does
     * the reverse.
     */
    private void changeListener(BigQuestionAbstract bigQuestion) {

        if (mTakePicture_Rg != null) {
            mTakePicture_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.takepicture_big) {
                        mBigquizPicture = true;
                        mSmallquizPicture = false;
                    } else {
                        mBigquizPicture = false;
                        mSmallquizPicture = true;
                    }
                }
            });
        }
        // takescore_big turns off checking by small question; any other checked id turns it on.
        if (mTakeScore_Rg != null) {
            mTakeScore_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.takescore_big) {
                        mCheckSmallquiz = false;
                    } else {
                        mCheckSmallquiz = true;
                    }
                }
            });
        }

    }

    /**
     * Opens the keyboard on the score field that is visible, so it needs createDialog first.
     */
    public void showKeyBoard() {
        if (isAutoFill) {
            CommonUtilsEx.showKeyboard(mCtx, mDefaultScoreView2);
        } else {
            CommonUtilsEx.showKeyboard(mCtx, mDefaultScoreView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cancel tells the listener and closes the dialog without writing anything back.
            case R.id.cancel_btn:
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                mDialog.dismiss();
                break;
            case R.id.sure_btn:
                // Checks run in this order: title not empty, title at most 20 characters, then
                // score. The first failure shows a toast and breaks, so the dialog stays open.
                if (StringUtils.isEmpty(mQueTitleEt.getText())) {
                    ToastUtil.showShort(mCtx, "题目名称不能为空");
                    break;
                }
                if (mQueTitleEt.getText().length() > 20) {
                    ToastUtil.showShort(mCtx, "题目名称最多20字！");
                    break;
                }

                // The score field checks are: not empty, at most 1000, and at most one digit after
                // the point. For example, "12.5" passes, "12.55" fails the decimal check, and
                // "1000.5" fails the bound.
                if (isAutoFill) {
                    if (StringUtils.isEmpty(mDefaultScoreView2)) {
                        ToastUtil.showShort(mCtx, "输入不能为空");
                        break;
                    } else if (!StringUtils.isEmpty(mDefaultScoreView2) &&
                            StringUtils.parseFloat(mDefaultScoreView2
                                    .getText().toString(), 0) > 1000) {
                        ToastUtil.showShort(mCtx, "分数不能大于1000");
                        break;
                    } else if (mDefaultScoreView2.getText().toString().contains(".") && mDefaultScoreView2.getText().toString()
                            .substring(mDefaultScoreView2.getText().toString().indexOf(".") + 1, mDefaultScoreView2.getText().toString().length()).length() > 1) {
                        ToastUtil.showShort(mCtx, "请保留一位小数");
                        break;
                    }
                } else {
                    if (StringUtils.isEmpty(mDefaultScoreView)) {
                        ToastUtil.showShort(mCtx, "输入不能为空");
                        break;
                    } else if (!StringUtils.isEmpty(mDefaultScoreView) &&
                            StringUtils.parseFloat(mDefaultScoreView
                                    .getText().toString(), 0) > 1000) {
                        ToastUtil.showShort(mCtx, "分数不能大于1000");
                        break;
                    } else if (mDefaultScoreView.getText().toString().contains(".") && mDefaultScoreView.getText().toString()
                            .substring(mDefaultScoreView.getText().toString().indexOf(".") + 1, mDefaultScoreView.getText().toString().length()).length() > 1) {
                        ToastUtil.showShort(mCtx, "请保留一位小数");
                        break;
                    }
                }
                // Only at this point do the pending flags and the title reach the shared big
                // question.
                mBigQuestion.setIsBigPicture(mBigquizPicture);
                mBigQuestion.setIsSmallPicture(mSmallquizPicture);
                mBigQuestion.setIsCheckSmall(mCheckSmallquiz);
                mBigQuestion.setBlank(mIsBlank);
                mBigQuestion.setTitle(mQueTitleEt.getText().toString());

                // mListener is called here without a null check, so a listener must be set before
                // confirming.
                if (isAutoFill) {
                    mListener.onSureClick(
                            StringUtils.parseInt(mSmallCountView.getText()
                                    .toString()), StringUtils.parseFloat(
                                    mDefaultScoreView2.getText().toString(), 0));
                } else {
                    mListener.onSureClick(
                            StringUtils.parseInt(mSmallCountView.getText()
                                    .toString()), StringUtils.parseFloat(
                                    mDefaultScoreView.getText().toString(), 0));
                }
                mDialog.dismiss();
                break;
            // Opens a number picker seeded with the current count; the chosen text goes back into
            // the count field, which is read on confirm.
            case R.id.small_size:
                CommonUtilsEx.clickNumber(mCtx,
                        StringUtils
                                .parseInt(mSmallCountView.getText().toString()),
                        100, "",
                        new CommonUtilsEx.NumberChangeListenner() {
                            @Override
                            public void numberChanger(String num) {
                                mSmallCountView.setText(num);

                            }
                        });
                break;
            case R.id.undo_question_txt:
                showUndoQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * onSureClick receives the count parsed from the count field and the score from the visible
     * score field.
     */
    public interface OnSubjectModifyDefaultChangeListener {
        void onSureClick(int count, float score);

        void onCancelClick();
    }
}
