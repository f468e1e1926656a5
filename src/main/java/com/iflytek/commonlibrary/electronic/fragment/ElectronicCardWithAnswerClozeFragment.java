/*
 * Shows one answer card made of several sub-questions (a cloze-style group) and how its answers,
 * analysis, score and ask-the-teacher switch appear. onCreateView reads the card and its flags
 * from the arguments bundle, and convertList flattens the sub-questions into shared lists of image
 * URLs, a numbered answer string, a numbered student-answer string and a summed score. init then
 * builds the views from that state, so convertList must run first. Visibility depends on whether
 * answers are public, whether the user is a teacher, whether the card is corrected, the question
 * type and whether the page was opened from analysis. The switch sends ask or cancel requests
 * through the hosting ElectronicCardWithAnswerPageShell.
 */
package com.iflytek.commonlibrary.electronic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeWorkDetailTeacherInterpretContentAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.ReviseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 题卡页面（多小题组合）
 */
public class ElectronicCardWithAnswerClozeFragment extends Fragment {
    private TextView page_title, answer, analysis,  page_stuanswer_title,
            stuanswer, page_score;

    private LinearLayout img_layout;
    private ImageView switch_button, revise_button;
    private RelativeLayout ask_layout, ask_layout2;
    private LinearLayout ll_pic,ll_analysis, ll_answer;
    /**
     * Question images in display order: the card's special pictures first, then one picture per
     * sub-question. The tag indices set in init refer to positions in this list.
     */
    private List<String> list = new ArrayList<>();//全部图片
    private List<String> answerList = new ArrayList<>();//全部的老师答案图片
    private List<String> analysisList = new ArrayList<>();//全部的解析图片
    private List<HomeworkDetailAttachVo> explainList;
    private boolean fromAnalysis = false;
    private boolean isPublic = false, isCorrect = false;
    private LinearLayout explain_layout;
    private AllSizeGridView explain_grid;
    private HomeWorkDetailTeacherInterpretContentAdapter explainAdapter;
    /**
     * Only the value 1 is tested: with fromAnalysis false it labels the student answer as the
     * viewer's own.
     */
    private int isself = 0;
    /**
     * Filled by convertList as numbered text such as "1.A  2.    ". It can also be "略" or "", and
     * init may turn "" into "略".
     */
    private String answerStr = "", stuAnswerStr = "";
    /**
     * Sum of every sub-question's student score, shown as text in page_score.
     */
    private float stuScore = 0;
    private HomeworkDetailMainModel bigModel;
    private ElectronicCardWithAnswerPageShell.PageChangeListener listener;
    public void setListener(ElectronicCardWithAnswerPageShell.PageChangeListener listener){
        this.listener=listener;
    }

    /**
     * Card model taken from the "data" argument. Its getList() holds the sub-questions that
     * convertList and the switch iterate.
     */
    private ElectronicQuestionClozeModel data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null and carry these keys; "data" must hold a card whose
        // sub-question list is non-null, or convertList fails.
        isPublic = getArguments().getBoolean("isPublic");
        isCorrect = getArguments().getBoolean("isCorrect");
        isself = getArguments().getInt("isself");
        data = (ElectronicQuestionClozeModel) getArguments().getSerializable("data");
        explainList = (List<HomeworkDetailAttachVo>) getArguments().getSerializable("mcvList");
        fromAnalysis = getArguments().getBoolean("fromAnalysis");
        bigModel = (HomeworkDetailMainModel) getArguments().getSerializable("bigModel");
        // Runs before inflation because it needs only the arguments. init depends on the lists and
        // strings it fills.
        convertList();
        View v = inflater.inflate(R.layout.electronic_card_with_answer_cloze, container, false);
        page_title = (TextView) v.findViewById(R.id.page_title);

        ll_pic = (LinearLayout) v.findViewById(R.id.ll_pic);
        ll_answer = (LinearLayout) v.findViewById(R.id.ll_answer);
        ll_analysis = (LinearLayout) v.findViewById(R.id.ll_analysis);

        answer = (TextView) v.findViewById(R.id.answer);
        analysis = (TextView) v.findViewById(R.id.analysis);

        page_stuanswer_title = (TextView) v.findViewById(R.id.page_stuanswer_title);
        stuanswer = (TextView) v.findViewById(R.id.stuanswer);
        page_score = (TextView) v.findViewById(R.id.page_score);
        img_layout = (LinearLayout) v.findViewById(R.id.img_layout);
        switch_button = (ImageView) v.findViewById(R.id.switch_button);
        revise_button = (ImageView) v.findViewById(R.id.revise_button);
        ask_layout = (RelativeLayout) v.findViewById(R.id.ask_layout);
        ask_layout2 = (RelativeLayout) v.findViewById(R.id.ask_layout2);
        explain_layout = (LinearLayout) v.findViewById(R.id.explain_layout);
        explain_grid = (AllSizeGridView) v.findViewById(R.id.explain_grid);
        // Called last because it touches every view looked up above.
        init();
        return v;
    }

    private void init() {
        page_title.setVisibility(View.GONE);
        // Clearing the containers keeps images from doubling if the view is created again.
        // convertList clears the backing lists for the same reason.
        ll_pic.removeAllViews();
        ll_answer.removeAllViews();
        ll_analysis.removeAllViews();

        // The loop index is stored as a view tag because the anonymous listener cannot capture the
        // changing loop variable. On click the tag gives the start position in the viewer.
        for (int i = 0; i < list.size(); i++) {//图片绑定
            ImageView img = new ImageView(getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
            img.setLayoutParams(p);
            img.setTag(R.id.tag_electronic_image_temp_tag, i);
            ElectronicLoadImageUtil.loadImage(getContext(), list.get(i), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                    // The cast holds because the field is created as an ArrayList. The viewer
                    // receives the whole list, not just the tapped image.
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) list);
                    intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                    intent.putExtra("IS", 1);
                    startActivity(intent);
                }
            });
            ll_pic.addView(img);
        }

        stuanswer.setText(stuAnswerStr);
        if (isself == 1 && !fromAnalysis) {
            page_stuanswer_title.setText("我的答案");
        } else {
            page_stuanswer_title.setText("TA的答案");

        }

        // Answers, analysis and score are shown only once the homework is public or to a teacher;
        // other users get the placeholder branch below.
        if (isPublic || GlobalVariables.getCurrentUserInfo().isTeacher()) {//已公布或老师可以直接看
            page_score.setVisibility(View.VISIBLE);
            page_score.setText(String.valueOf(stuScore));
            // convertList leaves "" when no sub-question has a text answer but answer images
            // exist. That "" becomes "略" here, so the next check selects images. Example: no text
            // answers and 2 answer images give "" then "略", so the 2 images are shown and the text
            // is hidden. A mixed string such as "1.A  2.    " stays as text even when images
            // exist.
            if (StringUtil.isEmpty(answerStr) || "null".equalsIgnoreCase(answerStr)) {
                answerStr = "略";
            }
            if ("略".equals(answerStr) && answerList.size() > 0) {
                answer.setVisibility(View.GONE);
                for (int i = 0; i < answerList.size(); i++) {//图片绑定
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(p);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), answerList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) answerList);
                            intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    ll_answer.addView(img);
                }
            } else {
                answer.setVisibility(View.VISIBLE);
                answer.setText(answerStr);
            }
            // With no analysis images the analysis text shows "略"; otherwise only the images are
            // shown.
            if (analysisList.size() == 0) {
                analysis.setVisibility(View.VISIBLE);
                analysis.setText("略");
            } else {//加载到ll_analysis 不显示文本text
                analysis.setVisibility(View.GONE);
                for (int i = 0; i < analysisList.size(); i++) {//图片绑定
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(p);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), analysisList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) analysisList);
                            intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    ll_analysis.addView(img);
                }
            }
        } else {
            page_score.setVisibility(View.GONE);
            answer.setText("未到公布时间");
            answer.setVisibility(View.VISIBLE);
            analysis.setText("未到公布时间");
            analysis.setVisibility(View.VISIBLE);
        }

        // For types "3" and "6" the score stays hidden until the card is corrected, overriding the
        // visibility set above.
        if ((data.getType().equals("3") || data.getType().equals("6")) && !isCorrect) {//是否批改过 没批改前不显示分数
            page_score.setVisibility(View.GONE);
        }

        // Types "1" and "2" show the student answer as text. Every other type replaces img_layout
        // with a ReviseView that gets its state from the flags below.
        if (data.getType().equals("1") || data.getType().equals("2")) {//客观题
            stuanswer.setVisibility(View.VISIBLE);
            img_layout.setVisibility(View.GONE);
        } else {
            stuanswer.setVisibility(View.GONE);
            HomeworkState state = new HomeworkState();
            // Opening from analysis is treated like the teacher view for the ReviseView.
            if (GlobalVariables.getCurrentUserInfo().isTeacher() || fromAnalysis) {
                state.isTeacher = true;
            } else {
                state.isTeacher = false;
            }
            state.isPublic = isPublic;
            state.isCorrect = isCorrect;

            ReviseView reviseView = new ReviseView(getActivity());
            reviseView.setValue(bigModel, 0, state);
            img_layout.removeAllViews();
            img_layout.addView(reviseView);//主观题
        }
        // Only the first sub-question's isNeed flag is read to decide whether a pending request is
        // shown, for teachers and students alike.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {//老师用户无法选择
            ask_layout.setVisibility(View.GONE);
            // A teacher cannot toggle, but sees ask_layout2 when the first sub-question has a
            // pending request.
            if (data.getList() != null && (data.getList().size() > 0) && (data.getList().get(0).getIsNeed() == 1)) {//学生请求答疑时显示
                ask_layout2.setVisibility(View.VISIBLE);
            } else {
                ask_layout2.setVisibility(View.GONE);
            }
        } else {
            if (fromAnalysis) {
                ask_layout.setVisibility(View.GONE);
                ask_layout2.setVisibility(View.GONE);
            } else {
                ask_layout.setVisibility(View.VISIBLE);
                if (data.getList() != null && (data.getList().size() > 0) && (data.getList().get(0).getIsNeed() == 1)) {//1:需要老师过来答疑 0:不需要
                    // The tag string "true" or "false" mirrors the switch state, and the click
                    // handler reads it to decide between asking and cancelling.
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    switch_button.setTag("true");
                } else {
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                }
            }
        }
        switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins all sub-question ids with commas. Example: ids 11 and 12 build "11,12,"
                // and the trim gives "11,12". An empty list leaves "".
                String qids = "";
                for (ElectronicQuestionModel m : data.getList()) {
                    qids += m.getId() + ",";
                }
                if (qids.length() > 0) {
                    qids = qids.substring(0, qids.length() - 1);
                }
                if (switch_button.getTag().equals("false")) {//未请求答疑时发起请求，否则取消
                    ((ElectronicCardWithAnswerPageShell) getActivity()).askTeacher(qids, "");
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    switch_button.setTag("true");
                    // Records the new state on the card model so it matches the switch.
                    data.setIsNeed(1);
                } else {
                    ((ElectronicCardWithAnswerPageShell) getActivity()).askTeacher("", qids);
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                    data.setIsNeed(0);
                }
            }
        });
        // The revise button appears only when the card is marked for revision and the page was not
        // opened from analysis.
        if (data.getIsRevise() == 1 && !fromAnalysis) {
            revise_button.setVisibility(View.VISIBLE);
        } else {
            revise_button.setVisibility(View.GONE);
        }

        //加载老师讲解
        if ((isPublic || GlobalVariables.getCurrentUserInfo().isTeacher())&&explainList!=null&&explainList.size()>0) {
            // Teacher explanations follow the same public-or-teacher rule as answers, and appear
            // only when mcvList held at least one attachment.
            explain_layout.setVisibility(View.VISIBLE);
            explainAdapter = new HomeWorkDetailTeacherInterpretContentAdapter(getActivity(), explainList);
            explain_grid.setAdapter(explainAdapter);
        } else {
            explain_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all derived state from data and resets it first, so running it again does not
     * append twice. Example: two sub-questions with answers "A" and none, student answers "B" and
     * "C", scores 2.5 and 1 give answerStr "1.A  2.    ", stuAnswerStr "1.B  2.C  " and stuScore
     * 3.5.
     */
    private void convertList() {
        list.clear();
        answerList.clear();
        analysisList.clear();
        boolean nullAnswer = true;
        answerStr = "";
        stuAnswerStr = "";
        stuScore = 0;
        // Special pictures go first so they come before the per-sub-question pictures in the
        // viewer's index order.
        list.addAll(data.getSpecialPicUrls());
        for (int i = 0; i < data.getList().size(); i++) {
            list.add(data.getList().get(i).getPicUrl());
            answerList.addAll(data.getList().get(i).getAnswerUrlList());
            analysisList.addAll(data.getList().get(i).getAnalysisUrlList());
            if (data.getList().get(i).getAnswer() != null && data.getList().get(i).getAnswer().length() != 0) {//答案
                answerStr = answerStr + String.valueOf(i + 1) + "." + data.getList().get(i).getAnswer() + "  ";
            } else {
                // An empty entry still writes its number, so the numbering stays aligned with the
                // sub-questions.
                answerStr = answerStr + String.valueOf(i + 1) + ".    ";
            }
            if (data.getList().get(i).getStuAnswer() != null && data.getList().get(i).getStuAnswer().length() != 0) {//学生答案
                stuAnswerStr = stuAnswerStr + String.valueOf(i + 1) + "." + data.getList().get(i).getStuAnswer() + "  ";
            } else {
                stuAnswerStr = stuAnswerStr + String.valueOf(i + 1) + ".    ";
            }
            // Any single non-empty answer marks the card as having text answers, which drives the
            // fallback at the end.
            if (!StringUtil.isEmpty(data.getList().get(i).getAnswer())) {//答案
                nullAnswer = false;
            }
            stuScore += data.getList().get(i).getStuScore();
        }
        // For type "2" every A in the joined strings becomes 正确 and every B becomes 错误. Example:
        // "1.A  2.B  " becomes "1.正确  2.错误  ".
        if (data.getType().equals("2")) {//判断题
            answerStr = answerStr.replaceAll("A", "正确");
            answerStr = answerStr.replaceAll("B", "错误");
            stuAnswerStr = stuAnswerStr.replaceAll("A", "正确");
            stuAnswerStr = stuAnswerStr.replaceAll("B", "错误");
        }
        // With no text answers, "略" is used when there are also no answer images. Otherwise the
        // string is cleared so init shows the images instead.
        if (nullAnswer && answerList.size() == 0) {
            answerStr = "略";
        } else if (nullAnswer) {
            answerStr = "";
        }
    }

}
