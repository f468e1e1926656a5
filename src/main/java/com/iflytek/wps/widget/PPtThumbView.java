/*
 * Horizontal strip of slide thumbnails. The caller supplies image paths and the selected page, and
 * the inner adapter builds one PPtThumbItemView per path, highlighting the item at mSelectedPos.
 * Tapping an unselected thumbnail posts a GoToPageEvent with its zero-based position and moves the
 * highlight locally, while a click on the header image hides the whole strip. The outer view and
 * the adapter share mSelectedPos and dataList, and the strip shows no items until setPPtThumbImgs
 * supplies a list.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.wps.R;
import com.iflytek.wps.event.GoToPageEvent;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

public class PPtThumbView extends LinearLayout {

    private RecyclerView recycler_view;
    /**
     * A single params object is created once and set on every item view, giving each a left margin
     * of dp_7 to space the thumbnails.
     */
    private LinearLayout.LayoutParams layoutParams;
    private PptThumbAdapter myAdapter;

    /**
     * -1 means nothing is selected, so no item shows the border until a position is set.
     */
    private int mSelectedPos = -1;//当前选中位置
    private List<String> dataList;

    public PPtThumbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ppt_thumb_view, this);
        if (!isInEditMode()) {
            findViewById(R.id.ppt_thumb_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });

            recycler_view = findViewById(R.id.recycler_view);
            LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recycler_view.setLayoutManager(layout);

            myAdapter = new PptThumbAdapter();
            recycler_view.setAdapter(myAdapter);

            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_7), 0, 0, 0);
        }
    }

    public void setPPtThumbImgs(List<String> imgPaths) {
        this.dataList = imgPaths;
        // The list is kept by reference and every item is rebound; a null list empties the strip
        // through getItemCount.
        myAdapter.notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        // Skips the full rebind when the page has not changed.
        if (mSelectedPos != position) {
            mSelectedPos = position;
            myAdapter.notifyDataSetChanged();
        }
    }

    class PptThumbAdapter extends RecyclerView.Adapter<PptThumbAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PPtThumbItemView itemView = new PPtThumbItemView(getContext());
            itemView.setLayoutParams(layoutParams);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PPtThumbItemView thumbItemView = (PPtThumbItemView) holder.itemView;

            // A new listener is set on each bind, capturing the position of that bind.
            thumbItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected item does nothing and posts no event.
                    if (mSelectedPos != position) {
                        EventBus.getDefault().post(new GoToPageEvent(position));

                        int preSelectPos = mSelectedPos;
                        mSelectedPos = position;

                        // Rebinds only the previous and new items, so moving from 2 to 5 redraws
                        // items 2 and 5 rather than the whole list.
                        notifyItemChanged(preSelectPos);
                        notifyItemChanged(mSelectedPos);
                    }
                }
            });

            thumbItemView.setData(dataList.get(position),position);
            thumbItemView.setSelectState(mSelectedPos==position);

        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
