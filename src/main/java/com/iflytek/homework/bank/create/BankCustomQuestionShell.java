/*
 * Builds a custom question from photos. One picture panel collects question images and another
 * collects answer images, each feeding its own list through its photo-select callback. Submitting
 * needs at least one question image. It builds a BankQuestionModel from the typed text, the thumb
 * URLs of both lists and the chosen question kind, then returns it to the caller as the "model"
 * extra with RESULT_OK. Results from other screens come back through onActivityResult, which sends
 * them to one of the two panels by request code and, for some codes, by the type last passed to
 * setCurrentType.
 */
package com.iflytek.homework.bank.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.homework.R;
import com.iflytek.homework.picture_ui.PictureExView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BankCustomQuestionShell extends com.iflytek.homework.bank.create.BankQuestionBaseShell implements
        View.OnClickListener, PictureExView.TypeListenner {

    /**
     * Each panel gets its own open-photo code, so onActivityResult can tell which panel started
     * the picker.
     */
    private static final int REQUEST_CODE_OPEN_PHOTO_QUESTION = 1001;
    private static final int REQUEST_CODE_OPEN_PHOTO_ANSWER = 1002;

    private EditText edit_content;

    private RadioGroup radio_group;

    private PictureExView questionExView = null;
    private PictureExView answerExView = null;
    /**
     * Images picked for the question and for the answer; submit reads only these two lists.
     */
    private ArrayList<MaterialInfoItem> questionImgList = new ArrayList<MaterialInfoItem>();
    private ArrayList<MaterialInfoItem> answerImgList = new ArrayList<MaterialInfoItem>();
    /**
     * Starts at 17, the type the question panel is set up with, so the shared result codes go to
     * the question panel until another type is set.
     */
    private int mCurrentType = 17;


    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.bank_custom_question_shell);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //	逻辑初始化
        initUI();

        questionExView = new PictureExView(getContext(), false, true, false);
        ((LinearLayout) findViewById(R.id.layout_question)).addView(questionExView);
        questionExView.setTypeListenner(this);
        questionExView.setRequestCodeOpenPhoto(REQUEST_CODE_OPEN_PHOTO_QUESTION);
        questionExView.setOpenPhotoSelectListener(new PictureExView.OpenPhotoSelectListener() {

            @Override
            public void onPhotoSelected(List<MaterialInfoItem> pictureInfos) {

                // Null or empty selections are ignored; otherwise the picked items are appended,
                // so repeated picks add up.
                if (pictureInfos != null && !pictureInfos.isEmpty()) {
                    questionImgList.addAll(pictureInfos);
                }
            }
        });
        questionExView.notifyDataSetChanged();
        questionExView.setMaterialInfos(questionImgList);
        // Type 17 marks this as the question panel; onActivityResult sends code 17 here, and also
        // codes 4 and 6 while the current type is 17.
        questionExView.initView(17, null, false);

        answerExView = new PictureExView(getContext(), false, true, false);
        ((LinearLayout) findViewById(R.id.layout_anwser)).addView(answerExView);
        answerExView.setTypeListenner(this);
        answerExView.setRequestCodeOpenPhoto(REQUEST_CODE_OPEN_PHOTO_ANSWER);
        answerExView.setOpenPhotoSelectListener(new PictureExView.OpenPhotoSelectListener() {

            @Override
            public void onPhotoSelected(List<MaterialInfoItem> pictureInfos) {
                if (pictureInfos != null && !pictureInfos.isEmpty()) {
                    answerImgList.addAll(pictureInfos);
                }
            }
        });
        answerExView.notifyDataSetChanged();
        answerExView.setMaterialInfos(answerImgList);
        // Type 9 marks the answer panel; code 9 goes here, and codes 4 and 6 do too while the
        // current type is 9.
        answerExView.initView(9, null, false);

    }


    public void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("提交");
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit is refused with a toast while no question image is picked; the text and
                // the answer images may be empty.
                if (questionImgList.size() == 0) {
                    showToast("您还没有提交题目图片");
                } else {
                    BankQuestionModel model = new BankQuestionModel();
                    // Each built model gets a fresh random UUID string as its id.
                    model.setId(UUID.randomUUID().toString());
                    model.setQuesContent(edit_content.getText().toString().trim());
                    List<String> contentAttachs = new ArrayList<String>();
                    for (MaterialInfoItem item : questionImgList) {
                        // Only each item's thumb URL is kept, in pick order.
                        contentAttachs.add(item.getThumbUrl());
                    }
                    model.setContentAttachs(contentAttachs);
                    List<String> answerAttachs = new ArrayList<String>();
                    for (MaterialInfoItem item : answerImgList) {
                        answerAttachs.add(item.getThumbUrl());
                    }
                    model.setAnswerAttachs(answerAttachs);
                    // radio1 gives a fill-in-the-blank question (code "04", score 2); any other
                    // choice, including none checked, gives a subjective question (code "02",
                    // score 6).
                    if (radio_group.getCheckedRadioButtonId() == R.id.radio1) {
                        model.setSectionCode("04");
                        model.setSectionName("填空题");
                        model.setScore(2);
                    } else {
                        model.setSectionCode("02");
                        model.setSectionName("主观题");
                        model.setScore(6);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("model", model);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        ((TextView) findViewById(R.id.title)).setText("拍照出题");
        // radio_group and edit_content are bound after the submit handler is set, which works
        // because the handler reads them only when clicked.
        radio_group = (RadioGroup) findViewById(R.id.radio_group);

        edit_content = (EditText) findViewById(R.id.edit_content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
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

    @Override
    public void setCurrentType(int type) {
        mCurrentType = type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4 (camera) and 6 are routed by the last type set through setCurrentType. Codes 9,
        // 17 and the two open-photo codes each go to a fixed view.
        switch (requestCode) {
            case 4:
            // Under a current type other than 17 or 9, these results are dropped.
            case 6:
                if (mCurrentType == 17) {
                    if (questionExView != null)
                        questionExView.onActivityResult(requestCode, resultCode, data);
                } else if (mCurrentType == 9) {
                    if (answerExView != null)
                        answerExView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 9:
                if (answerExView != null)
                    answerExView.onActivityResult(requestCode, resultCode, data);
                break;
            case 17:
                if (questionExView != null)
                    questionExView.onActivityResult(requestCode, resultCode, data);
                break;
            // Photo-picker results go back to the panel whose own request code started the picker.
            case REQUEST_CODE_OPEN_PHOTO_QUESTION:
                if (questionExView != null)
                    questionExView.onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_CODE_OPEN_PHOTO_ANSWER:
                if (answerExView != null)
                    answerExView.onActivityResult(requestCode, resultCode, data);
                break;

            default:
                break;
        }
    }


}
