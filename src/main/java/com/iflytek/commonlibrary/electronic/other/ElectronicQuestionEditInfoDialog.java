/*
 * Dialog for editing a selected question group's title and score. createDialog takes the group's
 * stem model, remembers its index and original photo and marking flags, and inflates the dialog on
 * the first call only. It then reads the first question of ElectronicData.INSTANCE's selected list
 * at that index to choose a mode: 2 for a question flagged whole, 1 for auto-fill, and 0
 * otherwise. Fill questions also show two checkbox pairs for the photo and marking flags. Confirm
 * writes the entered score to every question in that list and reports the title and index to the
 * listener. Cancel restores the saved flags. createDialog must run before showKeyBoard or either
 * button is used.
 */
package com.iflytek.commonlibrary.electronic.other;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.List;

/**
 * description：修改试题dialog
 */

public class ElectronicQuestionEditInfoDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Built on the first createDialog call and kept afterwards. Later calls reuse the same views
     * and only refresh their contents.
     */
    private Dialog mDialog = null;
    private Context context = null;
    private EditText et_title, et_score;
    private Button left, right;
    private DialogClickListener mListener = null;

    private LinearLayout mode1_layout, mode2_layout, score_layout;

    private CheckBox mode1_small, mode1_big, mode2_small, mode2_big;

    private TextView score_title;

    private ElectronicQuestionSpecialModel mGroupModel;

    /**
     * Position in ElectronicData's selected list. It is used to fetch the questions to update and
     * is returned to onRightClick.
     */
    private int mIndex;

    /**
     * Saved copies of the flags. The checkboxes write to mGroupModel as soon as they are tapped,
     * so these values are what Cancel restores.
     */
    private int mOrigIsPhoto, mOrigIsCorrect;

    /**
     * onLeftClick follows a cancel. onRightClick follows a confirm, after the scores have already
     * been written to the models.
     */
    public interface DialogClickListener {

        void onLeftClick();//左键回调

        void onRightClick(String title, int position);//右键回调
    }

    public ElectronicQuestionEditInfoDialog(Context context) {
        this.context = context;
    }

    //设置回调
    public void setDialogClickListener(DialogClickListener l) {
        mListener = l;
    }

    /**
     * Set by createDialog and read by onClick to decide which score field to write and how.
     */
    private int type = 0;//0 是普通题，1是自动填空题，2是完型题

    public Dialog createDialog(ElectronicQuestionSpecialModel groupModel) {
        mGroupModel = groupModel;
        mIndex = groupModel.getIndex();
        mOrigIsPhoto = groupModel.getIsPhoto();
        mOrigIsCorrect = groupModel.getIsCorrect();
        // View lookups and listener wiring run only once, because the same dialog is reused for
        // every group.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.MyDialog);
            mDialog.setContentView(R.layout.electronic_dialog_question_edit_info);
            mDialog.setCanceledOnTouchOutside(false);

            left = (Button) mDialog.findViewById(R.id.left);
            right = (Button) mDialog.findViewById(R.id.right);
            et_title = (EditText) mDialog.findViewById(R.id.title);
            et_score = (EditText) mDialog.findViewById(R.id.score);

            score_layout = (LinearLayout) mDialog.findViewById(R.id.score_layout);
            score_title = (TextView) mDialog.findViewById(R.id.score_title);


            mode1_layout = (LinearLayout) mDialog.findViewById(R.id.mode1_layout);
            mode2_layout = (LinearLayout) mDialog.findViewById(R.id.mode2_layout);
            mode1_small = (CheckBox) mDialog.findViewById(R.id.mode1_small);
            mode1_big = (CheckBox) mDialog.findViewById(R.id.mode1_big);
            mode2_small = (CheckBox) mDialog.findViewById(R.id.mode2_small);
            mode2_big = (CheckBox) mDialog.findViewById(R.id.mode2_big);

            mode1_small.setOnCheckedChangeListener(this);
            mode1_big.setOnCheckedChangeListener(this);
            mode2_small.setOnCheckedChangeListener(this);
            mode2_big.setOnCheckedChangeListener(this);


            left.setOnClickListener(this);
            right.setOnClickListener(this);
        }

        // The first question alone decides the mode for the whole group. The list at mIndex must
        // not be empty, or get(0) throws.
        ElectronicQuestionModel model = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(mIndex).get(0);

        // isWhole is checked before the type string, so a question flagged whole takes mode 2 even
        // when its type is "7".
        if (model.isWhole()) {
            mode1_layout.setVisibility(View.GONE);
            mode2_layout.setVisibility(View.GONE);
            score_layout.setVisibility(View.VISIBLE);

            type = 2;
        } else {

            if (model.getType().equals(ElectronicQuestionModel.TYPE_FILL_AUTO + "")) {
                mode1_layout.setVisibility(View.GONE);
                mode2_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.VISIBLE);
                type = 1;

            } else if (model.getType().equals(ElectronicQuestionModel.TYPE_FILL + "")) {
                mode1_layout.setVisibility(View.VISIBLE);
                mode2_layout.setVisibility(View.VISIBLE);
                score_layout.setVisibility(View.VISIBLE);
                type = 0;

                // Calling setChecked here fires onCheckedChanged, which writes the same value back
                // to mGroupModel and unchecks the partner box. For example, isPhoto 1 checks
                // mode1_big, and the listener then sets isPhoto to 1 again.
                if (mGroupModel.getIsPhoto() == 0) {
                    mode1_small.setChecked(true);
                    mode1_big.setChecked(false);
                } else {
                    mode1_small.setChecked(false);
                    mode1_big.setChecked(true);
                }

                if (mGroupModel.getIsCorrect() == 0) {
                    mode2_small.setChecked(true);
                    mode2_big.setChecked(false);
                } else {
                    mode2_small.setChecked(false);
                    mode2_big.setChecked(true);
                }


            } else {
                mode1_layout.setVisibility(View.GONE);
                mode2_layout.setVisibility(View.GONE);
                score_layout.setVisibility(View.VISIBLE);
                type = 0;
            }

        }

        // Mode 1 edits the per-blank score and prefills blankScore. The other modes edit the whole
        // question score and prefill score.
        if (type == 1) {
            score_title.setText("每空分值：");
            et_score.setText(String.valueOf(model.getBlankScore()));
        } else if (type == 2) {
            score_title.setText("每小题分值：");
            et_score.setText(String.valueOf(model.getScore()));
        } else {
            score_title.setText("每题分值：");
            et_score.setText(String.valueOf(model.getScore()));
        }

        // The title comes from the stem model, while the score comes from its first question.
        et_title.setText(groupModel.getSpecialBigTitle());
        return mDialog;
    }

    public void showKeyBoard() {
        if (type == 2) {
            CommonUtils.showKeyboard(context, et_score);
            et_score.selectAll();
        } else {
            CommonUtils.showKeyboard(context, et_score);
            et_score.selectAll();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel undoes any checkbox changes by putting back the flags saved in createDialog.
        if (v.getId() == R.id.left) {
            mGroupModel.setIsPhoto(mOrigIsPhoto);
            mGroupModel.setIsCorrect(mOrigIsCorrect);
            if (mListener != null) {
                mListener.onLeftClick();
            }
            mDialog.dismiss();
        } else if (v.getId() == R.id.right) {

            // When the field is empty, a toast is shown and the dialog stays open. Nothing is
            // written.
            if (StringUtils.isEmpty(et_score)) {
                Toast.makeText(context, "分数不能为空", Toast.LENGTH_SHORT).show();
            } else {

                if (type == 2) {

                    // The same entered score is applied to every small question in the group.
                    List<ElectronicQuestionModel> list = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(mIndex);

                    for (ElectronicQuestionModel model : list) {
                        // The text is re-parsed for each question, with 0 passed to parseFloat as
                        // the default.
                        model.setScore(StringUtils.parseFloat(et_score.getText().toString(), 0));
                    }

                } else if (type == 1) {

                    List<ElectronicQuestionModel> list = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(mIndex);

                    for (ElectronicQuestionModel model : list) {
                        model.setBlankScore(StringUtils.parseFloat(et_score.getText().toString(), 0));
                        // The total is derived from the new per-blank value. For example, 3 blanks
                        // at 2.0 give a score of 6.0.
                        model.setScore(model.getBlankCount() * model.getBlankScore());
                    }

                } else {

                    List<ElectronicQuestionModel> list = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(mIndex);

                    for (ElectronicQuestionModel model : list) {
                        model.setScore(StringUtils.parseFloat(et_score.getText().toString(), 0));
                    }
                }

                // The edited title is only passed on here. This method never writes it to any
                // model.
                if (mListener != null) {
                    mListener.onRightClick(et_title.getText().toString(), mIndex);
                }
                mDialog.dismiss();

            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each pair works like a radio group. Only a check writes the model and clears the partner
        // box. An uncheck changes nothing, so the model keeps its last chosen value even if both
        // boxes end up unchecked.
        if (buttonView.getId() == R.id.mode1_small) {
            if (isChecked) {
                // Written at once, before confirm; Cancel restores the values saved in createDialog.
                mGroupModel.setIsPhoto(0);
                mode1_big.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.mode1_big) {

            if (isChecked) {
                // Selecting this box sets isPhoto to 1, the value createDialog maps to this box
                // being checked.
                mGroupModel.setIsPhoto(1);
                mode1_small.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.mode2_small) {
            if (isChecked) {
                // Selecting this box sets isCorrect to 0. The mode2 pair follows the same rules as
                // the mode1 pair above.
                mGroupModel.setIsCorrect(0);
                mode2_big.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.mode2_big) {
            if (isChecked) {
                mGroupModel.setIsCorrect(1);
                mode2_small.setChecked(false);
            }
        }
    }
}
