/*
 * Builds the header view for homework submission statistics: it inflates a layout, shows the total
 * homework count, draws a pie chart from a list of percentage entries, and shows a submit rate
 * made from the first two entries. Taps on the on-time, late and unsubmitted rows are throttled
 * and then passed to the ClickInterface callback. The constructor stores every input before
 * calling initView, because initView and chartDataSet read those fields at once.
 */
package com.iflytek.homework.resultanalysis.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.analysis.PieChartView;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：新版提交作业Top
 */


public class SubmitHWNewTopView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Each entry's value must parse as a number, since both chartDataSet and initView parse it.
     * Entries are used by position: index 0 and 1 feed the submit rate, and each entry is paired
     * with a colour by its index.
     */
    private List<KeyModel> mPerList;
    private LinearLayout mChart_lly;
    private PieChart mPieChart;
    private TextView mOntime,mLate,mUnsubmit,mTotal,mSubmitper;
    private PieChartView mPieChartView;
    private ArrayList<Float> mInnerValues;
    private ArrayList<String> mOuterValues;
    private ArrayList<Integer> mColors;
    private int mType;
    private String mTeaHwCount; //总作业数
    private ClickInterface mClickInterface;

    public SubmitHWNewTopView(Context context, List<KeyModel> perlist, int type, String tearhwcount, ClickInterface i) {
        super(context);
        mContext = context;
        mPerList = perlist;
        mType = type;
        mTeaHwCount = tearhwcount;
        mClickInterface = i;
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the XML root's layout params, so the view is sized by
        // the MATCH_PARENT params passed to addView below.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.submithw_top_new_item, null);
        mChart_lly = (LinearLayout) itemView.findViewById(R.id.chart_lly);
        mPieChart = (PieChart) itemView.findViewById(R.id.pieChart);
        mOntime = (TextView) itemView.findViewById(R.id.ontime);
        mLate = (TextView) itemView.findViewById(R.id.late);
        mUnsubmit = (TextView) itemView.findViewById(R.id.unsubmit);
        mTotal = (TextView) itemView.findViewById(R.id.total);
        mSubmitper = (TextView)itemView.findViewById(R.id.submitper);

        // String concatenation turns a null count into the text "null" instead of throwing.
        mTotal.setText(mTeaHwCount + "");

        mPieChartView = new PieChartView(mContext);
        // This must run after mChart_lly and mPieChart are looked up, because chartDataSet wraps
        // one and adds the chart into the other.
        chartDataSet();

        itemView.findViewById(R.id.ll_ontime).setOnClickListener(this);
        itemView.findViewById(R.id.ll_late).setOnClickListener(this);
        itemView.findViewById(R.id.ll_unsubmit).setOnClickListener(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(itemView, layoutParams);

        // submit rate = on-time share + late share
        if (mPerList.size() >= 2) {
            String ontimestr = mPerList.get(0).getValue();
            String latestr = mPerList.get(1).getValue();
            // A non-numeric value throws NumberFormatException here, and a null value throws
            // NullPointerException. Example: "62.5" and "12.5" add to 75.0, which "#.#" prints as
            // "75" because the pattern drops a zero fraction.
            double ontime = Double.parseDouble(ontimestr);
            double late = Double.parseDouble(latestr);
            double per = ontime + late;
            DecimalFormat df = new DecimalFormat("#.#");
            mSubmitper.setText(df.format(per) + "");
        }
    }

    /**
     * Builds two parallel lists, one with a label and one with the float value per entry, and
     * hands them to DrawPieChart with the colours. Example: code X with value "62" parses to 62.0
     * and gives the label "X-62.0%".
     */
    private void chartDataSet() {
        DrawPieChart pieChart = new DrawPieChart(mContext, mPieChart);
        mOuterValues = new ArrayList<String>();
        mInnerValues = new ArrayList<Float>();
        mColors = new ArrayList<>();
        for (int i = 0; i < mPerList.size(); i++) {
            String perStr = mPerList.get(i).getValue();
            float per = Float.parseFloat(perStr);
            mOuterValues.add((mPerList.get(i).getCode() + "-" + per + "%"));
            mInnerValues.add(per);
        }
        // Exactly three colours are supplied, however many entries the list holds, and
        // DrawPieChart receives them in this order.
        mColors.add(Color.parseColor("#29BAE9"));
        mColors.add(Color.parseColor("#FBC73D"));
        mColors.add(Color.parseColor("#EF6524"));

        pieChart.showPieChart(mOuterValues, mInnerValues, mColors);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // DrawPieChart is added as a child view here, so it is a View subclass wrapping the
        // PieChart found in the layout.
        mChart_lly.addView(pieChart, layoutParams);
    }

    /**
     * All three rows share one rule: a tap within 800 ms of the previous one shows a toast instead
     * of calling back, and a null callback is silently skipped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ontime:
                if (CommonUtilsEx.isFastDoubleClick(800)) {
                    ToastUtil.showShort(mContext, "点击太快了哦");
                } else {
                    if (mClickInterface != null) {
                        mClickInterface.clickOntime();
                    }
                }
                break;

            case R.id.ll_late:
                if (CommonUtilsEx.isFastDoubleClick(800)) {
                    ToastUtil.showShort(mContext, "点击太快了哦");
                } else {
                    if (mClickInterface != null) {
                        mClickInterface.clickLate();
                    }
                }
                break;

            case R.id.ll_unsubmit:
                if (CommonUtilsEx.isFastDoubleClick(800)) {
                    ToastUtil.showShort(mContext, "点击太快了哦");
                } else {
                    if (mClickInterface != null) {
                        mClickInterface.clickUnsubmit();
                    }
                }
                break;
        }
    }

    /**
     * Receives the row taps; each method is called only after a tap passes the fast-double-click
     * check.
     */
    public interface ClickInterface {
        void clickOntime();

        void clickLate();

        void clickUnsubmit();
    }
}
