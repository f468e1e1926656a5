/*
 * Backs a single-choice list of textbook editions. getView recycles rows through a tagged view
 * holder, and bindData shows the edition name with a check mark only on the stored selected
 * position. On a tap the listener first hears the previous and tapped positions. An unchecked row
 * then becomes the selection and the list is redrawn so the old row loses its mark. setDatas and
 * setSelectPos change state without redrawing.
 */
package com.iflytek.homework.classsubject.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.model.ListCoreEditionModel;

import java.util.List;

/**
 * 描述：教材版本列表Adapter
 */
public class EditionAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ListCoreEditionModel.DataBean> mDatas;
    /**
     * -1 means no edition is selected, since no row position equals it.
     */
    private int mSelectPos = -1;
    private EditionItemCheckListener mEditionItemCheckListener;

    public EditionAdapter(Activity context, List<ListCoreEditionModel.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setDatas(List<ListCoreEditionModel.DataBean> datas) {
        mDatas = datas;
    }

    /**
     * Stores the position without refreshing. The check marks move on the next redraw the caller
     * triggers.
     */
    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so rows are never requested for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ListCoreEditionModel.DataBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_edition, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets a recycled row skip the view lookup in the else
            // branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return convertView;
    }

    class ViewHolder {
        private final CheckedTextView tvEdition;

        public ViewHolder(View itemView) {
            tvEdition = itemView.findViewById(R.id.tv_edition);
        }
        
        public void bindData(final int position) {
            final ListCoreEditionModel.DataBean item = getItem(position);
            tvEdition.setText(item.getEditionName());
            // The checked state is recomputed on every bind, so a recycled view never carries over
            // another row's mark.
            boolean isChecked = mSelectPos == position;
            tvEdition.setChecked(isChecked);
            tvEdition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditionItemCheckListener != null) {
                        // mSelectPos is still the old value here, so the listener sees where the
                        // selection was. Tapping the checked row reports equal positions.
                        mEditionItemCheckListener.onEditionItemChecked(mSelectPos, position, item);
                    }
                    // A tap on the already checked row stops after the callback; selection and
                    // display stay unchanged.
                    if (!tvEdition.isChecked()) {
                        tvEdition.toggle();
                        mSelectPos = position;
                        // The full redraw clears the mark on the previously selected row.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setEditionItemCheckListener(EditionItemCheckListener editionItemCheckListener) {
        mEditionItemCheckListener = editionItemCheckListener;
    }

    public interface EditionItemCheckListener {
        void onEditionItemChecked(int oldPos, int newPos, ListCoreEditionModel.DataBean item);
    }
}
