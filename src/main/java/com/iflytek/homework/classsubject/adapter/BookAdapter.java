/*
 * Backs a single-choice list of textbooks. getView inflates or recycles a row, and the view holder
 * shows the book name with a check mark when its position equals the stored selection. A tap first
 * reports the previous and tapped positions to the registered listener. If the row was not yet
 * checked, the tap then records the new position and redraws the whole list. setDatas and
 * setSelectPos only replace state, so the caller refreshes the list afterwards.
 */
package com.iflytek.homework.classsubject.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.model.ListCoreBookModel;

import java.util.List;

/**
 * 描述：教材列表Adapter
 */
public class BookAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ListCoreBookModel.DataBean> mDatas;
    /**
     * Position of the checked row. -1 matches no position, so nothing shows as checked until
     * setSelectPos or a tap sets it.
     */
    private int mSelectPos = -1;
    private BookItemCheckListener mBookItemCheckListener;

    public BookAdapter(Activity context, List<ListCoreBookModel.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setDatas(List<ListCoreBookModel.DataBean> datas) {
        mDatas = datas;
    }

    /**
     * Only stores the position. Rows pick it up on their next bind, for example after the caller's
     * notifyDataSetChanged.
     */
    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ListCoreBookModel.DataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_teaching_material, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder rides in the row's tag, so the else branch reuses it without repeating
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return convertView;
    }

    class ViewHolder {
        private final CheckedTextView tvBook;

        public ViewHolder(View itemView) {
            tvBook = itemView.findViewById(R.id.tv_book);
        }

        public void bindData(final int position) {
            final ListCoreBookModel.DataBean item = getItem(position);
            // Names longer than 15 characters are cut. A 20-character name shows its first 15
            // characters plus "...", while a 15-character name is shown whole.
            if (item.getBookName().length() > 15) {
                tvBook.setText(item.getBookName().substring(0,15)+"...");
            } else {
                tvBook.setText(item.getBookName());
            }
            boolean isChecked = false;
            if (mSelectPos == position) {
                isChecked = true;
            }
            tvBook.setChecked(isChecked);
            tvBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBookItemCheckListener != null) {
                        // The listener runs before the selection changes, so oldPos is the earlier
                        // selection. Tapping the row that is already checked passes equal old and
                        // new positions.
                        mBookItemCheckListener.onBookItemChecked(mSelectPos, position, item);
                    }
                    if (!tvBook.isChecked()) {
                        tvBook.toggle();
                        mSelectPos = position;
                        // Redrawing every row is what clears the check mark on the previously
                        // selected row.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setBookItemCheckListener(BookItemCheckListener bookItemCheckListener) {
        mBookItemCheckListener = bookItemCheckListener;
    }

    public interface BookItemCheckListener {
        void onBookItemChecked(int oldPos, int newPos, ListCoreBookModel.DataBean item);
    }
}
