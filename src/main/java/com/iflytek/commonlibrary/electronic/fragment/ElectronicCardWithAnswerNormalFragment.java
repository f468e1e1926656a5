/*
 * Shows one question of an electronic answer card: its title and picture, the reference answer and
 * analysis, the student's answer and score, an ask-teacher switch, a revise button and a grid of
 * teacher explanations. onCreateView reads every input from the argument bundle, binds the views,
 * then calls init, which fills them. Which parts are shown depends on the question type code ("2",
 * "3" or "6"), whether the user is a teacher, and the fromAnalysis, isPublic, isCorrect and isself
 * flags. The switch keeps its on/off state as a "true"/"false" view tag, copies it into the
 * question model's isNeed, and reports each toggle to the hosting
 * ElectronicCardWithAnswerPageShell through askTeacher.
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

public class ElectronicCardWithAnswerNormalFragment extends Fragment {

    private HomeworkDetailMainModel bigModel;
    private TextView page_title;
    private ImageView img;
    private LinearLayout ll_answer;
    private LinearLayout ll_analysis;
    private ElectronicQuestionModel data;
    private TextView answer;
    private TextView analysis;
    private TextView page_stuanswer_title;
    private TextView stuanswer;
    private RelativeLayout ask_layout;
    private RelativeLayout ask_layout2;
    private LinearLayout page_stu_img;
    private TextView page_score;
    private ImageView switch_button;
    private ImageView revise_button;
    private LinearLayout student_layout;
    /**
     * Both image URL lists are created as ArrayList, so the click handlers can cast them to
     * ArrayList for putStringArrayListExtra without failing.
     */
    private List<String> answerList = new ArrayList<>();
    private List<String> analysisList = new ArrayList<>();
    private ElectronicCardWithAnswerPageShell.PageChangeListener listener;
    /**
     * When true, the viewer is treated as a teacher for ReviseView, both ask layouts and the
     * revise button are hidden, and the answer heading always reads "TA的答案".
     */
    private boolean fromAnalysis = false;
    private int position = 0;
    private boolean isPublic = false;
    private boolean isCorrect = false;
    private int isself = 0;//是否为自己的请求,是自己就显示自己，别人就显示TA 1=自己
    private LinearLayout explain_layout;
    private AllSizeGridView explain_grid;
    private List<HomeworkDetailAttachVo> explainList;
    private HomeWorkDetailTeacherInterpretContentAdapter explainAdapter;

    public void setListener(ElectronicCardWithAnswerPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle holding these keys, because every
        // field below is read from it before any view exists.
        isPublic = getArguments().getBoolean("isPublic");
        isCorrect = getArguments().getBoolean("isCorrect");
        isself = getArguments().getInt("isself");
        data = (ElectronicQuestionModel) getArguments().getSerializable("data");
        // This cast is unchecked, and the key may be absent; the null that results is handled by
        // the explanation check at the end of init.
        explainList = (List<HomeworkDetailAttachVo>) getArguments().getSerializable("mcvList");//老师讲解
        fromAnalysis = getArguments().getBoolean("fromAnalysis");
        bigModel = (HomeworkDetailMainModel) getArguments().getSerializable("bigModel");
        // Defaults to 0 and selects which entry of bigModel the ReviseView shows.
        position = getArguments().getInt("position", 0);
        View root = inflater.inflate(R.layout.electronic_card_with_answer_normal, container, false);

        page_title = (TextView) root.findViewById(R.id.page_title);
        img = (ImageView) root.findViewById(R.id.img);
        ll_answer = (LinearLayout) root.findViewById(R.id.ll_answer);
        ll_analysis = (LinearLayout) root.findViewById(R.id.ll_analysis);
        answer = (TextView) root.findViewById(R.id.answer);
        analysis = (TextView) root.findViewById(R.id.analysis);
        page_stuanswer_title = (TextView) root.findViewById(R.id.page_stuanswer_title);
        stuanswer = (TextView) root.findViewById(R.id.stuanswer);
        page_stu_img = (LinearLayout) root.findViewById(R.id.page_stu_img);
        student_layout = (LinearLayout) root.findViewById(R.id.student_layout);
        page_score = (TextView) root.findViewById(R.id.page_score);
        switch_button = (ImageView) root.findViewById(R.id.switch_button);
        revise_button = (ImageView) root.findViewById(R.id.revise_button);
        ask_layout = (RelativeLayout) root.findViewById(R.id.ask_layout);
        ask_layout2 = (RelativeLayout) root.findViewById(R.id.ask_layout2);
        explain_layout = (LinearLayout) root.findViewById(R.id.explain_layout);//老师讲解
        explain_grid = (AllSizeGridView) root.findViewById(R.id.explain_grid);

        // init reads every view field, so it must run only after all the findViewById calls above.
        init();

        return root;
    }

    private void init() {
        // For example, queSort 3, typeName "填空题" and score 5 give "3.填空题（5分）".
        String title = data.getQueSort() + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);
        ElectronicLoadImageUtil.loadImage(getActivity(), data.getPicUrl(), img);

        String answerStr = data.getAnswer();
        // Types 3 and 6 and empty answers show "略". For type 2, "a" or "A" becomes "正确" and "B"
        // becomes "错误", and any other letter is kept as it is.
        if (data.getAnswer() == null || data.getAnswer().length() == 0 || data.getType().equals("3") || data.getType().equals("6")) {
            answerStr = "略";
        } else {
            if (data.getType().equals("2")) {
                if (data.getAnswer().equalsIgnoreCase("A")) {
                    answerStr = "正确";
                } else if (data.getAnswer().equalsIgnoreCase("B")) {
                    answerStr = "错误";
                }
            }
        }
        // Old child views and URLs are cleared first, so the containers hold only this question's
        // images.
        ll_answer.removeAllViews();
        ll_analysis.removeAllViews();
        answerList.clear();
        analysisList.clear();
        answerList.addAll(data.getAnswerUrlList());
        analysisList.addAll(data.getAnalysisUrlList());

        // The type branch below sets page_stu_img again, so only types 3 and 6 keep this container
        // visible.
        if (data.getStuAttachs().size() > 0) {
            page_stu_img.setVisibility(View.VISIBLE);
        }

        HomeworkState state = new HomeworkState();
        if (GlobalVariables.getCurrentUserInfo().isTeacher() || fromAnalysis) {
            state.isTeacher = true;
        } else {
            state.isTeacher = false;
        }
        state.isCorrect = isCorrect;
        state.isPublic = isPublic;
        ReviseView reviseView = new ReviseView(getActivity());
        reviseView.setValue(bigModel, position, state);
        // ReviseView replaces any earlier child, so the container holds at most one.
        page_stu_img.removeAllViews();
        page_stu_img.addView(reviseView);

        if (data.getType().equals("3") || data.getType().equals("6")) {
            page_stu_img.setVisibility(View.VISIBLE);
            stuanswer.setVisibility(View.GONE);
        } else {
            if (data.getType().equals("2")) {
                page_stu_img.setVisibility(View.GONE);
                stuanswer.setVisibility(View.VISIBLE);
                // Only "A" (any case) reads as "正确"; every other value, including "B", shows "错误".
                if (data.getStuAnswer().equalsIgnoreCase("A"))
                    stuanswer.setText("正确");
                else {
                    stuanswer.setText("错误");
                }
            } else {
                page_stu_img.setVisibility(View.GONE);
                stuanswer.setVisibility(View.VISIBLE);
                stuanswer.setText(data.getStuAnswer());
            }
        }

        // Shows "我的答案" only when the data belongs to the current user and the page is not opened
        // from analysis.
        if (isself == 1 && !fromAnalysis) {
            page_stuanswer_title.setText("我的答案");
        } else
            page_stuanswer_title.setText("TA的答案");

        // Students see placeholders and no score until the answers are published; teachers always
        // see the full content.
        if (!isPublic && !GlobalVariables.getCurrentUserInfo().isTeacher()) {
            page_score.setVisibility(View.GONE);
            answer.setText("未到公布时间");
            answer.setVisibility(View.VISIBLE);
            analysis.setText("未到公布时间");
            analysis.setVisibility(View.VISIBLE);
        } else {
            page_score.setVisibility(View.VISIBLE);
            page_score.setText(String.valueOf(data.getStuScore()));

            // The literal text "null" counts as empty, so it falls back to "略" as well.
            if (StringUtil.isEmpty(answerStr) || "null".equalsIgnoreCase(answerStr))
                answerStr = "略";

            // Images replace the text only when no text answer is left. For example, a type 3
            // question with two answer URLs hides the "略" label and adds two clickable images.
            if ("略".equals(answerStr) && answerList.size() > 0) {
                answer.setVisibility(View.GONE);
                for (int i = 0; i < answerList.size(); i++) {
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    // The list index is stored on the view, so the shared click handler opens the
                    // photo viewer at the image that was tapped.
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), answerList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) answerList);
                            intent.putExtra("index", (int) v.getTag(R.id.tag_electronic_image_temp_tag));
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

            // With no analysis images the text shows "略"; otherwise the images replace it.
            if (analysisList.size() == 0) {
                analysis.setVisibility(View.VISIBLE);
                analysis.setText("略");
            } else {
                analysis.setVisibility(View.GONE);

                for (int i = 0; i < analysisList.size(); i++) {
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), analysisList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) analysisList);
                            intent.putExtra("index", (int) v.getTag(R.id.tag_electronic_image_temp_tag));
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    ll_analysis.addView(img);
                }
            }
        }
        // These checks run after the publish branch, so they can hide a score it has just shown.
        // Types 3 and 6 show a score only when isCorrect is set, and type 3 also needs the model's
        // own isCorrect to be nonzero.
        if ((data.getType().equals("3") || data.getType().equals("6")) && !isCorrect) {
            page_score.setVisibility(View.GONE);
        }
        if (data.getType().equals("3") && data.getIsPhoto() == 0) {
            student_layout.setVisibility(View.GONE);//未开启拍照时隐藏学生作答区域
        }
        if (data.getType().equals("3") && data.getIsCorrect() == 0) {
            page_score.setVisibility(View.GONE);
        }

        // Teachers see ask_layout2 only when the student asked for help (isNeed 1). Analysis
        // viewers see neither layout. Students see the ask switch only on their own answers, and
        // its first state comes from isNeed.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            ask_layout.setVisibility(View.GONE);
            if (data.getIsNeed() == 1)
                ask_layout2.setVisibility(View.VISIBLE);
            else
                ask_layout2.setVisibility(View.GONE);
        } else if (fromAnalysis) {
            ask_layout.setVisibility(View.GONE);
            ask_layout2.setVisibility(View.GONE);
        } else {
            ask_layout.setVisibility(isself == 1 ? View.VISIBLE : View.GONE);

            if (data.getIsNeed() == 1) {
                switch_button.setBackgroundResource(R.drawable.switch_on);
                switch_button.setTag("true");
            } else {
                switch_button.setBackgroundResource(R.drawable.switch_off);
                switch_button.setTag("false");
            }
        }
        // The host activity must be an ElectronicCardWithAnswerPageShell or the cast fails.
        // Turning the switch on passes the question id as the first askTeacher argument, and
        // turning it off passes it as the second, with the other left empty. Each toggle also sets
        // data.isNeed, so the model matches the switch.
        switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_button.getTag().equals("false")) {
                    ((ElectronicCardWithAnswerPageShell) getActivity()).askTeacher(data.getId(), "");
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    switch_button.setTag("true");
                    data.setIsNeed(1);
                } else {
                    ((ElectronicCardWithAnswerPageShell) getActivity()).askTeacher("", data.getId());
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                    data.setIsNeed(0);
                }
            }
        });

        // The revise button appears only when the question allows revision (isRevise 1) and the
        // page is not opened from analysis.
        if (data.getIsRevise() == 1 && !fromAnalysis) {
            revise_button.setVisibility(View.VISIBLE);
        } else {
            revise_button.setVisibility(View.GONE);
        }

        // The explanation grid appears only to teachers or after publication, and only when at
        // least one attachment exists; a null or empty list hides it.
        if ((isPublic || GlobalVariables.getCurrentUserInfo().isTeacher()) && explainList != null && explainList.size() > 0) {
            explain_layout.setVisibility(View.VISIBLE);
            explainAdapter = new HomeWorkDetailTeacherInterpretContentAdapter(getActivity(), explainList);
            explain_grid.setAdapter(explainAdapter);
        } else
            explain_layout.setVisibility(View.GONE);

    }
}
