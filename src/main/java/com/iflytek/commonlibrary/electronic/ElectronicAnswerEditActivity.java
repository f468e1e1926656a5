/*
 * Builds an editable list of the currently selected questions from the shared ElectronicData
 * singleton and writes the edited answers back when the user confirms. loadData walks each
 * big-question group, adds a title view model, then adds one view model per small question chosen
 * by its type code into a single LinearLayout, keeping them in mViewModelList in the same order.
 * confirmModifyAnswer reads answers back from the select, judge and auto-fill view models on a
 * worker thread. It writes them into the matching ElectronicQuestionModel objects only if none is
 * blank. Auto-fill editing goes through another screen: setClickFillAutoView records which view
 * model and view were tapped, and onActivityResult turns the returned JSON into detail answers for
 * that view model.
 */
package com.iflytek.commonlibrary.electronic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.viewmodel.BaseViewModel;
import com.iflytek.commonlibrary.viewmodel.BigQuestionTitleViewModel;
import com.iflytek.commonlibrary.viewmodel.FillAutoQuestionViewModel;
import com.iflytek.commonlibrary.viewmodel.FillQuestionViewModel;
import com.iflytek.commonlibrary.viewmodel.JudgeQuestionViewModel;
import com.iflytek.commonlibrary.viewmodel.SelectQuestionViewModel;
import com.iflytek.commonlibrary.viewmodel.SubjectiveQuestionViewModel;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;
import com.iflytek.commonlibrary.viewmodel.entity.FillQuestionEntity;
import com.iflytek.commonlibrary.viewmodel.entity.JudgeQuestionEntity;
import com.iflytek.commonlibrary.viewmodel.entity.SelectQuestionEntity;
import com.iflytek.commonlibrary.viewmodel.entity.SubjectiveQuestionEntity;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目答案编辑
 */
public class ElectronicAnswerEditActivity extends FragmentBaseShellEx implements FillAutoQuestionViewModel.IClickFillAutoViewListener {

    /**
     * Parent of every question view; loadData needs it, so initView must run first.
     */
    private LinearLayout mLlViewModelContainer;
    /**
     * View models in display order, including big-question titles, which confirmModifyAnswer skips
     * because they match none of its instanceof checks. It stays null when ElectronicData has no
     * groups, and confirm then just finishes.
     */
    private List<BaseViewModel> mViewModelList;

    /**
     * Auto-fill view model whose blank was last tapped, set through setClickFillAutoView so
     * onActivityResult knows where to deliver the edited answer.
     */
    private FillAutoQuestionViewModel mClickFillAutoQuestionViewModel;
    /**
     * Tapped blank view; its tag is read in onActivityResult as the original list of detail
     * answers and compared with the returned ones.
     */
    private View mClickFillAutoView;

    /**
     * Takes no extras; all data comes from ElectronicData.INSTANCE, which the caller must fill
     * before starting this screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ElectronicAnswerEditActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_electronic_answer_edit);
        // initUI must precede loadData, because loadData adds views to mLlViewModelContainer,
        // which initView looks up.
        initUI();
        loadData();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        initHead();
        initView();
    }

    /**
     * 初始化头部
     */
    private void initHead() {
        // Cancel goes through onBackPressed and discards edits, because nothing reaches
        // ElectronicData until confirm succeeds.
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("取消");
        TextView tvCenter = (TextView) findViewById(R.id.center_title);
        tvCenter.setText("编辑答案");
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("确定");
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmModifyAnswer();
            }
        });
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // Must run before loadData, which calls removeAllViews and attach on this container.
        mLlViewModelContainer = (LinearLayout) findViewById(R.id.ll_view_model_container);
    }

    /**
     * 确认修改选择的答案
     */
    private void confirmModifyAnswer() {
        //loading弹窗
        final LoadingDialog loadingDialog = XrxDialogUtil.createLoadingDialog(this, "修改答案，请稍等...", false);
        // The dialog is not cancelable (false) and is dismissed on every exit path of the worker
        // thread below, with each error path dismissing it before its toast.
        loadingDialog.show();
        //线程处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no view models there is nothing to save, so the screen closes without
                // touching ElectronicData.
                if (!CommonUtils.isEmpty(mViewModelList)) {
                    // Fetched once and searched by id for every view model, so each question's
                    // answer is matched to its model by id, not by position.
                    ArrayList<ArrayList<ElectronicQuestionModel>> selectedList = ElectronicData.INSTANCE.getAllSelectedElectronicList();
                    // Answers are collected here and written only once every question is answered.
                    Map<ElectronicQuestionModel, String> answers = new LinkedHashMap<>();
                    // Only select, judge and auto-fill view models are read back here; title, fill
                    // and subjective view models match none of the branches and leave their models
                    // unchanged.
                    for (final BaseViewModel baseViewModel : mViewModelList) {
                        if (baseViewModel instanceof SelectQuestionViewModel) {
                            //选择题
                            SelectQuestionViewModel selectQuestionViewModel = (SelectQuestionViewModel) baseViewModel;
                            final SelectQuestionEntity selectQuestionEntity = selectQuestionViewModel.getData();
                            // A view model whose id is not in any selected group returns null and
                            // is skipped without a message or an answer.
                            ElectronicQuestionModel electronicQuestionModel = findSmallQuestion(selectedList, selectQuestionEntity.getId());
                            if (electronicQuestionModel != null) {
                                // A null or empty string counts as unanswered through
                                // TextUtils.isEmpty.
                                String answer = selectQuestionViewModel.getAnswer();
                                // The first unanswered question stops the whole save, and
                                // ElectronicData keeps the answers it had.
                                if (TextUtils.isEmpty(answer)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            StringBuilder queSortSb = new StringBuilder();
                                            // The label nests a small question under its material
                                            // question when dependQueSort is positive: queSort 2
                                            // with dependQueSort 3 gives "3-2", while
                                            // dependQueSort -1, which loadData sets outside
                                            // material groups, gives just "2".
                                            int queSort = selectQuestionEntity.getQueSort();
                                            int dependQueSort = selectQuestionEntity.getDependQueSort();
                                            if (dependQueSort > 0) {
                                                queSortSb.append(dependQueSort).append("-").append(queSort);
                                            } else {
                                                queSortSb.append(queSort);
                                            }
                                            ToastUtil.showShort(ElectronicAnswerEditActivity.this, "第" + queSortSb + "题" + "没有选择答案");
                                            CommonUtils.requestFocus(baseViewModel.getView());
                                        }
                                    });
                                    // Returning here abandons the whole save, including answers
                                    // already put into the map, and the finish on success is never
                                    // reached.
                                    return;
                                } else {
                                    // Stored in the map, not on the model, so a later blank
                                    // question can still cancel the save with no partial writes.
                                    answers.put(electronicQuestionModel, answer);
                                }
                            }
                        } else if (baseViewModel instanceof JudgeQuestionViewModel) {
                            //判断题
                            JudgeQuestionViewModel judgeQuestionViewModel = (JudgeQuestionViewModel) baseViewModel;
                            final JudgeQuestionEntity judgeQuestionEntity = judgeQuestionViewModel.getData();
                            // Same id lookup and early-exit rule as the select branch; the answer
                            // is the judge view model's own string form.
                            ElectronicQuestionModel electronicQuestionModel = findSmallQuestion(selectedList, judgeQuestionEntity.getId());
                            if (electronicQuestionModel != null) {
                                String answer = judgeQuestionViewModel.getAnswer();
                                // Shows the same "no answer selected" toast and focuses this
                                // question's view before aborting the save.
                                if (TextUtils.isEmpty(answer)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            StringBuilder queSortSb = new StringBuilder();
                                            int queSort = judgeQuestionEntity.getQueSort();
                                            int dependQueSort = judgeQuestionEntity.getDependQueSort();
                                            if (dependQueSort > 0) {
                                                queSortSb.append(dependQueSort).append("-").append(queSort);
                                            } else {
                                                queSortSb.append(queSort);
                                            }
                                            ToastUtil.showShort(ElectronicAnswerEditActivity.this, "第" + queSortSb + "题" + "没有选择答案");
                                            CommonUtils.requestFocus(baseViewModel.getView());
                                        }
                                    });
                                    return;
                                } else {
                                    answers.put(electronicQuestionModel, answer);
                                }
                            }
                        } else if (baseViewModel instanceof FillAutoQuestionViewModel) {
                            //自动填空
                            FillAutoQuestionViewModel fillAutoQuestionViewModel = (FillAutoQuestionViewModel) baseViewModel;
                            final FillAutoQuestionEntity fillAutoQuestionEntity = fillAutoQuestionViewModel.getData();
                            // Auto-fill answers are objects, not strings, so emptiness is tested
                            // as null instead of with TextUtils.isEmpty.
                            ElectronicQuestionModel electronicQuestionModel = findSmallQuestion(selectedList, fillAutoQuestionEntity.getId());
                            if (electronicQuestionModel != null) {
                                FillAutoQuestionEntity.Answer answer = fillAutoQuestionViewModel.getAnswer();
                                // A null answer aborts the save with a "no answer filled in"
                                // message and focuses this question.
                                if (answer == null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            StringBuilder queSortSb = new StringBuilder();
                                            int queSort = fillAutoQuestionEntity.getQueSort();
                                            int dependQueSort = fillAutoQuestionEntity.getDependQueSort();
                                            if (dependQueSort > 0) {
                                                queSortSb.append(dependQueSort).append("-").append(queSort);
                                            } else {
                                                queSortSb.append(queSort);
                                            }
                                            ToastUtil.showShort(ElectronicAnswerEditActivity.this, "第" + queSortSb + "题" + "没有填入答案");
                                            CommonUtils.requestFocus(baseViewModel.getView());
                                        }
                                    });
                                    return;
                                } else {
                                    // Serialized to JSON with Gson, the same form loadData parses
                                    // back with fromJson when the screen is rebuilt.
                                    answers.put(electronicQuestionModel, new Gson().toJson(answer));
                                }
                            }
                        }
                    }
                    // Reached only when no question was blank; the LinkedHashMap applies the
                    // writes in the order the questions are shown.
                    for (Map.Entry<ElectronicQuestionModel, String> entry : answers.entrySet()) {
                        entry.getKey().setAnswer(entry.getValue());
                    }
                    //成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed and the screen closed on the UI thread,
                            // after all models hold their new answers.
                            loadingDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    // With no view models there is no wait, so the dialog closes at once and the
                    // screen finishes.
                    loadingDialog.dismiss();
                    finish();
                }
            }
        }).start();
    }


    /**
     * 找到题目的小题
     */
    private ElectronicQuestionModel findSmallQuestion(ArrayList<ArrayList<ElectronicQuestionModel>> selectedList, String smallQuestionId) {
        // A null or empty group list gives null, which callers treat as "skip this question".
        if (CommonUtils.isEmpty(selectedList)) {
            return null;
        }
        // Stays null unless an id matches; TextUtils.equals also treats two null ids as equal.
        ElectronicQuestionModel findElectronicQuestionModel = null;
        for (ArrayList<ElectronicQuestionModel> electronicQuestionModelArray : selectedList) {
            if (!CommonUtils.isEmpty(electronicQuestionModelArray)) {
                for (ElectronicQuestionModel electronicQuestionModel : electronicQuestionModelArray) {
                    //判断ID是否相同
                    if (TextUtils.equals(electronicQuestionModel.getId(), smallQuestionId)) {
                        // The first match wins; the inner break ends this group's scan and the
                        // check below ends the outer loop.
                        findElectronicQuestionModel = electronicQuestionModel;
                        break;
                    }
                }
                // Stops scanning later groups once the question is found, so a duplicate id in a
                // later group is never reached.
                if (findElectronicQuestionModel != null) {
                    break;
                }
            }
        }
        // Null when no group holds the id.
        return findElectronicQuestionModel;
    }


    /**
     * 加载数据
     */
    private void loadData() {
        ElectronicData electronicData = ElectronicData.INSTANCE;
        List<ElectronicQuestionSpecialModel> groupList = electronicData.getGroupList();
        // With no groups the container keeps its views and mViewModelList keeps its value, which
        // stays null on first load.
        if (!CommonUtils.isEmpty(groupList)) {
            // Clearing the list and removing all views lets loadData rebuild from scratch without
            // duplicates.
            if (mViewModelList != null) {
                mViewModelList.clear();
            }
            mLlViewModelContainer.removeAllViews();
            int length = groupList.size();
            for (int i = 0; i < length; i++) {
                //每个大题
                ElectronicQuestionSpecialModel electronicQuestionSpecialModel = groupList.get(i);
                // Created lazily, so the list exists only when there is at least one group.
                if (mViewModelList == null) {
                    mViewModelList = new ArrayList<>();
                }
                //大题标题
                String prefix = ElectronicData.getBigSortStr(i + 1);
                // Big questions are numbered from 1 through getBigSortStr, so the first group gets
                // the prefix for 1.
                String bigTitle = prefix + electronicQuestionSpecialModel.getSpecialBigTitle() + electronicQuestionSpecialModel.getSpecialBigContent();
                BigQuestionTitleViewModel bigQuestionTitleViewModel = new BigQuestionTitleViewModel(bigTitle);
                bigQuestionTitleViewModel.attach(this, mLlViewModelContainer);
                mViewModelList.add(bigQuestionTitleViewModel);
                //小题
                ArrayList<ArrayList<ElectronicQuestionModel>> selectedList = ElectronicData.INSTANCE.getAllSelectedElectronicList();
                if (!CommonUtils.isEmpty(selectedList)) {
                    // getIndex selects this group's small questions from the selected list, so
                    // group order and selected-list order may differ.
                    ArrayList<ElectronicQuestionModel> electronicQuestionModels = selectedList.get(electronicQuestionSpecialModel.getIndex());
                    if (!CommonUtils.isEmpty(electronicQuestionModels)) {
                        int size = electronicQuestionModels.size();
                        // Reset per group, so a material question only affects the questions after
                        // it in the same group.
                        int synthesisQueSort = 0;
                        boolean isSynthesis = false;
                        for (int j = 0; j < size; j++) {
                            ElectronicQuestionModel electronicQuestionModel = electronicQuestionModels.get(j);
                            // A material question (type 11) gets no view of its own; it only sets
                            // the parent number used by the following small questions.
                            if (TextUtils.equals(electronicQuestionModel.getType(), String.valueOf(11))) {
                                //材料题
                                isSynthesis = true;
                                // Once set, isSynthesis stays true for the rest of the group, so
                                // every later question gets this number as its dependQueSort.
                                synthesisQueSort = electronicQuestionModel.getQueSort();
                            } else {
                                String type = electronicQuestionModel.getType();
                                // Type 1 is a choice question; an unrecognized type code adds no
                                // view and no view model.
                                if (TextUtils.equals(type, String.valueOf(1))) {
                                    //选择题
                                    SelectQuestionEntity selectQuestionEntity = new SelectQuestionEntity(electronicQuestionModel.getId(),
                                            electronicQuestionModel.getQueSort(),
                                            isSynthesis ? synthesisQueSort : -1,
                                            electronicQuestionModel.getAnswer(),
                                            electronicQuestionModel.getOptionCount());
                                    // In a group whose material question comes first, index 0 is
                                    // that material item, so the first visible question is j == 1;
                                    // for [material, select, select] the select at j == 1 is first
                                    // and the one at j == 2 is last.
                                    selectQuestionEntity.setFirst((j == (isSynthesis ? 1 : 0)));
                                    // The last flag is set only when the group's final item is a
                                    // shown question, which a trailing material item would
                                    // prevent.
                                    selectQuestionEntity.setLast((j == size - 1));
                                    SelectQuestionViewModel selectQuestionViewModel = new SelectQuestionViewModel(selectQuestionEntity);
                                    selectQuestionViewModel.attach(this, mLlViewModelContainer);
                                    mViewModelList.add(selectQuestionViewModel);
                                } else if (TextUtils.equals(type, String.valueOf(2))) {
                                    //判断题
                                    Boolean answerBool = null;
                                    String answer = electronicQuestionModel.getAnswer();
                                    // Stored answer "A" maps to true and "B" to false; any other
                                    // value, including null, gives null, meaning no choice yet.
                                    if (TextUtils.equals("A", answer)) {
                                        answerBool = true;
                                    } else if (TextUtils.equals("B", answer)) {
                                        answerBool = false;
                                    }
                                    JudgeQuestionEntity judgeQuestionEntity = new JudgeQuestionEntity(electronicQuestionModel.getId(),
                                            electronicQuestionModel.getQueSort(),
                                            isSynthesis ? synthesisQueSort : -1,
                                            answerBool);
                                    judgeQuestionEntity.setFirst((j == (isSynthesis ? 1 : 0)));
                                    judgeQuestionEntity.setLast((j == size - 1));
                                    JudgeQuestionViewModel judgeQuestionViewModel = new JudgeQuestionViewModel(judgeQuestionEntity);
                                    judgeQuestionViewModel.attach(this, mLlViewModelContainer);
                                    mViewModelList.add(judgeQuestionViewModel);
                                } else if (TextUtils.equals(type, String.valueOf(7))) {
                                    //自动填空
                                    FillAutoQuestionEntity.Answer answer = null;
                                    try {
                                        // Malformed JSON is logged and the question is built with
                                        // a null answer, which confirm will treat as unfilled.
                                        answer = new Gson().fromJson(electronicQuestionModel.getAnswer(), FillAutoQuestionEntity.Answer.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    FillAutoQuestionEntity fillAutoQuestionEntity = new FillAutoQuestionEntity(electronicQuestionModel.getId(),
                                            electronicQuestionModel.getQueSort(),
                                            isSynthesis ? synthesisQueSort : -1,
                                            answer);
                                    fillAutoQuestionEntity.setFirst((j == (isSynthesis ? 1 : 0)));
                                    fillAutoQuestionEntity.setLast((j == size - 1));
                                    // Built the same way as the other types but with an extra
                                    // false argument passed to the view model.
                                    FillAutoQuestionViewModel fillAutoQuestionViewModel = new FillAutoQuestionViewModel(fillAutoQuestionEntity, false);
                                    fillAutoQuestionViewModel.attach(this, mLlViewModelContainer);
                                    mViewModelList.add(fillAutoQuestionViewModel);
                                } else if (TextUtils.equals(type, String.valueOf(3))) {
                                    //非自动填空
                                    FillQuestionEntity fillQuestionEntity = new FillQuestionEntity(electronicQuestionModel.getId(),
                                            electronicQuestionModel.getQueSort(),
                                            isSynthesis ? synthesisQueSort : -1,
                                            electronicQuestionModel.getAnswer());
                                    fillQuestionEntity.setFirst((j == (isSynthesis ? 1 : 0)));
                                    fillQuestionEntity.setLast((j == size - 1));
                                    FillQuestionViewModel fillQuestionViewModel = new FillQuestionViewModel(fillQuestionEntity);
                                    fillQuestionViewModel.attach(this, mLlViewModelContainer);
                                    mViewModelList.add(fillQuestionViewModel);
                                } else if (TextUtils.equals(type, String.valueOf(6))) {
                                    //主观题
                                    SubjectiveQuestionEntity subjectiveQuestionEntity = new SubjectiveQuestionEntity(electronicQuestionModel.getId(),
                                            electronicQuestionModel.getQueSort(),
                                            isSynthesis ? synthesisQueSort : -1,
                                            electronicQuestionModel.getAnswer());
                                    subjectiveQuestionEntity.setFirst((j == (isSynthesis ? 1 : 0)));
                                    subjectiveQuestionEntity.setLast((j == size - 1));
                                    SubjectiveQuestionViewModel subjectiveQuestionViewModel = new SubjectiveQuestionViewModel(subjectiveQuestionEntity);
                                    subjectiveQuestionViewModel.attach(this, mLlViewModelContainer);
                                    mViewModelList.add(subjectiveQuestionViewModel);
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /*-----------------自动填空------------------*/

    @Override
    public void setClickFillAutoView(FillAutoQuestionViewModel fillAutoQuestionViewModel, View clickFillAutoView) {
        // Keeps only the latest tap; a second tap before a result returns replaces the target.
        mClickFillAutoQuestionViewModel = fillAutoQuestionViewModel;
        mClickFillAutoView = clickFillAutoView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 256 is the only one handled; other codes fall through after the superclass
        // call.
        switch (requestCode) {
            case 256:
                if (resultCode == RESULT_OK) {
                    // Nothing is updated if no blank was tapped first, or if the result was
                    // cancelled.
                    if (mClickFillAutoView != null && mClickFillAutoQuestionViewModel != null) {
                        // The tapped view's tag holds the answers shown before editing and may be
                        // null or shorter than the returned array.
                        List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> oriDetailAnswer = (List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean>) mClickFillAutoView.getTag();
                        // The result carries a JSON array string under the key "data", one object
                        // per blank with text, serverpath and localpath.
                        String dataStr = data.getStringExtra("data");
                        List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswer = new ArrayList<>();
                        try {
                            // Entries are handled by position, so item i is compared with the
                            // original answer at index i.
                            JSONArray array = new JSONArray(dataStr);
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = array.optJSONObject(i);
                                String text = obj.optString("text");
                                String serverpath = obj.optString("serverpath");
                                String localpath = obj.optString("localpath");
                                //填空题答案
                                FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean detailAnswerBean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
                                detailAnswerBean.setBlankAnswer(text);
                                //答案是否修改进行标志
                                boolean isChangeFlag = true;
                                //判断修改的答案是否为原答案
                                if (!CommonUtils.isEmpty(oriDetailAnswer) && i < oriDetailAnswer.size()) {
                                    // Only an original at the same index is compared; extra
                                    // returned items count as changed.
                                    FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean oriDetailAnswerBean = oriDetailAnswer.get(i);
                                    if (oriDetailAnswerBean != null) {
                                        // An answer counts as unchanged only when its text is
                                        // non-empty and equal to the original; empty text always
                                        // counts as changed.
                                        if (!TextUtils.isEmpty(text) && TextUtils.equals(oriDetailAnswerBean.getBlankAnswer(), text)) {
                                            isChangeFlag = false;
                                        } else {
                                            isChangeFlag = true;
                                        }
                                    }
                                }
                                // When a local file exists, the address depends on the change
                                // flag; with no local path the server path is used, even if it is
                                // empty.
                                if (!TextUtils.isEmpty(localpath)) {
                                    //填空题图片答案
                                    if (!isChangeFlag && !TextUtils.isEmpty(serverpath)) {
                                        // An unchanged answer keeps its server address: original
                                        // text "x", returned text "x", localpath "/a" and
                                        // serverpath "s" give address "s".
                                        detailAnswerBean.setAnswerAddress(serverpath);
                                    } else {
                                        detailAnswerBean.setAnswerAddress(localpath);
                                    }
                                } else {
                                    // With no local path, the server path, which may be empty, is
                                    // the only address available.
                                    detailAnswerBean.setAnswerAddress(serverpath);
                                }
                                detailAnswer.add(detailAnswerBean);
                            }
                        } catch (JSONException e) {
                            // On a parse error the loop stops and the answers built so far are
                            // still passed on below.
                            e.printStackTrace();
                        }
                        // Hands the rebuilt list, possibly empty, to the tapped view model
                        // together with its view.
                        mClickFillAutoQuestionViewModel.updateDetailAnswer(detailAnswer, mClickFillAutoView);
                    }
                }
                break;
        }
    }
}
