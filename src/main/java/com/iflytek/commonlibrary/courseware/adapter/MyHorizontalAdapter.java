/*
 * Binds a list of strings to tag views in a RecyclerView, and reports the position of each tapped
 * tag to a TagClickListener. While the module is flagged as forbidden, every bound tag is drawn
 * gray. Otherwise each holder restores the text colors and background that its view had when it
 * was inflated.
 */
package com.iflytek.commonlibrary.courseware.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import java.util.List;

public class MyHorizontalAdapter extends RecyclerView.Adapter<MyHorizontalAdapter.ViewHolder> {
    private List<String> mStrList;
    private TagClickListener mListener;
    private boolean mIsModuleForbidden = false;

    public MyHorizontalAdapter(List<String> strList) {
        this.mStrList = strList;
    }

    /**
     * The list is only replaced; the caller must notify the adapter itself so the rows redraw.
     */
    public void setDataList(List<String> mStrList) {
        this.mStrList = mStrList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.horizontal_item_view, null);
        return new ViewHolder(view);
    }

    public void isModuleForbidden(boolean isForbidden) {
        mIsModuleForbidden = isForbidden;
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set color and background, because a recycled holder may still carry the
        // other state.
        if (mIsModuleForbidden) {
            holder.mTagTv.setTextColor(Color.parseColor("#999999"));
            holder.mTagTv.setBackgroundResource(R.drawable.round_gray_tag_bg_courseware_comment);
        } else {
            holder.mTagTv.setTextColor(holder.mDefaultTextColors);
            holder.mTagTv.setBackgroundDrawable(holder.mDefaultBackground);
        }
        holder.mTagTv.setText(mStrList.get(position));
        holder.mTagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so one must be set before any tag
                // can be tapped.
                mListener.onTagClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStrList == null ? 0 : mStrList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTagTv;
        ColorStateList mDefaultTextColors;
        Drawable mDefaultBackground;

        /**
         * The layout's own colors and background are captured once here, before any bind changes
         * them, so the non-forbidden branch can put them back.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTagTv = (TextView) itemView.findViewById(R.id.tv_tag);
            mDefaultTextColors = mTagTv.getTextColors();
            mDefaultBackground = mTagTv.getBackground();
        }
    }


    public interface TagClickListener {
        void onTagClick(int position);
    }
}
