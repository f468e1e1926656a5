/*
 * Header view for one student's report. The constructor inflates the layout and caches its child
 * views, but nothing is shown until setData stores the report, rank and history data and calls
 * showView. showView fills the name, the on-time, late and unsubmitted counts, the history total
 * and the avatar, then rebuilds a rank area chart from the report's list. Taps on the left and
 * right targets go to the ClickChangeInterface supplied by the owner.
 */
package com.iflytek.homework.resultanalysis;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.chart.AreaChartView;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.homework.R;
import com.iflytek.homework.model.HwHistoryInfo;
import com.iflytek.homework.model.StuRankInfo;
import com.iflytek.homework.model.StuReportInfo;
import com.iflytek.homework.model.StudentRankInfo;

import java.util.ArrayList;
import java.util.List;

public class StuReportTopView extends LinearLayout implements View.OnClickListener {
    private ClickChangeInterface mInterface;
    private TextView mName, mOntimetxt_tv, mLatetxt_tv, mUnsubmittxt_tv, mHistory_count;
    private CircleProgressBar mCircleProgressBar;
    private LinearLayout mChartView_lly;
    private Context mContext;
    private StuReportInfo mStuReportInfo;
    private StudentRankInfo mStudentRankInfo;
    private List<HwHistoryInfo> mHwHistoryList = new ArrayList<>();

    public StuReportTopView(Context context, ClickChangeInterface clickChangeInterface) {
        super(context);
        mContext = context;
        mInterface = clickChangeInterface;
        initView();
    }

    public void setData(StuReportInfo info, StudentRankInfo stuInfo, List<HwHistoryInfo> hwHistoryList) {
        mStuReportInfo = info;
        mStudentRankInfo = stuInfo;
        // The list reference replaces the initial empty list, so it must not be null: showView
        // calls size() on it.
        mHwHistoryList = hwHistoryList;
        showView();
    }

    private void showView() {
        mName.setText("" + mStudentRankInfo.getmStudentName());
        mOntimetxt_tv.setText("" + mStuReportInfo.getmOntimeCount());
        mLatetxt_tv.setText("" + mStuReportInfo.getmLateCount());
        mUnsubmittxt_tv.setText("" + mStuReportInfo.getmNotsubmitCount());
        // The header shows the first history entry's total count, not the list size; an empty list
        // shows 0.
        if (mHwHistoryList.size() > 0) {
            mHistory_count.setText("历史成绩记录(" + mHwHistoryList.get(0).getmTotalCount() + ")");
        } else {
            mHistory_count.setText("历史成绩记录(0)");
        }
        // The avatar is loaded into the CircleProgressBar through the shared image loader, with
        // null for the two trailing arguments.
        HomeworkImageLoader.getInstance().displayImage(mStuReportInfo.getmAvatorUrl(), mCircleProgressBar, null, null);
        initChartView();
    }

    private void initView() {
        // Clearing first means initView always leaves exactly one child, the inflated layout.
        removeAllViews();
        // The layout is inflated without a parent, so its root's layout_ attributes are not
        // applied, and addView gives it this LinearLayout's default params.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.studentreport_top_item, null);
        mCircleProgressBar = (CircleProgressBar) layout.findViewById(R.id.avator_menu);
        mName = (TextView) layout.findViewById(R.id.name);
        mOntimetxt_tv = (TextView) layout.findViewById(R.id.ontimetxt_tv);
        mLatetxt_tv = (TextView) layout.findViewById(R.id.latetxt_tv);
        mUnsubmittxt_tv = (TextView) layout.findViewById(R.id.unsubmittxt_tv);
        mHistory_count = (TextView) layout.findViewById(R.id.history_count);
        mChartView_lly = (LinearLayout) layout.findViewById(R.id.chart_lly);
        layout.findViewById(R.id.clickleft).setOnClickListener(this);
        layout.findViewById(R.id.clickright).setOnClickListener(this);
        addView(layout);
    }

    private void initChartView() {
        // Removing the old chart keeps repeated setData calls from stacking charts.
        mChartView_lly.removeAllViews();
        AreaChartView chartView = new AreaChartView(mContext);
        List<String> labels = new ArrayList<>();
        List<Double> datas = new ArrayList<>();
        int totalCount = 0;
        // The loop walks the rank list from last to first and skips rank 0, so labels and values
        // come out in reverse list order. totalCount ends as the largest rank seen: for ranks read
        // as 3, 0, 7, 5 it plots 3, 7, 5 with totalCount 7.
        for (int size = mStuReportInfo.getmList().size(), i = size - 1; i >= 0; i--) {
            StuRankInfo info = mStuReportInfo.getmList().get(i);
            if (info.getmRank() == 0) {
                continue;
            }
            if (totalCount == 0) {
                totalCount = info.getmRank();
            }
            if (totalCount < info.getmRank()) {
                totalCount = info.getmRank();
            }
            labels.add(info.getmDate());
            datas.add(Double.valueOf(info.getmRank()));
            // Only 40 points are kept, and because of the reverse walk these are the last 40
            // nonzero entries of the list.
            if (datas.size() == 40) {
                break;
            }
        }
        LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parm.gravity = Gravity.CENTER;
        chartView.setLayoutParams(parm);
        chartView.chartLabels(labels);
        // The largest rank is passed with the data, so the chart's range depends on the highest
        // rank plotted.
        chartView.chartDataSet(datas, totalCount);
        chartView.setType(false);
        chartView.showView();
        mChartView_lly.addView(chartView);
    }


    @Override
    public void onClick(View v) {
        // mInterface comes from the constructor and must be non-null, because every tap is
        // forwarded to it.
        switch (v.getId()) {
            case R.id.clickright:
                mInterface.clickright();
                break;
            case R.id.clickleft:
                mInterface.clickleft();
                break;

        }
    }

    /**
     * Implemented by the owner of the view to react to taps on the left and right targets.
     */
    public interface ClickChangeInterface {

        public void clickright();

        public void clickleft();
    }
}
