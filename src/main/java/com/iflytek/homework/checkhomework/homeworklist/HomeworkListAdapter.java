/*
 * Adapter for a scrolling list that shows each HomeworkListInfo as a date, time, title and a
 * check-status label. It holds a single list reference, which setDataSource replaces and
 * addDataSource extends. getView reuses row views through a ViewHolder kept in the view's tag.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentListItemInfo.HomeWorkStatus;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.model.HomeworkListInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<HomeworkListInfo> mHomeworkInfos = new ArrayList<HomeworkListInfo>();

    public HomeworkListAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * A different old list object is cleared before the caller's list is taken over as is. Later
     * addDataSource calls append to the caller's list.
     */
    public void setDataSource(List<HomeworkListInfo> homeworkInfos) {
        if (mHomeworkInfos != homeworkInfos) {
            mHomeworkInfos.clear();
        }
        mHomeworkInfos = homeworkInfos;
    }

    public void addDataSource(List<HomeworkListInfo> homeworkInfos) {
        mHomeworkInfos.addAll(homeworkInfos);
    }

    @Override
    public int getCount() {
        // Guards against setDataSource having installed a null list.
        if (mHomeworkInfos == null) {
            return 0;
        }
        return mHomeworkInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an index outside 0 to size - 1; for example, position 3 on a list of 3
        // items gives null.
        if (mHomeworkInfos == null || (position < 0 || position > mHomeworkInfos.size() - 1)) {
            return null;
        }
        return mHomeworkInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their text views cached in a ViewHolder; recycled rows take
        // the holder from the tag.
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.homework_unify_list_item);
            holder = new ViewHolder();
            holder.mYearMonDayTv = (TextView) convertView.findViewById(R.id.year_month_day_tv);
            holder.mHourMinTv = (TextView) convertView.findViewById(R.id.hour_min_tv);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.homework_check_status_tv);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.homework_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The color is reset on every bind because the view may be recycled from another row.
        holder.mStatusTv.setTextColor(Color.BLACK);

        HomeworkListInfo homeworkInfo = mHomeworkInfos.get(position);
        // A null entry leaves whatever text the recycled view already had.
        if (homeworkInfo != null) {
            holder.mYearMonDayTv.setText(homeworkInfo.getYearMonthDate());
            holder.mHourMinTv.setText(homeworkInfo.getHourMin());
            holder.mTitleTv.setText(homeworkInfo.getTitle());
            HomeWorkStatus status = homeworkInfo.getStatus();
            // marked shows 已批改, marking shows 批改中, and any other status, null included, shows 未批改.
            holder.mStatusTv.setText(status == HomeWorkStatus.marked ? "已批改" : status == HomeWorkStatus.marking ? "批改中" : "未批改");
        }
        return convertView;
    }

    class ViewHolder {
        TextView mYearMonDayTv;
        TextView mHourMinTv;
        TextView mStatusTv;
        TextView mTitleTv;
    }
}
