/*
 * Backs a single-choice list of subjects, reusing the grade row layout and its tv_grade text view
 * to show each bank name. Rows are recycled through a tagged holder, and bindData marks the row
 * whose position equals mSelectPos. A tap reports old and new positions through
 * GradeItemCheckListener. An unchecked row then becomes the selection and the list redraws.
 * setDatas and setSelectPos leave redrawing to the caller.
 */
package com.iflytek.homework.classsubject.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.model.ListTeaBankModel;

import java.util.List;

/**
 * 描述：学科列表Adapter
 */
public class SubjectAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ListTeaBankModel.DataBean> mDatas;
    /**
     * -1 selects nothing, because no row position equals it.
     */
    private int mSelectPos = -1;
    private GradeItemCheckListener mGradeItemCheckListener;

    public SubjectAdapter(Activity context, List<ListTeaBankModel.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setDatas(List<ListTeaBankModel.DataBean> datas) {
        mDatas = datas;
    }

    /**
     * Only updates the field. Rows reflect it after the next refresh.
     */
    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
    }

    @Override
    public int getCount() {
        // Null data is treated as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ListTeaBankModel.DataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_grade, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder is kept in the tag, so the else branch reuses it rather than looking the
            // view up again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return convertView;
    }

    class ViewHolder {
        private final CheckedTextView tvGrade;

        public ViewHolder(View itemView) {
            tvGrade = itemView.findViewById(R.id.tv_grade);
        }

        public void bindData(final int position) {
            final ListTeaBankModel.DataBean item = getItem(position);
            tvGrade.setText(item.getBankName());
            // Reset on every bind, so a recycled view shows only its own row's state.
            boolean isChecked = mSelectPos == position;
            tvGrade.setChecked(isChecked);
            tvGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGradeItemCheckListener != null) {
                        // The listener gets the selection as it was before this tap. Tapping the
                        // checked row yields equal old and new positions.
                        mGradeItemCheckListener.onGradeItemChecked(mSelectPos, position, item);
                    }
                    // Tapping the already checked row changes nothing after the callback.
                    if (!tvGrade.isChecked()) {
                        tvGrade.toggle();
                        mSelectPos = position;
                        // A full redraw is what unchecks the previously selected subject.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setGradeItemCheckListener(GradeItemCheckListener gradeItemCheckListener) {
        mGradeItemCheckListener = gradeItemCheckListener;
    }

    public interface GradeItemCheckListener {
        void onGradeItemChecked(int oldPos, int newPos, ListTeaBankModel.DataBean item);
    }
}
