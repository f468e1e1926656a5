/*
 * Backs a grid in which the user picks one entry from a mixed list of CoursewareChapterBaseModel
 * subclasses: class, grade, edition or catalog models. The subclass decides the item layout when a
 * view is inflated and which getter supplies the text. Selection is a single position, with -1
 * meaning none. The caller sets it through setmSelectedPosition and reads it back through
 * getSelectedItem.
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
import com.iflytek.homework.courseware.model.CoursewareChapterBaseModel;
import com.iflytek.homework.courseware.model.CoursewareChapterCatalogModel;
import com.iflytek.homework.courseware.model.CoursewareChapterClassModel;
import com.iflytek.homework.courseware.model.CoursewareChapterEditionModel;
import com.iflytek.homework.courseware.model.CoursewareChapterGradeModel;

import java.util.List;

/**
 * 章节选择Grid
 */
public class CoursewareChooseChapterGridAdapter extends BaseAdapter {
    /**
     * -1 means nothing is selected; getSelectedItem checks for this value.
     */
    private int mSelectedPosition = -1;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Holds the list exactly as the caller passed it in.
     */
    private List<CoursewareChapterBaseModel> mList;

    public CoursewareChooseChapterGridAdapter(Context context, List<CoursewareChapterBaseModel> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CoursewareChapterBaseModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CoursewareChapterBaseModel model = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is picked by the model's subclass at inflation time: edition and catalog
            // models each get their own layout, and all other models get the plain one.
            if (model instanceof CoursewareChapterEditionModel) {
                convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item_plus, null);
            } else if (model instanceof CoursewareChapterCatalogModel) {
                convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item_plus_plus, null);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.courseware_category_grid_item, null);
            }
            holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            // The tag icon is hidden once, when the view is created.
            holder.iv_tag.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text comes from the getter specific to each subclass; a model that is none of these four
        // types gets no text set.
        if (model instanceof CoursewareChapterClassModel) {
            holder.tv_text.setText(((CoursewareChapterClassModel) model).getTitle());
        } else if (model instanceof CoursewareChapterGradeModel) {
            holder.tv_text.setText(((CoursewareChapterGradeModel) model).getName());
        } else if (model instanceof CoursewareChapterEditionModel) {
            holder.tv_text.setText(((CoursewareChapterEditionModel) model).getName());
        } else if (model instanceof CoursewareChapterCatalogModel) {
            holder.tv_text.setText(((CoursewareChapterCatalogModel) model).getName());
        }
        // Only the row at mSelectedPosition gets the selected text colour and background; every
        // other row is reset to the normal style.
        if (position == mSelectedPosition) {
            holder.tv_text.setTextColor(Color.parseColor("#297fdf"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_selected);
        } else {
            holder.tv_text.setTextColor(Color.parseColor("#999999"));
            holder.rl_main.setBackgroundResource(R.drawable.courseware_category_grid_item_bg_normal);
        }

        return convertView;
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    public void setmSelectedPosition(int mSelectedPosition) {
        // Stores the position without calling notifyDataSetChanged, so the caller must refresh the
        // grid to show the change.
        this.mSelectedPosition = mSelectedPosition;
    }

    public CoursewareChapterBaseModel getSelectedItem() {
        // An empty list or no selection returns a new blank base model instead of null. For
        // example, with an empty list and a selection of 0, the blank model is returned.
        if (mList.size() == 0 || mSelectedPosition == -1) {
            return new CoursewareChapterBaseModel();
        }

        // Assumes mSelectedPosition is within the list's range, because the setter stores any
        // value it is given.
        return mList.get(mSelectedPosition);
    }

    class ViewHolder {
        RelativeLayout rl_main;
        TextView tv_text;
        ImageView iv_tag;
    }

}
