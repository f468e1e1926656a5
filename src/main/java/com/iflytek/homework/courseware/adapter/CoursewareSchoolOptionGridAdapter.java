/*
 * Feeds a grid of selectable options, where each entry can be a class, grade or plain value model,
 * and at most one entry is highlighted. getView picks the label from the entry's runtime subtype
 * and colours the cell by comparing its position with mSelectedPosition. The caller sets the
 * selection through setmSelectedPosition and must refresh the adapter for the highlight to move.
 * getSelectedItem returns a fresh empty base model when nothing is selected.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionBaseModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionClassModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionGradeModel;
import com.iflytek.homework.courseware.model.CoursewareSchoolOptionNormalModel;

import java.util.List;

public class CoursewareSchoolOptionGridAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CoursewareSchoolOptionBaseModel> mList;

    /**
     * -1 means nothing is selected, so no cell is highlighted.
     */
    private int mSelectedPosition = -1;

    public CoursewareSchoolOptionGridAdapter(Context context, List<CoursewareSchoolOptionBaseModel> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CoursewareSchoolOptionBaseModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CoursewareSchoolOptionBaseModel model = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent; the holder saved in the tag spares reused cells any further
            // lookups.
            convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item, null);
            holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            // The tag image is hidden once when the cell is created, and binding does not show it
            // again.
            holder.iv_tag.setVisibility(View.GONE);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The label comes from the subtype: a class title, a grade name, or a plain value.
        if (model instanceof CoursewareSchoolOptionClassModel) {
            holder.tv_text.setText(((CoursewareSchoolOptionClassModel)model).getTitle());
        }
        else if (model instanceof CoursewareSchoolOptionGradeModel) {
            holder.tv_text.setText(((CoursewareSchoolOptionGradeModel)model).getGradeName());
        }
        else if (model instanceof CoursewareSchoolOptionNormalModel) {
            holder.tv_text.setText(((CoursewareSchoolOptionNormalModel)model).getValue());
        }



        // Both branches set the text colour and the background, so a recycled cell never keeps the
        // previous highlight.
        if (position == mSelectedPosition) {
            holder.tv_text.setTextColor(Color.parseColor("#297fdf"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
        }
        else {
            holder.tv_text.setTextColor(Color.parseColor("#999999"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
        }


        return convertView;
    }


    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Does not refresh the grid; call notifyDataSetChanged so getView repaints the highlight.
     */
    public void setmSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    public CoursewareSchoolOptionBaseModel getSelectedItem() {
        // With an empty list or no selection (-1), a new empty base model is returned instead of a
        // list entry.
        if (mList.size() == 0 || mSelectedPosition == -1) {
            return new CoursewareSchoolOptionBaseModel();
        }
        else {
            // The selected index is expected to lie inside the list; e.g. with 4 options it must
            // be 0 to 3.
            return mList.get(mSelectedPosition);
        }
    }

    class ViewHolder {
        RelativeLayout rl_main;
        TextView tv_text;
        ImageView iv_tag;
    }
}
