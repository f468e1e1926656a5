/*
 * Renders a pronunciation report item with a list of sentence results, a table of per-item
 * percentages grouped under headings, and three summary lines for initials, finals and tones.
 * onBind hands the sentence data to setSenAdapter and the report groups to showReportView.
 * showReportView first flattens the groups into title and content rows while summing qualifying
 * percentages per group. It then inflates one row view per entry into content_lly and finally
 * turns the sums into averages graded by the same 95/85/70 thresholds as the rows. Row positions
 * and divisors are fixed numbers, so the table and summaries match groups of 7, 8 and 4 items.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.adapter.VoiceCnSentenceAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceCnContentModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.CnReportBean;
import com.iflytek.homework.module.readanalysis.en_report.CnReportModel;
import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.views.AllSizeListView;

import java.util.ArrayList;

public class HomeworkVoiceCnContentView extends HomeworkBaseView<HomeworkBaseModel> {
    private final LinearLayout content_sentence;
    private final LinearLayout content_lly;
    /**
     * Created once by setSenAdapter and kept across binds.
     */
    private VoiceCnSentenceAdapter adapter;
    private final AllSizeListView list_content;
    private TextView mTv_sheng;
    private TextView mTv_speak;
    private TextView mTv_yun;
    /**
     * These hold the sums of the percentages up to 100 for initials, finals and tones, which are
     * later divided by fixed counts.
     */
    private float shPercent;
    private float yunPercent;
    private float tonePercent = 0;


    public HomeworkVoiceCnContentView(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        content_sentence = getView(R.id.content_sentence);
        content_lly = getView(R.id.content_lly);
        list_content = getView(R.id.list_content);
        mTv_sheng = getView(R.id.tv_sheng);
        mTv_yun = getView(R.id.tv_yun);
        mTv_speak = getView(R.id.tv_speak);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_cn_content;
    }

    @Override
    public void onBind(HomeworkBaseModel baseModel, int pos, HomeworkState state) {
        HomeworkDetailVoiceCnContentModel model = (HomeworkDetailVoiceCnContentModel) baseModel;
        ArrayList<EnTextDetaliVo> datas = model.getDatas();
        ArrayList<CnReportBean> reportVos = model.getReportVos();
        setSenAdapter(datas);
        showReportView(reportVos);
    }

    private void showReportView(ArrayList<CnReportBean> reportVos) {
        // The view may be rebound, so old rows are removed and the three sums reset here;
        // otherwise earlier binds would add to both.
        content_lly.removeAllViews();
        shPercent = 0;
        yunPercent = 0;
        tonePercent = 0;
        ArrayList<CnReportModel> models = new ArrayList<CnReportModel>();
        for (int i = 0; i < reportVos.size(); i++) {
            CnReportBean cnReportBean = reportVos.get(i);
            // Each group contributes a title row, holding its name, an empty word and 0 percent,
            // followed by its content rows, so models is one flat list in display order.
            CnReportModel titleModel = new CnReportModel(cnReportBean.getTitleName(), "",0, true);
            models.add(titleModel);
            ArrayList<ReportCnDataVo> vos = cnReportBean.getReportVos();
            for (int j = 0; j < vos.size(); j++) {
                ReportCnDataVo cnReportVo = vos.get(j);
                CnReportModel contentModel = new CnReportModel(cnReportVo.getSentence(), cnReportVo.getContent(),
                        cnReportVo.getPercent(), false);
                models.add(contentModel);
                float percent = cnReportVo.getPercent();
                // Only percentages up to 100 are added to the sums.
                if(i == 0 && percent<=100 ){
                    shPercent += cnReportVo.getPercent();
                }else if(i == 1 && percent<=100 ){
                    yunPercent += cnReportVo.getPercent();
                }else if(i == reportVos.size()-1 && percent<=100 ){
                    tonePercent += cnReportVo.getPercent();
                }
            }

        }

        for (int z = 0; z < models.size(); z++) {
            CnReportModel reportModel = models.get(z);
            // A title view and a content view are inflated for every entry, and only the one
            // matching isTitle is added. Each row gets fresh views, so no colour or divider state
            // carries over between rows or binds.
            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_title, null);
            TextView title_name = (TextView) view1.findViewById(R.id.title_name);
            TextView tv_type_eval = (TextView) view1.findViewById(R.id.tv_type_eval);

            View view2 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_content, null);
            TextView tv_type = (TextView) view2.findViewById(R.id.tv_type);
            TextView tv_word = (TextView) view2.findViewById(R.id.tv_word);
            TextView tv_evaluate = (TextView) view2.findViewById(R.id.tv_evaluate);
            View view_line = view2.findViewById(R.id.view_line);
            View view_line2 = view2.findViewById(R.id.view_line2);


            if (reportModel.isTitle()) {
                title_name.setText(reportModel.getType());
                content_lly.addView(view1);
                // Positions 0, 8 and 17 are where titles fall when the groups hold 7 and 8 content
                // rows (title 0, rows 1 to 7, title 8, rows 9 to 16, title 17). With other counts,
                // a title at another position gets no header text.
                if(z == 0){
                    tv_type_eval.setText("声母类别");
                }else if(z == 8){
                    tv_type_eval.setText("韵母类别");
                }else if(z == 17){
                    tv_type_eval.setText("声调类别");
                }
            } else {
                tv_type.setText(reportModel.getType());
                // An empty word string marks a row without data: both the word and the grade show
                // "/" and the percent is not graded.
                if(reportModel.getWords().equals("")){
                    tv_word.setText("/");
                }else {
                    tv_word.setText(reportModel.getWords());
                }
                if(reportModel.getWords().equals("")){
                    tv_evaluate.setText("/");
                }else if(reportModel.getPercent() > 95){
                    tv_evaluate.setText("优");
                    tv_evaluate.setTextColor(Color.parseColor("#33c586"));
                }else if(reportModel.getPercent() > 85){
                    tv_evaluate.setText("良");
                    tv_evaluate.setTextColor(Color.parseColor("#297fdf"));
                }else if(reportModel.getPercent() > 70){
                    tv_evaluate.setText("中");
                    tv_evaluate.setTextColor(Color.parseColor("#ffb84a"));
                }else {
                    tv_evaluate.setText("差");
                    tv_evaluate.setTextColor(Color.parseColor("#ef4349"));
                }
                // Under the 7/8/4 layout, rows 7, 16 and the last entry end their groups, so they
                // show the second divider instead of the regular one.
                if(z == 7){
                    view_line.setVisibility(View.GONE);
                    view_line2.setVisibility(View.VISIBLE);
                }else if(z == 16){
                    view_line.setVisibility(View.GONE);
                    view_line2.setVisibility(View.VISIBLE);
                }else if(z == models.size() - 1){
                    view_line.setVisibility(View.GONE);
                    view_line2.setVisibility(View.VISIBLE);
                }else {
                    view_line.setVisibility(View.VISIBLE);
                    view_line2.setVisibility(View.GONE);
                }
                content_lly.addView(view2);
            }
        }

        // The divisor is fixed, not the number of rows summed, so missing rows or skipped values
        // over 100 lower the average. Example: seven rows at 90 give 630 / 7 = 90, above 85, so
        // the second-tier message; six such rows give 540 / 7 ≈ 77.1, the third tier.
        float percentSh = shPercent / 7;
        if(percentSh > 95){
            mTv_sheng.setText("1)声母问题:无明显发音问题");
            mTv_sheng.setTextColor(Color.parseColor("#33c586"));
        }else if(percentSh > 85){
            mTv_sheng.setText("1)声母问题:尚遗留语音问题");
            mTv_sheng.setTextColor(Color.parseColor("#297fdf"));
        }else if(percentSh > 70){
            mTv_sheng.setText("1)声母问题:存在系统性发音问题，值得改进");
            mTv_sheng.setTextColor(Color.parseColor("#ffb84a"));
        }else {
            mTv_sheng.setText("1)声母问题:问题较严重，注意纠正");
            mTv_sheng.setTextColor(Color.parseColor("#ef4349"));
        }

        // Eight finals rows are assumed, with the same thresholds and colours as the initials
        // summary.
        float percentYun = yunPercent / 8;
        if(percentYun > 95){
            mTv_yun.setText("2)韵母问题:无明显发音问题");
            mTv_yun.setTextColor(Color.parseColor("#33c586"));
        }else if(percentYun > 85){
            mTv_yun.setText("2)韵母问题:尚遗留语音问题");
            mTv_yun.setTextColor(Color.parseColor("#297fdf"));
        }else if(percentYun > 70){
            mTv_yun.setText("2)韵母问题:存在系统性发音问题，值得改进");
            mTv_yun.setTextColor(Color.parseColor("#ffb84a"));
        }else {
            mTv_yun.setText("2)韵母问题:问题较严重，注意纠正");
            mTv_yun.setTextColor(Color.parseColor("#ef4349"));
        }

        // Four tone rows are assumed. If no group fed tonePercent, the average is 0 and the lowest
        // message is shown.
        float percentYang = tonePercent / 4;
        if(percentYang > 95){
            mTv_speak.setText("3)音调问题:无明显发音问题");
            mTv_speak.setTextColor(Color.parseColor("#33c586"));
        }else if(percentYang > 85){
            mTv_speak.setText("3)音调问题:尚遗留语音问题");
            mTv_speak.setTextColor(Color.parseColor("#297fdf"));
        }else if(percentYang > 70){
            mTv_speak.setText("3)音调问题:存在系统性发音问题，值得改进");
            mTv_speak.setTextColor(Color.parseColor("#ffb84a"));
        }else {
            mTv_speak.setText("3)音调问题:问题较严重，注意纠正");
            mTv_speak.setTextColor(Color.parseColor("#ef4349"));
        }

    }


    /**
     * Only the first call passes a list to the adapter. Later calls just notify it, so it keeps
     * drawing the list from the first bind even if a later model returns a different list object.
     */
    private void setSenAdapter(ArrayList<EnTextDetaliVo> cnDatas) {
        if (adapter == null) {
            adapter = new VoiceCnSentenceAdapter(getContext(), cnDatas);
            list_content.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
