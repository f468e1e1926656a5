/*
 * Shows the chosen bank questions as four numbered sections and builds the homework JSON that the
 * send screen receives. processList sorts the selected models by section code into list1 to list4,
 * and each list starts with a header model whose id is "top". tag1 to tag4 count the questions
 * that come before each section, so numbering carries on from one section to the next. The adapter
 * reads these lists and offsets, and headSet, setScore and onActivityResult change them in place.
 * createBankJson reads the same state and appends attachment paths to uploadList, so buttonClick
 * clears that list before each call.
 */
package com.iflytek.homework.bank.create;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankQuesitionSendListAdapter;
import com.iflytek.homework.bank.util.BankQuestionEditInfoDialog;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class BankQuestionSendListShell extends BankQuestionBaseShell {

    /**
     * Request code for the custom question screen; onActivityResult acts only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_CODE = 101;

    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.bank_question_send_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initUI();
        // processList must run before the offsets are computed, because every offset is taken from
        // list sizes that include the headers.
        processList();
        tag1 = 0;
        // Each "- 1" drops one header row. Example: list1 holds a header and 3 questions (size 4)
        // and list2 a header and 2 (size 3). Then tag2 = 3 and tag3 = 4 + 3 - 2 = 5, so the first
        // true/false question is number 4 and the first fill-in question is number 6.
        tag2 = list1.size() - 1;
        tag3 = list1.size() + list2.size() - 2;
        tag4 = list1.size() + list2.size() + list3.size() - 3;
        // The adapter receives the four lists and their offsets; later edits to titles and scores
        // change these same models, so a refresh is enough to show them.
        adapter = new BankQuesitionSendListAdapter(this, list1, list2, list3, list4, tag1, tag2, tag3, tag4);
        listview.setAdapter(adapter);
    }

    /**
     * The back button closes the screen, and the right button, which gets a camera icon, opens
     * BankCustomQuestionShell for a result. The view fields looked up here are used later without
     * null checks.
     */
    public void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.rightImg)).setImageResource(R.drawable.bank_icon_camera);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageButton) findViewById(R.id.rightImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankQuestionSendListShell.this, BankCustomQuestionShell.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        ((TextView) findViewById(R.id.title)).setText("已选题目");
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        listview = (ListView) findViewById(R.id.listview);
        menu_text = (TextView) findViewById(R.id.menu_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the send label to the number of ids the base shell holds as selected, each time the
        // screen resumes.
        menu_text.setText("发送作业(" +getSelectedIds().size() + ")");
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

    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // A size of 1 or less means a list holds only its header. Sending is refused when
                // all four sections have no questions. A selected question whose section code fits
                // no list does not count here.
                if(list1.size()<=1 && list2.size()<=1&& list3.size()<=1&& list4.size()<=1){
                    showToast("您还没有选择题目");
                    break;
                }
                // createBankJson appends attachment paths to uploadList, so clearing it first
                // stops paths from an earlier tap from repeating.
                uploadList.clear();
                JSONObject obj = createBankJson();
                Intent intent = new Intent(this, BankQuestionSendShell.class);
                intent.putExtra("json", obj.toString());
                intent.putStringArrayListExtra("uploadList", uploadList);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the base shell whether the id is in its selected set.
     */
    public boolean checkSelect(String id) {
        return isSelected(id);
    }

    /**
     * Adds or removes the model and id in the base shell's selection and refreshes the send count.
     * The section lists are not changed, so the row stays on screen either way.
     */
    public void selectItem(String id, BankQuestionModel model, boolean select) {
        if (select) {
            addSelectedList(model);
            addSelectedId(id);
        } else {
            removeSelectedList(model);
            removeSelectedId(id);
        }

        menu_text.setText("发送作业(" +getSelectedIds().size() + ")");
    }

    /**
     * Ordinal prefixes handed out in turn to sections that have questions only. There are four
     * sections, so the index never goes past 3.
     */
    private static String[] titlehead = new String[]{"一、", "二、", "三、", "四、"};

    /**
     * Adds one header model to each list, then the selected questions in the order getSelectedList
     * returns them. Question rows therefore begin at index 1.
     */
    private void processList() {
        BankQuestionModel model = new BankQuestionModel();
        model.setId("top");
        model.setTitle("选择题");
        list1.add(model);
        BankQuestionModel model1 = new BankQuestionModel();
        model1.setId("top");
        model1.setTitle("判断题");
        list2.add(model1);
        BankQuestionModel model2 = new BankQuestionModel();
        model2.setId("top");
        model2.setTitle("填空题");
        list3.add(model2);
        BankQuestionModel model3 = new BankQuestionModel();
        model3.setId("top");
        model3.setTitle("主观题");
        list4.add(model3);
        for (BankQuestionModel bankmodel : getSelectedList()) {
            // Section codes 00, 01 and 03 go to choice; 05 goes to true/false, 04 to fill-in and
            // 02 to subjective. A model with any other code is left out of all four lists.
            if (bankmodel.getSectionCode().equals("00") || bankmodel.getSectionCode().equals("01") || bankmodel.getSectionCode().equals("03")) {//选择题
                list1.add(bankmodel);
            } else if (bankmodel.getSectionCode().equals("05")) {//判断题
                list2.add(bankmodel);
            } else if (bankmodel.getSectionCode().equals("04")) { //填空题
                list3.add(bankmodel);
            } else if (bankmodel.getSectionCode().equals("02")) { //主观题
                list4.add(bankmodel);
            }
        }

        // Only sections with questions get a prefix, and the counter moves on only when one is
        // used. Example: with no choice questions but some true/false and fill-in ones, the
        // headers become "一、判断题" and "二、填空题", while "选择题" keeps no prefix.
        int i = 0;
        if (list1.size() > 1) {
            list1.get(0).setTitle(titlehead[i++] + list1.get(0).getTitle());
        }
        if (list2.size() > 1) {
            list2.get(0).setTitle(titlehead[i++] + list2.get(0).getTitle());
        }
        if (list3.size() > 1) {
            list3.get(0).setTitle(titlehead[i++] + list3.get(0).getTitle());
        }
        if (list4.size() > 1) {
            list4.get(0).setTitle(titlehead[i++] + list4.get(0).getTitle());
        }
    }

    /**
     * Type 1 to 4 selects list1 to list4. A section holding only its header returns without a
     * dialog, so the code below can always read list.get(0) and the dialog always has at least one
     * question to apply to.
     */
    public void headSet(int type) {
        if (type == 1 && list1.size() <= 1) return;
        if (type == 2 && list2.size() <= 1) return;
        if (type == 3 && list3.size() <= 1) return;
        if (type == 4 && list4.size() <= 1) return;
        dialog = new BankQuestionEditInfoDialog(getContext());
        dialog.setDialogClickListener(new BankQuestionEditInfoDialog.DialogClickListener() {

            @Override
            public void onLeftClick() {

            }

            // The dialog returns a 1-based start number, which is stored as an offset (tag - 1) so
            // question i is numbered tag + i. Example: entering 5 for fill-in sets tag3 = 4, so
            // its first question is number 5. The score goes to every question row from index 1,
            // and the header is left as it is.
            @Override
            public void onRightClick(String title, int tag, float score, int type) {
                switch (type) {
                    case 1:
                        list1.get(0).setTitle(title);
                        tag1 = tag - 1;
                        for (int i = 1; i < list1.size(); i++) {
                            list1.get(i).setScore(score);
                        }
                        break;
                    case 2:
                        list2.get(0).setTitle(title);
                        tag2 = tag - 1;
                        for (int i = 1; i < list2.size(); i++) {
                            list2.get(i).setScore(score);
                        }
                        break;
                    case 3:
                        list3.get(0).setTitle(title);
                        tag3 = tag - 1;
                        for (int i = 1; i < list3.size(); i++) {
                            list3.get(i).setScore(score);
                        }
                        break;
                    case 4:
                        list4.get(0).setTitle(title);
                        tag4 = tag - 1;
                        for (int i = 1; i < list4.size(); i++) {
                            list4.get(i).setScore(score);
                        }
                        break;
                }
                // Passes the new offsets to the adapter, which uses them for numbering. Titles and
                // scores were already changed on the shared models.
                adapter.setTag(tag1, tag2, tag3, tag4);
            }
        });
        // Starting values for the dialog: the section's current title, its offset, its question
        // count and the first question's score. 3 and 6 are fallback scores.
        String title = "";
        int tag = 0;
        int size = 0;
        float score = 3;
        switch (type) {
            case 1:
                title = list1.get(0).getTitle();
                tag = tag1;
                size = list1.size() - 1;
                if(list1.size()>1){score = list1.get(1).getScore();}
                break;
            case 2:
                title = list2.get(0).getTitle();
                tag = tag2;
                size = list2.size() - 1;
                if(list2.size()>1){score = list2.get(1).getScore();}
                break;
            case 3:
                title = list3.get(0).getTitle();
                tag = tag3;
                size = list3.size() - 1;
                if(list3.size()>1){score = list3.get(1).getScore();}else{score = 6;}
                break;
            case 4:
                title = list4.get(0).getTitle();
                tag = tag4;
                size = list4.size() - 1;
                if(list4.size()>1){score = list4.get(1).getScore();}else{score = 6;}
                break;
        }
        dialog.createDialog(title, tag, size, score, type).show();
        // Shows the keyboard 200 ms after the dialog opens. The TimerTask runs on the timer's own
        // thread, so it cancels the timer after its single run and moves the view call to the UI
        // thread with runOnUiThread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.showKeyBoard();
                    }
                });
            }
        }, 200);
    }

    /**
     * Splits the current score at the decimal point to get the whole part and the digits after it.
     * Example: 2.5 becomes "2" and "5", giving 2 and 5, and 3.0 gives 3 and 0. position indexes
     * the section list including its header, so question rows start at 1.
     */
    public void setScore(final int type, final int position, float score) {
        String[] values = String.valueOf(score).split("\\.");
        int zhengshu = StringUtils.parseInt(values[0]);
        int fenshu = 0;
        if(values.length>1){
            fenshu = StringUtils.parseInt(values[1]);
        }
        CommonUtilsEx.clickScore(this,zhengshu,fenshu,1000,new CommonUtilsEx.NumberChangeListenner() {
            @Override
            public void numberChanger(String num) {
                // Writes the picked value back to the question at position in the section given by
                // type, then refreshes the adapter so row scores and totals are shown again.
                switch (type){
                    case 1:
                        list1.get(position).setScore(Float.valueOf(num));
                        break;
                    case 2:
                        list2.get(position).setScore(Float.valueOf(num));
                        break;
                    case 3:
                        list3.get(position).setScore(Float.valueOf(num));
                        break;
                    case 4:
                        list4.get(position).setScore(Float.valueOf(num));
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the homework payload from the current lists, offsets and adapter totals. There is one
     * block per section that has questions, kept in the order choice, true/false, fill-in,
     * subjective. Fill-in and subjective blocks also add their attachment paths to uploadList.
     */
    public JSONObject createBankJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("attachements", new JSONArray());
            obj.put("lessonInfos", new JSONArray());
            obj.put("answerAttach", new JSONArray());
            // totalScore sums all four section totals from the adapter. objScore sums only choice
            // and true/false, the two sections marked isObj true below.
            obj.put("totalScore", adapter.getTotalScore(1) + adapter.getTotalScore(2) + adapter.getTotalScore(3) + adapter.getTotalScore(4));
            obj.put("objScore", adapter.getTotalScore(1) + adapter.getTotalScore(2));
            JSONArray questionsArray = new JSONArray();
            if (list1.size() > 1) {
                JSONObject subobj = new JSONObject();
                subobj.put("title", list1.get(0).getTitle());
                subobj.put("typeId", 1);
                // startSort is the offset plus one, and each question gets quesNumber tag1 + i.
                // With i starting at 1, the first question's number always equals startSort.
                subobj.put("startSort", tag1 + 1);
                subobj.put("quesCount", list1.size() - 1);
                subobj.put("bigScore", adapter.getTotalScore(1));
                // The guard above means at least one question, so the divisor is never zero.
                subobj.put("perScore", adapter.getTotalScore(1) / (list1.size() - 1));
                subobj.put("halfScore", 0);
                subobj.put("isPhoto",false);
                subobj.put("isObj", true);
                subobj.put("isCorrect", false);
                subobj.put("IsCorrectbyStu", false);
                subobj.put("optionCount", 4);
                subobj.put("autoResScore", 0);
                JSONArray subQuestionsArray = new JSONArray();
                for (int i = 1; i < list1.size(); i++) {
                    JSONObject subQuestionObj = new JSONObject();
                    subQuestionObj.put("questionId", list1.get(i).getId());
                    subQuestionObj.put("typeId", 1);
                    subQuestionObj.put("score", list1.get(i).getScore());
                    subQuestionObj.put("quesNumber", String.valueOf(tag1 + i));
                    subQuestionObj.put("questionId", list1.get(i).getId());
                    subQuestionObj.put("isAble", 1);
                    subQuestionObj.put("answer", list1.get(i).getObjectiveQuestionAnswer());
                    subQuestionObj.put("optionCount", list1.get(i).getOptionCount());
                    subQuestionObj.put("autoResScore", 0);
                    subQuestionObj.put("isSubject", false);
                    subQuestionObj.put("difficulty", list1.get(i).getDifficulty());
                    subQuestionObj.put("typeCode", "00");
                    // The stored catalog string is parsed into a JSON array. Any exception is
                    // swallowed, which leaves the key out and does not abort the whole payload;
                    // knowledge below works the same way.
                    try {
                        subQuestionObj.put("catalog", new JSONArray(list1.get(i).getCatalog()));
                    } catch (Exception e) {}
                    try {
                        subQuestionObj.put("knowledge", new JSONArray(list1.get(i).getKnowledge()));
                    } catch (Exception e) {}

                    subQuestionsArray.put(subQuestionObj);
                }
                subobj.put("SubQuestions", subQuestionsArray);
                questionsArray.put(subobj);
            }
            // True/false block: typeId 2, with optionCount fixed at 2 at both section and question
            // level, and typeCode "01" on each question.
            if (list2.size() > 1) {
                JSONObject subobj = new JSONObject();
                subobj.put("title", list2.get(0).getTitle());
                subobj.put("typeId", 2);
                subobj.put("startSort", tag2 + 1);
                subobj.put("quesCount", list2.size() - 1);
                subobj.put("bigScore", adapter.getTotalScore(2));
                subobj.put("perScore", adapter.getTotalScore(2) / (list2.size() - 1));
                subobj.put("halfScore", 0);
                subobj.put("isPhoto", false);
                subobj.put("isObj", true);
                subobj.put("isCorrect", false);
                subobj.put("IsCorrectbyStu",false);
                subobj.put("optionCount", 2);
                subobj.put("autoResScore", 0);
                JSONArray subQuestionsArray = new JSONArray();
                for (int i = 1; i < list2.size(); i++) {
                    JSONObject subQuestionObj = new JSONObject();
                    subQuestionObj.put("questionId", list2.get(i).getId());
                    subQuestionObj.put("typeId", 2);
                    subQuestionObj.put("score", list2.get(i).getScore());
                    subQuestionObj.put("quesNumber", String.valueOf(tag2 + i));
                    subQuestionObj.put("questionId", list2.get(i).getId());
                    subQuestionObj.put("isAble", 1);
                    subQuestionObj.put("answer", list2.get(i).getObjectiveQuestionAnswer());
                    subQuestionObj.put("optionCount", 2);
                    subQuestionObj.put("autoResScore", 0);
                    subQuestionObj.put("isSubject", false);
                    subQuestionObj.put("difficulty", list2.get(i).getDifficulty());
                    subQuestionObj.put("typeCode", "01");
                    try {
                        subQuestionObj.put("catalog", new JSONArray(list2.get(i).getCatalog()));
                    } catch (Exception e) {}
                    try {
                        subQuestionObj.put("knowledge", new JSONArray(list2.get(i).getKnowledge()));
                    } catch (Exception e) {}
                    subQuestionsArray.put(subQuestionObj);
                }
                subobj.put("SubQuestions", subQuestionsArray);
                questionsArray.put(subobj);
            }
            // Fill-in block: not objective, with no answer or option count. Each question carries
            // its content and attachment lists and is marked isSubject and isPhoto.
            if (list3.size() > 1) {
                JSONObject subobj = new JSONObject();
                subobj.put("title", list3.get(0).getTitle());
                subobj.put("typeId", 3);
                subobj.put("startSort", tag3 + 1);
                subobj.put("quesCount", list3.size() - 1);
                subobj.put("bigScore", adapter.getTotalScore(3));
                subobj.put("perScore", adapter.getTotalScore(3) / (list3.size() - 1));
                subobj.put("halfScore", 0);
                subobj.put("isPhoto", false);
                subobj.put("isObj", false);
                subobj.put("isCorrect", false);
                subobj.put("IsCorrectbyStu", false);
                subobj.put("autoResScore", 0);
                JSONArray subQuestionsArray = new JSONArray();
                for (int i = 1; i < list3.size(); i++) {
                    JSONObject subQuestionObj = new JSONObject();
                    subQuestionObj.put("questionId", list3.get(i).getId());
                    subQuestionObj.put("typeId", 3);
                    subQuestionObj.put("score", list3.get(i).getScore());
                    subQuestionObj.put("quesNumber", String.valueOf(tag3 + i));
                    subQuestionObj.put("questionId", list3.get(i).getId());
                    subQuestionObj.put("isAble", 1);
                    subQuestionObj.put("isPhoto",true);
                    subQuestionObj.put("autoResScore", 0);
                    subQuestionObj.put("isSubject", true);
                    subQuestionObj.put("difficulty", list3.get(i).getDifficulty());
                    subQuestionObj.put("typeCode", "02");
                    try {
                        subQuestionObj.put("catalog", new JSONArray(list3.get(i).getCatalog()));
                    } catch (Exception e) {}
                    try {
                        subQuestionObj.put("knowledge", new JSONArray(list3.get(i).getKnowledge()));
                    } catch (Exception e) {}

                    subQuestionObj.put("quesContent", list3.get(i).getQuesContent());
                    // The attachment arrays are written only when non-empty, so a question without
                    // attachments has no contentAttachs or answerAttachs key.
                    if (list3.get(i).getContentAttachs().size() > 0) {
                        JSONArray array = new JSONArray();
                        for (String url : list3.get(i).getContentAttachs()) {
                            array.put(url);
                        }
                        subQuestionObj.put("contentAttachs", array);
                    }
                    if (list3.get(i).getAnswerAttachs().size() > 0) {
                        JSONArray array = new JSONArray();
                        for (String url : list3.get(i).getAnswerAttachs()) {
                            array.put(url);
                        }
                        subQuestionObj.put("answerAttachs", array);
                    }
                    // Every attachment path is collected into uploadList, which buttonClick passes
                    // to the send screen together with the JSON.
                    uploadList.addAll(list3.get(i).getContentAttachs());
                    uploadList.addAll(list3.get(i).getAnswerAttachs());
                    subQuestionsArray.put(subQuestionObj);
                }
                subobj.put("SubQuestions", subQuestionsArray);
                questionsArray.put(subobj);
            }
            // Subjective block, built like fill-in but with typeId 6 and typeCode "03".
            if (list4.size() > 1) {
                JSONObject subobj = new JSONObject();
                subobj.put("title", list4.get(0).getTitle());
                subobj.put("typeId", 6);
                subobj.put("startSort", tag4 + 1);
                subobj.put("quesCount", list4.size() - 1);
                subobj.put("bigScore", adapter.getTotalScore(4));
                subobj.put("perScore", adapter.getTotalScore(4) / (list4.size() - 1));
                subobj.put("halfScore", 0);
                subobj.put("isPhoto", false);
                subobj.put("isObj", false);
                subobj.put("isCorrect", false);
                subobj.put("IsCorrectbyStu", false);
                subobj.put("autoResScore", 0);
                JSONArray subQuestionsArray = new JSONArray();
                for (int i = 1; i < list4.size(); i++) {
                    JSONObject subQuestionObj = new JSONObject();
                    subQuestionObj.put("questionId", list4.get(i).getId());
                    subQuestionObj.put("typeId", 6);
                    subQuestionObj.put("score", list4.get(i).getScore());
                    subQuestionObj.put("quesNumber", String.valueOf(tag4 + i));
                    subQuestionObj.put("questionId", list4.get(i).getId());
                    subQuestionObj.put("isAble", 1);
                    subQuestionObj.put("isPhoto",true);
                    subQuestionObj.put("autoResScore", 0);
                    subQuestionObj.put("isSubject", true);
                    subQuestionObj.put("difficulty", list4.get(i).getDifficulty());
                    subQuestionObj.put("typeCode", "03");
                    try {
                        subQuestionObj.put("catalog", new JSONArray(list4.get(i).getCatalog()));
                    } catch (Exception e) {}
                    try {
                        subQuestionObj.put("knowledge", new JSONArray(list4.get(i).getKnowledge()));
                    } catch (Exception e) {}

                    subQuestionObj.put("quesContent", list4.get(i).getQuesContent());
                    if (list4.get(i).getContentAttachs().size() > 0) {
                        JSONArray array = new JSONArray();
                        for (String url : list4.get(i).getContentAttachs()) {
                            array.put(url);
                        }
                        subQuestionObj.put("contentAttachs", array);
                    }
                    if (list4.get(i).getAnswerAttachs().size() > 0) {
                        JSONArray array = new JSONArray();
                        for (String url : list4.get(i).getAnswerAttachs()) {
                            array.put(url);
                        }
                        subQuestionObj.put("answerAttachs", array);
                    }
                    uploadList.addAll(list4.get(i).getContentAttachs());
                    uploadList.addAll(list4.get(i).getAnswerAttachs());
                    subQuestionsArray.put(subQuestionObj);
                }
                subobj.put("SubQuestions", subQuestionsArray);
                questionsArray.put(subobj);
            }
            obj.put("questions", questionsArray);
        } catch (JSONException e) {
            Log.e("拼接BankJson出错", e.getMessage() + "");
        }
        return obj;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            BankQuestionModel model = data.getParcelableExtra("model");
            if(model.getSectionCode().equals("04")){ //填空题
                list3.add(model);
            } else  if(model.getSectionCode().equals("02")){ //主观题
                list4.add(model);
            }
            addSelectedList(model);
            addSelectedId(model.getId());
            // Headers are first reset to their plain names and then given prefixes again, because
            // a section that gains its first question moves the ordinals after it. Example: with
            // only subjective questions as "一、主观题", adding a fill-in question gives "一、填空题" and
            // "二、主观题". Titles typed in headSet are replaced.
            list1.get(0).setTitle("选择题");
            list2.get(0).setTitle("判断题");
            list3.get(0).setTitle("填空题");
            list4.get(0).setTitle("主观题");
            int i = 0;
            if (list1.size() > 1) {
                list1.get(0).setTitle(titlehead[i++] + list1.get(0).getTitle());
            }
            if (list2.size() > 1) {
                list2.get(0).setTitle(titlehead[i++] + list2.get(0).getTitle());
            }
            if (list3.size() > 1) {
                list3.get(0).setTitle(titlehead[i++] + list3.get(0).getTitle());
            }
            if (list4.size() > 1) {
                list4.get(0).setTitle(titlehead[i++] + list4.get(0).getTitle());
            }
            // Offsets are computed again from list sizes, as in onCreateShell, so start numbers
            // chosen in the dialog are replaced by running numbers.
            tag1 = 0;
            tag2 = list1.size() - 1;
            tag3 = list1.size() + list2.size() - 2;
            tag4 = list1.size() + list2.size() + list3.size() - 3;
            // A new adapter is created so it gets the new offsets; the old one had been given the
            // earlier offsets.
            adapter = new BankQuesitionSendListAdapter(this, list1, list2, list3, list4, tag1, tag2, tag3, tag4);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    private LoadingView loading;
    private ListView listview;
    private TextView menu_text;
    /**
     * The last dialog opened by headSet. The delayed keyboard task reads this field when it runs.
     */
    private BankQuestionEditInfoDialog dialog;
    /**
     * Choice section: index 0 is the header and question rows follow; list2, list3 and list4 hold
     * true/false, fill-in and subjective questions the same way.
     */
    private List<BankQuestionModel> list1 = new ArrayList<BankQuestionModel>();
    private List<BankQuestionModel> list2 = new ArrayList<BankQuestionModel>();
    private List<BankQuestionModel> list3 = new ArrayList<BankQuestionModel>();
    private List<BankQuestionModel> list4 = new ArrayList<BankQuestionModel>();
    /**
     * Created in onCreateShell and replaced in onActivityResult; headSet, setScore and
     * createBankJson use whichever one is current.
     */
    private BankQuesitionSendListAdapter adapter = null;
    /**
     * Attachment paths collected by createBankJson for the send screen; buttonClick clears it
     * first.
     */
    private ArrayList<String> uploadList = new ArrayList<String>();
    /**
     * Number of questions counted before a section. A section's first question is numbered offset
     * + 1, and question i is numbered offset + i.
     */
    private int tag1 = 0;
    private int tag2 = 0;
    private int tag3 = 0;
    private int tag4 = 0;
}
