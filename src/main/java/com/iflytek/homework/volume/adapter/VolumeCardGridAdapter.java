/*
 * Builds every answer-card cell in code as a TextView holding one question's getSmallQuesSort
 * value. A new cell is styled once with its size, centring, blue text and an oval outline. A
 * recycled cell only gets new text, because every view this adapter returns is one of these
 * TextViews.
 */
package com.iflytek.homework.volume.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.VolumeDetailModel;

import java.util.List;

/**
 * 试卷答题卡格子：一格一个小题，显示全卷连续的小题序号。
 */
public class VolumeCardGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports 0 cells.
     */
    private List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> mDataList;

    public VolumeCardGridAdapter(Context context, List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if (convertView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            // 40dp is converted to pixels and truncated; a density of 2.0 gives 80 px and 1.5
            // gives 60 px.
            int size = (int) (40 * density);
            cell = new TextView(mContext);
            // A GridView is an AbsListView, so its children need AbsListView.LayoutParams.
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.rgb(0x3e, 0x9c, 0xf6));
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The stroke is at least 1px; a density of 0.75 truncates to 0 and becomes 1, while
            // 3.0 gives 3.
            circle.setStroke(Math.max(1, (int) density), Color.rgb(0x3e, 0x9c, 0xf6));
            cell.setBackgroundDrawable(circle);
            convertView = cell;
        } else {
            // The cast holds because this adapter has a single view type and only creates
            // TextViews.
            cell = (TextView) convertView;
        }
        cell.setText(String.valueOf(getItem(position).getSmallQuesSort()));
        return convertView;
    }
}
