/*
 * Lists question attachments, one row per HomeworkDetailAttachModel, showing its question name
 * above a grid filled by a nested HomeWorkDetailTeacherInterpretContentAdapter. setData swaps the
 * list and notifies the view. Rows whose model has no items hide both the title and the grid but
 * still take a position.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;
import com.iflytek.commonlibrary.views.AllSizeGridView;

import java.util.List;

/**
 * 作业详情中教师解读适配器
 */
public class HomeWorkDetailTeacherInterpretAdapter extends BaseAdapter {

    private List<HomeworkDetailAttachModel> mList;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;


    public HomeWorkDetailTeacherInterpretAdapter(Context context, List<HomeworkDetailAttachModel> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setData(List<HomeworkDetailAttachModel> list) {
        mList = list;
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        // The list must not be null, since the constructor and setData store it as given and
        // size() is read here.
        return mList.size();
    }

    @Override
    public HomeworkDetailAttachModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherInterpretViewHolder holder;
        if (convertView == null) {
            holder = new TeacherInterpretViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.homeworkdetailteacherinterpret_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ability_grid = (AllSizeGridView) convertView.findViewById(R.id.ability_grid);
            convertView.setTag(holder);
        } else {
            holder = (TeacherInterpretViewHolder) convertView.getTag();
        }
        // A null or empty item list hides the row's contents; the check runs on every bind because
        // a recycled row may have been visible for an earlier position.
        if (getItem(position).getList() == null || getItem(position).getList().size() == 0) {
            holder.tv_title.setVisibility(View.GONE);
            holder.ability_grid.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.ability_grid.setVisibility(View.VISIBLE);
            holder.tv_title.setText(getItem(position).getQueName());
            // The nested adapter is created once per holder and later given the new position's
            // items through setData, so a recycled row reuses its grid adapter instead of building
            // another.
            if (holder.adapter == null) {
                holder.adapter = new HomeWorkDetailTeacherInterpretContentAdapter(mContext, getItem(position).getList());
                holder.ability_grid.setAdapter(holder.adapter);
            } else {
                holder.adapter.setData(getItem(position).getList());
            }

        }
        return convertView;
    }

    class TeacherInterpretViewHolder {

        private TextView tv_title;//题目标题
        private AllSizeGridView ability_grid;//能力点

        /**
         * Set lazily on the first bind that has items; stays null for a row that has only been
         * shown empty.
         */
        private HomeWorkDetailTeacherInterpretContentAdapter adapter;
    }
}
