/*
 * Shows the questions picked for an electronic homework as an expandable list of groups, lets the
 * teacher edit group titles and scores, and turns the selection into the assignment JSON. The
 * state lives in the shared ElectronicData singleton: processData rebuilds its group list in fixed
 * index order, refreshData recomputes counts, total scores and running question numbers, and the
 * adapter is built over the same group list. Score and title edits write back into those models
 * and then call refreshData again. Before answer editing the selected lists are deep-copied, so
 * onDestroy can put the originals back unless handleMessage action 769 drops the copy first.
 * Sending walks the groups and emits either one plain block per group or one block per
 * comprehensive stem.
 */
package com.iflytek.homework.electronic.create;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.ElectronicAnswerEditActivity;
import com.iflytek.commonlibrary.electronic.common.ElectronicQuestionBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicQuestionEditInfoDialog;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.electronic.adapter.ElectronicQuesitionSendListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子组卷选好题目的列表
 */
public class ElectronicQuestionSendListShell extends ElectronicQuestionBaseShell {

    /**
     * Expandable list showing one group per question category, with each category's selected
     * questions as its children.
     */
    private ExpandableListView listview;

    /**
     * Created only after processData and refreshData have run, so during that first refresh the
     * null check in refreshData skips the notify.
     */
    private ElectronicQuesitionSendListAdapter adapter = null;

    /**
     * Label of the send button, kept in step with the selected count by refreshCount.
     */
    private TextView menu_text;


    /**
     * Dialog for renaming a group title; it is built once in initUI and reopened by setHead.
     */
    private ElectronicQuestionEditInfoDialog editInfoDialog;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.electronic_question_send_list_shell);
        // Keeps the soft keyboard hidden when the screen opens; setHead shows it explicitly for
        // the title dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The order matters: initUI binds the views that refreshCount needs, processData rebuilds
        // the group list, and refreshData fills counts and numbering before the adapter reads that
        // list.
        initUI();
        processData();
        refreshData();

        adapter = new ElectronicQuesitionSendListAdapter(ElectronicQuestionSendListShell.this, ElectronicData.INSTANCE.getGroupList());
        listview.setAdapter(adapter);
        // 底部加一条留空的view
        View footView = new View(getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 20);
        footView.setLayoutParams(lp);
        listview.addFooterView(footView);

        // 默认全部展开
        for (int i = 0; i < ElectronicData.INSTANCE.getGroupList().size(); i++) {
            listview.expandGroup(i);
        }
    }

    @Override
    public void onDestroy() {
        // When a backup exists, the answer-edit session is undone by putting the pre-edit copies
        // back into the list for the current mode: singleChapterSelectedList in single-chapter
        // mode, otherwise selectedList.
        if (null != mCopyedOriSelectedList) {
            if (ElectronicData.INSTANCE.isSingleChapter) {
                ElectronicData.INSTANCE.singleChapterSelectedList = mCopyedOriSelectedList;
            } else {
                ElectronicData.INSTANCE.selectedList = mCopyedOriSelectedList;
            }
        }
        super.onDestroy();
    }

    /**
     * Deep copy of the selected questions taken before the first answer edit; null means there is
     * no backup, and handleMessage resets it to null so that onDestroy keeps the edited data.
     */
    private ArrayList<ArrayList<ElectronicQuestionModel>> mCopyedOriSelectedList = null;
    private void copySelectedList() {
        // Only the first call takes a backup, so opening the answer editor a second time keeps the
        // state from before the first edit instead of overwriting it with already edited data.
        if (null == mCopyedOriSelectedList) {
            // 对所有的选中题目做备份，退出的时候再重新填入
            ArrayList<ArrayList<ElectronicQuestionModel>> selectedList = ElectronicData.INSTANCE.getAllSelectedElectronicList();

            // A null or empty selection leaves the field null, so onDestroy then restores nothing.
            if (!CommonUtils.isEmpty(selectedList)) {
                try {
                    mCopyedOriSelectedList = new ArrayList<ArrayList<ElectronicQuestionModel>>();
                    for (ArrayList<ElectronicQuestionModel> selected : selectedList) {
                        // Empty inner lists are stored by reference rather than copied, since they
                        // hold nothing to clone.
                        if (CommonUtils.isEmpty(selected)) {
                            mCopyedOriSelectedList.add(selected);
                        } else {
                            ArrayList<ElectronicQuestionModel> copySelected = new ArrayList<ElectronicQuestionModel>();
                            for (ElectronicQuestionModel electronicQuestionModel : selected) {
                                // Each question is cloned so that later edits to the live models
                                // do not reach the backup.
                                copySelected.add(electronicQuestionModel.clone());
                            }
                            mCopyedOriSelectedList.add(copySelected);
                        }

                    }
                } catch (CloneNotSupportedException e) {
                    // If a clone fails, the partly filled backup stays in the field and is still
                    // restored in onDestroy.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wires the title bar, the answer-edit button, the list and the title dialog; it also calls
     * refreshCount, so menu_text has to be looked up before that call.
     */
    public void initUI() {

        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((MarqueeTextView) findViewById(R.id.title)).setText("已选题目");
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText("编辑答案");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开答案编辑前，把原本的选中数据备份一份
                copySelectedList();

                ElectronicAnswerEditActivity.start(ElectronicQuestionSendListShell.this);
            }
        });


        listview = (ExpandableListView) findViewById(R.id.listview);
        listview.setGroupIndicator(null);
        menu_text = (TextView) findViewById(R.id.menu_text);

        refreshCount();

        editInfoDialog = new ElectronicQuestionEditInfoDialog(getContext());
        editInfoDialog.setDialogClickListener(new ElectronicQuestionEditInfoDialog.DialogClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick(String title, int index) {
                // The dialog returns the group index, not a list position, so the group is found
                // by matching getIndex; only the first match is renamed, and nothing changes if
                // none matches.
                for (ElectronicQuestionSpecialModel model : ElectronicData.INSTANCE.getGroupList()) {
                    if (model.getIndex() == index) {
                        model.setSpecialBigTitle(title);
                        break;
                    }
                }
                // refreshData notifies the adapter, so the new title shows up in the list.
                refreshData();
            }
        });
    }

    /**
     * Only a view with id menu is handled; other ids do nothing. With zero selected questions just
     * a toast appears, otherwise the JSON is built and sending starts.
     */
    public void buttonClick(View view) {

        if (view.getId() == R.id.menu) {

            if (ElectronicData.INSTANCE.getSelectedCount() == 0) {
                showToast("您还没有选择题目");
            } else {
                generateJSON();
            }
        }
    }

    // 更新发送作业上的数字
    private void refreshCount() {
        // With 7 selected questions, for example, the label reads 发送作业(7).
        menu_text.setText("发送作业(" + ElectronicData.INSTANCE.getSelectedCount() + ")");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * Runs only in whole-book mode (isSingleChapter false): empties the group list and rebuilds it
     * with one group per non-empty category index from 0 to INDEX_TYPE_COUNT - 1, so groups come
     * out in index order and empty categories drop out.
     */
    private void processData() {

        if (!ElectronicData.INSTANCE.isSingleChapter) {

            // Existing groups are keyed by index so a title the user already edited survives the
            // rebuild; if two groups share an index, the later one wins.
            HashMap<Integer, ElectronicQuestionSpecialModel> tempMap = new HashMap<Integer, ElectronicQuestionSpecialModel>();
            if (ElectronicData.INSTANCE.getGroupList().size() > 0) {
                for (ElectronicQuestionSpecialModel spModel : ElectronicData.INSTANCE.getGroupList()) {
                    tempMap.put(spModel.getIndex(), spModel);
                }
            }
            ElectronicData.INSTANCE.getGroupList().clear();
            ElectronicQuestionSpecialModel model;
            for (int i = 0; i < ElectronicData.INDEX_TYPE_COUNT; i++) {
                if (ElectronicData.INSTANCE.getSelectedElectronicListByIndex(i).size() > 0) {
                    model = tempMap.get(i);
                    // Only groups not found in the map get a default title by index; an index
                    // outside 0 to 5 gets no title.
                    if(model == null){
                        model = new ElectronicQuestionSpecialModel();
                        model.setIndex(i);
                        switch (i) {

                            case 0:
                                model.setSpecialBigTitle("选择题");
                                break;
                            case 1:
                                model.setSpecialBigTitle("判断题");
                                break;
                            case 2:
                                model.setSpecialBigTitle("填空题");
                                // Only the fill-in group at index 2 starts with isPhoto 1, which
                                // generate later reads for the group and its questions.
                                model.setIsPhoto(1);
                                break;
                            case 3:
                                model.setSpecialBigTitle("主观题");
                                break;
                            case 4:
                                model.setSpecialBigTitle("自动批阅填空题");
                                break;
                            case 5:
                                model.setSpecialBigTitle("综合题");

                                break;
                        }
                    }

                    ElectronicData.INSTANCE.getGroupList().add(model);
                }
            }
        }

    }

    // 刷新已选题目列表的全部展示和状态
    public void refreshData() {

        // Walks the groups in order, recomputing each group's question count, total score and
        // header text, and gives questions running numbers that start at 1 and continue across
        // groups. It is called again after every score or title change.
        ElectronicQuestionSpecialModel model;
        int sort = 1;
        boolean needInvalidate = false;
        // A removal inside the loop is followed right away by break, so the iterator is never
        // advanced after the list changes; the whole pass then restarts through needInvalidate,
        // once for each empty group removed.
        for (Iterator<ElectronicQuestionSpecialModel> it = ElectronicData.INSTANCE.getGroupList().iterator(); it.hasNext(); ) {
            model = it.next();
            if (ElectronicData.INSTANCE.getSelectedElectronicListByIndex(model.getIndex()).size() == 0) {
                ElectronicData.INSTANCE.getGroupList().remove(model);
                // 移除空的分组后重新刷新
                needInvalidate = true;
                break;
            }
            // 每个分类的【共7题，总分】【选中的几道题】
            model.setSpecialContainNum(ElectronicData.INSTANCE.getSelectedElectronicListByIndex(model.getIndex()).size());

            int size = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(model.getIndex()).size();
            // 以下条件满足其中之一
            // 1. 整篇选择
            // 2. 单元专项选择，并且是综合题时，需要改变题目数量的统计规则，变为只统计选中了题干的题目
            if (model.isWhole() || (ElectronicData.INSTANCE.isSingleChapter && model.getIndex() == 5)) {

                // For these groups the count covers only entries of type "11"; e.g. a list of type
                // "11", two children, type "11", one child gives size 2 instead of 5.
                size = 0;
                for (ElectronicQuestionModel eModel :
                        ElectronicData.INSTANCE.getSelectedElectronicListByIndex(model.getIndex())) {
                    if (eModel.getType().equals("11")) {
                        size++;
                    }
                }
            }
            // Entries of type "11" are left out of the total, so children worth 2, 3 and 5 points
            // give 10.0.
            float score = 0.0f;
            for (ElectronicQuestionModel eModel :
                    ElectronicData.INSTANCE.getSelectedElectronicListByIndex(model.getIndex())) {
                if (!eModel.getType().equals("11")) {
                    score += eModel.getScore();
                }
            }
            model.setTotalScore(score);

            // With the numbers above the header reads （共2题，总分10.0）, because String.valueOf of a
            // float keeps at least one decimal digit.
            model.setSpecialBigContent("（共" + String.valueOf(size) + "题，总分" + String.valueOf(score) + "）");

            for (ElectronicQuestionModel eModel :
                    ElectronicData.INSTANCE.getSelectedElectronicListByIndex(model.getIndex())) {
                // Entries of type "10" never get a number.
                if (eModel.getType().equals("10"))
                    continue;
                if (ElectronicData.INSTANCE.isSingleChapter && !model.isWhole() // 单元专项 并且不是整篇的大题 都计算内
                        ||
                        (!ElectronicData.INSTANCE.isSingleChapter && model.getIndex() != 5)    // 全篇专项 并且 不是综合题的 都计算在内
                        ||
                        eModel.getType().equals("11")) {                                             // 类型为11的题目都计算在内
                    // sort is shared across groups, so a first group with 3 numbered questions
                    // makes the next group start at 4; generate later sends the first question's
                    // number as startsort.
                    eModel.setQueSort(sort++);
                }
            }
        }
        if (needInvalidate) {
            refreshData();
        }
        // 刷新
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        refreshCount();
    }

    /**
     * Opens a score picker seeded with the current score and writes the chosen value back, then
     * refreshes; index selects the category list and position the question within it.
     */
    public void setScore(final boolean isBlank, final int index, final int position, float score) {
        // The float's text is split at the decimal point, e.g. 2.5 gives 2 and 5 and 3.0 gives 3
        // and 0; with no point present the fractional part stays 0.
        String[] values = String.valueOf(score).split("\\.");
        int zhengshu = StringUtils.parseInt(values[0]);
        int fenshu = 0;
        if (values.length > 1) {
            fenshu = StringUtils.parseInt(values[1]);
        }
        CommonUtils.clickScore(ElectronicQuestionSendListShell.this, zhengshu, fenshu, 1000, new CommonUtils.NumberChangeListenner() {
            @Override
            public void numberChanger(String number) {
                if (isBlank) {
                    // 填空题
                    if (!ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(position).getType().equals("7")) {
                        // 综合题
                        int tempPosition = position;
                        // For blank questions not of type "7", the new score goes to the question
                        // at position and every following one up to and including the first marked
                        // isLast; e.g. from position 3 with isLast on 5, entries 3, 4 and 5 all
                        // get it.
                        do {
                            ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(tempPosition).setScore(Float.valueOf(number));
                            tempPosition++;
                        } while (!(ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(tempPosition - 1).isLast()));
                    } else {
                        // 自动批阅填空题
                        ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(position).setBlankScore(Float.valueOf(number));
                        // For type "7" the chosen value is the score per blank, and the question
                        // score becomes blankScore times blankCount, e.g. 1.5 per blank with 2
                        // blanks gives 3.0.
                        ElectronicQuestionModel model = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(position);
                        float f = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(position).getBlankCount();
                        model.setScore(ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(position).getBlankScore() * f);
                    }
                } else {
                    // Other questions take the chosen value directly as their score.
                    ElectronicData.INSTANCE.getSelectedElectronicListByIndex(index).get(position).setScore(Float.valueOf(number));
                }
                refreshData();
            }
        });
    }

    /**
     * Shows the title dialog for the given group, then about 200 ms later opens the keyboard for
     * it.
     */
    public void setHead(ElectronicQuestionSpecialModel groupModel) {
        editInfoDialog.createDialog(groupModel).show();

        final Timer t = new Timer();
        // 延迟200ms 弹出键盘
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one-shot timer cancels itself from its own task so its thread ends after
                // this single run.
                t.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the timer's thread, so the keyboard call is posted
                        // to the UI thread.
                        editInfoDialog.showKeyBoard();
                    }
                });
            }
        }, 200);
    }

    /**
     * Builds a JSON array with entries in group order, stores its text in the shared
     * AssignmentInfo, and only then opens HomeworkSendShell.
     */
    private void generateJSON() {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < ElectronicData.INSTANCE.getGroupList().size(); i++) {
                // Same split as in refreshData: in single-chapter mode non-whole groups, and in
                // whole-book mode every group except index 5, become one block via generate; the
                // rest are expanded stem by stem through generateCloze.
                if ((ElectronicData.INSTANCE.isSingleChapter && !ElectronicData.INSTANCE.getGroupList().get(i).isWhole())
                        ||
                        (!ElectronicData.INSTANCE.isSingleChapter && ElectronicData.INSTANCE.getGroupList().get(i)
                                .getIndex() != 5)) {
                    array.put(generate(i));
                } else {
                    generateCloze(array, i);
                }
            }
            AssignmentInfo.getInstance().setmJsonurl(array.toString());
            HomeworkSendShell.start(this, true, 4);
        } catch (Exception e) {
            // Any exception, including a JSON error, ends here with a toast, and the send screen
            // is not opened.
            e.printStackTrace();
            showToast("生成作业失败");
        }
    }

    // 生成json
    private JSONObject generate(int position) throws JSONException {
        // Builds one block for a plain group: header fields from the group model plus a ques array
        // holding one object per selected question.
        JSONObject object = new JSONObject();

        ElectronicQuestionSpecialModel bigModel = ElectronicData.INSTANCE.getGroupList().get(position);
        ArrayList<ElectronicQuestionModel> smallList = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(bigModel.getIndex());

        object.put("iscorrect", "0");
        object.put("halfscore", "0");
        object.put("title", bigModel.getSpecialBigTitle());
        object.put("isphoto", String.valueOf(bigModel.getIsPhoto()));
        object.put("iscorrect", String.valueOf(bigModel.getIsCorrect()));
        object.put("quecount", smallList.size());

        object.put("bigscore", bigModel.getTotalScore());
        object.put("title", bigModel.getSpecialBigTitle());
        if (smallList.size() > 0) {
            // startsort is the running number refreshData gave the first question.
            object.put("startsort", smallList.get(0).getQueSort());
        }
        JSONArray smallArray = new JSONArray();
        JSONObject smallObj = null;
        // 选择题
        if (!ElectronicData.INSTANCE.isSingleChapter && bigModel.getIndex() == 0 ||
                ElectronicData.INSTANCE.isSingleChapter &&
                        smallList.get(0).getType().equals("1")) {

            // The kind is chosen by group index in whole-book mode and by the first question's
            // type in single-chapter mode; indices 0 to 4 pair with types "1", "2", "3", "6" and
            // "7" in the branches below, and if none matches, ques stays empty.
            object.put("optionscount", 4);
            object.put("typeid", "1");
            for (ElectronicQuestionModel smallModel : smallList) {
                smallObj = new JSONObject();
                smallObj.put("questionid", smallModel.getId());
                smallObj.put("answer", smallModel.getAnswer());
                smallObj.put("score", smallModel.getScore());
                smallObj.put("halfscore", 0);
                smallObj.put("quesort", smallModel.getQueSort());
                smallObj.put("isable", 1);
                smallObj.put("optionscount", smallModel.getOptionCount());
                smallObj.put("typeid", "1");
                smallObj.put("typename", "选择题");
                smallArray.put(smallObj);
            }

        }
        // 判断题
        else if (!ElectronicData.INSTANCE.isSingleChapter && bigModel.getIndex() == 1 ||
                ElectronicData.INSTANCE.isSingleChapter &&
                        smallList.get(0).getType().equals("2")) {
            object.put("typeid", "2");
            for (ElectronicQuestionModel smallModel : smallList) {
                smallObj = new JSONObject();
                smallObj.put("questionid", smallModel.getId());
                smallObj.put("answer", smallModel.getAnswer());
                smallObj.put("score", smallModel.getScore());
                smallObj.put("quesort", smallModel.getQueSort());
                smallObj.put("isable", 1);
                smallObj.put("typeid", "2");
                smallObj.put("typename", "判断题");
                smallArray.put(smallObj);
            }

        }
        // 填空题
        else if (!ElectronicData.INSTANCE.isSingleChapter && bigModel.getIndex() == 2 ||
                ElectronicData.INSTANCE.isSingleChapter &&
                        smallList.get(0).getType().equals("3")) {

            object.put("typeid", "3");
            for (ElectronicQuestionModel smallModel : smallList) {
                smallObj = new JSONObject();
                smallObj.put("questionid", smallModel.getId());
                // The per-question isphoto and iscorrect flags are the inverse of the group flags:
                // a group value of 1 writes "0", any other value writes "1".
                if (bigModel.getIsPhoto() == 1) {
                    smallObj.put("isphoto", "0");
                } else {
                    smallObj.put("isphoto", "1");
                }

                // 是否区分填空题的对错
                if (bigModel.getIsCorrect() == 1) {
                    smallObj.put("iscorrect", "0");
                } else {
                    smallObj.put("iscorrect", "1");
                }
                smallObj.put("score", smallModel.getScore());
                smallObj.put("quesort", smallModel.getQueSort());
                smallObj.put("isable", 1);
                smallObj.put("typeid", "3");
                smallObj.put("typename", "填空题");
                smallArray.put(smallObj);
            }

        }
        // 主观题
        else if (!ElectronicData.INSTANCE.isSingleChapter && bigModel.getIndex() == 3 ||
                ElectronicData.INSTANCE.isSingleChapter &&
                        smallList.get(0).getType().equals("6")) {
            object.put("typeid", "6");
            for (ElectronicQuestionModel smallModel : smallList) {
                smallObj = new JSONObject();
                smallObj.put("questionid", smallModel.getId());

                // Subjective questions always get isphoto and iscorrect set to "1".
                smallObj.put("isphoto", "1");
                smallObj.put("iscorrect", "1");
                smallObj.put("score", smallModel.getScore());
                smallObj.put("quesort", smallModel.getQueSort());
                smallObj.put("isable", 1);
                smallObj.put("typeid", "6");
                smallObj.put("typename", "主观题");
                smallArray.put(smallObj);
            }

        }
        // 自动批阅填空题
        else if (!ElectronicData.INSTANCE.isSingleChapter && bigModel.getIndex() == 4 ||
                ElectronicData.INSTANCE.isSingleChapter &&
                        smallList.get(0).getType().equals("7")) {

            object.put("typeid", "7");
            object.put("isblank", "1");
            for (ElectronicQuestionModel smallModel : smallList) {
                smallObj = new JSONObject();
                smallObj.put("questionid", smallModel.getId());
                smallObj.put("isphoto", "0");
                // The score sent is blankCount times blankScore rather than the stored score.
                smallObj.put("score", smallModel.getBlankCount() * smallModel.getBlankScore());
                smallObj.put("quesort", smallModel.getQueSort());
                smallObj.put("isable", 1);
                smallObj.put("blankCount", smallModel.getBlankCount());
                smallObj.put("typeid", "7");
                smallObj.put("typename", "自动批阅填空题");
                // The answer text has to parse as a JSON object holding an answer array whose
                // entries each hold a detailAnswer array; a parse error aborts the whole send
                // through the catch in generateJSON.
                JSONObject answerObj = new JSONObject(smallModel.getAnswer());
                JSONArray answerArray = answerObj.optJSONArray("answer");
                JSONArray newAnswerArray = new JSONArray();
                for (int i = 0; i < answerArray.length(); i++) {
                    JSONObject subAnswerObj = answerArray.optJSONObject(i);
                    JSONArray detailAnswerArray = subAnswerObj.optJSONArray("detailAnswer");
                    JSONArray newdetailAnswerArray = new JSONArray();
                    for (int j = 0; j < detailAnswerArray.length(); j++) {
                        JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(j);
                        String url = detailAnswerObj.optString("answerAddress");
                        // Addresses that already start with "http:" or "https:" are kept as they are. Local
                        // paths that exist on the device are also kept. Any other path is treated
                        // as relative and gets the file-server host prefixed.
                        boolean isNetURL = url.startsWith("http:") || url.startsWith("https:");
                        if (!isNetURL) {
                            File file = new File(url);
                            if (!file.exists()) {
                                url = "http://fs.example" + url;
                            }
                        }
                        detailAnswerObj.put("answerAddress", url);
                        newdetailAnswerArray.put(detailAnswerObj);
                    }
                    subAnswerObj.put("detailAnswer", newdetailAnswerArray);
                    // Each answer entry also carries the per-blank score.
                    subAnswerObj.put("blankScore", smallModel.getBlankScore());
                    newAnswerArray.put(subAnswerObj);
                }
                smallObj.put("answer", newAnswerArray);
                smallArray.put(smallObj);
            }

        }

        object.put("ques", smallArray);
        return object;
    }

    // 生成综合题json
    private void generateCloze(JSONArray array, int group) throws JSONException {

        // 每道综合题的题干作为一道大题，其后直到isLast为止的题目作为它的小题

        ElectronicQuestionSpecialModel headModel = ElectronicData.INSTANCE.getGroupList().get(group);
        ArrayList<ElectronicQuestionModel> list = ElectronicData.INSTANCE.getSelectedElectronicListByIndex(headModel
                .getIndex());

        JSONObject object;
        JSONObject smallObj;
        JSONArray smallArray;
        // Example: entries stem A, a1, a2 (isLast), stem B, b1 (isLast) give two blocks; after a2
        // i is set to 2 and the loop's i++ moves to stem B at 3, then after b1 i becomes 4 and the
        // loop ends.
        for (int i = 0; i < list.size(); i++) {
            object = new JSONObject();
            object.put("iscorrect", "0");
            object.put("halfscore", "0");
            object.put("title", headModel.getSpecialBigTitle());
            object.put("isphoto", list.get(i).getIsPhoto());
            object.put("quecount", list.get(i).getSpecialContainNum()); // 综合题的某道大题下包含多少个小题
            // The block score is the stem's contained count times the stem's own score, e.g. 3
            // children at 2.0 give 6.0.
            object.put("bigscore", list.get(i).getSpecialContainNum() * list.get(i).getScore()); // 这道大题的总分
            object.put("questionid", list.get(i).getId());
            object.put("typename", "综合题");
            object.put("optionscount", 4);


            if (ElectronicData.INSTANCE.isSingleChapter) {
                // In single-chapter mode the id is 100000 plus the group position, e.g. group 2
                // gives "100002"; in whole-book mode a fixed value is used.
                object.put("marjoyid", String.valueOf(100000 + group));
            } else {
                object.put("marjoyid", "10086");
            }


            smallArray = new JSONArray();
            for (int j = i + 1/*跳过综合题题干*/; ; j++) {
                smallObj = new JSONObject();
                smallObj.put("questionid", list.get(j).getId());
                smallObj.put("answer", list.get(j).getAnswer());
                smallObj.put("score", list.get(j).getScore());
                smallObj.put("halfscore", 0);
                smallObj.put("quesort", list.get(j).getQueSort());
                smallObj.put("isable", 1);
                smallObj.put("optionscount", list.get(j).getOptionCount());
                String bigTypeId = String.valueOf(list.get(j).getType());
                smallObj.put("typeid", bigTypeId);
                smallObj.put("typename", ElectronicData.INSTANCE.getTypeName
                        (list.get(j)));
                // When the stem's isphoto is 1, each child is sent with isphoto 0.
                if (1 == object.optInt("isphoto")) {
                    smallObj.put("isphoto", 0);
                }
                smallArray.put(smallObj);

                if (list.get(j).isLast()) {
                    i = j; // 跳过已经被封装入综合题的题目
                    // The block's typeid is taken from its last child.
                    object.put("typeid", bigTypeId); // 最后一道小题的type
                    object.put("ques", smallArray);
                    array.put(object);
                    break;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Context context, int action, Object obj) {

        switch (action) {
            // The backup is dropped before the data is cleared, so onDestroy no longer restores
            // the pre-edit lists; ElectronicData is then cleared and killAllActivity is called,
            // and super.handleMessage still runs for every action.
            case 769:

                if (null != mCopyedOriSelectedList) {
                    mCopyedOriSelectedList.clear();
                }
                mCopyedOriSelectedList = null;
                ElectronicData.INSTANCE.clear();
                killAllActivity();
                break;
        }
        return super.handleMessage(context, action, obj);
    }
}
