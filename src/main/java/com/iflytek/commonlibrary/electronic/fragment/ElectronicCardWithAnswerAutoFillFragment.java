/*
 * Shows one fill-in-blank question with its reference answers, the student's answers, the score,
 * analysis images, an ask-teacher switch, a revise button and a grid of explanation videos.
 * onCreateView reads the arguments, parses both answer JSON strings into list and stuList, and
 * then inflates the layout and calls init to bind it. Visibility in init depends on isPublic,
 * whether the viewer is a teacher, fromAnalysis, isself, isNeed and isRevise. The switch reports
 * each toggle to the host activity through askTeacher and updates isNeed on data.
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
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.electronic.adapter.ElectronicCardItemAutoFillListAdapter;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeWorkDetailTeacherInterpretContentAdapter;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectronicCardWithAnswerAutoFillFragment extends Fragment implements View.OnClickListener {

    private TextView page_title;
    private ImageView img;
    private ImageView switch_button;
    private ImageView revise_button;

    private TextView analysis;
    private LinearLayout ll_analysis;
    /**
     * Analysis image URLs; the same list is passed to the viewer activity, and it is created as an
     * ArrayList, so the cast in the click listener holds.
     */
    private List<String> analysisList = new ArrayList<>();

    private AllSizeListView listview;
    private TextView page_stuanswer_title;
    private AllSizeListView stuListview;
    private TextView page_score;
    private TextView answer_hint;
    private RelativeLayout ask_layout;
    private RelativeLayout ask_layout2;

    private LinearLayout explain_layout;// 讲解视频
    private AllSizeGridView explain_grid;

    private ElectronicCardItemAutoFillListAdapter adapter;
    private ElectronicQuestionModel data;
    private List<HomeworkDetailAttachVo> explainList;
    private HomeWorkDetailTeacherInterpretContentAdapter explainAdapter;
    //名师讲解

    private ElectronicCardWithAnswerPageShell.PageChangeListener listener;

    /**
     * list holds one entry for each alternative of each blank; stuList holds one entry for each
     * blank.
     */
    private List<ElectronicAutoFillAnswerModel> list = new ArrayList<>();
    private List<ElectronicAutoFillAnswerModel> stuList = new ArrayList<>();
    private ElectronicCardItemAutoFillListAdapter stuAdapter;

    /**
     * When true, the ask controls and revise button are hidden and the student answers are
     * labelled as someone else's.
     */
    private boolean fromAnalysis = false;
    private boolean isPublic=false;
    private boolean isCorrect = false;
    /**
     * Only 1 combined with fromAnalysis false labels the answers as the viewer's own.
     */
    private int isself = 0;

    public void setListener(ElectronicCardWithAnswerPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing boolean keys read as false and a missing isself reads as 0, but data must be
        // present because its answer strings are read right away.
        Bundle arguments = getArguments();
        isPublic=arguments.getBoolean("isPublic");
        isCorrect = arguments.getBoolean("isCorrect");
        isself = arguments.getInt("isself");
        data = (ElectronicQuestionModel) arguments.getSerializable("data");
        explainList = (List<HomeworkDetailAttachVo>) arguments.getSerializable("mcvList");
        fromAnalysis = arguments.getBoolean("fromAnalysis");
        // Parsing runs before init so the adapters built there already see filled lists.
        convertAutoFillList(data.getAnswer(),data.getStuAnswer());
        View root = inflater.inflate(R.layout.electronic_card_with_answer_autofill, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        img = (ImageView) root.findViewById(R.id.img);
        analysis = (TextView) root.findViewById(R.id.analysis);
        ll_analysis = (LinearLayout) root.findViewById(R.id.ll_analysis);
        page_stuanswer_title = (TextView)root.findViewById(R.id.page_stuanswer_title);
        listview = (AllSizeListView) root.findViewById(R.id.listview);
        stuListview = (AllSizeListView) root.findViewById(R.id.stu_listview);
        page_score = (TextView) root.findViewById(R.id.page_score);
        answer_hint = (TextView) root.findViewById(R.id.answer_hint);
        switch_button = (ImageView) root.findViewById(R.id.switch_button);
        revise_button= (ImageView) root.findViewById(R.id.revise_button);
        ask_layout = (RelativeLayout) root.findViewById(R.id.ask_layout);
        ask_layout2= (RelativeLayout) root.findViewById(R.id.ask_layout2);
        explain_layout = (LinearLayout) root.findViewById(R.id.explain_layout);
        explain_grid= (AllSizeGridView) root.findViewById(R.id.explain_grid);
        init();
        return root;
    }

    private void init() {
        // For queSort 3, type name "X" and score 5, the title becomes "3.X（5分）".
        String title = String.valueOf(data.getQueSort()) + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);
        loadImage(data.getPicUrl(), img);
        // 答案
        adapter = new ElectronicCardItemAutoFillListAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        // 解析
        ll_analysis.removeAllViews();
        analysisList.clear();
        analysisList.addAll(data.getAnalysisUrlList());
        //学生答案
        stuAdapter = new ElectronicCardItemAutoFillListAdapter(getActivity(), stuList);
        stuListview.setAdapter(stuAdapter);

        if(isself == 1&&!fromAnalysis){
            page_stuanswer_title.setText("我的答案");
        }else{
            page_stuanswer_title.setText("TA的答案");
        }

        // A student sees neither answers nor analysis until they are public, while a teacher
        // always does; the student-answer list stays visible either way.
        if (!isPublic&&!GlobalVariables.getCurrentUserInfo().isTeacher()) {
            page_score.setVisibility(View.GONE);
            answer_hint.setText("未到公布时间");
            answer_hint.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            analysis.setText("未到公布时间");
            analysis.setVisibility(View.VISIBLE);
        } else {
            page_score.setVisibility(View.VISIBLE);
            page_score.setText(String.valueOf(data.getStuScore()));
            answer_hint.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            // An empty analysis list shows the placeholder text instead of images.
            if(analysisList.size()==0){
                analysis.setVisibility(View.VISIBLE);
                analysis.setText("略");
            }else{
                analysis.setVisibility(View.GONE);
                for (int i = 0; i < analysisList.size(); i++) {
                    // A local ImageView that is separate from the img field, which shows the
                    // question picture.
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    // The tag stores the image's position, so tapping the third image opens the
                    // viewer at index 2.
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

        // Teachers never get the switch and only see ask_layout2 when the student flagged the
        // question (isNeed 1); students get the switch unless they came from the analysis screen.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()){
            //老师端，需要看是不是有问题要问
            ask_layout.setVisibility(View.GONE);
            if(data.getIsNeed()==1){
                ask_layout2.setVisibility(View.VISIBLE);
            }else{
                ask_layout2.setVisibility(View.GONE);
            }
        }else {
            //学生端，需要设置有没有问题
            if(fromAnalysis){
                ask_layout.setVisibility(View.GONE);
                ask_layout2.setVisibility(View.GONE);
            }else{
                ask_layout.setVisibility(View.VISIBLE);
                if(data.getIsNeed()==1){
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    // The switch state is kept as a string tag, which the click listener reads.
                    switch_button.setTag("true");
                }else{
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                }
            }
        }

        // Turning it on calls askTeacher(id, "") and sets isNeed to 1, turning it off calls
        // askTeacher("", id) and sets isNeed to 0; the host activity has to be an
        // ElectronicCardWithAnswerPageShell for the cast.
        switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_button.getTag().equals("false")) {
                    //打开开关
                    ((ElectronicCardWithAnswerPageShell) getActivity()).askTeacher(data.getId(), "");
                    switch_button.setBackgroundResource(R.drawable.switch_on);
                    switch_button.setTag("true");
                    data.setIsNeed(1);
                } else {
                    //关闭开关
                    ((ElectronicCardWithAnswerPageShell) getActivity()).askTeacher("", data.getId());
                    switch_button.setBackgroundResource(R.drawable.switch_off);
                    switch_button.setTag("false");
                    data.setIsNeed(0);
                }
            }
        });
        // The revise button appears only when isRevise is 1 and the screen was not opened from the
        // analysis view.
        if(data.getIsRevise()==1&&(!fromAnalysis)){
            //显示改错按钮
            revise_button.setVisibility(View.VISIBLE);
        }else{
            //隐藏改错按钮
            revise_button.setVisibility(View.GONE);
        }

        // Videos appear when the answers are public or the viewer is a teacher, and only if the
        // list is non-empty.
        if ((isPublic||GlobalVariables.getCurrentUserInfo().isTeacher())&&explainList!=null&&explainList.size()>0){// 视频讲解
            explain_layout.setVisibility(View.VISIBLE);
            explainAdapter = new HomeWorkDetailTeacherInterpretContentAdapter(getActivity(), explainList);
            explain_grid.setAdapter(explainAdapter);
        }else{
            explain_layout.setVisibility(View.GONE);

        }
    }
    @Override
    public void onClick(View v) {


    }
    // 转换返回数组
    private void convertAutoFillList(String AnswerStr,String stuAnswerStr) {
        // The reference answer string is an array of blanks, each holding a detailAnswer array;
        // [{detailAnswer:[a,b]},{detailAnswer:[c]}] yields entries with blank index 0 (first), 0
        // (not first) and 1 (first). Missing keys read as empty strings.
        try {
            JSONArray array = new JSONArray(AnswerStr);
            // list is cleared only after the JSON parses, so a string that fails to parse leaves
            // the earlier contents; an exception part-way keeps the entries added so far.
            list.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONArray detailAnswerArray = array.optJSONObject(i).optJSONArray("detailAnswer");
                for(int j = 0 ; j<detailAnswerArray.length();j++){
                    JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(j);
                    ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
                    model.setStr(detailAnswerObj.optString("blankAnswer"));
                    model.setPath(detailAnswerObj.optString("answerAddress"));
                    model.setBlankIndex(i);
                    if(j==0){
                        model.setFirst(true);
                    }else {
                        model.setFirst(false);
                    }
                    list.add(model);
                }

            }
        } catch (Exception e) {

        }

        // A separate try block means a failure in the reference answers does not stop the student
        // answers from being parsed.
        try {
            // The student string is a flat array with one object per blank, so every entry is
            // marked first and takes its array position as its blank index.
            JSONArray array = new JSONArray(stuAnswerStr);
            stuList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
                model.setStr(obj.optString("blankAnswer"));
                model.setPath(obj.optString("answerAddress"));
                model.setBlankIndex(i);
                model.setFirst(true);
                stuList.add(model);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Displays through the shared ImageLoader with the app-wide display options for electronic
     * images.
     */
    private void loadImage(String url, ImageView image) {
        ImageLoader.getInstance().displayImage(url, image, CommonLibraryApplication.getDisplayElectronicOption());
    }
}
