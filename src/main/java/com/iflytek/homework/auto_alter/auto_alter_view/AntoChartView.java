/*
 * Draws a list of OptionModel entries as an animated XCLCharts bar chart. In normal mode each bar
 * is the option's share of its total as a percent, coloured by whether the option is correct. In
 * class-report mode each bar is the raw count, and the largest count sets the Y axis scale.
 * initView builds the labels and data, configures the chart, then starts a thread that hands the
 * chart a growing prefix of the bars every 100 ms and posts a redraw after each. render draws
 * whatever data source was set last, and onSizeChanged keeps the chart's range equal to the view
 * size.
 */
package com.iflytek.homework.auto_alter.auto_alter_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.iflytek.homework.analysis.PieView;
import com.iflytek.homework.model.OptionModel;
import com.iflytek.elpmobile.utils.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

public class AntoChartView extends PieView implements Runnable {
    private String TAG = "BarChart03View";

    /**
     * Used from the UI thread (onSizeChanged, render) and from the animation thread
     * (setDataSource).
     */
    private BarChart chart = new BarChart();

    private List<String> chartLabels = new LinkedList<String>();
    private List<BarData> chartData = new LinkedList<BarData>();
    private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();
    /**
     * Both flags must be set before initView, which reads them while building labels, data and
     * axes. The item label formatter also reads isClassReport each time it formats a value.
     */
    private boolean isStatic = false, isClassReport = false;

    public AntoChartView(Context context) {
        super(context);
    }

    public AntoChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AntoChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setType(boolean isClassReport) {
        this.isClassReport = isClassReport;
    }

    /**
     * The order matters: labels and data come first because chartRender's class-report Y axis
     * reads mMaxStep, which classReportDataSet sets. Each call starts a new animation thread.
     */
    public void initView(List<OptionModel> optionList) {
        chartLabels(optionList);
        if (!isClassReport) {
            chartDataSet(optionList);
        } else {
            classReportDataSet(optionList);
        }
        chartRender();
        new Thread(this).start();
    }

    public void isStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //设定图所占范围(这里以ematch_parent类型布局)
        super.onSizeChanged(w, h, oldw, oldh);
        // The chart draws within the range set here, so it follows the view's current width and
        // height.
        chart.setChartRange(w, h);
    }



    private void chartRender() {
        try {
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            //X轴设置
            chart.setCategories(chartLabels);
            chart.setCustomLines(mCustomLineDataset);
            chart.getAxisTitle().setTitleStyle(XEnum.AxisTitleStyle.ENDPOINT);
            if (!isClassReport) {
                chart.getAxisTitle().setLowerTitle("选择项");
            } else {
                chart.getAxisTitle().setLowerTitle("学科");
            }
            //Y轴
            if (!isClassReport) {
                // Percent mode uses a fixed 0 to 105 axis in steps of 5, so a bar at 100 stays
                // below the top.
                chart.getDataAxis().setAxisMax(105);
                chart.getDataAxis().setAxisMin(0);
                chart.getDataAxis().setAxisSteps(5);
                chart.getDataAxis().setDetailModeSteps(5);
            } else if (mMaxStep <= 10) {
                chart.getDataAxis().setAxisSteps(1);
                chart.getDataAxis().setAxisMax(10);
                chart.getDataAxis().setAxisMin(0);
            } else if (mMaxStep <= 50) {
                chart.getDataAxis().setAxisSteps(5);
                chart.getDataAxis().setAxisMax(Math.ceil(mMaxStep / 5) * 5);
                chart.getDataAxis().setAxisMin(0);
            } else if(mMaxStep <= 150){
                chart.getDataAxis().setAxisSteps(10);
                chart.getDataAxis().setAxisMax(Math.ceil(mMaxStep / 10) * 10);
                chart.getDataAxis().setAxisMin(0);
            }else if(mMaxStep <= 300){
                chart.getDataAxis().setAxisSteps(20);
                chart.getDataAxis().setAxisMax(Math.ceil(mMaxStep / 20) * 20);
                chart.getDataAxis().setAxisMin(0);
            }else{
                chart.getDataAxis().setAxisSteps(50);
                chart.getDataAxis().setAxisMax(Math.ceil(mMaxStep / 50) * 50);
                chart.getDataAxis().setAxisMin(0);
            }
            chart.ActiveListenItemClick();
            //显示气泡
            chart.showClikedFocus();
            //显示横线
            chart.getPlotGrid().showHorizontalLines();
            chart.ActiveListenItemClick();
            chart.showClikedFocus();

            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

                @Override
                public String textFormatter(String value) {
                    // Axis labels arrive as text; parsing them and reformatting with no decimals
                    // turns "20.0" into "20".
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    return df.format(tmp).toString();
                }
            });

            //设置项的样式
            chart.getBar().setItemLabelVisible(true);
            //设置填充样式
            chart.getBar().setBarStyle(XEnum.BarStyle.OUTLINE);

            chart.getBar().getItemLabelPaint().setTextSize(DensityUtil.dip2px(getContext(), 16));

            //禁用拖拽
            chart.disablePanMode();


            //自定义项值顯示(可选)
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double value) {
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(value).toString();
                    // Percent mode appends a percent sign, so 33.3 is shown as "33%". Class-report
                    // counts get no suffix.
                    if (!isClassReport) {
                        label = label + "%";
                    }
                    return label;
                }
            });


            //隐藏 Key
            chart.getPlotLegend().getPaint().setTextSize(40);
            chart.getPlotLegend().hide();
            chart.getClipExt().setExtTop(150);
        } catch (Exception e) {
            // A failure while configuring is printed and leaves the chart with whatever settings
            // were applied before it.
            e.printStackTrace();
        }
    }

    /**
     * Both fields are reset at the start of each class-report data set. A value of -1 for
     * mMinStep means no value has been seen yet.
     */
    private double mMaxStep = 0, mMinStep = -1;

    /**
     * Uses each option's raw count as the bar value, all in one colour, and records the largest
     * count in mMaxStep for the Y axis in chartRender.
     */
    private void classReportDataSet(List<OptionModel> list) {
        mMaxStep = 0;
        mMinStep = -1;

        List<Double> dataSeriesA = new LinkedList<Double>();
        List<Integer> dataColorA = new LinkedList<Integer>();
        for (OptionModel option : list) {
            double percent = (double) option.getCount();
            if (percent >= mMaxStep) {
                mMaxStep = percent;
            }
            if (percent <= mMinStep || mMinStep == -1) {
                mMinStep = percent;
            }
            dataSeriesA.add(percent);
            dataColorA.add(Color.parseColor("#0099cc"));
        }

        // Replaces the previous series, so repeated initView calls do not stack bars.
        chartData.clear();
        chartData.add(new BarData("", dataSeriesA, dataColorA,
                Color.rgb(247, 7, 7)));

    }

    private void chartDataSet(List<OptionModel> list) {

        List<Double> dataSeriesA = new LinkedList<Double>();
        List<Integer> dataColorA = new LinkedList<>();
        for (OptionModel option : list) {
            // Share of the total as a percent, for example 3 of 12 gives 25.0. A total of 0 yields
            // 0.
            double percent = option.getTotalCount() == 0 ? 0
                    : option.getCount() * 100.0F / (option.getTotalCount() + 0.0);
            dataSeriesA.add(percent);
            // Correct options are drawn in blue, all others in red.
            if (option.getIsRight()) {
                dataColorA.add(Color.parseColor("#0099cc"));
            } else {
                dataColorA.add(Color.parseColor("#f70707"));
            }
        }

        chartData.clear();
        chartData.add(new BarData("", dataSeriesA, dataColorA,
                Color.rgb(247, 7, 7)));

    }

    private void chartLabels(List<OptionModel> optionList) {
        chartLabels.clear();
        for (OptionModel mode : optionList) {
            // The correct-answer suffix appears only in the normal per-option view, not when
            // isStatic or class-report mode is set.
            if (mode.getIsRight() && !this.isStatic && !this.isClassReport) {
                chartLabels.add(mode.getLabel() + "(正确答案)");
            } else {
                chartLabels.add(mode.getLabel());
            }
        }
    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {
            // Drawing errors are logged instead of being thrown out of the draw pass.
            Log.e(TAG, e.toString());
        }
    }

    public List<XChart> bindList() {
        List<XChart> lst = new ArrayList<XChart>();
        lst.add(chart);
        return lst;
    }

    @Override
    public void run() {

        try {
            chartAnimation();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    //动画每个标签下的数据项的Sync="true"效果
    private void chartAnimation() {

        try {
            // Builds one frame per bar: at step j the chart gets a new series holding the first j
            // + 1 values and colours. With four bars it shows one, two, three and then all four
            // bars, 100 ms apart. The last frame holds the full series, and that is what stays on
            // screen.
            for (int i = 0; i < chartData.size(); i++) {

                BarData barData = chartData.get(i);
                for (int j = 0; j < barData.getDataSet().size(); j++) {

                    // An interrupt during this sleep lands in the catch below, which sets the
                    // thread's interrupt flag again and ends the animation.
                    Thread.sleep(100);

                    List<BarData> animationData = new LinkedList<BarData>();

                    List<Double> dataSeries = new LinkedList<Double>();
                    List<Integer> dataColorA = new LinkedList<Integer>();

                    for (int k = 0; k <= j; k++) {
                        dataSeries.add(barData.getDataSet().get(k));
                        dataColorA.add(barData.getDataColor().get(k));
                    }


                    BarData animationBarData = new BarData("", dataSeries, dataColorA,
                            Color.rgb(53, 169, 239));
                    animationData.add(animationBarData);
                    chart.setDataSource(animationData);
                    // postInvalidate is used because this code runs off the UI thread.
                    this.postInvalidate();
                }

            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes the event to the parent first, then returns true so this view keeps receiving the
        // rest of the gesture.
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        return true;
    }

}
