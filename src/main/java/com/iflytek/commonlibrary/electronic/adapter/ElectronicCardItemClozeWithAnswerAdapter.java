/*
 * Lists pictures, one full-width image per row that keeps its aspect ratio and sits at the
 * top-left of its slot. A recycled view is reused only when it is an ImageView; otherwise a new
 * one is set up, and the picture at that position is then loaded into it.
 */
package com.iflytek.commonlibrary.electronic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;

import java.util.List;

/**
 * Pictures of a whole-passage question: the passage pictures first, then one per small question.
 */
public class ElectronicCardItemClozeWithAnswerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public ElectronicCardItemClozeWithAnswerAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        // The instanceof test also covers a null convertView, which then gets a new ImageView.
        if (convertView instanceof ImageView) {
            img = (ImageView) convertView;
        } else {
            img = new ImageView(mContext);
            img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setAdjustViewBounds(true);
            img.setScaleType(ImageView.ScaleType.FIT_START);
        }
        // The loader runs on every bind, recycled views included, so each view is given the
        // picture of its current position.
        ElectronicLoadImageUtil.loadImage(mContext, getItem(position), img);
        return img;
    }
}
