/*
 * Shows the read-only answer page for a single, ordinary question. onCreateView loads the model at
 * the "position" argument from ElectronicData and inflates the layout. It then calls init, which
 * sets the title and question image, decides the answer text, and shows either that text or the
 * answer images. init also shows the analysis images or a "略" placeholder. initEvent runs
 * afterwards and makes the question image open PhotoItemShell with just that one URL.
 */
package com.iflytek.homework.electronic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.card.ElectronicCardPageShell;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看答案-普通题显示
 */
public class ElectronicCardItemWithAnswerFragment extends Fragment implements View.OnClickListener {

    private TextView page_title;
    private ImageView img;
    private LinearLayout ll_answer;
    private LinearLayout ll_analysis;
    private TextView answer;
    private TextView analysis;

    private ElectronicCardPageShell.PageChangeListener listener;
    private ElectronicQuestionModel data;
    /**
     * Answer image URLs copied from the model in init; the same list is passed to the viewer when
     * an answer image is tapped.
     */
    private List<String> answerList = new ArrayList<>();
    private List<String> analysisList = new ArrayList<>();

    private int bigPosition = 0;

    public void setListener(ElectronicCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bigPosition = getArguments().getInt("position");
        // If the arguments lack "position", getInt returns 0 and the first model is used.
        data = ElectronicData.INSTANCE.getModelByPosition(bigPosition);

        View root = inflater.inflate(R.layout.electronic_card_page_with_answer, container, false);
        page_title = root.findViewById(R.id.page_title);
        img = root.findViewById(R.id.img);
        ll_answer = root.findViewById(R.id.ll_answer);
        ll_analysis = root.findViewById(R.id.ll_analysis);
        answer = root.findViewById(R.id.answer);
        analysis = root.findViewById(R.id.analysis);
        init();
        // Uses data, so it must run after data is loaded; it only attaches a listener and does not
        // depend on init's views.
        initEvent();
        return root;
    }

    private void initEvent() {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ElectronicCardItemWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
                // The viewer gets a one-element list, so index 0 always points at the question
                // image.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(data.getPicUrl());
                intent.putStringArrayListExtra("urls", arrayList);
                intent.putExtra("index", 0);
                intent.putExtra("IS", 1);
                startActivity(intent);
            }
        });
    }

    private void init() {
        String title = data.getQueSort() + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);
        ElectronicLoadImageUtil.loadImage(getActivity(), data.getPicUrl(), img);

        // The answer text starts as the raw answer and the checks below may replace it. An empty
        // answer, or type "3" or "6", becomes "略". Type "2" maps A to 正确 and B to 错误, ignoring
        // case, and keeps any other value.
        String answerStr = data.getAnswer();

        if (data.getAnswer() == null || data.getAnswer().length() == 0) {
            answerStr = "略";
        } else if (data.getType().equals("3") || data.getType().equals("6")) {
            answerStr = "略";
        } else if (data.getType().equals("2")) {
            //判断
            if (data.getAnswer().equalsIgnoreCase("A")) {
                answerStr = "正确";
            } else if (data.getAnswer().equalsIgnoreCase("B")) {
                answerStr = "错误";
            }
        }

        answerList.clear();
        answerList.addAll(data.getAnswerUrlList());

        analysisList.clear();
        analysisList.addAll(data.getAnalysisUrlList());

        ll_answer.removeAllViews();
        ll_analysis.removeAllViews();

        //如果答案为空或是"null",替换成"略"
        if (StringUtil.isEmpty(answerStr) || "null".equalsIgnoreCase(answerStr)) {
            // Catches the literal string "null" as well as empty values coming from the model or
            // left by the checks above.
            answerStr = "略";
        }

        // Answer images are shown only when the text ended up as the placeholder and at least one
        // answer image exists. For example, type "3" with two answer images shows the two images
        // and hides the text.
        if ("略".equals(answerStr) && answerList.size() > 0) {
            //没有文字，有图片
            answer.setVisibility(View.GONE);
            for (int i = 0; i < answerList.size(); i++) {
                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                img.setLayoutParams(layoutParams);
                // The stored index lets the click handler open the viewer at the tapped answer
                // image.
                img.setTag(R.id.tag_electronic_image_temp_tag, i);
                ElectronicLoadImageUtil.loadImage(getContext(), answerList.get(i), img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ElectronicCardItemWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
                        intent.putStringArrayListExtra("urls", (ArrayList<String>) answerList);
                        intent.putExtra("index", (int) v.getTag(R.id.tag_electronic_image_temp_tag));
                        intent.putExtra("IS", 1);
                        startActivity(intent);
                    }
                });
                ll_answer.addView(img);
            }
        } else {
            //显示文字
            answer.setVisibility(View.VISIBLE);
            answer.setText(answerStr);
        }

        // With no analysis images the text shows "略"; otherwise the text is hidden and each URL
        // gets a tappable ImageView.
        if (analysisList.size() == 0) {
            analysis.setVisibility(View.VISIBLE);
            analysis.setText("略");
        } else {
            analysis.setVisibility(View.GONE);

            for (int i = 0; i < analysisList.size(); i++) {
                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                img.setLayoutParams(layoutParams);
                img.setTag(R.id.tag_electronic_image_temp_tag, i);
                ElectronicLoadImageUtil.loadImage(getContext(), analysisList.get(i), img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ElectronicCardItemWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
                        // The cast succeeds because analysisList is created as an ArrayList.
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

    @Override
    public void onClick(View v) {

    }
}
