/*
 * Shows the accepted answers of an auto-graded blank as rows built in code: each row holds a
 * blank-number label, the answer text and an optional picture. getView builds a row only when no
 * recycled view is given and stores its three child views in a Holder set as the view's tag. It
 * then fills the row from the model at that position.
 */
package com.iflytek.commonlibrary.electronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;

import java.util.List;

/**
 * Answers of an auto-graded blank question, one row per answer. The first answer of a blank
 * carries the blank's number ("第1空"); an answer given as a picture shows the picture.
 */
public class ElectronicCardItemAutoFillListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ElectronicAutoFillAnswerModel> mList;

    public ElectronicCardItemAutoFillListAdapter(Context context, List<ElectronicAutoFillAnswerModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position in that case.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ElectronicAutoFillAnswerModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Converts dp to pixels with the screen density and truncates, e.g. dp(4) at density 2.0 gives
     * 8 px and dp(80) at 1.5 gives 120 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The row goes straight into the list view, so it needs AbsListView.LayoutParams
            // rather than the plain ViewGroup kind.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(dp(4), dp(4), dp(4), dp(4));
            holder.index = new TextView(mContext);
            holder.index.setTextColor(Color.parseColor("#333333"));
            // The minimum width keeps the answer texts in one column whether or not the row
            // carries a label.
            holder.index.setMinWidth(dp(60));
            row.addView(holder.index);
            holder.answer = new TextView(mContext);
            holder.answer.setTextColor(Color.parseColor("#333333"));
            row.addView(holder.answer);
            holder.img = new ImageView(mContext);
            holder.img.setAdjustViewBounds(true);
            holder.img.setMaxHeight(dp(80));
            // The picture slot has a fixed 80dp height, and adjustViewBounds lets its width follow
            // the picture's aspect ratio.
            row.addView(holder.img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(80)));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ElectronicAutoFillAnswerModel model = getItem(position);
        // blankIndex counts from zero, so blank 0 shows "第1空：". Rows other than the first still
        // set an empty string, because a recycled row may carry an old label.
        holder.index.setText(model.isFirst() ? "第" + (model.getBlankIndex() + 1) + "空：" : "");
        holder.answer.setText(model.getStr());
        // Visibility is set in both branches, because a recycled row may still show the picture of
        // the answer it held before.
        if (!TextUtils.isEmpty(model.getPath())) {
            holder.img.setVisibility(View.VISIBLE);
            ElectronicLoadImageUtil.loadImage(mContext, model.getPath(), holder.img);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class Holder {
        TextView index;
        TextView answer;
        ImageView img;
    }
}
