/*
 * Shows an answer editor for an assignment passed in as a serialized SendHomeworkModel, and
 * returns the edited answers to the caller. loadData turns each big question into a title view
 * model followed by one view model per child question, chosen by typecode, and attaches them in
 * that order to a vertical container. confirmModifyAnswer walks the same list on a worker thread
 * and collects select, judge and auto-graded fill answers into a ModifyAnswer map keyed by
 * question id, then sets it as the activity result. Clicks on auto-graded fill blanks are recorded
 * through setClickFillAutoView, so that onActivityResult can route the returned blank answers back
 * to the clicked view.
 */
package com.iflytek.homework.createhomework.volumelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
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
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.model.js.SendHomeworkModel;
import com.iflytek.homework.utils.LocalCacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑答案界面
 */
public class VolumeAnswerEditActivity extends FragmentBaseShellEx  implements FillAutoQuestionViewModel.IClickFillAutoViewListener{

    /**
     * Intent extra key shared by start, which writes the model, and handleIntent, which reads it
     * back.
     */
    private static final String EXTRA_SEND_HOMEWORK_MODEL = "sendHomeworkModel";

    /**
     * 修改答案后返回的数据类
     */
    public static class ModifyAnswer implements Serializable{

        /**
         * Keyed by question id. Select and judge entries hold the answer string as the view model
         * returned it, while auto-graded fill entries hold the Gson JSON of
         * FillAutoQuestionEntity.Answer. HashMap and Item are both Serializable, so the whole
         * object can travel as an Intent extra.
         */
        HashMap<String, Item> mItemsMap;

        public HashMap<String, Item> getItemsMap() {
            return mItemsMap;
        }

        public void setItemsMap(HashMap<String, Item> itemsMap) {
            mItemsMap = itemsMap;
        }

        /**
         * One question's edited answer. The id repeats the map key so each item stays
         * self-describing once it is taken out of the map.
         */
        public static class Item implements Serializable{

            private String id;
            private String answer;

            public Item(String id, String answer) {
                this.id = id;
                this.answer = answer;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }
        }
    }

    /** 返回修改后的答案，通过intent携带数据 */
    public static final String EXTRA_MODIFY_ANSWER_RETURN = "modifyAnswer";

    /**
     * Every view model attaches itself here in creation order, so the on-screen order matches the
     * loop order in loadData.
     */
    private LinearLayout mLlViewModelContainer;

    /**
     * Title and question view models in display order. It stays null until loadData finds at least
     * one big question, and confirmModifyAnswer treats null or empty as nothing to return.
     */
    private List<BaseViewModel> mViewModelList;

    /**
     * Set together with mClickFillAutoView by setClickFillAutoView. Only the most recent click is
     * kept, and onActivityResult uses both to apply returned blank answers.
     */
    private FillAutoQuestionViewModel mClickFillAutoQuestionViewModel;

    private View mClickFillAutoView;    // 返回数据时利用，填空题选择答案的布局

    /**
     * Null when the launching intent lacks the extra; loadData then builds nothing and the screen
     * stays empty.
     */
    private SendHomeworkModel mSendHomeworkModel;

    /**
     * The caller receives RESULT_OK with EXTRA_MODIFY_ANSWER_RETURN in its onActivityResult under
     * the given requestCode, but only after a successful confirm.
     */
    public static void start(Activity activity, SendHomeworkModel sendHomeworkModel, int requestCode){
        Intent intent = new Intent(activity, VolumeAnswerEditActivity.class);
        intent.putExtra(EXTRA_SEND_HOMEWORK_MODEL, sendHomeworkModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        // The model must be read before loadData runs. setContentView must precede initUI, because
        // initUI looks up views by id.
        handleIntent();

        setContentView(R.layout.activity_volume_answer_edit);

        initUI();

        // Runs after initUI because it attaches views to mLlViewModelContainer, which initView
        // assigns.
        loadData();
    }

    private void handleIntent(){
        Intent intent = getIntent();
        if(intent != null){
            // The cast yields null when the extra is absent; later code checks for null before
            // using the model.
            mSendHomeworkModel = (SendHomeworkModel)intent.getSerializableExtra(EXTRA_SEND_HOMEWORK_MODEL);
        }
    }

    private void initUI(){
        initHead();

        initView();
    }

    private void initHead(){

        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("取消");

        TextView tvCenter = (TextView)findViewById(R.id.center_title);
        tvCenter.setText("编辑答案");

        TextView tvRight = (TextView)findViewById(R.id.tv_right);
        tvRight.setText("确定");

        // Cancel goes through onBackPressed, and this listener calls no setResult, so no edited
        // answers reach the caller.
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

    private void initView(){
        mLlViewModelContainer = (LinearLayout)findViewById(R.id.ll_view_model_container);
    }

    /**
     * 确定修改答案
     */
    private void confirmModifyAnswer(){
        final LoadingDialog loadingDialog = XrxDialogUtil.createLoadingDialog(VolumeAnswerEditActivity.this, "修改答案，请稍等...", false);
        loadingDialog.show();

        // Answers are collected off the UI thread. Every dialog dismissal, toast and result call
        // below is posted back with runOnUiThread, except the empty-list branch at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no view models there is nothing to return, so the activity finishes without
                // setting a result.
                if(!CommonUtils.isEmpty(mViewModelList)){
                    final ModifyAnswer modifyAnswer = new ModifyAnswer();
                    HashMap<String, ModifyAnswer.Item> items = new HashMap<>();

                    // Title, plain fill and subjective view models fall through every branch and
                    // add nothing to the map.
                    for(final BaseViewModel baseViewModel: mViewModelList){
                        if(baseViewModel instanceof SelectQuestionViewModel){
                            SelectQuestionViewModel selectQuestionViewModel = (SelectQuestionViewModel)baseViewModel;
                            final SelectQuestionEntity selectQuestionEntity = selectQuestionViewModel.getData();
                            String answer = selectQuestionViewModel.getAnswer();

                            // A single unanswered select question aborts the whole confirm. The
                            // dialog closes, a toast names the question, focus moves to its view,
                            // and the activity stays open with no result set.
                            if(TextUtils.isEmpty(answer)){
                                VolumeAnswerEditActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();

                                        // Builds the question label. For dependQueSort 3 and
                                        // queSort 2 it gives "3-2". loadData passes -1 when the
                                        // big question number is not positive, so the label is
                                        // just "2" and the toast reads 第2题没有选择答案.
                                        StringBuilder queSortSb = new StringBuilder();
                                        int queSort = selectQuestionEntity.getQueSort();
                                        int dependQueSort = selectQuestionEntity.getDependQueSort();
                                        if(dependQueSort > 0){
                                            queSortSb.append(dependQueSort).append("-").append(queSort);
                                        }else{
                                            queSortSb.append(queSort);
                                        }

                                        ToastUtil.showShort(VolumeAnswerEditActivity.this, "第" + queSortSb + "题没有选择答案");
                                        CommonUtils.requestFocus(baseViewModel.getView());
                                    }
                                });

                                // Leaves run() entirely, so answers already gathered in items are
                                // discarded.
                                return;
                            }

                            // A duplicate id would overwrite the earlier entry, keeping only the
                            // later question's answer.
                            items.put(selectQuestionEntity.getId(), new ModifyAnswer.Item(selectQuestionEntity.getId(), answer));
                        }else if(baseViewModel instanceof JudgeQuestionViewModel){
                            JudgeQuestionViewModel judgeQuestionViewModel = (JudgeQuestionViewModel)baseViewModel;
                            final JudgeQuestionEntity judgeQuestionEntity = judgeQuestionViewModel.getData();
                            String answer = judgeQuestionViewModel.getAnswer();

                            // The judge path follows the same abort-on-empty rule as the select
                            // path, with the same label format.
                            if(TextUtils.isEmpty(answer)){
                                VolumeAnswerEditActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();

                                        StringBuilder queSortSb = new StringBuilder();
                                        int queSort = judgeQuestionEntity.getQueSort();
                                        int dependQueSort = judgeQuestionEntity.getDependQueSort();
                                        if(dependQueSort > 0){
                                            queSortSb.append(dependQueSort).append("-").append(queSort);
                                        }else{
                                            queSortSb.append(queSort);
                                        }

                                        ToastUtil.showShort(VolumeAnswerEditActivity.this, "第" + queSortSb + "题没有选择答案");
                                        CommonUtils.requestFocus(baseViewModel.getView());
                                    }
                                });

                                return;
                            }

                            items.put(judgeQuestionEntity.getId(), new ModifyAnswer.Item(judgeQuestionEntity.getId(), answer));
                        }else if(baseViewModel instanceof FillAutoQuestionViewModel){
                            FillAutoQuestionViewModel fillAutoQuestionViewModel = (FillAutoQuestionViewModel)baseViewModel;
                            final FillAutoQuestionEntity fillAutoQuestionEntity = fillAutoQuestionViewModel.getData();
                            FillAutoQuestionEntity.Answer answer = fillAutoQuestionViewModel.getAnswer();

                            // Auto-graded fill answers are objects, so emptiness is tested with
                            // null rather than an empty string, and the toast wording changes to
                            // 没有填入答案.
                            if(answer == null){
                                VolumeAnswerEditActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();

                                        StringBuilder queSortSb = new StringBuilder();
                                        int queSort = fillAutoQuestionEntity.getQueSort();
                                        int dependQueSort = fillAutoQuestionEntity.getDependQueSort();
                                        if(dependQueSort > 0){
                                            queSortSb.append(dependQueSort).append("-").append(queSort);
                                        }else{
                                            queSortSb.append(queSort);
                                        }

                                        ToastUtil.showShort(VolumeAnswerEditActivity.this, "第" + queSortSb + "题没有填入答案");
                                        CommonUtils.requestFocus(baseViewModel.getView());
                                    }
                                });

                                return;
                            }

                            // Stored as JSON text, so the caller has to parse the value back into
                            // FillAutoQuestionEntity.Answer.
                            items.put(fillAutoQuestionEntity.getId(), new ModifyAnswer.Item(fillAutoQuestionEntity.getId(),
                                    new Gson().toJson(answer)));
                        }
                    }

                    modifyAnswer.setItemsMap(items);

                    // 返回到上一界面
                    VolumeAnswerEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_MODIFY_ANSWER_RETURN, modifyAnswer);
                            VolumeAnswerEditActivity.this.setResult(RESULT_OK, intent);
                            VolumeAnswerEditActivity.this.finish();
                        }
                    });
                }else{
                    // 返回到上一界面
                    loadingDialog.dismiss();
                    VolumeAnswerEditActivity.this.finish();
                }
            }
        }).start();
    }

    /**
     * Rebuilds the screen from scratch. The list is cleared and the container emptied first, so a
     * second call does not duplicate views.
     */
    private void loadData(){
        if(mSendHomeworkModel != null){
            List<SendHomeworkModel.DataBean> bigQuestionList = mSendHomeworkModel.getData();
            if(!CommonUtils.isEmpty(bigQuestionList)){
                if(mViewModelList != null){
                    mViewModelList.clear();
                }

                mLlViewModelContainer.removeAllViews();

                int bigSize = bigQuestionList.size();
                for(int i = 0; i < bigSize; ++i){
                    SendHomeworkModel.DataBean dataBean = bigQuestionList.get(i);

                    // Created lazily inside the loop, so the list stays null when there are no big
                    // questions.
                    if(mViewModelList == null){
                        mViewModelList = new ArrayList<BaseViewModel>();
                    }

                    int typecode = dataBean.getTypecode();
                    List<SendHomeworkModel.DataBean.ChildquesBean> childList = dataBean.getChildques();

                    // 计算大题题数
                    int number = 0;

                    // 计算大题总分
                    float score = 0;
                    // number counts child questions, and score sums their scores for the title
                    // line.
                    if(!CommonUtils.isEmpty(childList)){
                        number = childList.size();

                        for(SendHomeworkModel.DataBean.ChildquesBean childquesBean: childList){
                            float childScore = childquesBean.getScore();

                            // 填空题根据空的数量计算出总分
                            if(typecode == 7){
                                try{
                                    SendHomeworkModel.DataBean.FillAutoAnswerBean answerBean = new Gson().fromJson(childquesBean.getAnswer(), SendHomeworkModel.DataBean.FillAutoAnswerBean.class);
                                    childScore = childScore * answerBean.getBlankCount();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            score += childScore;
                        }
                    }

                    StringBuilder titleBuilder = new StringBuilder();
                    // The title is the big-sort prefix for position i+1, then the title, then "
                    // （共N题，总分S）". Because score is a float, a total of 6 prints as "6.0".
                    titleBuilder.append(ElectronicData.INSTANCE.getBigSortStr(i + 1)).append(dataBean.getTitle());
                    titleBuilder.append(" （共" + number + "题，总分" + score + "）");

                    // 添加大题标题
                    BigQuestionTitleViewModel bigQuestionTitleViewModel = new BigQuestionTitleViewModel(titleBuilder.toString());
                    // Attached before the children so the title sits above its questions in the
                    // container.
                    bigQuestionTitleViewModel.attach(this, mLlViewModelContainer);
                    mViewModelList.add(bigQuestionTitleViewModel);

                    if(!CommonUtils.isEmpty(childList)){
                        // The big question number becomes each child's dependQueSort. Values of
                        // zero or less become -1, which the confirm toast treats as having no
                        // prefix.
                        int dependQuesSort = dataBean.getBignumber();

                        int childSize = childList.size();
                        for(int j = 0; j < childSize; ++j){
                            SendHomeworkModel.DataBean.ChildquesBean childquesBean = childList.get(j);
                            if(typecode == 1){
                                // 选择题
                                SelectQuestionEntity selectQuestionEntity = new SelectQuestionEntity(childquesBean.getId(),
                                        childquesBean.getNumber(), dependQuesSort > 0 ? dependQuesSort : -1,
                                        childquesBean.getAnswer(), childquesBean.getOptioncount());

                                // First and last flags follow the child's position; a big question
                                // with one child sets both to true.
                                selectQuestionEntity.setFirst(j == 0);
                                selectQuestionEntity.setLast(j == childSize - 1);

                                SelectQuestionViewModel selectQuestionViewModel = new SelectQuestionViewModel(selectQuestionEntity);
                                selectQuestionViewModel.attach(this, mLlViewModelContainer);
                                mViewModelList.add(selectQuestionViewModel);
                            }else if(typecode == 2){
                                // 判断题
                                JudgeQuestionEntity judgeQuestionEntity = new JudgeQuestionEntity(childquesBean.getId(),
                                        childquesBean.getNumber(), dependQuesSort > 0 ? dependQuesSort : -1,
                                        TextUtils.equals("A", childquesBean.getAnswer()));

                                judgeQuestionEntity.setFirst(j == 0);
                                judgeQuestionEntity.setLast(j == childSize - 1);

                                JudgeQuestionViewModel judgeQuestionViewModel = new JudgeQuestionViewModel(judgeQuestionEntity);
                                judgeQuestionViewModel.attach(this, mLlViewModelContainer);
                                mViewModelList.add(judgeQuestionViewModel);
                            }else if(typecode == 3){
                                // 填空题
                                String blankHtmlUrl = childquesBean.getAnswer();
                                if(TextUtils.isEmpty(blankHtmlUrl)){
                                    blankHtmlUrl = childquesBean.getAnswerhtmlurl();
                                }

                                FillQuestionEntity fillQuestionEntity = new FillQuestionEntity(childquesBean.getId(),
                                        childquesBean.getNumber(), dependQuesSort > 0 ? dependQuesSort : -1,
                                        blankHtmlUrl);

                                fillQuestionEntity.setFirst(j == 0);
                                fillQuestionEntity.setLast(j == childSize - 1);

                                // Cache lookups and saves delegate to LocalCacheManager. Note that
                                // saveVolumeUrlContent takes content before url, the reverse of
                                // the interface's argument order.
                                FillQuestionViewModel fillQuestionViewModel = new FillQuestionViewModel(fillQuestionEntity, new FillQuestionViewModel.IUrlContentInterface() {
                                    @Override
                                    public String getCacheUrlContent(String url) {
                                        return LocalCacheManager.getInstance(VolumeAnswerEditActivity.this).getVolumeUrlContent(url);
                                    }

                                    @Override
                                    public boolean saveCacheUrlContent(String url, String content) {
                                        return LocalCacheManager.getInstance(VolumeAnswerEditActivity.this).saveVolumeUrlContent(content, url);
                                    }
                                });
                                fillQuestionViewModel.attach(this, mLlViewModelContainer);
                                mViewModelList.add(fillQuestionViewModel);
                            }else if(typecode == 6){
                                // 主观题
                                String subjectHtmlUrl = childquesBean.getAnswer();
                                if(TextUtils.isEmpty(subjectHtmlUrl)){
                                    subjectHtmlUrl = childquesBean.getAnswerhtmlurl();
                                }

                                SubjectiveQuestionEntity subjectiveQuestionEntity = new SubjectiveQuestionEntity(childquesBean.getId(),
                                        childquesBean.getNumber(), dependQuesSort > 0 ? dependQuesSort : -1,
                                        subjectHtmlUrl);

                                subjectiveQuestionEntity.setFirst(j == 0);
                                subjectiveQuestionEntity.setLast(j == childSize - 1);

                                SubjectiveQuestionViewModel subjectiveQuestionViewModel = new SubjectiveQuestionViewModel(subjectiveQuestionEntity, new SubjectiveQuestionViewModel.IUrlContentInterface() {
                                    @Override
                                    public String getCacheUrlContent(String url) {
                                        return LocalCacheManager.getInstance(VolumeAnswerEditActivity.this).getVolumeUrlContent(url);
                                    }

                                    @Override
                                    public boolean saveCacheUrlContent(String url, String content) {
                                        return LocalCacheManager.getInstance(VolumeAnswerEditActivity.this).saveVolumeUrlContent(content, url);
                                    }
                                });
                                subjectiveQuestionViewModel.attach(this, mLlViewModelContainer);
                                mViewModelList.add(subjectiveQuestionViewModel);
                            }else if(typecode == 7){
                                // 填空题(自动批改)
                                FillAutoQuestionEntity.Answer fillAutoQuestionAnswer = null;
                                try {
                                    // On malformed JSON the exception is caught, and the entity is
                                    // built with a null answer.
                                    fillAutoQuestionAnswer = new Gson().fromJson(childquesBean.getAnswer(), FillAutoQuestionEntity.Answer.class);
                                }catch (JsonSyntaxException e){
                                    e.printStackTrace();
                                }

                                FillAutoQuestionEntity autoQuestionEntity = new FillAutoQuestionEntity(childquesBean.getId(),
                                        childquesBean.getNumber(), dependQuesSort > 0 ? dependQuesSort : -1, fillAutoQuestionAnswer);

                                autoQuestionEntity.setFirst(j == 0);
                                autoQuestionEntity.setLast(j == childSize - 1);

                                FillAutoQuestionViewModel fillAutoQuestionViewModel = new FillAutoQuestionViewModel(autoQuestionEntity, false);
                                fillAutoQuestionViewModel.attach(this, mLlViewModelContainer);
                                mViewModelList.add(fillAutoQuestionViewModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback from FillAutoQuestionViewModel when one of its blank views is clicked. It records
     * both the view model and the view so that the later activity result reaches them.
     */
    @Override
    public void setClickFillAutoView(FillAutoQuestionViewModel fillAutoQuestionViewModel, View clickFillAutoView) {
        mClickFillAutoQuestionViewModel = fillAutoQuestionViewModel;
        mClickFillAutoView = clickFillAutoView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Only request code 256 is handled. Results under other codes are left to the
            // superclass.
            case 256:
                if(resultCode == RESULT_OK && mClickFillAutoView != null && mClickFillAutoQuestionViewModel != null){
                    // The clicked view's tag holds the previous per-blank answers, which are used
                    // to detect which blanks changed.
                    List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> oldDetailAnswerList = (List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean>)mClickFillAutoView.getTag();

                    // Expected to be a JSON array of objects with text, serverpath and localpath.
                    // optString yields an empty string for a missing key.
                    String retJsonStr = data.getStringExtra("data");

                    List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> detailAnswerBeanList = new ArrayList<>();
                    try{
                        JSONArray jsonArray = new JSONArray(retJsonStr);
                        int jsonArrayLength = jsonArray.length();
                        for(int i = 0; i < jsonArrayLength; ++i){
                            JSONObject jsonObj = jsonArray.optJSONObject(i);

                            String text = jsonObj.optString("text");
                            String serverpath = jsonObj.optString("serverpath");
                            String localpath = jsonObj.optString("localpath");

                            FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean newDetailAnswerBean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
                            newDetailAnswerBean.setBlankAnswer(text);

                            // A blank counts as changed by default. It is unchanged only when an
                            // old entry exists at the same index, is non-null, and its text is
                            // non-empty and equal to the new text.
                            boolean blankAnswerChanged = true;  // 当前空的答案内容是否有修改

                            if(!CommonUtils.isEmpty(oldDetailAnswerList) && i < oldDetailAnswerList.size()){
                                FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean oldDetailAnswerBean = oldDetailAnswerList.get(i);
                                if(oldDetailAnswerBean != null){
                                    if(!TextUtils.isEmpty(text) && TextUtils.equals(oldDetailAnswerBean.getBlankAnswer(), text)){
                                        blankAnswerChanged = false;
                                    }else{
                                        blankAnswerChanged = true;
                                    }
                                }
                            }

                            // The address is chosen as follows. With a localpath and unchanged
                            // text plus a serverpath, the serverpath is kept. With a localpath and
                            // changed text, the localpath is used. Without a localpath, the
                            // serverpath is used, possibly an empty string.
                            if(!TextUtils.isEmpty(localpath)){
                                if(!blankAnswerChanged && !TextUtils.isEmpty(serverpath)){
                                    newDetailAnswerBean.setAnswerAddress(serverpath);
                                }else{
                                    newDetailAnswerBean.setAnswerAddress(localpath);
                                }
                            }else{
                                newDetailAnswerBean.setAnswerAddress(serverpath);
                            }

                            detailAnswerBeanList.add(newDetailAnswerBean);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    // Replaces the clicked view model's detail answers and lets it refresh the
                    // clicked view.
                    mClickFillAutoQuestionViewModel.updateDetailAnswer(detailAnswerBeanList, mClickFillAutoView);
                }
                break;
        }
    }
}
