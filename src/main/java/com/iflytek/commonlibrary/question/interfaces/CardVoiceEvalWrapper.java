/*
 * Builds one row per small question of a voice-evaluation big question inside the given
 * LinearLayout. Each row has a number label, a score label, the question text and a selection
 * checkbox shown only in delete mode. The question text is kept in a file whose path is stored as
 * the voice option's text; it is loaded when the row is built and saved by clickEditVoiceTxt when
 * the user edits it. The number rename, score picker and selection sync work as in the judge card.
 * The fields set in setViewValues are read later by the listeners.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.EditTextDialog;
import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceEvalSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.util.List;

public class CardVoiceEvalWrapper extends ViewWrapper {
    /**
     * Set by setViewValues; the score callback and selQueListener read it.
     */
    private VoiceEvalBigQuestion mBigQues = null;
    private boolean isDel = false;
    private LinearLayout mRootView;
    /**
     * 刷新分数
     */
    public static final int REFRESH_SCORE = 50;
    /**
     * Kept so that clickEditVoiceTxt can read the english_eval_prompt string resource.
     */
    private Context mContext = null;
    public CardVoiceEvalWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
        mContext = cxt;
    }

    @Override
    public void setViewValues(Object obj, LinearLayout view, boolean isdel) {
        isDel = isdel;
        mRootView = view;
        // obj must be a VoiceEvalBigQuestion, or the cast throws ClassCastException.
        mBigQues = (VoiceEvalBigQuestion) obj;
        int smallQuestionSize = mBigQues.getSmallQuestionCount();
        for (int i = 0; i < smallQuestionSize; i++) {
            final VoiceEvalSmallQuestion smallQuestionItem = (VoiceEvalSmallQuestion) mBigQues.getSmallQuestions().get(i);
            final View view1 = View.inflate(view.getContext(), R.layout.voice_evallly, null);
            view.addView(view1);
            // Final so that the content and number listeners can capture it; 0 marks a question
            // that is switched off.
            final int isable = smallQuestionItem.getIsAble();
            RelativeLayout notDo = (RelativeLayout) view1.findViewById(R.id.not_do);
            final TextView subText = (TextView) view1.findViewById(R.id.sub_sorder_txt);
            if (!isSorderCanEdit) {
                subText.setEnabled(false);
                subText.setBackgroundColor(0);
            }
            if (isable == 0) {
                notDo.bringToFront();
                notDo.setBackgroundResource(R.color.que_sort_color_bg);
                subText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                subText.setSelected(false);
            } else {
                subText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                subText.setSelected(true);
            }
            if (i == smallQuestionSize - 1) {
                view1.findViewById(R.id.choice_dashline_iv).setVisibility(View.GONE);
            } else {
                view1.findViewById(R.id.choice_dashline_iv).setVisibility(View.VISIBLE);
            }
            LinearLayout selquell = (LinearLayout) view1.findViewById(R.id.selsque_ll);
            ImageView seliv = (ImageView) view1.findViewById(R.id.selsque_iv);
            seliv.setSelected(smallQuestionItem.isSel());
            // The row index is stored as the tag, and selQueListener parses it back.
            selquell.setTag(i);
            selquell.setVisibility(isdel ? View.VISIBLE : View.GONE);
            selquell.setOnClickListener(isdel ? selQueListener : null);
            final TextView vTxt = (TextView) view1.findViewById(R.id.show_voiceTxt_tv);

            // The option text is a file path, not the text itself. The file is read as UTF-8 only
            // when the path is non-empty and the file exists; otherwise the view keeps its layout
            // text.
            String txtpath = smallQuestionItem.getVoiceOption().getText();
            if (!StringUtils.isEmpty(txtpath) && new File(txtpath).exists()) {
                vTxt.setText(FileUtils.readText(txtpath, "utf-8"));
            }

            // Tapping the content opens the editor only when numbers are editable and the question
            // is enabled. Clickability is set again at the end of the row, because attaching a
            // listener makes the view clickable.
            view1.findViewById(R.id.choice_content).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isSorderCanEdit) {
                        if (isable == 1) {
                            clickEditVoiceTxt(vTxt, smallQuestionItem);
                        }
                    }
                }
            });
            subText.setText("" + smallQuestionItem.getQueSort());
            // A rename dialog is attached only for enabled questions whose label was marked
            // selected above.
            if (subText.isSelected() && isable != 0) {
                subText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        TitleDialog titleDialog = new TitleDialog(view1.getContext());
                        titleDialog.createDialog();
                        titleDialog.setTitle(subText.getText().toString());
                        titleDialog.setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {

                            @Override
                            public void titleChange(String newTitle) {
                                subText.setText(newTitle);
                                smallQuestionItem.setQueSort(newTitle);
                                AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                            }
                        });
                        titleDialog.show();
                    }
                });
            } else {
                subText.setOnClickListener(null);
            }
            final TextView score = (TextView) view1.findViewById(R.id.score);
            // The score's clickability first follows isable and decides whether the picker is
            // attached; isAllCanEdit replaces it further down.
            if (isable == 0) {
                score.setClickable(false);
            } else {
                score.setClickable(true);
            }
            score.setText("" + smallQuestionItem.getScore());
            if (!score.isClickable()) {
                score.setOnClickListener(null);
            } else {
                score.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Example: "3.5" gives zhengshu 3 and fenshu 5 as the picker's starting
                        // value.
                        String[] values = score.getText().toString().split("\\.");

                        int zhengshu = StringUtils.parseInt(values[0]);
                        int fenshu = StringUtils.parseInt(values[1]);
                        CommonUtils.clickScore(
                                arg0.getContext(),
                                zhengshu,
                                fenshu,
                                100, new CommonUtils.NumberChangeListenner() {

                            @Override
                            public void numberChanger(String num) {
                                score.setText(num);
                                smallQuestionItem.setScore(Float.parseFloat(num));
                                // Re-sums all small question scores into the header title_tip.
                                // Example: 4.0 and 6.0 give "（共2题，满分10.0分）".
                                TextView totalscoretv = (TextView) ((View) mRootView.getParent()).findViewById(R.id.title_tip);
                                float totalscore = 0;
                                for (SmallQuestionAbstract sinfo : mBigQues.getSmallQuestions()) {
                                    totalscore += sinfo.getScore();
                                }
                                totalscoretv.setText("（共" + mBigQues.getSmallQuestionCount() + "题，满分" + totalscore + "分）");
                                AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                            }
                        });
                    }
                });
            }
            // One REFRESH_SCORE broadcast goes out for each row built.
            AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
            // Final clickability is applied after all listeners are attached. In delete mode, the
            // number label and content area are disabled and the right-hand area is hidden.
            score.setClickable(isAllCanEdit);
            subText.setClickable(!isDel);
            if (isDel) {
                view1.findViewById(R.id.right).setVisibility(View.INVISIBLE);
            }
            view1.findViewById(R.id.choice_content).setClickable(!isDel);
        }
    }

    /**
     * Opens a text editor prefilled with the row's current text. On confirm, it saves the text to
     * a file or clears it, then updates the view and the option.
     */
    private void clickEditVoiceTxt(TextView edt, VoiceEvalSmallQuestion squestion) {
        String oldContent = edt.getText().toString();
        // When no text has been saved and the view still shows the prompt, meaning the prompt ends
        // with the current text, the editor opens empty instead of prefilled with the prompt.
        if (StringUtils.isEmpty(squestion.getVoiceOption().getText())
                && mContext.getString(R.string.english_eval_prompt).endsWith(oldContent)) {
            oldContent = "";
        }
        // Uses the inherited cxt for the dialog, while mContext is used only for string lookups.
        EditTextDialog txtDialog = new EditTextDialog(cxt);
        txtDialog.createDialog();
        txtDialog.setText(oldContent);
        txtDialog.setTextClickListener(new EditTextDialog.TextClickListener() {

            @Override
            public void textChange(String newTitle) {
                OptionInfo option = squestion.getVoiceOption();
                // Empty input deletes any saved file, puts the prompt back, unselects the option
                // and clears the path, so the next non-empty edit creates a new file.
                if (StringUtils.isEmpty(newTitle)) {
                    if (!StringUtils.isEmpty(option.getText())) {
                        FileUtils.deleteAllFiles(new File(option.getText()));
                    }
                    edt.setText(mContext.getString(R.string.english_eval_prompt));
                    option.setIsSelected(false);
                    option.setText("");
                } else {
                    // The first save creates a file under the temp path, named with the current
                    // millisecond time plus ".txt", and stores that path. Later saves overwrite
                    // the same file.
                    if (StringUtils.isEmpty(option.getText())) {
                        String despath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".txt";
                        FileUtils.writeString(despath, newTitle);
                        option.setText(despath);
                    } else {
                        FileUtils.writeString(option.getText(), newTitle);
                    }
                    edt.setText(newTitle);
                    // The option is marked selected only when non-empty text has been saved.
                    option.setIsSelected(true);
                }
            }
        });
        txtDialog.show();
    }

    /**
     * 选择小题点击事件
     */
    OnClickListener selQueListener = new OnClickListener() {

        // Toggles one small question's selection in both the image and the model. refreshView is
        // called only when the big question's flag flips.
        @Override
        public void onClick(View view) {
            ImageView seliv = (ImageView) view.findViewById(R.id.selsque_iv);
            int index = StringUtils.parseInt(view.getTag().toString());
            //点击之前
            boolean issel = seliv.isSelected();
            seliv.setSelected(!issel);
            List<SmallQuestionAbstract> smallInfos = mBigQues.getSmallQuestions();
            SmallQuestionAbstract smallinfo = smallInfos.get(index);
            smallinfo.setSel(!issel);
            // Deselecting a small question clears a selected big flag. Otherwise, the big flag is
            // set once every small question is selected. Example: with 2 of 2 selected, count 2 ==
            // 2, so the big question becomes selected.
            if (mBigQues.isSel() && issel) {
                mBigQues.setSel(false);
                refreshView();
            } else if (!mBigQues.isSel()) {
                int count = 0;
                for (int i = 0; i < smallInfos.size(); i++) {
                    smallinfo = smallInfos.get(i);
                    if (smallinfo.isSel()) {
                        count++;
                    }
                }
                if (count == smallInfos.size()) {
                    mBigQues.setSel(true);
                    refreshView();

                }
            }
        }
    };
}
