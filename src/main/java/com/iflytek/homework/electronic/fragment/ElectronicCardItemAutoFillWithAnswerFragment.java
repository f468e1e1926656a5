/*
 * Shows the read-only answer page for a question whose answers are auto-filled blanks.
 * onCreateView reads the "position" argument, takes the question model at that position from the
 * ElectronicData singleton, and flattens its JSON answer string into list. It then inflates the
 * layout, and init fills the views. init shows the title, the question image, the answers through
 * ElectronicCardItemAutoFillListAdapter, and either the analysis images or a "略" placeholder.
 * convertAutoFillList must run before init, because the adapter is built over list and only shows
 * what list holds at that point.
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

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.electronic.adapter.ElectronicCardItemAutoFillListAdapter;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.card.ElectronicCardPageShell;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看答案-包含自动填空
 */
public class ElectronicCardItemAutoFillWithAnswerFragment extends Fragment implements View.OnClickListener {

    private TextView page_title;
    private ImageView img;
    private AllSizeListView listview;
    private LinearLayout ll_analysis;
    private TextView analysis;

    private ElectronicCardItemAutoFillListAdapter adapter;

    private ElectronicCardPageShell.PageChangeListener listener;
    /**
     * Flattened answers, one entry per answer of each blank in order. The same list object is
     * handed to the adapter, so it must be filled before init builds the adapter.
     */
    private List<ElectronicAutoFillAnswerModel> list = new ArrayList<>();
    /**
     * Analysis image URLs copied from the model in init; the same list is sent as the "urls" extra
     * when an analysis image is tapped.
     */
    private List<String> analysisList = new ArrayList<>();
    private ElectronicQuestionModel data;

    private int bigPosition = 0;

    public void setListener(ElectronicCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments; if the "position" key is absent, getInt
        // falls back to 0 and the first model is shown.
        bigPosition = getArguments().getInt("position");
        data = ElectronicData.INSTANCE.getModelByPosition(bigPosition);

        convertAutoFillList(data.getAnswer());

        View root = inflater.inflate(R.layout.electronic_card_page_autofill_with_answer, container, false);
        page_title = root.findViewById(R.id.page_title);
        img = root.findViewById(R.id.img);
        listview = root.findViewById(R.id.listview);
        ll_analysis = root.findViewById(R.id.ll_analysis);
        analysis = root.findViewById(R.id.analysis);
        init();
        return root;
    }

    private void init() {

        // For example, queSort 3 and score 5 give "3.<typeName>（5分）".
        String title = data.getQueSort() + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);
        loadImage(data.getPicUrl(), img);

        adapter = new ElectronicCardItemAutoFillListAdapter(getActivity(), list);
        listview.setAdapter(adapter);

        // Clearing before addAll keeps a repeated init from listing the same URLs twice.
        analysisList.clear();
        analysisList.addAll(data.getAnalysisUrlList());
        // Dropping old children keeps a repeated init from stacking a second set of images.
        ll_analysis.removeAllViews();
        // With no analysis images the text view shows the "略" placeholder; otherwise the text is
        // hidden and one ImageView per URL is added.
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
                // The tag carries the image's index, so the click handler can tell the viewer
                // which URL to open first.
                img.setTag(R.id.tag_electronic_image_temp_tag, i);
                ElectronicLoadImageUtil.loadImage(getContext(), analysisList.get(i), img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ElectronicCardItemAutoFillWithAnswerFragment.this.getActivity(), PhotoItemShell.class);
                        // The cast succeeds because analysisList is created as an ArrayList; the
                        // viewer receives the full list plus the tapped index.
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

    /*答案格式：
    [{"detailAnswer":[{"blankAnswer":"...","answerAddress":"..."}]}]
    每个空可能有多个答案，这里将二维数组展开成一维列表，每个空的第一个答案标记为first。*/
    private void convertAutoFillList(String stuAnswerStr) {
        // Any exception during parsing is caught and the loop stops, leaving list with the entries
        // added before the failure. If the JSON itself cannot be parsed, list is left as it was.
        try {
            JSONArray stuAnswerArray = new JSONArray(stuAnswerStr);
            // Cleared only after the string has parsed as an array, so repeated calls do not
            // append duplicates.
            list.clear();
            for (int i = 0; i < stuAnswerArray.length(); ++i) {
                JSONObject obj = stuAnswerArray.optJSONObject(i);
                // If an element lacks "detailAnswer", this is null, and the length call throws;
                // conversion then stops at that blank.
                JSONArray detailAnswerArray = obj.optJSONArray("detailAnswer");
                for (int j = 0; j < detailAnswerArray.length(); j++) {
                    JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(j);
                    ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
                    model.setStr(detailAnswerObj.optString("blankAnswer"));
                    model.setPath(detailAnswerObj.optString("answerAddress"));
                    // Every answer of the same blank shares the outer index, which lets the
                    // adapter group them.
                    model.setBlankIndex(i);
                    // Example: [{detailAnswer:[a,b]},{detailAnswer:[c]}] yields a(blank 0, first),
                    // b(blank 0, not first), c(blank 1, first).
                    if (j == 0) {
                        model.setFirst(true);
                    } else {
                        model.setFirst(false);
                    }
                    list.add(model);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The question image goes through Universal Image Loader with the shared electronic display
     * options, while analysis images use ElectronicLoadImageUtil.
     */
    private void loadImage(String url, ImageView image) {
        ImageLoader.getInstance().displayImage(url, image, CommonLibraryApplication.getDisplayElectronicOption());
    }
}
