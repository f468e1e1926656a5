/*
 * Shows the read-only answer page for a compound question made of several sub-questions.
 * onCreateView takes the model at the "position" argument as an ElectronicQuestionClozeModel.
 * convertList then merges every sub-question's picture, answer images, analysis images and answer
 * text into the fields list, answerList, analysisList and answerStr. init reads those fields to
 * build three image rows: question pictures, then either the answer text or the answer images,
 * then the analysis images or a "略" placeholder. Tapping any image opens PhotoItemShell with that
 * row's whole URL list and the tapped index, so convertList must run before init.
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
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.card.ElectronicCardPageShell;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看答案-包含多个小题
 */
public class ElectronicCardItemClozeWithAnswerFragment extends Fragment implements View.OnClickListener {

    private TextView page_title;
    private LinearLayout ll_pic;
    private LinearLayout ll_answer;
    private LinearLayout ll_analysis;
    private TextView answer;
    private TextView analysis;

    private ElectronicCardPageShell.PageChangeListener listener;
    private ElectronicQuestionClozeModel data;

    /**
     * Question pictures: the special pictures first, then each sub-question's picture in
     * sub-question order.
     */
    private List<String> list = new ArrayList<>();
    private List<String> answerList = new ArrayList<>();
    private List<String> analysisList = new ArrayList<>();

    private int bigPosition = 0;

    /**
     * Combined answer text built by convertList and then adjusted by init; an empty string here
     * means the answer has images but no text.
     */
    private String answerStr = "";

    public void setListener(ElectronicCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bigPosition = getArguments().getInt("position");
        // The model at this position must be an ElectronicQuestionClozeModel, otherwise the cast
        // throws ClassCastException.
        data = (ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition);
        convertList();
        View root = inflater.inflate(R.layout.electronic_card_page_cloze_with_answer, container, false);
        page_title = root.findViewById(R.id.page_title);
        ll_pic = root.findViewById(R.id.ll_pic);
        ll_answer = root.findViewById(R.id.ll_answer);
        ll_analysis = root.findViewById(R.id.ll_analysis);
        answer = root.findViewById(R.id.answer);
        analysis = root.findViewById(R.id.analysis);
        init();
        return root;
    }

    private void init() {
        String title = data.getQueSort() + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);

        // All three containers are emptied so a repeated init rebuilds them instead of appending.
        ll_pic.removeAllViews();
        ll_answer.removeAllViews();
        ll_analysis.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            ImageView img = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
            img.setLayoutParams(layoutParams);
            // The stored index tells the shared click code which URL in list was tapped.
            img.setTag(R.id.tag_electronic_image_temp_tag, i);
            ElectronicLoadImageUtil.loadImage(getContext(), list.get(i), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ElectronicCardItemClozeWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) list);
                    intent.putExtra("index", (int) v.getTag(R.id.tag_electronic_image_temp_tag));
                    intent.putExtra("IS", 1);
                    startActivity(intent);
                }
            });
            ll_pic.addView(img);
        }

        // For photo questions whose type is neither "1" nor "2", any text is dropped in favour of
        // "略". As a result, the answer images are shown below when there are any.
        if (data.getIsPhoto() == 1) {
            if (!data.getType().equals("1") && !data.getType().equals("2")) {
                answerStr = "略";
            }
        }

        //如果答案为空或是"null",替换成"略"
        if (StringUtil.isEmpty(answerStr) || "null".equalsIgnoreCase(answerStr)) {
            // convertList's empty string for "images but no text" also lands here. It becomes "略",
            // so the next check picks the image branch.
            answerStr = "略";
        }

        // Answer images replace the text only when the text is the placeholder and at least one
        // answer image exists. With "略" and no images, the text "略" is shown.
        if ("略".equals(answerStr) && answerList.size() > 0) {
            //没有文字，有图片
            answer.setVisibility(View.GONE);
            for (int i = 0; i < answerList.size(); i++) {
                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                img.setLayoutParams(layoutParams);
                img.setTag(R.id.tag_electronic_image_temp_tag, i);
                ElectronicLoadImageUtil.loadImage(getContext(), answerList.get(i), img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ElectronicCardItemClozeWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
                        // The cast succeeds because answerList is created as an ArrayList.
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

        // With no analysis images the placeholder text is shown; otherwise one tappable ImageView
        // per URL is added.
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
                        Intent intent = new Intent(ElectronicCardItemClozeWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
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

    // 汇总各小题：图片（list，answerList，analysisList），答案文字（answerStr）
    private void convertList() {
        // Every field is reset first, so calling convertList again does not accumulate pictures or
        // text.
        list.clear();
        answerList.clear();
        analysisList.clear();
        answerStr = "";
        // Special pictures come first, so their indices in list precede those of the sub-question
        // pictures.
        list.addAll(data.getSpecialPicUrls());

        // Stays true unless at least one sub-question has non-empty answer text.
        boolean isAnswerStrEmpty = true;

        for (int i = 0; i < data.getList().size(); i++) {//小题图片、答案、解析
            ElectronicQuestionModel item = data.getList().get(i);

            list.add(item.getPicUrl());//小题图片
            answerList.addAll(item.getAnswerUrlList());//答案图片
            analysisList.addAll(item.getAnalysisUrlList());//解析图片

            //拼接各小题答案文字
            if (StringUtil.isEmpty(item.getAnswer()) == false) {
                isAnswerStrEmpty = false;
                // Numbering uses the sub-question's position, so skipped ones leave gaps. For
                // example, answers "A", "", "C" give "1.A  3.C  ", each entry followed by two
                // spaces.
                answerStr += (i + 1) + "." + item.getAnswer() + "  ";
            }
        }

        //判断题值为：A正确B错误
        if (data.getType().equals("2")) {
            // replaceAll works on the whole joined string, so every capital A and B is replaced.
            // For example, "1.A  2.B  " becomes "1.正确  2.错误  ".
            answerStr = answerStr.replaceAll("A", "正确");
            answerStr = answerStr.replaceAll("B", "错误");
        }

        //没有文字，没有图片
        if (isAnswerStrEmpty && answerList.size() == 0) {
            answerStr = "略";
        } else if (isAnswerStrEmpty) {
            //有图片没有文字，文字置为空，用于不显示
            answerStr = "";
        }
    }
}
