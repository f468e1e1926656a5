/*
 * Draws a student's rank history as an area chart inside a container from the layout. onBind casts
 * the item to HomeworkDetailChartModel and clears the container. It then walks the rank list from
 * last to first, collecting date labels, rank values and the Rank objects in that reversed order,
 * and tracks the largest total count as the chart maximum. One AreaChartView is created per
 * holder, reconfigured on each bind and added back.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.chart.AreaChartView;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.models.Rank;

import java.util.ArrayList;
import java.util.List;

public class HomeworkChartView extends HomeworkBaseView<HomeworkBaseModel> {
    private LinearLayout mChartView_lly = getView(R.id.chartView_lly);
    /**
     * Reused across binds. The removeAllViews call in onBind detaches it from the container before
     * it is added again, so it never gets a second parent.
     */
    private AreaChartView mChartView = new AreaChartView(getContext());

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_chart;
    }

    public HomeworkChartView(ViewGroup root_view, @LayoutRes int layoutId) {
        super(root_view, layoutId);
    }

    @Override
    public void onBind(HomeworkBaseModel item, int index, HomeworkState state) {
        final HomeworkDetailChartModel chartModel = (HomeworkDetailChartModel) item;
        mChartView_lly.removeAllViews();
        // A null item leaves the container empty after the clear above.
        if (chartModel != null) {
            List<String> labels = new ArrayList<>();
            List<Double> datas = new ArrayList<>();
            int max = 0;
            int size = chartModel.getRankList().size();
            List<Rank> result = new ArrayList<>();
            // walk the rank list backwards
            for (int i = size - 1; i >= 0; i--) {
                Rank rankinfo = chartModel.getRankList().get(i);
                // The first entry visited seeds max and the next check raises it. For example,
                // totals 30, 45, 40 met in that order give max 45; if every total is 0, max stays
                // 0.
                if (max == 0) {
                    max = rankinfo.getTotalCount();
                }
                if (max < rankinfo.getTotalCount()) {
                    max = rankinfo.getTotalCount();
                }
                labels.add(rankinfo.getDate());
                datas.add((double) rankinfo.getRank());
                result.add(rankinfo);
            }
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // This margin is in raw pixels.
            parm.leftMargin = 20;
            mChartView.setLayoutParams(parm);
            mChartView.chartLabels(labels);
            mChartView.chartDataSet(datas, max);
            mChartView.setRanks(result);
            mChartView.showView();
            mChartView_lly.addView(mChartView);
        }
    }
}
