/*
 * Shows one question-bank card with the question, the reference answer, the analysis, the
 * student's answer and score, a revise view, teacher-interpretation attachments and an "ask the
 * teacher" switch. onCreateView reads flags and models from the fragment arguments and binds the
 * views. onActivityCreated then either runs init at once when the question model is ready, or
 * calls getBankDetailInfoForDetail, and the overridden onGetBankQuestionDetailInfo runs init. init
 * fills each view and shows or hides it based on whether the current user is a teacher and on the
 * isPublic, isCorrect and fromAnalysis flags. The switch's click handler keeps its "true"/"false"
 * tag, its drawable and subData's need flag in step, and reports each change to the host
 * BankCardPageWithAnswerShell activity.
 */
package com.iflytek.commonlibrary.bank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.model.BankQuestionAdditionalModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeWorkDetailTeacherInterpretContentAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.ReviseView;
import com.iflytek.commonlibrary.views.html.HtmlTextView;

public class BankCardItemDetailWithAnswerFragment extends BankCardBaseFragment {

    /**
     * Question model from the "model" argument; it must be non-null, because onActivityCreated
     * calls isReady on it and init reads nearly every field from it.
     */
    private BankQuestionModel data;
    private BankQuestionAdditionalModel addData;
    /**
     * Per-question homework state; onCreateView swaps a missing one for an empty model, so init
     * can call its getters freely.
     */
    private HomeworkDetailSubModel subData;

    private TextView page_title;
    private HtmlTextView page_content;
    private HtmlTextView page_answer;
    private HtmlTextView page_analysis;
    private HtmlTextView page_stu_answer;
    private TextView page_score;
    private GridView content_grid, answer_grid;
    private ImageView switch_button, revise_button;
    private RelativeLayout ask_layout, ask_layout2;

    /**
     * When true, a student is shown the card as a teacher would see it: the answer title reads
     * "TA的答案", ReviseView gets isTeacher, and both ask layouts are hidden.
     */
    private boolean fromAnalysis = false;
    private HomeworkDetailMainModel bigModel;

    /**
     * Index passed with bigModel to ReviseView.setValue, defaulting to 0 when the argument is
     * absent.
     */
    private int position = 0;

    //查看范围的控件
    private LinearLayout page_stu_img;
    //查看解析范围的控件
    private LinearLayout explain_layout;
    private AllSizeGridView explain_grid;
    private HomeWorkDetailTeacherInterpretContentAdapter explainAdapter;


    private boolean isSelf = false;
    private boolean isPublic = false;
    private boolean isCorrect = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be set before this fragment is shown; a missing boolean key reads as
        // false.
        isSelf = getArguments().getBoolean("isSelf");
        isPublic = getArguments().getBoolean("isPublic");
        isCorrect = getArguments().getBoolean("isCorrect");

        data = getArguments().getParcelable("model");
        addData = (BankQuestionAdditionalModel) getArguments().getSerializable("addModel");
        subData = (HomeworkDetailSubModel) getArguments().getSerializable("subModel");
        // Replacing a null subData here is what keeps every later subData call in init from
        // hitting null.
        if (subData == null){
            subData = new HomeworkDetailSubModel();
        }
        fromAnalysis = getArguments().getBoolean("fromAnalysis");
        bigModel = (HomeworkDetailMainModel) getArguments().getSerializable("bigModel");
        position = getArguments().getInt("position",0);

        View root = inflater.inflate(R.layout.bank_card_page_detail_with_answer, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        page_content = (HtmlTextView) root.findViewById(R.id.page_content);
        page_answer = (HtmlTextView) root.findViewById(R.id.page_answer);
        page_analysis = (HtmlTextView) root.findViewById(R.id.page_analysis);
        page_stu_answer = (HtmlTextView) root.findViewById(R.id.page_stu_answer);
        page_stu_img = (LinearLayout) root.findViewById(R.id.page_stu_img);


        ask_layout = (RelativeLayout) root.findViewById(R.id.ask_layout);
        ask_layout2 = (RelativeLayout) root.findViewById(R.id.ask_layout2);

        page_score = (TextView) root.findViewById(R.id.page_score);
        content_grid = (GridView) root.findViewById(R.id.content_grid);
        answer_grid = (GridView) root.findViewById(R.id.answer_grid);
        switch_button = (ImageView) root.findViewById(R.id.switch_button);
        revise_button = (ImageView) root.findViewById(R.id.revise_button);

        explain_layout = (LinearLayout) root.findViewById(R.id.explain_layout);
        explain_grid = (AllSizeGridView) root.findViewById(R.id.explain_grid);


        // First pass at ask_layout visibility, for a student who did not come from analysis; init
        // sets it again with the same rule.
        if (!GlobalVariables.getCurrentUserInfo().isTeacher() && !fromAnalysis){
            root.findViewById(R.id.ask_layout).setVisibility(View.VISIBLE);
        }else {
            root.findViewById(R.id.ask_layout).setVisibility(View.GONE);
        }

        // open_layout is hidden only for a student on a non-public card, so teachers always see
        // it.
        if (!GlobalVariables.getCurrentUserInfo().isTeacher() && !isPublic){
            root.findViewById(R.id.open_layout).setVisibility(View.GONE);
        }else {
            root.findViewById(R.id.open_layout).setVisibility(View.VISIBLE);
        }


        // "我的答案" appears only when isSelf is true, the user is a student and fromAnalysis is
        // false; every other case shows "TA的答案".
        if (isSelf){
            if (GlobalVariables.getCurrentUserInfo().isTeacher() || fromAnalysis){
                ((TextView)root.findViewById(R.id.page_stuanswer_title)).setText("TA的答案");
            }else {
                ((TextView)root.findViewById(R.id.page_stuanswer_title)).setText("我的答案");
            }
        }else {
            ((TextView)root.findViewById(R.id.page_stuanswer_title)).setText("TA的答案");
        }

        // Stores the loading view in the inherited bankLoadingView field.
        bankLoadingView = (BankLoadingView) root.findViewById(R.id.bankLoadingView);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (data.isReady()) {
            init();
        } else {
            getBankDetailInfoForDetail(data);
        }
    }

    @Override
    protected void onGetBankQuestionDetailInfo(BankQuestionModel model) {
        init();
    }

    private void init() {
        // Example: title "3", section "填空题" and score 5 give "3.填空题（5分）".
        String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分）";
        page_title.setText(title);
        page_content.setHtmlText(data.getContent());

        // Strips table markup so the answer renders as plain flowing HTML, e.g.
        // "<table><tr><td>A</td></tr></table>" becomes "A"; these patterns hold no regex
        // metacharacters, so replaceAll matches them literally.
        String answerStr = data.getAnswer().replaceAll("<tr>","").replaceAll("</tr>","")
                .replaceAll("<table>","").replaceAll("</table>","")
                .replaceAll("<tbody>","").replaceAll("</tbody>","")
                .replaceAll("<td>","").replaceAll("</td>","");
        page_answer.setHtmlText(answerStr);

        page_analysis.setHtmlText(data.getAnalysis());


        // With accessorycount 1 the raw student answer is shown; above 1 a numbered list is built;
        // at 0 or below the text is left as it is in the layout.
        if (data.getStuAnswer()!= null && data.getStuAnswer().length() > 0){
            page_stu_answer.setVisibility(View.VISIBLE);
            if (data.getAccessorycount() == 1){
                page_stu_answer.setText(data.getStuAnswer());
            }else if (data.getAccessorycount() > 1){
                String stuAnswer = "";
                for (int i = 0;i<data.getAccessoryModelList().size();i++){
                    // Null, empty or "-1" sub-answers keep a blank numbered slot, e.g. "A", "-1",
                    // "C" give "1.A  2.    3.C  ".
                    if (data.getAccessoryModelList().get(i).getStuAnswer()!= null && data.getAccessoryModelList().get(i).getStuAnswer().length() != 0 &&
                            !data.getAccessoryModelList().get(i).getStuAnswer().equals("-1")){
                        stuAnswer += String.valueOf(i + 1) + "." + data.getAccessoryModelList().get(i).getStuAnswer() + "  ";
                    }else {
                        stuAnswer += String.valueOf(i + 1) + ".    ";
                    }
                }

                page_stu_answer.setText(stuAnswer);
            }
        }

        // Because && binds tighter than ||, this reads as: resource list non-empty, or revise
        // required with revise equal to 0.
        if (subData.getStuAnswerResourceList()!=null && subData.getStuAnswerResourceList().size() > 0 ||
                (subData.getIsRevise() && subData.getRevise() == 0)){
            page_stu_img.setVisibility(View.VISIBLE);
            HomeworkState state = new HomeworkState();
            state.isPublic = isPublic;
            // Coming from analysis counts as the teacher view inside ReviseView.
            if (GlobalVariables.getCurrentUserInfo().isTeacher() || fromAnalysis){
                state.isTeacher = true;
            }else {
                state.isTeacher = false;
            }
            state.isPublic = isPublic;
            state.isCorrect = isCorrect;
            ReviseView reviseView = new ReviseView(getActivity());
            reviseView.setValue(bigModel,position,state);
            // Clearing first keeps a second init run from stacking a duplicate ReviseView.
            page_stu_img.removeAllViews();
            page_stu_img.addView(reviseView);
        }else {
            page_stu_img.setVisibility(View.GONE);
        }


        // Parsed as (stuScore >= 0 && isPublic) || teacher; in other cases page_score keeps its
        // layout visibility.
        if (data.getStuScore() >= 0 && isPublic || GlobalVariables.getCurrentUserInfo().isTeacher()){
            page_score.setVisibility(View.VISIBLE);
            String s = String.valueOf(data.getStuScore());
            // Trailing zeros are trimmed only when a decimal point exists: "5.0" becomes "5",
            // "4.50" becomes "4.5", and "10" keeps its zero because indexOf returns -1.
            if (s.indexOf(".") > 0){
                s = s.replaceAll("0+?$", "").replaceAll("[.]$", "");
            }

            page_score.setText(s);
        }


        // Runs after the score is shown, so for section codes "02" and "04" it overrides that step
        // and hides the score unless isCorrect is set.
        if ((data.getSectionCode().equals("02") || data.getSectionCode().equals("04")) && !isCorrect){
            page_score.setVisibility(View.GONE);
        }


        //题目及答案为图片的情况
        if (data.getContentAttachs().size() > 0){
            // Image-based questions show the content attachments in a grid, put placeholder text
            // in the analysis, and replace the HTML content with quesContent plain text, or hide
            // it when that text is empty.
            content_grid.setVisibility(View.VISIBLE);
            BankPicGridAdapter mAdapter = new BankPicGridAdapter(getActivity());
            mAdapter.setData(data.getContentAttachs());
            content_grid.setAdapter(mAdapter);

            page_analysis.setText("敬请期待…");
            if (data.getQuesContent().length() > 0){
                page_content.setText(data.getQuesContent());
            }else {
                page_content.setVisibility(View.GONE);
            }

            // Answer images replace the HTML answer; without them the answer shows the same
            // placeholder text.
            if (data.getAnswerAttachs().size() > 0){
                answer_grid.setVisibility(View.VISIBLE);
                BankPicGridAdapter mAdapter2 = new BankPicGridAdapter(getActivity());
                mAdapter2.setData(data.getAnswerAttachs());
                answer_grid.setAdapter(mAdapter2);
                page_answer.setVisibility(View.GONE);
            }else {
                page_answer.setText("敬请期待…");
            }

        }

        //如果是老师
        if (GlobalVariables.getCurrentUserInfo().isTeacher()){
            // Teachers never see the student switch; ask_layout2 shows only when the student asked
            // for help.
            ask_layout.setVisibility(View.GONE);
            if (subData.getNeed()){
                ask_layout2.setVisibility(View.VISIBLE);
            }else {
                ask_layout2.setVisibility(View.GONE);
            }
        }else {//如果是学生
            // Students coming from analysis see neither ask layout and get no switch tag.
            if (fromAnalysis){
                ask_layout.setVisibility(View.GONE);
                ask_layout2.setVisibility(View.GONE);
            }else {
                ask_layout.setVisibility(View.VISIBLE);
                if (subData.getNeed()){
                    // The "true"/"false" tag set here is the state the click handler reads to
                    // decide between asking and cancelling.
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    switch_button.setTag("true");
                }else {
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                }
            }

        }

        // Off to on calls askTeacher(mainId, optionId, ""), and on to off calls askTeacher(mainId,
        // "", optionId); the drawable, tag and subData need flag then flip together. The cast
        // requires the host activity to be BankCardPageWithAnswerShell.
        switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是没有点中过的才有选中操作
                if (switch_button.getTag().equals("false")){
                    ((BankCardPageWithAnswerShell)getActivity()).askTeacher(subData.getMainId(),subData.getOptionId(),"");
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    switch_button.setTag("true");
                    subData.setNeed(true);
                }else {//如果已经选择了，则需要取消提问老师
                    ((BankCardPageWithAnswerShell)getActivity()).askTeacher(subData.getMainId(),"",subData.getOptionId());
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                    subData.setNeed(false);
                }

            }
        });


        //如果需要批阅
        if (subData.getIsRevise() && subData.getRevise() == 0 && !fromAnalysis){
            // The revise button needs a required revise, a revise value of 0 and a card not opened
            // from analysis.
            revise_button.setVisibility(View.VISIBLE);
        }else {
            revise_button.setVisibility(View.GONE);
        }


        //解析的显示处理
        if (isPublic || GlobalVariables.getCurrentUserInfo().isTeacher()){
            // Teacher interpretation attachments are listed only on public cards or for teachers,
            // and only when the list is non-empty.
            if (subData.getAttachVoList() != null && subData.getAttachVoList().size() > 0){
                explain_layout.setVisibility(View.VISIBLE);
                explainAdapter = new HomeWorkDetailTeacherInterpretContentAdapter(
                        getActivity(),
                        subData.getAttachVoList());
                explain_grid .setAdapter(explainAdapter);
            }else {
                explain_layout.setVisibility(View.GONE);
            }
        }else {
            explain_layout.setVisibility(View.GONE);
        }



    }
}
