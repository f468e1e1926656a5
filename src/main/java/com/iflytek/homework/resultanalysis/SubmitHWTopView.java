/*
 * Builds a header view for homework submission results. It inflates a layout, fills a pie chart
 * from a list of KeyModel percentages, shows the teacher's homework count and a combined submit
 * percentage, and forwards taps on three labels to a ClickInterface. All work runs in the
 * constructor through initView, which calls chartDataSet before the root view is attached. The
 * list, count and callback must therefore be passed in at construction, and perList must not be
 * null.
 */
package com.iflytek.homework.resultanalysis;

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

public class SubmitHWTopView extends LinearLayout implements View.OnClickListener
{

    private Context mContext;
    private TextView mOntime, mLate, mUnsubmit, mTotal, mSubmitper;
    private List<KeyModel> mPerList;
    private PieChartView mPieChartView;
    private PieChart mPieChart;
    /**
     * Receives the three label taps. It may be null, in which case a tap only goes through the
     * fast-click check.
     */
    private ClickInterface mClickInterface;
    private int mType;
    private String mTeaHwCount;
    private ArrayList<String> mOuterValues;
    private ArrayList<Float> mInnerValues;
    private ArrayList<Integer> mColors;
    private LinearLayout mChart_lly;

    /**
     * Callbacks fired from onClick, one per label, after the fast-click guard has passed.
     */
    public interface ClickInterface
    {
        void clickOntime();

        void clickLate();

        void clickUnsubmit();
    }

    public SubmitHWTopView(Context context, List<KeyModel> perList, int type, String teaHwCount, ClickInterface clickInterface)
    {
        super(context);
        mContext = context;
        mPerList = perList;
        mType = type;
        mTeaHwCount = teaHwCount;
        mClickInterface = clickInterface;
        initView();
    }

    private void initView()
    {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.submithw_top_item, null);
        mChart_lly = (LinearLayout) rootView.findViewById(R.id.chart_lly);
        mPieChart = (PieChart) rootView.findViewById(R.id.pieChart);
        mOntime = (TextView) rootView.findViewById(R.id.ontime);
        mLate = (TextView) rootView.findViewById(R.id.late);
        mUnsubmit = (TextView) rootView.findViewById(R.id.unsubmit);
        mTotal = (TextView) rootView.findViewById(R.id.total);
        mSubmitper = (TextView) rootView.findViewById(R.id.submitper);
        mTotal.setText("" + mTeaHwCount);
        mPieChartView = new PieChartView(mContext);
        // The chart is filled while the root view is still detached. It needs mChart_lly, so this
        // call must stay after the findViewById lines above.
        chartDataSet();
        mOntime.setOnClickListener(this);
        mLate.setOnClickListener(this);
        mUnsubmit.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(rootView, layoutParams);
        // The submit percentage is on-time plus late, read from the first two entries by position.
        // With fewer than two entries the text keeps its layout default. For example, "70.0" and
        // "12.5" sum to 82.5 and show as "82.5", while "80" and "10" show as "90" because the
        // pattern drops a zero fraction.
        if(mPerList.size()>=2){
            String ontimePerStr =mPerList.get(0).getValue();
            String latePerStr =mPerList.get(1).getValue();
            // A value that is not a number throws NumberFormatException here, and the exception
            // leaves the constructor.
            double ontimePer = Double.parseDouble(ontimePerStr);
            double latePer = Double.parseDouble(latePerStr);
            double per = ontimePer+latePer;
            DecimalFormat df = new DecimalFormat("#.#");
            mSubmitper.setText("" + df.format(per));
        }
    }

    /**
     * Turns each entry, in list order, into an outer label and an inner slice value. It hands
     * these with a fixed color list to DrawPieChart, which is then added into the chart container.
     */
    private void chartDataSet()
    {
        DrawPieChart pieChart = new DrawPieChart(mContext, mPieChart);
        mOuterValues = new ArrayList<>();
        mInnerValues = new ArrayList<>();
        mColors = new ArrayList<>();
        for (int i = 0; i < mPerList.size(); i++)
        {
            String perStr = mPerList.get(i).getValue();
            float per = Float.parseFloat(perStr);
            // The label joins the code and the parsed float, so code "x" with value "60" becomes
            // "x-60.0%".
            mOuterValues.add(mPerList.get(i).getCode() + "-" + per + "%");
            mInnerValues.add(per);
        }
        mColors.add(Color.parseColor("#29BAE9"));
        mColors.add(Color.parseColor("#FBC73D"));
        mColors.add(Color.parseColor("#EF6524"));
        pieChart.showPieChart(mOuterValues, mInnerValues, mColors);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mChart_lly.addView(pieChart, layoutParams);
    }

    @Override
    public void onClick(View v)
    {
        // Each label runs the same guard. When CommonUtilsEx.isFastDoubleClick(800) reports true,
        // a short toast is shown and the method returns without calling the callback.
        switch (v.getId())
        {
            case R.id.ontime:
                if (CommonUtilsEx.isFastDoubleClick(800))
                {
                    ToastUtil.showShort(mContext,"点击太快了哦");
                    return;
                }
                if (mClickInterface != null)
                {
                    mClickInterface.clickOntime();
                }
                break;
            case R.id.late:
                if (CommonUtilsEx.isFastDoubleClick(800))
                {
                    ToastUtil.showShort(mContext,"点击太快了哦");
                    return;
                }
                if (mClickInterface != null)
                {
                    mClickInterface.clickLate();
                }
                break;
            case R.id.unsubmit:
                if (CommonUtilsEx.isFastDoubleClick(800))
                {
                    ToastUtil.showShort(mContext,"点击太快了哦");
                    return;
                }
                if (mClickInterface != null)
                {
                    mClickInterface.clickUnsubmit();
                }
                break;
            default:
                break;
        }
    }
}
