/*
 * Shows a list of plain strings as label rows, all from one layout with a single view type. The
 * isBanned flag is fixed in the constructor and passed to every LabelHolder created.
 */
package com.iflytek.commonlibrary.schoolcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.holder.LabelHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class LabelAdapter extends RecyclerArrayAdapter<String> {

    private boolean isBanned;

    public LabelAdapter(Context context,boolean isBanned) {
        super(context);
        this.isBanned = isBanned;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_label,parent,false),isBanned);
    }
}
